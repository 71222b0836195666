/*
 * Swaps System.out for an in-memory stream while the task runs and returns what it printed; the
 * finally restores the old stream even if the task throws.
 */
package oracle.ops.verification;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Catches what a test's task prints on stdout
 */
public class Capture
{
   public static String stdout(Runnable task)
   {
      PrintStream out = System.out;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      System.setOut(new PrintStream(buf, true));
      try
      {
         task.run();
      }
      finally
      {
         System.setOut(out);
      }
      return buf.toString();
   }
}

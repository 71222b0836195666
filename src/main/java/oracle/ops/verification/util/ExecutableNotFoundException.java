package oracle.ops.verification.util;

/**
 * Thrown when a program that a check needs is missing on a node.
 */
public class ExecutableNotFoundException extends Exception
{
   public ExecutableNotFoundException(String msg)
   {
      super(msg);
   }
}

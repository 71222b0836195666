package oracle.ops.verification.util;

/**
 * Thrown when a check fails on several nodes at once.
 */
public class MultiNodeException extends Exception
{
   public MultiNodeException(String msg)
   {
      super(msg);
   }
}

package oracle.ops.verification.util;

/**
 * Thrown when a node denies access to what a check reads.
 */
public class AccessDeniedException extends Exception
{
   public AccessDeniedException(String msg)
   {
      super(msg);
   }
}

package oracle.ops.verification.util;

/**
 * Thrown when a text lacks a tag or value that is asked for.
 */
public class ParsingException extends Exception
{
   public ParsingException(String msg)
   {
      super(msg);
   }
}

package oracle.ops.verification.framework;

/**
 * Constants shared by the verification framework.
 */
public interface VerificationConstants
{
   String LSEP = System.getProperty("line.separator");
}

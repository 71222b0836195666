/*
 * Declares one analysis per exectask query; each takes the raw output, the required value and the
 * Result to fill, and a platform subclass supplies the logic.
 */
package oracle.ops.verification.framework.nativesystem;

import oracle.ops.verification.framework.config.PackageConstraint;
import oracle.ops.verification.framework.engine.Result;

/**
 * Interprets exectask's output for each kind of check and records the outcome in the Result.
 */
public abstract class ExecutionAnalyzer
{
  /**
   * Returns the analyzer of this platform
   */
  public static ExecutionAnalyzer getAnalyzer()
  {
    // Each call builds a new instance, so each GlobalExecution holds its own.
    return new sExecutionAnalyzer();
  }

  /**
   * etoutput is null when the node's command did not run; GlobalExecution reads only the Result
   * afterwards, not the returned boolean.
   */
  public abstract boolean verifyMemory(String etoutput, long memReqd, Result result);

  public abstract boolean verifySwapSpace(String etoutput, long swapReqd, Result result);

  public abstract boolean verifyArchitecture(String etoutput, String archVal, Result result);

  public abstract boolean verifyPackage(String etoutput, String pkgname, Result result);

  /**
   * This overload receives the whole PackageConstraint, since only its key data was sent to the
   * node.
   */
  public abstract boolean verifyPackage(String etoutput, PackageConstraint pkgCon,
                                        Result result);

  public abstract boolean verifyOSVersion(String etoutput, String osver, Result result);

  public abstract boolean verifyKernelVersion(String etoutput, String krnver, Result result);

  public abstract boolean verifyKerParam(String etoutput, String param, long reqval,
                                         Result result);

  public abstract boolean verifySysParam(String etoutput, String param, Result result);

  public abstract boolean verifyOSPatch(String etoutput, String patch, Result result);

  public abstract boolean verifyUserExistence(String etoutput, String username, Result result);

  public abstract boolean verifyGroupExistence(String etoutput, String groupname,
                                               Result result);

  public abstract boolean verifyUsrInGroup(String etoutput, String username, String groupname,
                                           int chkprim, Result result);

  public abstract boolean verifyDaemonLiveliness(String etoutput, String dmnname,
                                                 Result result);

  public abstract boolean verifyFileExists(String etoutput, String pathName, Result result);

  public abstract boolean pickRunExeOutput(String etoutput, Result result);
}

package oracle.ops.verification.framework.network;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.command.VerificationCommand;

/**
 * Checks whether nodes reach each other. The platform handler builds the commands and judges
 * their outcome; they run on their source node through the cluster command. Each check returns
 * one of the outcomes of NetworkConstants.
 */
public abstract class CommandHandler
{
  protected abstract VerificationCommand genReachCmd(String srcNode, String destNode);

  protected abstract VerificationCommand genIPConCmd(String srcNode, String srcIP,
                                                     String destIP);

  protected abstract boolean parseConCmd(VerificationCommand vfyCmd);

  /**
   * Returns the handler of this platform
   */
  public static CommandHandler getHandler()
  {
    return new sCommandHandler();
  }

  /**
   * Can srcNode reach destNode
   */
  public int checkReachability(String srcNode, String destNode)
  {
    return runConCmd(genReachCmd(srcNode, destNode));
  }

  /**
   * Can srcNode reach destIP through its own srcIP
   */
  public int checkConnectivity(String srcNode, String srcIP, String destIP)
  {
    return runConCmd(genIPConCmd(srcNode, srcIP, destIP));
  }

  private int runConCmd(VerificationCommand vfyCmd)
  {
    try
    {
      new ClusterCmd().submit(new Command[] {vfyCmd});
    }
    catch (ClusterException e)
    {
      Trace.out(e);
    }

    if (null == vfyCmd.getExecOutput())
      return NetworkConstants.CON_NOT_RUN;
    return parseConCmd(vfyCmd) ? NetworkConstants.CON_OK : NetworkConstants.CON_FAILED;
  }
}

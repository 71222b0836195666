/*
 * Builds ping commands that a source node runs through the -runexe verification option, and judges
 * connectivity only by the exit code. Each builder puts the whole command line into the second
 * argument. genIPConCmd also passes the source IP with the -i option. parseConCmd treats exit code
 * 0 as success; for any other code it traces the code and the output and returns false.
 */
package oracle.ops.verification.framework.network;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.command.VerificationCommand;

class sCommandHandler extends CommandHandler implements NetworkConstants
{
  private static final String PING  = "/usr/sbin/ping";
  private static final String PING_OPT_TIMEOUT = "";
  private static final String PING_COUNT = "-n 1";
  private static final String PING_OPT_SRC = "-i";
    
  protected VerificationCommand genReachCmd(String srcNode, String destNode)
  {
    String[] arg = new String[2];
    String[] env = null;
    arg[0] = "-runexe";
    // The command line starts with a space; for destNode "node2" it is " /usr/sbin/ping node2 -n
    // 1".
    arg[1]=new StringBuffer().append(" ").append(PING).append(" ").append (destNode).append (" ").append (PING_COUNT).toString();
    return new VerificationCommand(srcNode, arg, env);
  }

  protected VerificationCommand genIPConCmd(String srcNode, String srcIP, String destIP)
  {
    String[] arg = new String[2];
    String[] env = null;
    arg[0] = "-runexe";
    // For srcIP "ipA" and destIP "ipB" this gives " /usr/sbin/ping -i ipA ipB -n 1".
    arg[1]= new StringBuffer().append(" ").append(PING).append (" ").append(PING_OPT_SRC).append(" ").append(srcIP).append(" ").append(destIP).append (" ").append (PING_COUNT).toString();
    return new VerificationCommand(srcNode, arg, env);
  }

  protected boolean parseConCmd(VerificationCommand vfyCmd)
  {
    int expectedExitCode = 0;
    boolean succ = true;

    // Only the verification code decides the result, so output text such as partial packet loss is
    // never examined.
    if(expectedExitCode != vfyCmd.getVfyCode())
    {
      succ = false;

      Trace.out(new StringBuffer().append("vfyCmd returned: ").append(vfyCmd.getVfyCode()).toString());
      Trace.out(new StringBuffer().append("vfyCmd output: ").append(vfyCmd.getOutput()).toString());

    }
    return succ;
  }

  private static int getTimeOut()
  {
    return 3;
  }



}

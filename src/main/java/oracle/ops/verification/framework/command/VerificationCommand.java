package oracle.ops.verification.framework.command;

import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Runs exectask on a node with the given arguments.
 */
public class VerificationCommand extends RemoteExecCommand
{
   public VerificationCommand(String node, String[] args, String[] env)
   {
      super(VerificationUtil.getCVHome() + "/bin/exectask", args, env, node, null, null, null);
   }

   /**
    * The check's code from exectask's output; -1 when there is none
    */
   public int getVfyCode()
   {
      try
      {
         return Integer.parseInt(VerificationUtil.fetchVerificationResult(getExecOutput()));
      }
      catch (NumberFormatException e)
      {
         return -1;
      }
   }

   /**
    * The value that exectask collected; "" when there is none
    */
   public String getOutput()
   {
      return VerificationUtil.fetchVerificationValue(getExecOutput());
   }

   /**
    * Exectask's whole output; null when the command did not run
    */
   public String getExecOutput()
   {
      return getCommandResult().getOutput();
   }
}

/*
 * Runs a shell line on localhost through a verification command and checks that the connectivity
 * parser counts only exit code 0 as connected.
 */
package oracle.ops.verification.framework.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.command.Command;
import oracle.ops.verification.framework.command.VerificationCommand;

/**
 * Only exit code 0 counts as connected
 */
public class ConnectivityRuleTest
{
   private static boolean connected(String cmd) throws Exception
   {
      VerificationCommand vfyCmd = new VerificationCommand("localhost",
                                                           new String[] {"-runexe", cmd}, null);
      // localhost resolves to a loopback address, so the command runs on this machine.
      new ClusterCmd().submit(new Command[] {vfyCmd});
      return new sCommandHandler().parseConCmd(vfyCmd);
   }

   @Test
   public void onlyCodeZeroConnects() throws Exception
   {
      assertEquals(true, connected("true"));
      assertEquals(false, connected("exit 2"));
   }
}

/*
 * Runs the CFS integrity check with its guid and runlevel commands replaced by shell lines that
 * print fixed answers, then matches the printed report and the node statuses. Each check call
 * builds a new task and keeps it in a field, so status reads the task from the latest call.
 */
package oracle.ops.verification.framework.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.ops.verification.Capture;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.report.ReportUtil;

/**
 * The guid and runlevel rules of the CFS check, with the nodes' commands set to answer as a
 * node with OCFS would
 */
public class CFSIntegrityRulesTest
{
   private TaskCFSIntegrity task;

   @Before
   public void verbose()
   {
      ReportUtil.setVerbose(true);
   }

   /**
    * Verbose reporting is set statically, so it is turned off again to keep it from reaching other
    * tests.
    */
   @After
   public void quiet()
   {
      ReportUtil.setVerbose(false);
   }

   private String check(String nodes, String guidcmd, String chkcfgcmd)
   {
      task = new TaskCFSIntegrity(nodes.split(","), "/tmp");
      sTaskCFSIntegrity check = new sTaskCFSIntegrity(task);
      check.guidcmd = guidcmd;
      check.chkcfgcmd = chkcfgcmd;
      return Capture.stdout(() -> check.performCheck());
   }

   private int status(String node)
   {
      return ((Result) task.getResultSet().getResultTable().get(node)).getStatus();
   }

   @Test
   public void nodesSharingAGuidFail()
   {
      String out = check("localhost,127.0.0.1", "echo guid = 0123456789ABCDEF0123456789ABCDEF",
                         "echo ocfs 3:on 4:on 5:on");
      // Both names reach this machine and print the same guid, so both are listed; either order is
      // accepted.
      assertTrue(out.contains("share one host guid, or have none:\n  localhost\n  127.0.0.1") ||
                 out.contains("share one host guid, or have none:\n  127.0.0.1\n  localhost"));
      assertTrue(out.contains("OCFS is on at runlevels 3, 4 and 5 on every node."));

      // One node with a guid passes the guid rule even when the runlevel command prints nothing.
      out = check("localhost", "echo guid = 0123456789ABCDEF0123456789ABCDEF", "true");
      assertTrue(out.contains("Every node has a host guid of its own."));
   }

   @Test
   public void aRunlevelOffFails()
   {
      String out = check("localhost", "true", "echo ocfs 0:off 3:on 4:on 5:off");
      // The row shows runlevels 3, 4 and 5, read from the 3:on 4:on 5:off fields.
      assertTrue(out.contains("localhost           on                  on                  off"));
      assertTrue(out.contains("Check of the runlevels failed."));
   }

   @Test
   public void aMissingConfigFileKeepsItsStatus()
   {
      check("localhost", "echo guid = 0123456789ABCDEF0123456789ABCDEF", "true");
      // 3 is the failing status in the analyzer tests; the node keeps it when the runlevel command
      // prints nothing.
      assertEquals(3, status("localhost"));
   }
}

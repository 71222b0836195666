/*
 * Builds one exectask argument list per check, runs it on all nodes in one batch, and passes each
 * node's output to the matching ExecutionAnalyzer method together with a fresh Result, which then
 * goes into the caller's ResultSet. The check methods differ only in the arguments they send and
 * in the analysis lambda they hand to execute, which captures the required value. Because
 * ResultSet keeps a node's first non-passing result, several checks run into one set leave each
 * node with its first failure.
 */
package oracle.ops.verification.framework.global;

import java.util.function.BiConsumer;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.config.PackageConstraint;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.nativesystem.ExecutionAnalyzer;

/**
 * Runs a check on every node through exectask and puts each node's Result, as the platform's
 * ExecutionAnalyzer reads its output, into the result set. A node whose command did not run
 * gets status 2.
 */
public class GlobalExecution
{
   /**
    * One analyzer serves this object for its whole life, chosen for the platform by getAnalyzer.
    */
   private ExecutionAnalyzer m_analyzer = ExecutionAnalyzer.getAnalyzer();

   public void checkFileExistence(String[] nodes, String path, ResultSet rset)
   {
      execute(nodes, new String[] {"-chkfile", path}, rset,
         (out, result) -> m_analyzer.verifyFileExists(out, path, result));
   }

   /**
    * Runs cmd on every node; each Result holds the output lines as one String[]
    */
   public void runExeWithOutput(String[] nodes, String cmd, ResultSet rset)
   {
      execute(nodes, new String[] {"-runexe", cmd}, rset,
         (out, result) -> m_analyzer.pickRunExeOutput(out, result));
   }

   /**
    * Only -getmem is sent; memReqd never leaves this process and is compared by the analyzer
    * against what each node reports. The swap, architecture, OS and kernel version, and daemon
    * checks work the same way.
    */
   public void checkMemory(String[] nodes, long memReqd, ResultSet rset)
   {
      execute(nodes, new String[] {"-getmem"}, rset,
         (out, result) -> m_analyzer.verifyMemory(out, memReqd, result));
   }

   public void checkSwapSpace(String[] nodes, long swapReqd, ResultSet rset)
   {
      execute(nodes, new String[] {"-getswap"}, rset,
         (out, result) -> m_analyzer.verifySwapSpace(out, swapReqd, result));
   }

   public void checkArchitecture(String[] nodes, String archVal, ResultSet rset)
   {
      execute(nodes, new String[] {"-getarch"}, rset,
         (out, result) -> m_analyzer.verifyArchitecture(out, archVal, result));
   }

   public void checkPackage(String[] nodes, String pkgname, ResultSet rset)
   {
      execute(nodes, new String[] {"-getpkg", pkgname}, rset,
         (out, result) -> m_analyzer.verifyPackage(out, pkgname, result));
   }

   /**
    * Sends only the constraint's package name; its qualifier and reference entries are applied
    * when the output is analyzed.
    */
   public void checkPackage(String[] nodes, PackageConstraint pkgCon, ResultSet rset)
   {
      execute(nodes, new String[] {"-getpkg", pkgCon.getKeyData()}, rset,
         (out, result) -> m_analyzer.verifyPackage(out, pkgCon, result));
   }

   public void checkOSVersion(String[] nodes, String osver, ResultSet rset)
   {
      execute(nodes, new String[] {"-getosver"}, rset,
         (out, result) -> m_analyzer.verifyOSVersion(out, osver, result));
   }

   public void checkKernelVersion(String[] nodes, String krnver, ResultSet rset)
   {
      execute(nodes, new String[] {"-getkernelver"}, rset,
         (out, result) -> m_analyzer.verifyKernelVersion(out, krnver, result));
   }

   /**
    * The parameter name goes to the node, while reqval stays here for the analysis.
    */
   public void checkKernelParam(String[] nodes, String param, long reqval, ResultSet rset)
   {
      execute(nodes, new String[] {"-getkernelparam", param}, rset,
         (out, result) -> m_analyzer.verifyKerParam(out, param, reqval, result));
   }

   public void checkSysParam(String[] nodes, String param, ResultSet rset)
   {
      execute(nodes, new String[] {"-getsysparam", param}, rset,
         (out, result) -> m_analyzer.verifySysParam(out, param, result));
   }

   public void checkOSPatch(String[] nodes, String patch, ResultSet rset)
   {
      execute(nodes, new String[] {"-getpatch", patch}, rset,
         (out, result) -> m_analyzer.verifyOSPatch(out, patch, result));
   }

   public void checkUserExistence(String[] nodes, String username, ResultSet rset)
   {
      execute(nodes, new String[] {"-getuser", username}, rset,
         (out, result) -> m_analyzer.verifyUserExistence(out, username, result));
   }

   public void checkGroupExistence(String[] nodes, String groupname, ResultSet rset)
   {
      execute(nodes, new String[] {"-getgroup", groupname}, rset,
         (out, result) -> m_analyzer.verifyGroupExistence(out, groupname, result));
   }

   /**
    * chkprim 1 asks for the primary group, 2 for a secondary one, 0 for either
    */
   public void checkUsrInGroup(String[] nodes, String username, String groupname,
                               int chkprim, ResultSet rset)
   {
      // Fetches the user's groups and leaves the group test, including the chkprim choice, to the
      // analyzer.
      execute(nodes, new String[] {"-getgroups", username}, rset,
         (out, result) -> m_analyzer.verifyUsrInGroup(out, username, groupname, chkprim,
                                                      result));
   }

   public void checkDaemonLiveliness(String[] nodes, String dmnname, ResultSet rset)
   {
      execute(nodes, new String[] {"-getprocs"}, rset,
         (out, result) -> m_analyzer.verifyDaemonLiveliness(out, dmnname, result));
   }

   /**
    * Runs exectask with args on every node, then hands each node's output (null when the
    * command did not run) and a new Result to analysis.
    */
   private void execute(String[] nodes, String[] args, ResultSet rset,
                        BiConsumer<String, Result> analysis)
   {
      // One command per node, indexed like nodes, so output i is matched to nodes[i] below.
      VerificationCommand[] cmds = new VerificationCommand[nodes.length];
      for (int i = 0; i < nodes.length; i++)
      {
         cmds[i] = new VerificationCommand(nodes[i], args, null);
      }

      try
      {
         // All commands are submitted together. A ClusterException is only traced, so the loop
         // below still runs, and commands that did not run give null output.
         new ClusterCmd().submit(cmds);
      }
      catch (ClusterException e)
      {
         Trace.out(e);
      }

      for (int i = 0; i < nodes.length; i++)
      {
         // A new Result starts at status 2, so an analysis that sets no status leaves the node
         // failed.
         Result result = new Result();
         // The analyzer's boolean return is discarded; only the Result it fills counts.
         analysis.accept(cmds[i].getExecOutput(), result);
         rset.addResult(nodes[i], result);
      }
   }
}

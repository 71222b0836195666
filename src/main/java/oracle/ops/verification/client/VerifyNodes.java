/*
 * Parses the command line into a command word, options that each take the next word, and the
 * remaining plain values, then sends the command to a storage task, a network check through
 * CommandHandler, or a system check through GlobalExecution. Each path yields a ResultSet keyed by
 * node, or null when the arguments do not fit the command, and run turns that into the exit
 * status. The verbose flag is set in ReportUtil before any check runs, and the network and system
 * checks print their own per-node lines from the message bundle before returning.
 */
package oracle.ops.verification.client;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.config.PackageConstraint;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.engine.task.TaskCFSIntegrity;
import oracle.ops.verification.framework.engine.task.TaskSharedStorageAccess;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.network.CommandHandler;
import oracle.ops.verification.framework.network.NetworkConstants;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * The command line of the tool: runs one command's check on the nodes and reports it. The exit
 * status is 0 when every node passed, 1 when one did not, 2 for a usage mistake.
 */
public class VerifyNodes
{
   private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");
   private static final String LSEP = VerificationConstants.LSEP;
   /**
    * These are the only options accepted; run rejects the whole line when any other option word
    * appears, even one followed by a value.
    */
   private static final Vector OPTIONS = new Vector(Arrays.asList(
      "-n", "-f", "-s", "-srcnode", "-i"));

   public static void main(String[] args)
   {
      System.exit(run(args));
   }

   static int run(String[] args)
   {
      Vector words = new Vector(Arrays.asList(args));
      // Vector.remove(Object) drops only the first "-verbose" and returns whether it found one,
      // which sets the flag; a second copy stays and is parsed like any other option.
      ReportUtil.setVerbose(words.remove("-verbose"));

      Hashtable opts = new Hashtable();
      Vector values = new Vector();
      // Starts at 1 because word 0 is the command. A word starting with "-" takes the next word as
      // its value, so "-n a,b -s /dev/x" gives -n=a,b and -s=/dev/x; a repeated option keeps its
      // last value, and a final "-x" with nothing after it lands among the values.
      for (int i = 1; i < words.size(); i++)
      {
         String word = (String) words.get(i);
         if (word.startsWith("-") && i + 1 < words.size())
         {
            opts.put(word, words.get(++i));
         }
         else
         {
            values.add(word);
         }
      }

      ResultSet rset = null;
      try
      {
         // Without -n, or with any option outside OPTIONS, rset stays null and the usage message
         // is printed.
         if (opts.containsKey("-n") && OPTIONS.containsAll(opts.keySet()))
         {
            rset = runCommand((String) words.get(0), ((String) opts.get("-n")).split(","),
                              opts, (String[]) values.toArray(new String[values.size()]));
         }
      }
      catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
      {
         // A non-numeric amount in a sys check, or too few values for values[1] or values[2], ends
         // here, so such input is reported as a usage mistake rather than as a failed check.
         rset = null;
      }
      catch (UnknownHostException e)
      {
         // A host lookup failure is printed and counts as a failed check (1), not as a usage
         // mistake.
         ReportUtil.sureprintln(e.toString());
         return 1;
      }

      if (null == rset)
      {
         ReportUtil.sureprintln(s_msgBundle.getMessage("8400", false));
         return 2;
      }
      // allSuccess is true for an empty table, so the status is 0 only when no node holds a status
      // other than 1.
      return rset.allSuccess() ? 0 : 1;
   }

   /**
    * Returns the results by node; null for a usage mistake
    */
   private static ResultSet runCommand(String command, String[] nodes, Hashtable opts,
                                       String[] values)
      throws UnknownHostException
   {
      // Only sys takes plain values; for any other command a stray value makes the line a usage
      // mistake.
      if (!command.equals("sys") && values.length > 0)
      {
         return null;
      }

      switch (command)
      {
      case "cfs":
         // cfs needs -f to name the file system.
         if (!opts.containsKey("-f"))
         {
            return null;
         }
         TaskCFSIntegrity cfsTask = new TaskCFSIntegrity(nodes, (String) opts.get("-f"));
         cfsTask.performTask();
         return cfsTask.getResultSet();

      case "ssa":
         TaskSharedStorageAccess ssaTask = new TaskSharedStorageAccess(nodes);
         // Without -s the storage task discovers shared storage; with it, each comma-separated ID
         // is verified in turn.
         if (opts.containsKey("-s"))
         {
            ssaTask.setStorageIDlist(((String) opts.get("-s")).split(","));
         }
         ssaTask.performTask();
         return ssaTask.getResultSet();

      case "nodereach":
         String srcNode = (String) opts.get("-srcnode");
         // -srcnode defaults to the local host.
         return checkReachability((null == srcNode) ? VerificationUtil.getLocalHost() : srcNode,
                                  nodes);

      case "nodecon":
         String[] ips = ((String) opts.get("-i")).split(",");
         return (ips.length == nodes.length) ? checkConnectivity(nodes, ips) : null;

      case "sys":
         return checkSystem(nodes, values);

      default:
         return null;
      }
   }

   private static ResultSet checkReachability(String srcNode, String[] nodes)
   {
      ReportUtil.sureprintln(LSEP + s_msgBundle.getMessage("8200", false,
                                                           new String[] { srcNode } ));
      CommandHandler handler = CommandHandler.getHandler();
      ResultSet rset = new ResultSet();
      for (int i = 0; i < nodes.length; i++)
      {
         int outcome = handler.checkReachability(srcNode, nodes[i]);
         // 8201, 8202 and 8203 report the outcomes CON_OK, CON_FAILED and CON_NOT_RUN
         ReportUtil.sureprintln(s_msgBundle.getMessage(String.valueOf(8201 + outcome), false,
                                                       new String[] { nodes[i], srcNode } ));
         // Status 1 for CON_OK and 2 for CON_FAILED or CON_NOT_RUN, so a node whose check did not
         // run also fails.
         rset.addResult(nodes[i], (NetworkConstants.CON_OK == outcome) ? 1 : 2);
      }
      return rset;
   }

   /**
    * Checks every ordered pair of nodes through their IPs; a node fails when one of its
    * connections does
    */
   private static ResultSet checkConnectivity(String[] nodes, String[] ips)
   {
      ReportUtil.sureprintln(LSEP + s_msgBundle.getMessage("8210", false));
      CommandHandler handler = CommandHandler.getHandler();
      ResultSet rset = new ResultSet();
      // For n nodes this runs n*(n-1) checks, each from node i's IP to node j's; ResultSet keeps a
      // node's first non-passing pair, so a later pass cannot hide it.
      for (int i = 0; i < nodes.length; i++)
      {
         for (int j = 0; j < nodes.length; j++)
         {
            if (i == j)
            {
               continue;
            }
            int outcome = handler.checkConnectivity(nodes[i], ips[i], ips[j]);
            // 8211, 8212 and 8213 report the outcomes CON_OK, CON_FAILED and CON_NOT_RUN
            ReportUtil.sureprintln(s_msgBundle.getMessage(String.valueOf(8211 + outcome), false,
               new String[] { nodes[i], ips[i], nodes[j], ips[j] } ));
            rset.addResult(nodes[i], (NetworkConstants.CON_OK == outcome) ? 1 : 2);
         }
      }
      return rset;
   }

   /**
    * Runs one system check, values[0], with its values; null for a usage mistake
    */
   private static ResultSet checkSystem(String[] nodes, String[] values)
   {
      GlobalExecution exec = new GlobalExecution();
      ResultSet rset = new ResultSet();
      // values[0] names the check and values[1] is its main argument; with fewer than two values
      // this throws ArrayIndexOutOfBoundsException, which run reports as a usage mistake.
      String value = values[1];

      switch (values[0])
      {
      case "memory":
         // Long.parseLong throws NumberFormatException on a non-number, which run also treats as a
         // usage mistake.
         exec.checkMemory(nodes, Long.parseLong(value), rset);
         break;
      case "swap":
         exec.checkSwapSpace(nodes, Long.parseLong(value), rset);
         break;
      case "arch":
         exec.checkArchitecture(nodes, value, rset);
         break;
      case "package":
         // "sys package NAME" checks presence only; "sys package NAME QUAL REF..." builds a
         // constraint, e.g. values {package, pkg, GTE, 1.2} give qualifier GTE and refData [1.2],
         // and with exactly three values refData is empty.
         if (2 == values.length)
         {
            exec.checkPackage(nodes, value, rset);
         }
         else
         {
            exec.checkPackage(nodes, new PackageConstraint(value, values[2],
               new Vector(Arrays.asList(values).subList(3, values.length))), rset);
         }
         break;
      case "osver":
         exec.checkOSVersion(nodes, value, rset);
         break;
      case "kernel":
         exec.checkKernelVersion(nodes, value, rset);
         break;
      case "kernelparam":
         exec.checkKernelParam(nodes, value, Long.parseLong(values[2]), rset);
         break;
      case "sysparam":
         exec.checkSysParam(nodes, value, rset);
         break;
      case "ospatch":
         exec.checkOSPatch(nodes, value, rset);
         break;
      case "user":
         exec.checkUserExistence(nodes, value, rset);
         break;
      case "group":
         exec.checkGroupExistence(nodes, value, rset);
         break;
      case "usergroup":
         // chkprim: 1 for primary, 2 for secondary, 0 for either
         int chkprim = (values.length > 3) ?
            Arrays.asList("", "primary", "secondary").indexOf(values[3]) : 0;
         if (chkprim < 0)
         {
            return null;
         }
         exec.checkUsrInGroup(nodes, value, values[2], chkprim, rset);
         break;
      case "daemon":
         exec.checkDaemonLiveliness(nodes, value, rset);
         break;
      default:
         return null;
      }

      // The heading prints only after a known check ran; the default branch returns before any
      // report.
      ReportUtil.sureprintln(LSEP + s_msgBundle.getMessage("8300", false,
                                                           new String[] { values[0] } ));
      for (int i = 0; i < nodes.length; i++)
      {
         // Every node has an entry here because GlobalExecution adds a Result for each node,
         // whether or not its command ran.
         Result result = (Result) rset.getResultTable().get(nodes[i]);
         StringBuffer found = new StringBuffer();
         for (int k = 0; k < result.getResultInfoSet().size(); k++)
         {
            // The values found are joined with single spaces; trim drops the leading one.
            found.append(" ").append(result.getResultInfoSet().get(k));
         }
         // 8311, 8312 and 8313 name the statuses 1, 2 and 3
         ReportUtil.sureprintln(s_msgBundle.getMessage("8301", false, new String[] { nodes[i],
            s_msgBundle.getMessage(String.valueOf(8310 + result.getStatus()), false),
            found.toString().trim() } ));
         for (int k = 0; k < result.getErrorInfoSet().size(); k++)
         {
            // Error details show only in verbose mode.
            ReportUtil.println("  " + result.getErrorInfoSet().get(k));
         }
      }
      return rset;
   }
}

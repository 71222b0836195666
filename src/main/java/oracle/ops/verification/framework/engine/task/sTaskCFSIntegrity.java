/*
 * Checks the cluster file system setup on the node list of the wrapped TaskCFSIntegrity, in four
 * stages run in fixed order. First it checks that /etc/ocfs.conf exists on each node. It then
 * compares the host guids read from that file to find nodes that share one, and checks the
 * chkconfig output for ocfs at run levels 3 to 5. Last, it hands the task's file system to a
 * TaskSharedStorageAccess check. Each stage fills its own ResultSet, prints a report section, and
 * merges into or adds to the task's result set, whose allSuccess value performCheck returns.
 */
package oracle.ops.verification.framework.engine.task;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.VerificationUtil;

public class sTaskCFSIntegrity
{
   /*
    *--------------------------------------------------------------------
    * define data members
    *--------------------------------------------------------------------
    */
   private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");
   /**
    * Put before each stage heading so every section starts on a fresh line.
    */
   final static String LSEP = System.getProperty("line.separator");
   
   /**
    * Supplies the node list and file system to check, and owns the result set that every stage
    * merges into.
    */
   private TaskCFSIntegrity m_genTask;
   
   private String m_absOcfsConf = "/etc/ocfs.conf";
   /**
    * Run on every node by the run-level stage; the first entry of each node's output is searched
    * by checkRunLevel for the on/off markers.
    */
   String chkcfgcmd = "/sbin/chkconfig --list \\\"\"|\"\\\" grep ocfs";
   /**
    * Run on every node by the guid stage; the first entry of each node's output goes to
    * getHostGuid.
    */
   String guidcmd = "grep guid /etc/ocfs.conf";

   //---------------------------------------------------------------
   // Construction
   //-----------------------------------+-----------------------------
   public sTaskCFSIntegrity(TaskCFSIntegrity genTask)
   {
      this.m_genTask = genTask;
   }
      
   //---------------------------------------------------------------
   // performCheck
   //-----------------------------------+-----------------------------
   public boolean performCheck()
   {
      // Heading for the whole check; the per-stage headings follow.
      ReportUtil.sureprintln(LSEP + s_msgBundle.getMessage("4500", false));
      ReportUtil.sureblankln();
   
      GlobalExecution globalExec = new GlobalExecution();
      Hashtable ht = null;
      Enumeration enumeration = null;
      
      Vector notRunVec = new Vector();
      ResultSet confRSet = new ResultSet();
      
      ReportUtil.sureprintln(LSEP + 
         s_msgBundle.getMessage("4516", false, new String[] { m_absOcfsConf } ));
      // Fills confRSet with one Result per node, keyed by node name, which the loop below reads
      // back through getResultTable.
      globalExec.checkFileExistence(m_genTask.m_nodeList, m_absOcfsConf, confRSet);
      
      ht = confRSet.getResultTable();
      enumeration = ht.keys();
            
      Vector<String> noConfVec = new Vector<String>();
      while (enumeration.hasMoreElements() )
      {
         String curNode = (String) enumeration.nextElement();
         Trace.out("==== Analyzing ocfs.conf file chk result for node " + curNode);
         
         Result result = (Result) ht.get(curNode);
         
         if (null == result)
         {
            Trace.out("==== ocfs.conf chk: result not available for " + curNode);
            
            // No result available for this node
            notRunVec.add(curNode);
         } // if (NULL== result)
         else // if (null != result)
         {
            // Only status 1 keeps a node out of both lists; 3 goes to the missing list and any
            // other code to the not-run list.
            if (3 == result.getStatus() )
            {
               Trace.out("==== ocfs.conf is missing for " + curNode);
            
               // Error: ocfs.conf is missing
               noConfVec.add(curNode);
               continue;
            }
            else if (1 != result.getStatus() )
            {
               Trace.out("==== ocfs.conf chk did not run on " + curNode);
               
               // Status code indicates task did not run on this node
               notRunVec.add(curNode);
            } // else (1 != result.getStatus() )
         } // else (null != result)

      } // while (enumeration.hasMoreElements() )
      
      // The pass message is printed only when no node is missing the file and every node ran the
      // check.
      if ((notRunVec.isEmpty() )  && (noConfVec.isEmpty() ) )
      {         
         ReportUtil.sureprintln(s_msgBundle.getMessage("4517", false, 
            new String[] { m_absOcfsConf } ));
      }
      else
      {
         if ( ! noConfVec.isEmpty() )
         {
            ReportUtil.sureprintln(s_msgBundle.getMessage("4518", false, 
               new String[] { m_absOcfsConf } ));
   
            ReportUtil.sureprintNodelist(noConfVec);
         }

         if ( ! notRunVec.isEmpty() )
         {
            ReportUtil.reportNotRunList(notRunVec);
         }
         
         ReportUtil.sureprintln(s_msgBundle.getMessage("4519", false, 
            new String[] { m_absOcfsConf } ));
      } // else (notRunVec.isEmpty() )

      // Upload results to m_genTask's resultSet
      Trace.out("==== Uploading results from confRSet");
      // Merged only after the report, since nothing in this stage changes confRSet after the loop.
      m_genTask.m_resultSet.uploadResultSet(confRSet);
      
      ResultSet guidRSet = new ResultSet();
      // Emptied so that nodes that did not run the file check are not listed again in the guid
      // section.
      notRunVec.clear();

      ReportUtil.sureprintln(LSEP + s_msgBundle.getMessage("4520", false));
      
      Trace.out("==== grepguid command: " + guidcmd);

      globalExec.runExeWithOutput(m_genTask.m_nodeList, guidcmd, guidRSet);
      
      // Initial Update
      Trace.out("==== Initial update from guidRSet");
      // Merged before parsing, so the addResult calls for duplicate or failed nodes below are made
      // after this upload.
      m_genTask.m_resultSet.uploadResultSet(guidRSet);
      
      // Parse individual outputs for host guid data
      String outList[];

      // Sized for the number of nodes
      HashMap unqGuidHM = new HashMap(m_genTask.m_nodeList.length);
      // Maps a guid to the Vector of all nodes sharing it, while unqGuidHM maps each guid to the
      // first node seen with it.
      HashMap sameGuidHM = new HashMap();
      Vector vNdWithSameGuid;
      String hostGuid = null;
      
      ht = guidRSet.getResultTable();
      enumeration = ht.keys();

      while (enumeration.hasMoreElements() )
      {
         String curNode = (String) enumeration.nextElement();
         Trace.out("==== Analyzing guid for node " + curNode);

         Result result = (Result) ht.get(curNode);
         if (result.getStatus() == 1)
         {
            outList = (String[]) result.getResultInfoSet().firstElement();

            hostGuid = null;
            if ( null == outList || 
                 0 == outList.length || 
                 0 == outList[0].trim().length() )
            {
                // If some node is returning null or empty guid
                Trace.out("==== GUID retrieve for " + curNode + " is null or empty. Setting it to null.");
                hostGuid = null;

            }
            else
            {  
                hostGuid = getHostGuid(outList[0]);
                Trace.out("==== Hostguid for node " + curNode + " is: " + hostGuid);
            }
            // Only the first node with a given non-blank guid is stored here and skipped. Null or
            // blank guids and repeats fall through to the duplicate handling, so null is used as a
            // HashMap key.
            if (!unqGuidHM.containsKey(hostGuid) && 
                hostGuid != null          && 
                hostGuid.trim().length() != 0 )
            {
                unqGuidHM.put(hostGuid, curNode);
                continue;
            }
            
            // There are more than one node with same host guid
            vNdWithSameGuid =(Vector) sameGuidHM.get(hostGuid);
            if (vNdWithSameGuid == null)
            {
                // we are encountering same host guid second time
                vNdWithSameGuid = new Vector();
                
                String prevGuidEntry=(String) unqGuidHM.get(hostGuid);
                Trace.out("==== Existing node with this guid is: " + prevGuidEntry);
                
                if (prevGuidEntry != null && prevGuidEntry.trim().length() != 0)
                {
                   // prevGuidEntry is null when a guid is NULL and it is appearing
                   // for second time.
                   vNdWithSameGuid.add(prevGuidEntry);
                   
                   // The first holder of the guid is given status 2 only once, when its group is
                   // created; later repeats only add the new node.
                   m_genTask.getResultSet().addResult(prevGuidEntry, 2);
                }

                vNdWithSameGuid.add(curNode);
            }
            else
            {
               // we are encountering more than second time
               vNdWithSameGuid.add(curNode);
            }

            // Needed for a newly built Vector; for an existing one it stores the same object
            // again.
            sameGuidHM.put(hostGuid, vNdWithSameGuid);
            Trace.out("==== Duplicate hostguid for node " + curNode);

            m_genTask.getResultSet().addResult(curNode, 2);
            
         }
         else
         {
            Trace.out("==== GUID check failed for node " + curNode);
            
            // A node whose guid command did not return status 1 is given status 2 and also listed
            // as not run.
            m_genTask.getResultSet().addResult(curNode, 2);
            notRunVec.add(curNode);
         }
         
      } //while (enumeration.hasMoreElements() )

      if ((sameGuidHM.isEmpty() )  && (notRunVec.isEmpty() ) )
      {
         ReportUtil.sureprintln(s_msgBundle.getMessage("4521", false));
      }
      else
      {
         if ( ! sameGuidHM.isEmpty() )
         {
            // Prints one block per shared guid, including the null-guid group, each headed by
            // message 4522 with its node list.
            Iterator iterator = sameGuidHM.keySet().iterator();
            String key;
            
            while (iterator.hasNext())
            {
               key = (String) iterator.next();
                                
               Vector vec = (Vector) sameGuidHM.get(key);
               if (vec == null)
               {
                  Trace.out("==== Member with same guid data missing for key " + key);
                  continue;
               }

               ReportUtil.blankln();
               ReportUtil.println(s_msgBundle.getMessage("4522", false));
               ReportUtil.printNodelist(vec);
            }
         }

         if ( ! notRunVec.isEmpty() )
         {
            ReportUtil.reportNotRunList(notRunVec);
         }
         
         ReportUtil.sureprintln(s_msgBundle.getMessage("4523", false));
      }

      // Clear notRunVec before next use
      notRunVec.clear();

      ReportUtil.sureblankln();
      
      ReportUtil.sureprintln(s_msgBundle.getMessage("4524", false));
      
      boolean rlvlChkFailed = false;
      ResultSet rlvlRSet = new ResultSet();      
            
      Trace.out("==== chkconfig command: " + chkcfgcmd);

      // Same execution path as the guid stage, with results keyed by node in rlvlRSet.
      globalExec.runExeWithOutput(m_genTask.m_nodeList, chkcfgcmd, rlvlRSet);
      
      // Initial Update
      Trace.out("==== Initial update from rlvlRSet");
      // Merged before parsing, like guidRSet, so the status 2 entries below come after it.
      m_genTask.m_resultSet.uploadResultSet(rlvlRSet);
      
      // Parse individual outputs for run level data
      String[] cfgRes;
      HashMap indRunLvlHM = new HashMap();
      
      ht = rlvlRSet.getResultTable();
      enumeration = ht.keys();

      while (enumeration.hasMoreElements() )
      {
         String curNode = (String) enumeration.nextElement();
         Trace.out("==== Analyzing chkconfig output for node " + curNode);

         Result result = (Result) ht.get(curNode);
         if (result.getStatus() == 1)
         {            
            String chkCfgTxt;
            // With no output, chkCfgTxt is empty, so checkRunLevel marks all three levels UNKNOWN
            // and reports failure.
            outList = (String[]) result.getResultInfoSet().firstElement();
            if ( null == outList || 
                 0 == outList.length )
            {
                chkCfgTxt = "";
            }
            else
            {
                chkCfgTxt = outList[0];
            }
                        
            // A new array per node is needed because each one is kept in indRunLvlHM; sharing one
            // would leave every entry with the last node's values.
            cfgRes = new String[3];
            if (! checkRunLevel(chkCfgTxt, cfgRes))
            {
               rlvlChkFailed = true;
               
               m_genTask.getResultSet().addResult(curNode, 2);
            }

            // Stored whether or not the node passed, so the table printed on failure lists every
            // node whose command ran.
            indRunLvlHM.put(curNode, cfgRes);
         }
         else
         {
            Trace.out("==== chkconfig check failed for node " + curNode);
            
            m_genTask.getResultSet().addResult(curNode, 2);
            notRunVec.add(curNode);
         }
          
      } //while (enumeration.hasMoreElements() )
        
      if ((!rlvlChkFailed )  && (notRunVec.isEmpty() ) )
      {
         ReportUtil.sureprintln(s_msgBundle.getMessage("4525", false));
      }
      else
      {
         if (rlvlChkFailed)
         {
            ReportUtil.blankln();
            
            // Column order matches cfgRes, where index 0 to 2 holds run levels 3 to 5.
            ReportUtil.writeColHeaders(ReportUtil.NODENAME, 
               ReportUtil.RUNLEVEL + ":" + 3, 
               ReportUtil.RUNLEVEL + ":" + 4, 
               ReportUtil.RUNLEVEL + ":" + 5);
                        
            Iterator iterator = indRunLvlHM.keySet().iterator();
            String key;
            
            while (iterator.hasNext())
            {
               key = (String) iterator.next();
                                
               String[] indRes = (String[]) indRunLvlHM.get(key);
               if (indRes == null)
               {
                  Trace.out("==== Run level data missing for key " + key);
                  continue;
               }

               // Each row shows the ON, OFF or UNKNOWN values that checkRunLevel filled in for
               // that node.
               ReportUtil.writeRecord(key, indRes[0], indRes[1], indRes[2]);
            }
         }

         if ( ! notRunVec.isEmpty() )
         {
            ReportUtil.reportNotRunList(notRunVec);
         }
         
         ReportUtil.sureprintln(s_msgBundle.getMessage("4526", false));
      } //else (rlvlChkFailed)
      
      // Fourth stage: a shared storage access check over the same nodes, limited to the single
      // file system given by the task.
      TaskSharedStorageAccess taskSSAccess = 
         new TaskSharedStorageAccess(m_genTask.m_nodeList);

      //  Set up the storage ID list
      String[] fileSystemList = {m_genTask.m_fileSystem};
      taskSSAccess.setStorageIDlist(fileSystemList);
      // Switches the storage check to its OCFS-specific mode before performTask runs.
      taskSSAccess.setCheckOCFS(true);

      // Run the check
      taskSSAccess.performTask();
      ResultSet ssaRset = taskSSAccess.getResultSet();

      // Transfer to output result
      Trace.out("==== Uploading results from ssaRset");
      m_genTask.m_resultSet.uploadResultSet(ssaRset);
       
      // True only if everything merged or added by all four stages counts as success in the task's
      // result set.
      return m_genTask.m_resultSet.allSuccess();
      
   } // performCheck
   
   /**
    * Returns the tail of a line that contains "guid = ", starting at ten sixteenths of its length
    * by integer arithmetic. For example, a 48-character line gives the substring from index 30,
    * since 48 * 10 / 16 = 30. Pattern.matches must match the whole string and "." does not cross
    * line terminators, so a non-matching line returns null and that node joins the null-guid group
    * in performCheck.
    */
   private String getHostGuid(String guid)
   {
      String hostGuid = null;
      
      Trace.out("==== Trying to extract host-guid from: " + guid);

      boolean bMatched = Pattern.matches(".*guid = .*", guid);
      
      if (bMatched)
      {
         // Take the trailing part of the line, starting at 10/16 of its length
         hostGuid = guid.substring(guid.length() * 10/16);
      }
     return hostGuid;
   }
   
   /*
    *--------------------------------------------------------------------
    * 
    * Return whether run level data indicate check success
    * This method also fills cfgRes, a string array that holds the
    * on/off/unknown state for runlevels 3 through 5.
    * 
    *--------------------------------------------------------------------
    */
   private boolean checkRunLevel(String chkCfgTxt, String[] cfgRes )
   {
      // Set once any of the three levels is off or absent; one bad level fails the node while the
      // other levels are still filled in.
      boolean chkFailed = false;
      
      Trace.out("==== Parsing run-level output '" + chkCfgTxt + "'");

      // Example: "3:on 4:off 5:on" fills cfgRes with ON, OFF, ON and returns false. Each match is
      // a plain substring search, and ":on" is tested before ":off".
      for (int i = 3; i < 6; i++)
      {
         if ( -1 != chkCfgTxt.indexOf(i + ":on"))
         {
            cfgRes[i - 3] = ReportUtil.ON;
         }
         else if ( -1 != chkCfgTxt.indexOf(i + ":off"))
         {
            cfgRes[i - 3] = ReportUtil.OFF;
            chkFailed = true;
         }
         else
         {
            cfgRes[i - 3] = ReportUtil.UNKNOWN;
            chkFailed = true;
         }
      } // for (int i = 3; i < 6; i++)
      
      // Inverted because callers ask whether the node passed.
      return ! chkFailed;
   } // checkRunLevel

} // class sTaskCFSIntegrity

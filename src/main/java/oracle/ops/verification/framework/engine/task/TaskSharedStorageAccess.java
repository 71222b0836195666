package oracle.ops.verification.framework.engine.task;

import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.storage.CommandHandler;
import oracle.ops.verification.framework.storage.SharedStrategy;
import oracle.ops.verification.framework.storage.StorageException;
import oracle.ops.verification.framework.storage.StorageInfo;
import oracle.ops.verification.framework.storage.sStorageUtil;
import oracle.ops.verification.framework.util.VerificationUtil;
import oracle.ops.verification.util.MultiNodeException;

/**
 * Checks shared storage on the nodes. Without storage IDs it discovers the storage that the
 * nodes share; with them it verifies that every node shares each one, as OCFS when asked.
 */
public class TaskSharedStorageAccess
{
   private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

   private String[] m_nodeList;
   private String[] m_storageIDlist = null;
   private boolean m_checkOCFS = false;
   private ResultSet m_resultSet = new ResultSet();

   public TaskSharedStorageAccess(String[] nodeList)
   {
      m_nodeList = nodeList;
   }

   public void setStorageIDlist(String[] storageIDlist)
   {
      m_storageIDlist = storageIDlist;
   }

   public void setCheckOCFS(boolean checkOCFS)
   {
      m_checkOCFS = checkOCFS;
   }

   public ResultSet getResultSet()
   {
      return m_resultSet;
   }

   /**
    * Runs the check and reports it; true when every node passed
    */
   public boolean performTask()
   {
      if (null == m_storageIDlist)
      {
         discover();
      }
      else
      {
         for (int i = 0; i < m_storageIDlist.length; i++)
         {
            verify(m_storageIDlist[i]);
         }
      }
      return m_resultSet.allSuccess();
   }

   /**
    * Reports each storage that two or more nodes share; a node passes when it could be asked
    */
   private void discover()
   {
      ReportUtil.sureprintln(VerificationConstants.LSEP + s_msgBundle.getMessage("8110", false));

      Hashtable failed = new Hashtable();
      boolean found = false;
      int[] types = sStorageUtil.getDiscoveryTypes();
      for (int t = 0; t < types.length; t++)
      {
         try
         {
            Vector superSet = CommandHandler.discover(m_nodeList, types[t], failed);
            for (int i = 0; i < superSet.size(); i++)
            {
               Vector group = (Vector) superSet.get(i);
               ReportUtil.sureprintln(s_msgBundle.getMessage("8111", false, new String[] {
                  sStorageUtil.getTypeStr(types[t]),
                  ((StorageInfo) group.firstElement()).getName() } ));
               ReportUtil.sureprintNodelist(SharedStrategy.getNodes(group));
               found = true;
            }
         }
         catch (StorageException | MultiNodeException e)
         {
            failAll(failed, e.getMessage());
         }
      }

      if (!found)
      {
         ReportUtil.sureprintln(s_msgBundle.getMessage("8112", false));
      }
      if (!failed.isEmpty())
      {
         ReportUtil.sureprintln(s_msgBundle.getMessage("8116", false));
      }
      reportNodes(null, failed);
   }

   /**
    * Reports whether every node shares the storage at path; a node passes when it does
    */
   private void verify(String path)
   {
      ReportUtil.sureprintln(VerificationConstants.LSEP +
         s_msgBundle.getMessage("8113", false, new String[] { path } ));

      Hashtable failed = new Hashtable();
      Vector sharing;
      try
      {
         sharing = CommandHandler.verify(m_nodeList, path, m_checkOCFS, failed);
      }
      catch (StorageException e)
      {
         sharing = new Vector();
         failAll(failed, e.getMessage());
      }

      ReportUtil.sureprintln(s_msgBundle.getMessage(
         (sharing.size() == m_nodeList.length) ? "8114" : "8115", false,
         new String[] { path } ));
      reportNodes(sharing, failed);
   }

   /**
    * Gives every node the reason, unless it has one
    */
   private void failAll(Hashtable failed, String reason)
   {
      for (int i = 0; i < m_nodeList.length; i++)
      {
         if (!failed.containsKey(m_nodeList[i]))
         {
            failed.put(m_nodeList[i], reason);
         }
      }
   }

   /**
    * Lists each node that did not pass, with its reason where it has one, and records the
    * results: the nodes in passed pass, or without passed the nodes not in failed
    */
   private void reportNodes(Vector passed, Hashtable failed)
   {
      for (int i = 0; i < m_nodeList.length; i++)
      {
         String node = m_nodeList[i];
         boolean pass = (null == passed) ? !failed.containsKey(node) : passed.contains(node);
         if (!pass)
         {
            ReportUtil.sureprintln(s_msgBundle.getMessage("8117", false, new String[] {
               node, (String) failed.getOrDefault(node, s_msgBundle.getMessage("8118", false)) } ));
         }
         m_resultSet.addResult(node, pass ? 1 : 2);
      }
   }
}

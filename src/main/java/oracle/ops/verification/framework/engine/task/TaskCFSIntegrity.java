package oracle.ops.verification.framework.engine.task;

import oracle.ops.verification.framework.engine.ResultSet;

/**
 * Checks the integrity of a cluster file system on the nodes; sTaskCFSIntegrity does the
 * checks.
 */
public class TaskCFSIntegrity
{
   String[] m_nodeList;
   String m_fileSystem;
   ResultSet m_resultSet = new ResultSet();

   public TaskCFSIntegrity(String[] nodeList, String fileSystem)
   {
      m_nodeList = nodeList;
      m_fileSystem = fileSystem;
   }

   public ResultSet getResultSet()
   {
      return m_resultSet;
   }

   /**
    * Runs the checks and reports them; true when every node passed
    */
   public boolean performTask()
   {
      return new sTaskCFSIntegrity(this).performCheck();
   }
}

package oracle.ops.verification.framework.engine;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The results of checks by node. A node keeps the first result that did not pass: a later one
 * replaces only a passed result.
 */
public class ResultSet
{
   private Hashtable m_resultTable = new Hashtable();

   /**
    * Node name to Result
    */
   public Hashtable getResultTable()
   {
      return m_resultTable;
   }

   public void addResult(String node, Result result)
   {
      Result current = (Result) m_resultTable.get(node);
      if (null == current || 1 == current.getStatus())
      {
         m_resultTable.put(node, result);
      }
   }

   public void addResult(String node, int status)
   {
      Result result = new Result();
      result.setStatus(status);
      addResult(node, result);
   }

   public void uploadResultSet(ResultSet rset)
   {
      Enumeration nodes = rset.m_resultTable.keys();
      while (nodes.hasMoreElements())
      {
         String node = (String) nodes.nextElement();
         addResult(node, (Result) rset.m_resultTable.get(node));
      }
   }

   public boolean allSuccess()
   {
      Enumeration results = m_resultTable.elements();
      while (results.hasMoreElements())
      {
         if (1 != ((Result) results.nextElement()).getStatus())
         {
            return false;
         }
      }
      return true;
   }
}

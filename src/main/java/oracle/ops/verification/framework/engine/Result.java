package oracle.ops.verification.framework.engine;

import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;

/**
 * The outcome of a check on one node. Status 1 is passed, 2 failed or not run, 3 requirement not
 * met. The result info holds the values found, each a String or a String[].
 */
public class Result
{
   private int m_status = 2;
   private Vector m_resultInfoSet = new Vector();
   private Vector m_errorInfoSet = new Vector();

   public int getStatus()
   {
      return m_status;
   }

   public void setStatus(int status)
   {
      m_status = status;
   }

   public void addTraceInfo(String info)
   {
      Trace.out(info);
   }

   public void addErrorInfo(String info)
   {
      m_errorInfoSet.add(info);
   }

   public void addResultInfo(String info)
   {
      m_resultInfoSet.add(info);
   }

   public void addResultInfo(String[] info)
   {
      m_resultInfoSet.add(info);
   }

   public Vector getResultInfoSet()
   {
      return m_resultInfoSet;
   }

   public Vector getErrorInfoSet()
   {
      return m_errorInfoSet;
   }
}

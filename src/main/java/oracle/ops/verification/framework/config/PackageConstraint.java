package oracle.ops.verification.framework.config;

import java.util.Vector;

/**
 * A package requirement: the package name, a qualifier (INRANGE, GTE, EXIST or COMPARE) and the
 * reference entries it is checked against.
 */
public class PackageConstraint
{
   private String m_keyData;
   private String m_qualifier;
   private Vector m_refData;

   public PackageConstraint(String keyData, String qualifier, Vector refData)
   {
      m_keyData = keyData;
      m_qualifier = qualifier;
      m_refData = refData;
   }

   public String getKeyData()
   {
      return m_keyData;
   }

   public String getQualifier()
   {
      return m_qualifier;
   }

   public Vector getRefData()
   {
      return m_refData;
   }
}

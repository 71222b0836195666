package oracle.ops.verification.framework.util;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.util.GenericUtil;
import oracle.ops.verification.util.ParsingException;

/**
 * Helpers of the verification framework: messages, settings, and the reading of exectask's
 * output. That output tags whether exectask ran the request (<exec>, 0 when it did), the check's
 * own code (<code>) and the value it collected (<value>).
 */
public class VerificationUtil
{
   private static final String RESOURCES = "oracle.ops.verification.resources.";

   public static MessageBundle getMessageBundle(String name)
   {
      return new MessageBundle(RESOURCES + name);
   }

   /**
    * Returns whether exectask ran the request; false too for no output at all.
    */
   public static boolean fetchExecResult(String etoutput)
   {
      return "0".equals(fetchTag(etoutput, "exec").trim());
   }

   /**
    * Returns the check's own code, "" when there is none.
    */
   public static String fetchVerificationResult(String etoutput)
   {
      return fetchTag(etoutput, "code").trim();
   }

   /**
    * Returns the value that exectask collected, "" when there is none.
    */
   public static String fetchVerificationValue(String etoutput)
   {
      return fetchTag(etoutput, "value");
   }

   private static String fetchTag(String etoutput, String tag)
   {
      try
      {
         return GenericUtil.getMidStrNoCase(etoutput, tag);
      }
      catch (ParsingException e)
      {
         Trace.out(e);
         return "";
      }
   }

   /**
    * Compares two versions part by part, the parts split at sep and at dots. Parts that are both
    * numbers compare as numbers, other parts as text; when all shared parts are equal, the
    * version with more parts is the greater. Returns less than, equal to or greater than 0.
    */
   public static int compareVersions(String ver1, String ver2, String sep)
   {
      String split = Pattern.quote(sep) + "|\\.";
      String[] parts1 = ver1.split(split);
      String[] parts2 = ver2.split(split);
      for (int i = 0; i < parts1.length && i < parts2.length; i++)
      {
         int cmp = (parts1[i].matches("\\d+") && parts2[i].matches("\\d+")) ?
            new BigInteger(parts1[i]).compareTo(new BigInteger(parts2[i])) :
            parts1[i].compareTo(parts2[i]);
         if (0 != cmp)
         {
            return cmp;
         }
      }
      return parts1.length - parts2.length;
   }

   public static String[] getTokensAsArray(String str, String delim)
   {
      StringTokenizer tokenizer = new StringTokenizer(str, delim);
      String[] tokens = new String[tokenizer.countTokens()];
      for (int i = 0; i < tokens.length; i++)
      {
         tokens[i] = tokenizer.nextToken();
      }
      return tokens;
   }

   /**
    * Returns the setting of that name: a Java property, else an environment variable; null when
    * it is not set. A required setting that is not set is traced.
    */
   public static String getConfiguredValue(String key, boolean required)
   {
      String value = System.getProperty(key, System.getenv(key));
      if (null == value && required)
      {
         Trace.out("The setting " + key + " is not set");
      }
      return value;
   }

   public static String getLocalHost() throws UnknownHostException
   {
      return InetAddress.getLocalHost().getHostName();
   }

   /**
    * The folder that holds bin/exectask
    */
   public static String getCVHome()
   {
      return getConfiguredValue("CV_HOME", true);
   }
}

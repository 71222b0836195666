package oracle.ops.verification.util;

import java.util.Vector;

/**
 * Reads values out of tagged text such as "<tag>value</tag>" and out of KEY=value lines.
 */
public class GenericUtil
{
   /**
    * Returns the value of the first "key=value" line of str, or null when there is none.
    */
   public static String getValueByKey(String str, String key)
   {
      String[] lines = str.split("\n");
      for (int i = 0; i < lines.length; i++)
      {
         if (lines[i].trim().startsWith(key + "="))
         {
            return lines[i].trim().substring(key.length() + 1);
         }
      }
      return null;
   }

   /**
    * Returns the text of every tag section of str, in order; empty when there is none.
    */
   public static Vector getAllStrByTags(String str, String tag) throws ParsingException
   {
      Vector strs = new Vector();
      int[] from = {0};
      String mid;
      while (null != (mid = getMidStr(str, tag, from, false)))
      {
         strs.add(mid);
      }
      return strs;
   }

   /**
    * Returns the text of the first tag section of str; the tag's case is ignored.
    */
   public static String getMidStrNoCase(String str, String tag) throws ParsingException
   {
      return getFirst(str, tag, true);
   }

   /**
    * Returns the text of the first section of each tag.
    */
   public static String[] getFieldsByTags(String str, String[] tags) throws ParsingException
   {
      String[] fields = new String[tags.length];
      for (int i = 0; i < tags.length; i++)
      {
         fields[i] = getFirst(str, tags[i], false);
      }
      return fields;
   }

   /**
    * Returns the number in the first section of each tag.
    */
   public static int[] getIntFieldsByTags(String str, String[] tags) throws ParsingException
   {
      String[] fields = getFieldsByTags(str, tags);
      int[] values = new int[fields.length];
      for (int i = 0; i < fields.length; i++)
      {
         try
         {
            values[i] = Integer.parseInt(fields[i].trim());
         }
         catch (NumberFormatException e)
         {
            throw new ParsingException("<" + tags[i] + "> holds no number: " + fields[i]);
         }
      }
      return values;
   }

   private static String getFirst(String str, String tag, boolean noCase)
      throws ParsingException
   {
      String mid = getMidStr(str, tag, new int[] {0}, noCase);
      if (null == mid)
      {
         throw new ParsingException("Missing <" + tag + ">");
      }
      return mid;
   }

   /**
    * Returns the text of the next tag section at or after from[0], and moves from[0] past it;
    * null when there is no further section.
    */
   private static String getMidStr(String str, String tag, int[] from, boolean noCase)
      throws ParsingException
   {
      if (null == str)
      {
         throw new ParsingException("No text to read <" + tag + "> from");
      }
      int start = indexOf(str, "<" + tag + ">", from[0], noCase);
      if (-1 == start)
      {
         return null;
      }
      start += tag.length() + 2;
      int end = indexOf(str, "</" + tag + ">", start, noCase);
      if (-1 == end)
      {
         throw new ParsingException("Unclosed <" + tag + ">");
      }
      from[0] = end + tag.length() + 3;
      return str.substring(start, end);
   }

   private static int indexOf(String str, String sub, int from, boolean noCase)
   {
      for (int i = from; i + sub.length() <= str.length(); i++)
      {
         if (str.regionMatches(noCase, i, sub, 0, sub.length()))
         {
            return i;
         }
      }
      return -1;
   }
}

/*
 * Writes report lines to standard output, and a single static verbose flag decides whether the
 * non-sure methods print anything; VerifyNodes sets that flag from -verbose before any check runs.
 */
package oracle.ops.verification.framework.report;

import java.util.Vector;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Prints the report. The sure* methods and reportNotRunList always print; the others print
 * only in verbose mode.
 */
public class ReportUtil
{
   /**
    * Must stay above the label constants: static fields initialize in order, and those constants
    * read the bundle.
    */
   private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

   public static final String NODENAME = s_msgBundle.getMessage("8000", false);
   public static final String RUNLEVEL = s_msgBundle.getMessage("8001", false);
   public static final String ON = s_msgBundle.getMessage("8002", false);
   public static final String OFF = s_msgBundle.getMessage("8003", false);
   public static final String UNKNOWN = s_msgBundle.getMessage("8004", false);

   private static boolean s_verbose = false;

   public static void setVerbose(boolean verbose)
   {
      s_verbose = verbose;
   }

   public static void sureprintln(String msg)
   {
      System.out.println(msg);
   }

   public static void sureblankln()
   {
      System.out.println();
   }

   /**
    * Prints each node on a line of its own
    */
   public static void sureprintNodelist(Vector nodes)
   {
      for (int i = 0; i < nodes.size(); i++)
      {
         sureprintln("  " + nodes.get(i));
      }
   }

   public static void reportNotRunList(Vector nodes)
   {
      sureprintln(s_msgBundle.getMessage("8005", false));
      sureprintNodelist(nodes);
   }

   public static void println(String msg)
   {
      if (s_verbose)
      {
         sureprintln(msg);
      }
   }

   public static void blankln()
   {
      if (s_verbose)
      {
         sureblankln();
      }
   }

   public static void printNodelist(Vector nodes)
   {
      if (s_verbose)
      {
         sureprintNodelist(nodes);
      }
   }

   /**
    * Headers use the same 20-column layout, so they line up with writeRecord rows.
    */
   public static void writeColHeaders(String... headers)
   {
      writeRecord(headers);
   }

   /**
    * Prints the fields as one row of a table
    */
   public static void writeRecord(String... fields)
   {
      StringBuffer row = new StringBuffer();
      for (int i = 0; i < fields.length; i++)
      {
         // Pads each field to at least 20 columns without cutting longer ones, so "n1","on"
         // becomes n1, 18 spaces, then on.
         row.append(String.format("%-20s", fields[i]));
      }
      // trim removes the last field's padding; rows print only in verbose mode.
      println(row.toString().trim());
   }
}

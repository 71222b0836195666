/*
 * Turns the raw output string of an executed check task into a pass or fail verdict for one
 * requirement, recording everything in the Result it is given. Each verify method first asks
 * VerificationUtil.fetchExecResult whether the task ran, some also require a particular code from
 * fetchVerificationResult, then take the trimmed value from fetchVerificationValue and test it by
 * regex, version comparison or numeric comparison. The methods share no state: trace, error and
 * result entries plus a status go into the Result, and the returned boolean mirrors the verdict.
 * Status 1 is set on every passing path; 2 mostly where the task output is missing or malformed, 3
 * mostly where a value was read but fails the requirement.
 */
package oracle.ops.verification.framework.nativesystem;

import java.util.Vector;
import java.util.regex.Pattern;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.config.PackageConstraint;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * ExecutionAnalyzer subtype with one stateless verify method per kind of check, each parsing a
 * task output string into a Result.
 */
class sExecutionAnalyzer extends ExecutionAnalyzer
{
public sExecutionAnalyzer() {
  }
    
  /**
   * Reads the total memory line, converts its kilobyte figure to bytes and passes when it reaches
   * memReqd; both numeric outcomes record the available bytes as result info.
   */
  public boolean verifyMemory(String etoutput, long memReqd, Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyMemory...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("CheckMemory failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    // Pattern.matches must match the whole trimmed text and . does not cross line breaks, so any
    // extra line around the MemTotal line leads to the unexpected-pattern branch.
    boolean bMatched = Pattern.matches("MemTotal: .* kB", txtVal);
    if (bMatched)
    {
      /* format found: MemTotal: 2059000 kB */
      int start = txtVal.indexOf(": ") + 2;
      // Worked example for "MemTotal: 2059000 kB": indexOf(": ") is 8 so start is 10,
      // indexOf("kB") is 18 so end is 17, giving "2059000"; the minus one drops the space before
      // kB and trim removes any extra padding.
      int end = txtVal.indexOf("kB") - 1;
      String val = txtVal.substring(start, end);
      val = val.trim();
      long avlMem = 0;
      try
      {
        avlMem = Long.parseLong(val);
      }
      catch (NumberFormatException nfe)
      {
        // On a parse failure only the stack trace is printed and avlMem stays 0, so the check then
        // fails unless memReqd is zero or negative.
        nfe.printStackTrace();
      }
      // 2059000 kB becomes 2108416000 bytes, which memReqd is compared against in bytes.
      avlMem = avlMem * 1024; // Convert KB to byte

      if (avlMem >= memReqd)
      {
        result.addResultInfo(Long.toString(avlMem));
        result.setStatus(1);
        return true;
      }
      else
      {
        result.addTraceInfo("*** Memory check failed. Reqd: "+memReqd+", avail: "+avlMem);
        result.addErrorInfo("CheckMemory failed");
        result.addResultInfo(Long.toString(avlMem));
        result.setStatus(3);
        return false;
      }
    }
    else
    {
      result.addTraceInfo("*** Memory check failed. Unexpected pattern");
      result.addErrorInfo("CheckMemory failed");
      result.setStatus(2);
      return false;
    }
  }

  /**
   * Passes when the trimmed value starts with archVal; archVal is used as a regex, so any
   * metacharacters in it act as regex syntax.
   */
  public boolean verifyArchitecture(String etoutput, String archVal, 
                                    Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyArchitecture...");
    // The trailing .* turns archVal into a prefix test, so "x86" also matches "x86_64".
    String archEx = archVal + ".*";

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("CheckArchitecture failed");
      result.setStatus(2);
      return false;
    }

    // Besides the task itself succeeding, the verification code must be exactly "0"; any other
    // code is treated as a retrieval failure with status 2.
    if (!(VerificationUtil.fetchVerificationResult(etoutput).equals("0")))
    {
      result.addTraceInfo("Architecture retrieval failed");
      result.addErrorInfo("Check for Architecture failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    boolean bMatched = Pattern.matches(archEx, txtVal);
    if (bMatched)
    {
      result.addTraceInfo("Pattern matched with: " + txtVal);
      result.addTraceInfo("System architecture passed");
      result.addResultInfo(txtVal);
      result.setStatus(1);
      return true;
    }
    else
    {
      result.addTraceInfo("Pattern did not match: " + txtVal);
      result.addTraceInfo("*** Architecture check failed. Unexpected pattern");
      result.addErrorInfo("Architecture check failed");
      result.setStatus(2);
      return false;
    }
  }

  /**
   * Infers that the package is installed from the absence of a not-found message: any other
   * output, including an empty one, passes and is recorded as result info.
   */
  public boolean verifyPackage(String etoutput, String pkgname, Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyPackage...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("CheckPackage failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    // pkgname is spliced into the regex unquoted; without DOTALL the pattern only matches when the
    // whole trimmed text is a single line containing the message.
    String pattern_str = ".*ERROR:.*Software \"" + pkgname + "\" was not found.*";
    Trace.out("Pattern string " + pattern_str);
    boolean bMatched = Pattern.matches(pattern_str, txtVal);
    if (!bMatched)
    {
      result.addResultInfo(txtVal);
      result.setStatus(1);
      return true;
    }
    else
    {
      result.addTraceInfo("*** Package check failed. Unexpected pattern");
      result.addErrorInfo("CheckPackage failed for "+pkgname);
      result.setStatus(3);
      return false;
    }
  }
 

  /**
   * Same not-found test as the plain overload, then, when the package is present, applies the
   * constraint's qualifier: INRANGE checks tagged limits, GTE compares against one reference, and
   * any other qualifier passes.
   */
  public boolean verifyPackage(String etoutput, 
                                  PackageConstraint pkgCon, 
                                  Result result)
  {
     // The key data is the package name; it builds the not-found pattern and its length is the
     // prefix stripped from the installed and reference strings before versions are compared.
     String pkgname = pkgCon.getKeyData();

     Trace.out("==== Inside verifyPackage with constraint...");
     result.addTraceInfo("*** Inside verifyPackage with constraint...");

     if (!VerificationUtil.fetchExecResult(etoutput))
     {
       Trace.out("==== verifyPackage: Exectask result failed");
       result.addTraceInfo("Exectask result failed");
       result.addErrorInfo("CheckPackage failed");
       result.setStatus(2);
       return false;
     }

     String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
     txtVal = txtVal.trim();

     Trace.out("Checking package " + pkgname + " in verifyPackage [ PackageConstraint ] \n");
     String pattern_str = ".*ERROR:.*Software \"" + pkgname + "\" was not found.*";
     Trace.out("Pattern string " + pattern_str);
     boolean bMatched = Pattern.matches(pattern_str, txtVal);

     Trace.out(" package pattern matching result : " + bMatched );

     if (!bMatched)
     {
        Trace.out(" package installed : Debug \n" );
        if ( pkgCon.getQualifier().equals("INRANGE") )
        {
           Trace.out("==== checking qualifiers: INRANGE ");
           boolean failed = false;
           String cause = null;
           // Takes the installed text to begin with the package name, so "libfoo-2.5-1" with name
           // "libfoo" leaves "-2.5-1"; text shorter than the name makes substring throw.
           String avlVer = txtVal.substring(pkgname.length());
           Trace.out("==== Available package version: " + avlVer);
           // Each reference entry is a tag followed by a full package string: #CV_MAX), #CV_MIN)
           // and #CV_EX) carry one, #CV_EXF) carries a lower bound followed by #CV_EXT) and an
           // upper bound; entries with any other prefix are ignored.
           Vector rdVec = pkgCon.getRefData();
           String[] drt = (String []) rdVec.toArray(new String[rdVec.size()]);
           // Every entry is evaluated even after one fails; failed never resets, while cause keeps
           // only the last failing rule.
           for (int i=0; i<drt.length; i++)
           {
              if (drt[i].startsWith("#CV_MAX)"))
              {
                  String refPkg = drt[i].substring("#CV_MAX)".length());
                  // The reference must also begin with pkgname so that stripping the same length
                  // yields a version in the same shape as avlVer.
                  String refVer = refPkg.substring(pkgname.length()); 
                  Trace.out("==== MAX drt for: "+refVer);
                  // compareVersions splits on "-"; a positive result is taken here as the
                  // installed version lying above the maximum.
                  if (VerificationUtil.compareVersions(avlVer, refVer, "-") > 0)
                  {
                     cause = "Max limit " + refPkg;
                     failed = true;
                  }
              }        
              else if (drt[i].startsWith("#CV_MIN)"))
              {
                  String refPkg = drt[i].substring("#CV_MIN)".length());
                  String refVer = refPkg.substring(pkgname.length()); 
                  Trace.out("==== MIN drt for: "+refVer);
                  if (VerificationUtil.compareVersions(avlVer, refVer, "-") < 0)
                  {
                     cause = "Min limit " + refPkg;
                     failed = true;
                  }
              }
              else if (drt[i].startsWith("#CV_EX)"))
              {
                  String refPkg = drt[i].substring("#CV_EX)".length());
                  String refVer = refPkg.substring(pkgname.length());
                  Trace.out("==== EX drt for: "+refVer);
                  // Only an exact version match with the excluded entry fails.
                  if (VerificationUtil.compareVersions(avlVer, refVer, "-") == 0)
                  {
                     cause = "Exclude " + refPkg;
                     failed = true;
                  }
              }
              else if (drt[i].startsWith("#CV_EXF)"))
              {
                  // For "#CV_EXF)libfoo-2.0#CV_EXT)libfoo-2.4" the bounds are "libfoo-2.0" and
                  // "libfoo-2.4"; without the #CV_EXT) marker indexOf returns -1 and substring
                  // throws.
                  int ub_index = drt[i].indexOf("#CV_EXT)");
                  String refPkgLB = drt[i].substring("#CV_EXF)".length(), ub_index);
                  String refVerLB = refPkgLB.substring(pkgname.length());
                  Trace.out("==== EXF drt for: "+refVerLB);
                  String refPkgUB = drt[i].substring(ub_index + "#CV_EXT)".length());
                  String refVerUB = refPkgUB.substring(pkgname.length());
                  Trace.out("==== EXT drt for: "+refVerUB);
                  // Both bounds are inclusive, so a version equal to either end of the range is
                  // excluded.
                  if ((VerificationUtil.compareVersions(avlVer, refVerLB, "-") >= 0) &&
                      (VerificationUtil.compareVersions(avlVer, refVerUB, "-") <= 0))
                  {
                     cause = "Exclude range ["+refPkgLB+","+refPkgUB+"]";
                     failed = true;
                  }
              }
           } // End of for loop

           // The full installed text goes to result info on both outcomes; the failing rule is
           // only written to the trace.
           if (failed)
           {
              result.addResultInfo(txtVal);
              result.addTraceInfo("Package check failed due to "+cause);
              result.addErrorInfo("CheckPackage failed for "+pkgname);
              result.setStatus(3);
              return false;
           }
           else
           {
              result.addResultInfo(txtVal);
              result.setStatus(1);
              return true;
           }
        }
        else if (pkgCon.getQualifier().equals("GTE"))
        {
           Trace.out("==== checking qualifiers: GTE ");
           Vector rdVec = pkgCon.getRefData();
           String [] rdArr = (String []) rdVec.toArray(new String[rdVec.size()]);
           // Only the first reference entry is used, and it is compared whole against the whole
           // installed text, name included, rather than against a stripped version; an empty
           // reference vector makes this index throw.
           String rfPkgNm = rdArr[0];
 
           if (VerificationUtil.compareVersions(txtVal, rfPkgNm, "-") >= 0)
           {
              result.addResultInfo(txtVal);
              result.setStatus(1);
              Trace.out("==== VerifyPackage:GTE comparision passed ");
              return true;
           }
           else
           {
              // The GTE failure sets status 3 without adding any error info.
              result.addResultInfo(txtVal);
              result.setStatus(3);
              Trace.out("==== VerifyPackage:GTE comparision failed ");
              return false;
           }

        }
        else // For EXIST and COMPARE
        {
           // EXIST, COMPARE and any other qualifier pass as soon as the package is found.
           Trace.out("==== checking qualifiers: EXIST, COMPARE ");
           result.addResultInfo(txtVal);
           result.setStatus(1);
           return true;
        }
     }
     else
     {
        // Reached when the not-found message did match, meaning the package is absent.
        Trace.out("==== Pattern did not match ");

        result.addTraceInfo("*** Package check failed. Unexpected pattern");
        result.addErrorInfo("CheckPackage failed for "+pkgname);
        result.setStatus(3);
        return false;
     }


  }

  /**
   * Prefix-matches the trimmed value against osver as a regex, like the architecture check, but
   * without testing the verification code; the value is recorded as result info on both outcomes.
   */
  public boolean verifyOSVersion(String etoutput, String osver, 
                                    Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyOSVersion...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("CheckOSVersion failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    boolean bMatched = Pattern.matches(osver+".*", txtVal);
    if (bMatched)
    {
      result.addResultInfo(txtVal);
      result.setStatus(1);
      return true;
    }
    else
    {
      result.addResultInfo(txtVal);
      result.addTraceInfo("*** OS version check failed. Unexpected pattern");
      result.addErrorInfo("CheckOSVersion failed");
      result.setStatus(3);
      return false;
    }
  }

  /**
   * Passes only when the whole trimmed single-line text has uid= followed later by a space and
   * gid=, and does not begin with the invalid user message; the user name is recorded as result
   * info either way.
   */
  public boolean verifyUserExistence(String etoutput,String username,
                                     Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyUserExistence...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("Check for user existence failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    boolean bMatched = (Pattern.matches("uid=.* gid=.*", txtVal) && 
                        !Pattern.matches("id: invalid user name.*", txtVal)); 
    if (bMatched)
    {
      result.addResultInfo(username);
      result.setStatus(1);
      return true;
    }
    else
    {
      result.addResultInfo(username);
      result.addTraceInfo("*** check for user existence failed. Unexpected pattern");
      result.addErrorInfo("User existence failed for "+username);
      result.setStatus(3);
      return false;
    }
  }

  /**
   * A verification code of "1" means the group is missing; any other code is treated as present,
   * and result info then holds the group name followed by the extracted id.
   */
  public boolean verifyGroupExistence(String etoutput, String groupname, 
                                       Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyGroupExistence...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("Error while checking group existence");
      result.setStatus(2);
      return false;
    }

    if ((VerificationUtil.fetchVerificationResult(etoutput).equals("1")))
    {
      result.addResultInfo(groupname);
      result.addTraceInfo("*** check for group existence failed.");
      result.addErrorInfo("Group '"+groupname + "' does not exist");
      result.setStatus(3);
      return false;
    } else {

    result.addResultInfo(groupname);
    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    // Takes the text between the first "(" and the first ")", so "staff(20)" gives "20"; output
    // without parentheses makes substring throw.
    String gid = txtVal.substring(txtVal.indexOf("(") + 1, txtVal.indexOf(")"));
    result.addResultInfo(gid);
    result.setStatus(1);
    return true;
   }
  }

  /**
   * Finds groupname among the user's listed groups and treats position 0 as the primary group.
   * chkprim 1 requires it to be primary, 2 requires it not to be, and any other value accepts any
   * membership.
   */
  public boolean verifyUsrInGroup(String etoutput, String username, 
                                   String groupname, 
                                   int chkprim, Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyUsrInGroup...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("Check for user in group failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    int inxOfColon = 0;
    // Only text after the first colon is kept, so "user1 : staff wheel" becomes "staff wheel";
    // with no colon the whole text is used as the group list.
    if ((inxOfColon = txtVal.indexOf(":")) != -1) 
    {
      txtVal = txtVal.substring(inxOfColon + 1);
    }
    txtVal = txtVal.trim();
    boolean bMatched = Pattern.matches(".*No such user.*", txtVal); 
    if (bMatched)
    {
      // ** an empty user name indicates an invalid user
      result.addResultInfo("");
      result.addResultInfo(groupname);
      result.addResultInfo("");
      result.addTraceInfo("*** check for user in group failed. Invalid user");
      result.setStatus(3);
      return false;
    }
    result.addResultInfo(username);
    // Tokens are split on spaces; for "staff wheel" and group "wheel" the index is 1, so chkprim 2
    // passes and chkprim 1 fails.
    String[] groups = VerificationUtil.getTokensAsArray(txtVal, " ");
    int index = -1;
    if (groups != null && groups.length >= 1)
    {
      for (int i=0; i<groups.length; i++)
      {
        if (groups[i].equals(groupname)) {
          index = i;
          break;
        }
      }
    }
    if (index != -1)
    {
      result.addResultInfo(groupname);
      // The primary flag is "true" only at index 0, otherwise an empty string.
      result.addResultInfo((index == 0)?"true":"");
      boolean retval = true;
      // With chkprim outside 1 and 2, retval stays true because membership alone was found.
      if (chkprim == 1) retval = (index == 0); 
      else if (chkprim == 2) retval = !(index == 0);
      result.setStatus((retval)?1:3);
      return retval;
    } else {
      result.addResultInfo("");
      result.addResultInfo("");
      result.addTraceInfo("Check for user in group failed.  User does not belong to this group.");
      result.setStatus(3);
      return false;
    }
  }

  /**
   * Same parsing as verifyMemory applied to the SwapTotal line: the kilobyte figure becomes bytes
   * and must reach swapReqd.
   */
  public boolean verifySwapSpace(String etoutput, long swapReqd, 
                                    Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifySwapSpace...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("CheckSwapSpace failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    boolean bMatched = Pattern.matches("SwapTotal: .* kB", txtVal);
    if (bMatched)
    {
      /* format found: SwapTotal: 2059000 kB */
      int start = txtVal.indexOf(": ") + 2;
      int end = txtVal.indexOf("kB") - 1;
      String val = txtVal.substring(start, end);
      val = val.trim();
      long avlSwap = 0;
      try
      {
        avlSwap = Long.parseLong(val);
      }
      catch (NumberFormatException nfe)
      {
        // A parse failure leaves avlSwap at 0, as in the memory check.
        nfe.printStackTrace();
      }
      avlSwap = avlSwap * 1024; // Convert KB to byte

      if (avlSwap >= swapReqd)
      {
        result.addResultInfo(Long.toString(avlSwap));
        result.setStatus(1);
        return true;
      }
      else
      {
        result.addTraceInfo("*** Swap Space check failed. Reqd: "+swapReqd+", avail: "+avlSwap);
        result.addErrorInfo("CheckSwapSpace failed");
        result.addResultInfo(Long.toString(avlSwap));
        result.setStatus(3);
        return false;
      }
    }
    else
    {
      result.addTraceInfo("*** Swap Space check failed. Unexpected pattern");
      result.addErrorInfo("CheckSwapSpace failed");
      result.setStatus(2);
      return false;
    }
  }

  /**
   * Compares the whole trimmed value with krnver using "-" as separator and passes when the result
   * is zero or above; the value goes to result info both ways.
   */
  public boolean verifyKernelVersion(String etoutput, String krnver, 
                                     Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyKernelVersion...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("CheckKernelVersion failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    if (VerificationUtil.compareVersions(txtVal, krnver, "-") >= 0)
    {
      result.addResultInfo(txtVal);
      result.setStatus(1);
      return true;
    }
    else
    {
      result.addResultInfo(txtVal);
      result.addTraceInfo("*** Kernel version check failed.");
      result.addErrorInfo("CheckKernelVersion failed");
      result.setStatus(3);
      return false;
    }
  }
 
  /**
   * Reads one kernel parameter from a "name = values" line, picks the word for param and passes
   * when it is at least reqval.
   */
  public boolean verifyKerParam(String etoutput, String param, long reqval,
                                Result result)
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyKerParam...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("Check for kernel parameter failed");
      result.setStatus(2);
      return false;
    }

    // The verification code must be "0" before the value is parsed.
    if (!(VerificationUtil.fetchVerificationResult(etoutput).equals("0")))
    {
      result.addTraceInfo("Kernel Parameter retrieval failed for parameter:"+param);
      result.addErrorInfo("Check for kernel parameter '"+param+ "' failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();

    if (txtVal.length() <= 0)
    {
        result.addTraceInfo("Exectask result failed");
        result.addTraceInfo("Could not retrieved value for " + param);
        result.addErrorInfo("Check for kernel parameter failed");
        result.setStatus(2);
        return false;
    }

    /* Format of data is kernel.sem = 300 32000 100 128  */
    boolean bMatched = Pattern.matches(".* = .*", txtVal);
    if (bMatched)
    {
      int start = txtVal.indexOf("= ") + 2;
      String tval = txtVal.substring(start);
      tval = tval.trim();
 
      int wordInx = 0;
      // Only the four semaphore names select a later word; semopm picks index 2, giving "100" in
      // the example, and any other param uses the first word.
      if (param.equals("semmsl")) wordInx = 0;
      else if (param.equals("semmns")) wordInx = 1;
      else if (param.equals("semopm")) wordInx = 2;
      else if (param.equals("semmni")) wordInx = 3;

      // ** Split the matched text into individual words
      String[] wordArr = tval.split("\\s");
      // split never returns null; the length test ensures the chosen word exists, for example
      // semmni needs four words.
      if (wordArr == null || wordArr.length < wordInx+1) 
      {
        result.addTraceInfo("Exectask result failed");
        result.addTraceInfo("Could not retrieved value for " + param);
        result.addErrorInfo("Check for kernel parameter failed");
        result.setStatus(2);
        return false;
      }
      tval = wordArr[wordInx];

      long lval = 0;
      try
      {
        lval = Long.parseLong(tval);
      } catch (NumberFormatException nfe) {
        // On this failure path the second result entry is the required value, whereas the
        // comparison paths record the value read.
        result.addResultInfo(param);
        result.addResultInfo(Long.toString(reqval));
        result.addTraceInfo("Invalid number format for kernel parameter " + 
                            param);
        result.addErrorInfo("[ I  am here Kernel parameter check failed for "+
                            param+ "[ NumberFormatException ]"+tval);
        result.setStatus(2);
        return false;
      }

      // Equality passes; both comparison outcomes record the parameter name then the value read.
      if (lval >= reqval)
      {
        result.addResultInfo(param);
        result.addResultInfo(tval);
        result.addTraceInfo("exectask val: " + txtVal);
        result.setStatus(1);
        return true;
      }
      else 
      {
        result.addResultInfo(param);
        result.addResultInfo(tval);
        result.addTraceInfo("Insufficient value for kernel param " + param);
        result.addErrorInfo("Kernel param verificaiton failed for "+ param 
                            + "[ "+lval+" " +reqval+" ] ");
        result.setStatus(3);
        return false;
     }
    }
    else
    {
      result.addTraceInfo("*** Kernel Parameter check failed. Unexpected pattern");
      result.addErrorInfo("CheckKerenelParam failed");
      result.setStatus(2);
      return false;
    }
  }

  /**
   * A verification code of "1" means the parameter is not defined; any other code passes and
   * records the trimmed value.
   */
  public boolean verifySysParam(String etoutput, String param, Result result) 
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifySysParam...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("Error while checking system parameter");
      result.setStatus(2);
      return false;
    }

    if ((VerificationUtil.fetchVerificationResult(etoutput).equals("1")))
    {
      result.addTraceInfo("*** param not defined.");
      result.addErrorInfo("Param '"+param + "' does not exist");
      result.setStatus(3);
      return false;
    } else {

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    result.addResultInfo(txtVal);
    result.setStatus(1);
    return true;
   }
  }
  
  
  /**
   * Uses the same not-found message test as verifyPackage, with the patch name spliced unquoted
   * into the regex.
   */
  public boolean verifyOSPatch(String etoutput, String patch, Result result) 
  {
    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyOSPatch...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("Error while checking OS patch");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();
    String pattern_str = ".*ERROR:.*Software \"" + patch + "\" was not found.*";
    Trace.out("Pattern string " + pattern_str);
    boolean bMatched = Pattern.matches(pattern_str, txtVal);
    if (!bMatched)
    {
      result.addResultInfo(txtVal);
      result.setStatus(1);
      return true;
    }
    else
    {
      result.addTraceInfo("*** Patch has not been applied.");
      result.addErrorInfo("OS patch '"+ patch +"' has not been applied.");
      result.setStatus(3);
      return false;
    }
  }

  /**
   * Splits the output into lines and passes when any line contains dmnname after its first
   * character.
   */
  public boolean verifyDaemonLiveliness(String etoutput, String dmnname,
                                        Result result) {

    result.addTraceInfo("*** Inside sExecutionAnalyzer.verifyDaemonLiveliness...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("CheckDaemonLiveliness failed");
      result.setStatus(2);
      return false;
    }

    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();

    // The separator comes from the JVM running this code, so output using a different line ending
    // stays one token.
    String[] proclist = VerificationUtil.getTokensAsArray(txtVal, System.getProperty("line.separator"));

    boolean bMatched = false;
    for (int i = 0; i < proclist.length; i++) {
      // indexOf must be greater than 0, so a line that begins with dmnname does not count;
      // containment is a substring test, so a longer name that contains dmnname also matches.
      if (proclist[i].indexOf(dmnname) > 0){
        bMatched = true;
        break;
      }
    }

    if (bMatched)
    {
      Trace.out("Daemon liveliness check passed for " + dmnname);
      result.addResultInfo(dmnname);
      result.setStatus(1);
      return true;
    }
    else
    {
      Trace.out("Daemon liveliness check failed for " + dmnname);
      result.addTraceInfo("*** Daemon liveliness check failed.");
      result.addErrorInfo("CheckDaemonLiveliness failed for "+ dmnname);
      result.setStatus(3);
      return false;
    }
  }


  /**
   * A verification code of "0" passes and records the untrimmed verification value; any other code
   * gives status 3.
   */
  public boolean verifyFileExists(String etoutput, String pathName,
      Result result)
  {
    result.addTraceInfo("==== Inside sExecutionAnalyzer.verifyFileExists...");

    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("verifyFileExists failed");
      result.setStatus(2);
      return false;
    }

    if ((VerificationUtil.fetchVerificationResult(etoutput).equals("0")))
    {
        String fileSize =VerificationUtil.fetchVerificationValue(etoutput);
        result.addResultInfo(fileSize);
        result.addTraceInfo("==== File existence check was successful. ");
        result.setStatus(1);
        return true;
    }

    result.addTraceInfo("==== File existence check failed. ");
    result.addErrorInfo("verifyFileExists failed");
    result.setStatus(3);
    return false;
  }

  // Adds the command's output lines to the result
  public boolean pickRunExeOutput(String etoutput, Result result)
  {

    result.addTraceInfo("*** Inside sExecutionAnalyzer.pickRunExeOutput...");
    Trace.out("==== Exectask output: " + etoutput);
    // Only the task's own success is checked; the verification code is not consulted.
    if (!VerificationUtil.fetchExecResult(etoutput))
    {
      result.addTraceInfo("Exectask result failed");
      result.addErrorInfo("RunExeCommand failed");
      result.setStatus(2);
      return false;
    }


    String txtVal = VerificationUtil.fetchVerificationValue(etoutput);
    txtVal = txtVal.trim();

    // Each line of the trimmed output becomes one element, and the whole array is added as the
    // result info.
    String[] outlist = VerificationUtil.getTokensAsArray(txtVal,
                                System.getProperty("line.separator"));

    result.addResultInfo(outlist);

    result.setStatus(1);
    return true;

  }

}

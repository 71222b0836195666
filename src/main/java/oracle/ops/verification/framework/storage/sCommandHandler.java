/*
 * Builds the commands that probe storage on a cluster node and turns their results into storage
 * descriptors. Most builders return a VerificationCommand carrying -getstinfo flags, while the LVM
 * and vxprint builders produce raw shell lines. After a command has run, parseTypeResult or
 * parseInfoResult reads it. parseInfoResult dispatches on the same type codes as genInfoCmd to a
 * parser that fills a Vector. Where a parser checks the exit code, it does so before reading any
 * output, and parse failures are rethrown as StorageException.
 */
package oracle.ops.verification.framework.storage;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.util.VerificationUtil;
import oracle.ops.verification.util.AccessDeniedException;
import oracle.ops.verification.util.ExecutableNotFoundException;
import oracle.ops.verification.util.GenericUtil;
import oracle.ops.verification.util.ParsingException;

class sCommandHandler extends CommandHandler
{

  /**
   * The bundle is loaded once per class and is used only to build the texts of messages 7017 and
   * 7021.
   */
  private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

  static final String VXDG_LOC  = "/usr/sbin/";
  static final String MOUNT_LOC = "/usr/sbin/";
  static final String IOSTAT_LOC = "/usr/bin/";

  static final String EGREP_LOC = "/usr/local/bin/";
  static final String GREP_LOC = "/usr/local/bin/";
  static final String GREP = "/bin/grep";
  static final String MTAB_LOC = "/etc/mtab";

  // Wraps the command in a shell with an English locale so its output can be parsed
  static String makeEnglishUnixCmd(String cmd) {
    String SHELL_CMD = "/bin/sh -c ";
    String LANG_VARS = new StringBuffer().append("LC_ALL=C; export LC_ALL; ").append("LANG=en;").append("export LANG;").toString();
    // For "/usr/sbin/vxprint -tqG" the result is '/bin/sh -c "LC_ALL=C; export LC_ALL;
    // LANG=en;export LANG;/usr/sbin/vxprint -tqG"', so the inner shell fixes the locale before the
    // tool runs.
    cmd = new StringBuffer().append("'").append(SHELL_CMD).append("\"").append(LANG_VARS).append(cmd).append("\"").append("'").toString();
    return cmd;
  }

  /**
   * Turns the output of a type query into a StorageInfo. The output must hold REALPATH, PREFNAME
   * and STTYPE key values, and the node recorded is the one the command ran on.
   */
  StorageInfo parseTypeResult(VerificationCommand cmd,String path) throws StorageException
  {
    StorageInfo stInfo;
    int exitCode = cmd.getVfyCode();

    // Code 18 is tested first so that it raises NonSharedFileSystemException 7015 instead of the
    // generic 7009 failure below.
    if(18 == exitCode) {
      Trace.out(new StringBuffer().append("_st_:exitcode wasn't zero:").append(String.valueOf(exitCode)).toString());
      throw new NonSharedFileSystemException("7015");
    }

    if(0 != exitCode)
    {
      Trace.out(new StringBuffer().append("_st_:exitcode wasn't zero:").append(String.valueOf(exitCode)).toString());
      throw new StorageException("7009");
    }
     
    // Any exception from the key lookups, the type conversion or the constructor is wrapped in
    // StorageException, so callers see a single exception type.
    try
    {
      String storageStr = cmd.getOutput();
      String realPath = GenericUtil.getValueByKey(storageStr, "REALPATH");
      String prefName = GenericUtil.getValueByKey(storageStr, "PREFNAME");
      String typeStr = GenericUtil.getValueByKey(storageStr, "STTYPE");
      int type = sStorageUtil.getTypeByStr(typeStr);


      stInfo = new StorageInfo(prefName, cmd.getNode(), realPath, type);

      Trace.out(new StringBuffer().append("_st_:type is --> ").append(stInfo).toString());
    }
    catch (Exception e)
    {
      Trace.out("_st_:parsing gettype failed");
      throw new StorageException(e);
    }
    return stInfo;
  }

  /**
   * Builds a whole-node listing for LVMDG, for type 2 (which goes to the NFS builder) and for
   * DISK. Any other type is traced by name and rejected with StorageException.
   */
  RemoteExecCommand genInfoCmd(String node, int type) throws StorageException
  {
    RemoteExecCommand remCmd = null;
    switch (type)
    {
      case LVMDG:
        remCmd = genLvmInfoCmd(node);
        break;
      case 2:
        remCmd = genNFSInfoCmd(node);
        break;
      case DISK:
        remCmd = genDiskInfoCmd(node);
        break;
      default:
        Trace.out(new StringBuffer().append("_st_:genInfoCmd: Can't handle ").append(sStorageUtil.getTypeStr(type)).toString());
        throw new StorageException();
    }
    return remCmd;
  }

  /**
   * The path variant adds FS, for which no command is built and null is returned, so callers must
   * treat null as nothing to run.
   */
  RemoteExecCommand genInfoCmd(String node, int type, String path) throws StorageException
  {
    RemoteExecCommand remCmd = null;
    switch (type)
    {
      case FS:
        remCmd = null;
        break;
      case LVMDG:
        remCmd = genLvmInfoCmd(node, path);
        break;
      case 2:
        remCmd = genNFSInfoCmd(node, path);
        break;
      case DISK:
        remCmd = genDiskInfoCmd(node,path);
        break;
      default:
        Trace.out(new StringBuffer().append("_st_:Don't know how to handle storage type ").append(sStorageUtil.getTypeStr(type)).toString());
        throw new StorageException();
    }
    return remCmd;
  }

  // Lists every volume group with the number of its physical and logical volumes
  RemoteExecCommand genLvmInfoCmd(String node) 
  {
    // The escaped backquotes and dollar signs carry the command substitutions and $vg through the
    // outer quoting, so that the sh -c script expands them. Each output line is "vgname count",
    // where count is the number of PV Name and LV Name lines from vgdisplay -v; parseLvmInfo reads
    // exactly these two tokens.
    String cmd =
    "\"/usr/bin/sh -c \\\"PATH=/usr/bin:/usr/sbin;export PATH;"+
      "for vg in \\\\\\`vgdisplay 2>/dev/null|grep 'VG Name'|awk '{print \\\\\\$3}'\\\\\\`;do "+
        "nl=\\\\\\`vgdisplay -v \\\\\\$vg|grep '[PL]V Name'|wc -l\\\\\\`;"+
        "echo \\\\\\$vg \\\\\\${nl};"+
      "done;"+
    "\\\"\"";

    String[] args = new String[1];
    args[0] = "";
    Trace.out(new StringBuffer().append("genLvmInfoCmd : ").append(cmd.length()).append(" :: ").append(cmd).toString());

    RemoteExecCommand cmdObj = new RemoteExecCommand(cmd, args, null,  node, null,null, null);

    return cmdObj;
  }

  // Accepts only disk group names made of characters that the shell takes literally
  private static String checkGroupName(String name)
  {
    // For example, "vg01" and "data/vg-1" pass, while "vg 01", "vg;ls" and null throw
    // IllegalArgumentException. That exception is unchecked, so it passes through callers that
    // catch only StorageException.
    if (name == null || !name.matches("[A-Za-z0-9_.+:/-]+"))
    {
      throw new IllegalArgumentException(new StringBuffer().append("Invalid disk group name: ").append(name).toString());
    }
    return name;
  }

  // Reports the given volume group with the number of its physical and logical volumes
  RemoteExecCommand genLvmInfoCmd(String node, String diskgroup) 
  {
    // The group name is inserted unescaped as the vg= assignment, which is why it goes through
    // checkGroupName first. The output is a single "vgname count" line.
    String cmd =
    "\"/usr/bin/sh -c \\\"PATH=/usr/bin:/usr/sbin;export PATH;"+
      "vg=" + checkGroupName(diskgroup)+";"+
        "nl=\\\\\\`vgdisplay -v \\\\\\$vg|grep '[PL]V Name'|wc -l\\\\\\`;"+
        "echo \\\\\\$vg \\\\\\${nl};"+
    "\\\"\"";
    String[] args = new String[1];
    args[0] = "";
    Trace.out(new StringBuffer().append("genLvmInfoCmd : ").append(cmd).toString());
    RemoteExecCommand cmdObj = new RemoteExecCommand(cmd, args, null,  node, null,null, null);

    return cmdObj;
  }

  /**
   * Runs vxprint through makeEnglishUnixCmd so that its listing comes out in a fixed language.
   */
  RemoteExecCommand genVXDGInfoCmd(String node) 
  {
    String cmd = new StringBuffer().append(VXDG_LOC).append("vxprint -tqG").toString();

    cmd = makeEnglishUnixCmd(cmd);
    String[] args = new String[1];
    args[0] = "";
    RemoteExecCommand cmdObj = new RemoteExecCommand(cmd, args, null, node, null, null, null);
    return cmdObj;
  }

  RemoteExecCommand genVXDGInfoCmd(String node, String diskgroup) 
  {
    // The disk group name is validated before it is appended to the shell line.
    String cmd = new StringBuffer().append(VXDG_LOC).append("vxprint -qtG").append(" ").append(checkGroupName(diskgroup)).toString();
    cmd = makeEnglishUnixCmd(cmd);
    String[] args = new String[1];
    args[0] = "";
    RemoteExecCommand cmdObj = new RemoteExecCommand(cmd, args, null, node, null, null, null);
    return cmdObj;
  }

  RemoteExecCommand genNFSInfoCmd(String node)
  {
    // The VerificationCommand is returned as a RemoteExecCommand; parseNFSInfo casts it back, so
    // NFS results must come from these builders. The path variant passes the path as a third
    // argument.
    String[] args = {"-getstinfo", "-getNfsInfo"};
    VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
    return vfyCmd;
  }

  RemoteExecCommand genNFSInfoCmd(String node, String path)
  {
    String[] args = {"-getstinfo", "-getNfsInfo", path};
    VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
    return vfyCmd;
  }


  RemoteExecCommand genOCFSInfoCmd(String node)
  {
    String[] args = {"-getstinfo", "-getocfsinfo"};
    VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
    return vfyCmd;
  }

  RemoteExecCommand genOCFSInfoCmd(String node, String path)
  {
    String[] args = {"-getstinfo", "-getocfsinfo", path};
    VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
    return vfyCmd;
  }

  RemoteExecCommand genDiskInfoCmd(String node)
  {
    // parseDiskInfo and parseDiskByName cast this command back to VerificationCommand in order to
    // read its verification code.
    String[] args = {"-getstinfo", "-getdiskinfo"};
    VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
    return vfyCmd;
  }

  RemoteExecCommand genDiskInfoCmd(String node, String path) 
  {
    String[] args = {"-getstinfo", "-getdiskinfo", path};
    VerificationCommand vfyCmd = new VerificationCommand(node, args, null);
    return vfyCmd;

  }

  /**
   * Returns null, not an empty Vector, when the command has no result lines, so callers must check
   * for null. Type 2 goes to parseNFSInfo, OCFS is also accepted here, and any other type is
   * traced and rejected.
   */
  Vector parseInfoResult(RemoteExecCommand remCmd, int type) throws StorageException
  {
    String node = remCmd.getNode();
    Vector retVector = new Vector();
    String resultLines[] = remCmd.getCommandResult().getResultString();
    if(null == resultLines) 
    {
      Trace.out(new StringBuffer().append("_st_:remoteExecCmd").append(remCmd).append(" on node ").append(node).append(" contained no resulting strings").toString());
      return null;
    }

    switch (type)
    {
      case LVMDG:
        parseLvmInfo(remCmd, node, retVector);
        break;
      case 2:
        parseNFSInfo(remCmd, node, retVector);
        break;
      case OCFS:
        parseOCFSInfo(remCmd, node, retVector);
        break;
      case DISK:
        parseDiskInfo(remCmd, node, retVector);
        break;
      default:
        Trace.out(new StringBuffer().append("_st_:parseInfoResult: Can't handle ").append(sStorageUtil.getTypeStr(type)).toString());
        throw new StorageException();
    }

    return retVector;
  }

  StorageInfo parseInfoResult(RemoteExecCommand remCmd, int type, String path) throws StorageException
  {
    String node = remCmd.getNode();
    String resultLines[] = remCmd.getCommandResult().getResultString();
    Vector retVector = new Vector();

    if(null == resultLines) 
    {
      Trace.out(new StringBuffer().append("_st_:remExecCmd").append(remCmd).append(" on ").append(node).append(" had no result str").toString());
      return null;
    }
    // The result lines were already checked above, so this call does not return null.
    retVector = parseInfoResult(remCmd,type);
    // When several entries come back, only the last one is returned after an ERROR trace. When
    // none come back, null is returned and every raw line is traced to help locate the path.
    if (retVector.size() > 1)
        Trace.out(new StringBuffer().append("ERROR : Found more than one entry for ").append(path).append(".").toString());
    StorageInfo st = retVector.isEmpty() ? null : (StorageInfo)retVector.lastElement();

    if(null == st)
    {
      Trace.out(new StringBuffer().append("_st_:_st_:couldn't find ").append(path).append(" in lines: ").toString());
      for(int i = 0; i < resultLines.length; ++i)
      {
        Trace.out(new StringBuffer().append("_st_:").append(resultLines[i]).toString());
      }
    }

    return st;
  }

  /**
   * Each line must hold at least two whitespace-separated tokens: the group name and the count
   * printed by genLvmInfoCmd. For "vg01 5", one entry is added with name vg01 and 5 as its third
   * argument; any extra tokens are ignored.
   */
  private void parseLvmInfo(RemoteExecCommand cmd, String node, Vector retSet) throws StorageException
  { 
    String currLine = null;
    String resultLines[] = cmd.getCommandResult().getResultString();
    String name = null;
    String dgid = null;
    sLvmDGInfo dgInfo = null;

    Trace.out(new StringBuffer().append("parseLvmInfo ").append(node).toString());
    
    try{
      for(int i = 0; i < resultLines.length; ++i)
      {
        currLine = resultLines[i];
        StringTokenizer stLine = new StringTokenizer(currLine);
        name = stLine.nextToken();
        dgid = stLine.nextToken();
        dgInfo = new sLvmDGInfo(name, cmd.getNode(), dgid);

        Trace.out(new StringBuffer().append("_st_:added ").append(dgInfo).toString());
        retSet.add(dgInfo);
      }
    } catch (Exception e)
    {
      Trace.out(new StringBuffer().append("The last line caused an exception: ").append(name).toString());
      StorageException se = new StorageException("7001", e);
      throw se;
    }
  }

  private void parseNFSInfo(RemoteExecCommand cmd, String node, Vector retSet) throws StorageException
  {
    // Each block tagged "mount" becomes one NFSInfo on node. When there are no blocks, retSet is
    // left unchanged.
    VerificationCommand vfyCmd = (VerificationCommand) cmd;
    String output = vfyCmd.getOutput();

    try
    {
      Vector nfsStrings = GenericUtil.getAllStrByTags(output, "mount");

      if (nfsStrings.size() == 0)
      {
        return;
      }

      Trace.out(new StringBuffer().append("Found ").append(nfsStrings.size()).append(" NFS mount ").toString());

      Iterator nfsIter = nfsStrings.iterator();

      while(nfsIter.hasNext())
      {
        String nfsStr = (String)nfsIter.next();

        /* mount Device Definitions
         * MNT_DEV = Specifies the NFS server name from where the file system is mounted
         * MNT_DIR = Specifies where we end up mounting that file sytem.
         * MNT_OPTS = Specifies the options for the mount 
         */
        StringBuffer mntDevBuf = new StringBuffer();
        StringBuffer mntDirBuf = new StringBuffer();
        StringBuffer mntOptsBuf = new StringBuffer();
        StringBuffer fsTypeBuf = new StringBuffer();

        parseMount(nfsStr, mntDevBuf, mntDirBuf, mntOptsBuf, fsTypeBuf);
        
        Trace.out(new StringBuffer().append("Fetched mount info For ").append(mntDirBuf).toString());
        // mnt_dev is expected as "server:path". For example, "srv1:/export/data" gives server
        // "srv1" and path "/export/data"; "[fd00::5]:/a:b" gives "[fd00::5]" and "/a:b".
        String mntDev = mntDevBuf.toString();
        int sep = mntDev.indexOf(':', mntDev.startsWith("[") ? mntDev.indexOf(']') : 0);
        String nfsData[] = {mntDev.substring(0, sep), mntDev.substring(sep + 1)};  // nfsData[0] = Server Name nfsData[1] = FS Name at the server
        // The NFSInfo constructor parses the mount options into its read-only and noac flags.
        NFSInfo nfsInfo = new NFSInfo(node, mntDirBuf.toString(), nfsData[0], nfsData[1], mntOptsBuf.toString());

        retSet.add(nfsInfo);
      }
    }
    catch(ParsingException pe)
    {
      Trace.out(new StringBuffer().append("Problem parsing the string ").append(output).toString());
      Trace.out(pe);
      StorageException e = new StorageException();
      throw e;
    }
  }

  /**
   * If any volume is found, returns a new OCFSInfo for the requested path that reuses the device
   * and signature of the first entry. Otherwise returns null.
   */
  private OCFSInfo parseOCFSInfo(RemoteExecCommand cmd, String node, String path) throws StorageException
  {
    Vector retSet = new Vector();
    OCFSInfo mntInfo = null, ocfsInfo = null;
    parseOCFSInfo(cmd, node, retSet);

    if (retSet.size() > 0)
    {
        mntInfo = (OCFSInfo)retSet.firstElement();
        ocfsInfo = new OCFSInfo (node, path, mntInfo.getDevice(), mntInfo.getSignature());
    }
    return ocfsInfo;
  }

private void parseOCFSInfo(RemoteExecCommand cmd, String node, Vector retSet) throws StorageException
  {
    int vfyCode = 0;
    String numOcfsTags[] = {"numocfs"};
    VerificationCommand vfyCmd = (VerificationCommand) cmd;
    vfyCode = vfyCmd.getVfyCode();

    // Code 12 becomes LowCFSVersionException 7016 for this node. Any other nonzero code only logs
    // a warning and leaves retSet unchanged, so a failing node looks like a node with no volumes.
    if(12 == vfyCode)
    {
      StorageException se = new LowCFSVersionException("7016", node, new String[]{node});
      throw se;
    }

    if(0 != vfyCode)
    {
        Trace.out(new StringBuffer().append("Warning: vfyCode =  ").append(String.valueOf(vfyCode)).toString());
        return;
    }

    String output = vfyCmd.getOutput();
 
    try
    {
      int[] numOcfs = GenericUtil.getIntFieldsByTags(output,numOcfsTags);
      
      // A numocfs count of 0 ends parsing before any ocfsdata blocks are searched.
      if (0 == numOcfs[0])
      {
        return;
      }

      Vector ocfsStrings = GenericUtil.getAllStrByTags(output, "ocfsdata");

      Trace.out(new StringBuffer().append("found ").append(ocfsStrings.size()).append(" ocfs volumes ").append("on node ").append(node).toString());

      Iterator ocfsIter = ocfsStrings.iterator();

      while(ocfsIter.hasNext())
      {
        String ocfsStr = (String)ocfsIter.next();
        // Each ocfsdata block holds a nested mount section, parsed the same way as an NFS mount,
        // and an ocfs_guid value that becomes the signature.
        String mntStr = GenericUtil.getMidStrNoCase(ocfsStr, "mount");
        StringBuffer mntDevBuf = new StringBuffer();
        StringBuffer mntDirBuf = new StringBuffer();
        StringBuffer mntOptsBuf = new StringBuffer();
        StringBuffer fsTypeBuf = new StringBuffer();

        parseMount(mntStr, mntDevBuf, mntDirBuf, mntOptsBuf, fsTypeBuf);
        
        // Grab the ocfs_guid info
        String guid = GenericUtil.getMidStrNoCase(ocfsStr, "ocfs_guid");

        OCFSInfo ocfsInfo = new OCFSInfo(node, mntDirBuf.toString(), mntDevBuf.toString(), guid);
        retSet.add(ocfsInfo);
      }
    }
    catch(ParsingException pe)
    {
      Trace.out(new StringBuffer().append("Problem parsing the string ").append(output).toString());
      Trace.out(pe);
      StorageException e = new StorageException();
      throw e;
    }
  }

  /**
   * Looks up the four mnt_ tags case-insensitively and appends their values to the caller's
   * buffers, so each buffer must start empty. All four values are read before any is appended, so
   * a missing tag leaves every buffer untouched and raises StorageException.
   */
  private void parseMount(String mntStr, StringBuffer mntDevBuf, StringBuffer mntDirBuf, StringBuffer mntOptsBuf, StringBuffer fsTypeBuf) throws StorageException
  {
    String mntDev = null,  mntDir = null, mntOpts = null, fsType = null;
    try{
        mntDev = GenericUtil.getMidStrNoCase(mntStr, "mnt_dev");
        mntDir = GenericUtil.getMidStrNoCase(mntStr, "mnt_dir");
        mntOpts = GenericUtil.getMidStrNoCase(mntStr, "mnt_opts");
        fsType = GenericUtil.getMidStrNoCase(mntStr, "mnt_fstype");
    }
    catch (ParsingException pe)
    {
       Trace.out(new StringBuffer().append("Problem parsing the string ").append(mntStr).toString());
       Trace.out(pe);
       StorageException e = new StorageException();
       throw e;
    }
    // Now that we now have the mount point information fill in the data for device, directory and options 
    mntDevBuf.append(mntDev);
    mntDirBuf.append(mntDir);
    mntOptsBuf.append(mntOpts);
    fsTypeBuf.append(fsType);
    }

  /**
   * Maps the code of a single-disk query. Code 0 parses the whole output as one disk. Codes 10010
   * and 10013 throw StorageException 7017 or 7021, wrapping ExecutableNotFoundException or
   * AccessDeniedException, with the bundle text placed after a line separator. Code 10011 only
   * traces, and both it and every other code return null.
   */
  sDisk parseDiskByName(RemoteExecCommand cmd, String node, String name) throws StorageException
  {
    sDisk disk = null;
    VerificationCommand vfyCmd = (VerificationCommand) cmd;
    int vfyCode = vfyCmd.getVfyCode();
    String output = vfyCmd.getOutput();

    if(0 == vfyCode)
    {
        disk = parseDisk(output, node);
    } 

    if(10010 == vfyCode)
    {
        String msg = new StringBuffer().append(VerificationConstants.LSEP).append(s_msgBundle.getMessage("7017", false)).toString();

        ExecutableNotFoundException e = new ExecutableNotFoundException(msg);
        StorageException se = new StorageException("7017", node, null, e);
        throw se;
    }

    if(10013 == vfyCode)
    {
        String msg = new StringBuffer().append(VerificationConstants.LSEP).append(s_msgBundle.getMessage("7021", false)).toString();
        AccessDeniedException e = new AccessDeniedException(msg);
        throw new StorageException("7021", node, null, e);
    }

    if(10011 == vfyCode)
    {
        Trace.out("No disks found");
    }

    return disk;
  }

  /**
   * Uses the same error mapping as parseDiskByName, except that any other nonzero code logs a
   * warning and adds nothing. With code 0, each "disk" block becomes one sDisk.
   */
  private void parseDiskInfo(RemoteExecCommand cmd, String node, Vector retSet) throws StorageException
  {
    VerificationCommand vfyCmd = (VerificationCommand) cmd;
    int vfyCode = vfyCmd.getVfyCode();

    if(10010 == vfyCode)
    {
        String msg = new StringBuffer().append(VerificationConstants.LSEP).append(s_msgBundle.getMessage("7017", false)).toString();
        ExecutableNotFoundException e = new ExecutableNotFoundException(msg);
        StorageException se = new StorageException("7017", node, null, e);
        throw se;
    }

    if(10013 == vfyCode)
    {
        String msg = new StringBuffer().append(VerificationConstants.LSEP).append(s_msgBundle.getMessage("7021", false)).toString();
        AccessDeniedException e = new AccessDeniedException(msg);
        throw new StorageException("7021", node, null, e);
    }

    if(0 != vfyCode)
    {
        Trace.out(new StringBuffer().append("Warning: vfyCode =  ").append(String.valueOf(vfyCode)).toString());
        return;
    }



    String output = vfyCmd.getOutput();
    try
    {

      Vector diskStrings = GenericUtil.getAllStrByTags(output, "disk");
      Trace.out(new StringBuffer().append("found ").append(diskStrings.size()).append(" disks ").append("on node ").append(node).toString());

      Iterator diskIter = diskStrings.iterator();

      sDisk diskInfo;

      while(diskIter.hasNext())
      {
        String diskStr = (String)diskIter.next();
        diskInfo = parseDisk(diskStr, node);
        retSet.add(diskInfo);
      }

    }
    catch(ParsingException pe)
    {
      Trace.out(new StringBuffer().append("Problem parsing the string ").append(output).toString());
      Trace.out(pe);
      StorageException e = new StorageException();
      throw e;
    }
  }

  /**
   * Both disk_name and disk_state must be present, or the ParsingException becomes a
   * StorageException. The sDisk is built from the name field.
   */
  private sDisk parseDisk(String output, String node) throws StorageException
  {
    sDisk diskInfo = null;
    String diskTags[] = {"disk_name", "disk_state"};

    try
    {

      String diskFields[] = GenericUtil.getFieldsByTags(output, diskTags);
      diskInfo = new sDisk(diskFields[0], node, diskFields[0]);
    }

    catch(ParsingException pe)
    {
      Trace.out(new StringBuffer().append("Problem parsing the string ").append(output).toString());
      Trace.out(pe);
      throw new StorageException();
    }
    return diskInfo;
  }

}

package oracle.ops.verification.framework.storage;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.mgmt.trace.Trace;

/**
 * sLvmDGInfo is the Storage representation of the LVM Volume Group
 */
class sLvmDGInfo extends StorageInfo implements StorageConstants
{
    /* location of the lvm command */
    private final static String LvmDG_LOC= "/usr/sbin/";

    private String m_dgid=null;


    /*
     * There is no point in getting any other attributes as enabled state
    */
    sLvmDGInfo(String dgname,String node,String dgid)
    {
        // The type passed up is 9, which getTypeStr reports as "Native VG".
        super(dgname, node, LVMDG);
        // Null when the object comes from a volume lookup, so getSignature then returns null.
        m_dgid = dgid;
    }
 
    /**
     * NO-OP
     */
    public void getDetails(Vector stList)
    { }

    /**
     * Returns the signature of this disk group
     */
    public String getSignature()
    {
        // For groups listed by getSharedOnLocal, this is the second token of the output line: the
        // count of PV Name and LV Name lines for that group.
        return m_dgid;
    }

    /**
     * Returns the LvmDGInfo corresponding to a LvmVolumeInfo
     */
    static public sLvmDGInfo getDGByVolume(StorageInfo stInfo) 
        throws StorageException
    {
        /* name will contain the volume name in the lvmshared case */
        String cmdStr= LvmDG_LOC + "lvdisplay `/usr/bin/dirname " +
            shellQuote(stInfo.getName()) + "`/`/usr/bin/basename " +
            shellQuote(stInfo.getName()) + " | /usr/bin/sed 's/^r//'`" +
            " | grep 'VG Name' | awk '{print $3}' ";        
        String[] args = {""};

        String localHost = sStorageUtil.getLocalHost();
        
        // Runs on the local node only. The path is split with dirname and basename, and a leading
        // r is removed from the base name. So /dev/vg01/rlvol1 is looked up as /dev/vg01/lvol1,
        // and the third field of its VG Name line is the group name.
        RemoteExecCommand cmd= new RemoteExecCommand(cmdStr, args, null, localHost, null,null,null);
        boolean cmdSucc = false;

        Command[] cmdArray = new Command[1];
        cmdArray[0] = cmd;

        Trace.out("_st_:about to get enclosing dg");
        try
        {
            cmdSucc = new ClusterCmd().submit(cmdArray);
        }
        catch(ClusterException e)
        {
            Trace.out(">>ClusterException[Thread:" + 
                        Thread.currentThread().getName() +"]: " + e);
            throw new StorageException("7001", e);
        }

        // A false result from submit and a ClusterException are handled apart, but both end the
        // lookup with a StorageException.
        if(!cmdSucc)
        {
            Trace.out("ClusterCmd.submit failed ");
            throw new StorageException("Failed to get shared disk groups");
        }

        /*
         * parse the result
         */
        sLvmDGInfo foundDg = parseGetDGByVolume(cmd, stInfo);

        // A null result becomes error 7008, so callers never get null back.
        if(null == foundDg)
        {
            Trace.out("_st_: No DiskGroups found for " + 
                        stInfo.getName());
            throw new StorageException("7008");
        }

        return foundDg;
    }
 
    /**
     * The result is expected to contain the name of the used
     * lvm group and nothing more 
     */
    static private sLvmDGInfo parseGetDGByVolume(
                                 RemoteExecCommand cmd,
                                 StorageInfo stInfo
                             ) throws StorageException
    {
        String[] lines = cmd.getCommandResult().getResultString();
        String dgName=null;

        sLvmDGInfo foundDg= null;

        // Exactly one output line is accepted. An empty result throws here just as several lines
        // do.
        if(1 != lines.length)
        {
            Trace.out("_st_: More than one VG found for LV :: ");
            for(int lNum=0;lNum<lines.length;lNum++)
                Trace.out("_st_:line[" + lNum + "]= " +lines[lNum]);

            throw new StorageException();
        }

        // The line is used untrimmed as the group name. The object takes the volume's node and has
        // no signature.
        dgName=lines[0];
        foundDg= new sLvmDGInfo(dgName, stInfo.getNode(), null);

        return foundDg;
    }

    /**
     *
     * Get the list of shared disk groups local
     */
    static public Vector getSharedOnLocal() throws StorageException
    {
        // list all the LVM volume groups on the local node together
        // with the number of physical and logical volume names in each
        String num_volume_grep_cmd = "vgdisplay -v \\\\\\$vg|grep '[PL]V Name'|wc -l";
        
        // Every $ and backquote carries three backslashes in the built string. They must stay
        // escaped until the inner sh -c runs the loop, so change every occurrence together.
        String vg_list_cmd = "vgdisplay|grep 'VG Name'|awk '{print \\\\\\$3}'";

        // Each output line is "<vg> <count>". For example, "vg01 5" is a group with two PV Name
        // lines and three LV Name lines.
        String cmdStr ="\"/usr/bin/sh -c \\\"PATH=/usr/bin:/usr/sbin;export " +
                         "PATH;for vg in \\\\\\`" + vg_list_cmd +
                         "\\\\\\`;do nl=\\\\\\`" + num_volume_grep_cmd + 
                         "\\\\\\`;echo \\\\\\$vg \\\\\\${nl};done;\\\"\"";

        String[] args = {""};
        String localNode = sStorageUtil.getLocalHost();

        RemoteExecCommand cmd= new RemoteExecCommand(cmdStr, args,
                             null, localNode, null,
                             null, null);

        boolean cmdSucc = false;
        Command[] cmdArray = new Command[1];
        cmdArray[0] = cmd;

        Trace.out("_st_:about to get the list of shared dgs");
        try
        {
            cmdSucc = new ClusterCmd().submit(cmdArray);
        }
        catch(ClusterException e)
        {
            Trace.out(">>ClusterException[Thread:" + 
                        Thread.currentThread().getName() +"]: " + e);
            throw new StorageException("Failed to get shared disk groups", 
                           e);
        }

        if( ! cmdSucc)
        {
            Trace.out("ClusterCmd.submit failed ");
            throw new StorageException("Failed to get shared disk groups");
        }

        /*
         * parse the result
         */
        return parseLvmDGList(cmd);
    }


    /**
    * Parses a list of shared disk groups 
    */
    static private Vector parseLvmDGList(
            RemoteExecCommand cmd
            ) throws StorageException
    {
        Vector retVector= new Vector();

        String currLine=null;

        String[] resultLines = cmd.getCommandResult().getResultString();

        String name=null;
        String dgid=null;
        sLvmDGInfo dgInfo=null;

        try{
            // An empty result gives an empty vector. Tokens after the second are ignored.
            for(int i= 0; i<resultLines.length; i++)
            {
                currLine= resultLines[i];

                // parse the line and fill the values
                StringTokenizer stLine =  new StringTokenizer(currLine);

                // A line with fewer than two tokens makes nextToken throw. That aborts the whole
                // parse with 7001 instead of skipping the line.
                name = stLine.nextToken();
                dgid = stLine.nextToken();

                // The node is the one the command ran on.
                dgInfo= new sLvmDGInfo(name, cmd.getNode(), dgid);

                Trace.out("_st_:added " + dgInfo);

                retVector.add(dgInfo);
            }
        }catch (Exception e)
        {
            // If the failing line had no tokens, name still holds the previous line's group.
            Trace.out("The last line caused an exception: "+name);
            throw new StorageException("7001", e);
        }

        Trace.out("_st_: Num shared local dgs found " + retVector.size());
        // Trace output only; the returned vector is not changed.
        Enumeration stEnum = retVector.elements();
        while(stEnum.hasMoreElements())
        {
            Trace.out("in retVector"+stEnum.nextElement());
        }

        return retVector;
    }

    /*
     * Wraps a value in single quotes for use as one shell word
     */
    private static String shellQuote(String value)
    {
        // A quote inside the value closes the quoting, adds an escaped quote and reopens it, so
        // it's becomes 'it'\''s' and stays one shell word. All other characters are copied as is.
        StringBuffer buf = new StringBuffer("'");
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if(c == '\'')
                buf.append("'\\''");
            else
                buf.append(c);
        }
        buf.append('\'');
        return buf.toString();
    }

    /*
    * Returns a readable string representation of the object
    */
    public String toString()
    {
        // Used in trace output, for example "node1:vg01".
        return (getNode() + ":" +getName());
    }

}

package oracle.ops.verification.framework.storage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.ClusterInfo;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.util.VerificationUtil;
import oracle.ops.verification.util.MultiNodeException;

/**
* sLvmDGSharedStrategy finds dgs to be shared across nodes
*/
public class sLvmDGSharedStrategy extends SharedStrategy
{
    /**
    * Lets the strategy find the entities
    */
    public void findShared(Vector stList, Vector superSet)
    throws StorageException, MultiNodeException
    {
        // create a filter
        StorageFilter filter= new StorageFilter();

        /*
        * filter out all dgs that are not shared from all nodes
        * as this method is called from multinode task
        */

        Vector clusterDGs= filter.filterByVendorNodeList(stList);
        
        // if there are no shared dgs, return
        if(clusterDGs.size() == 0)
        {
            // Every early return leaves superSet unchanged.
            Trace.out("None of the dgs are clustered.");
            return;
        }

        /*
        * get the signatures for local shared dgs and
        * filter the rest
        */
        Vector refDGs= sLvmDGInfo.getSharedOnLocal();
        Vector sharedDGs= null;
        
        // With no local groups there is nothing to compare signatures against, so no group is
        // reported shared.
        if(refDGs.size() != 0)
        {
            // Only cluster entries whose signatures match groups read on the local node continue.
            sharedDGs= filter.filterBySignature(clusterDGs,
                                                        refDGs);
            Trace.out("_st_: Num sharedDGs after filter "
                  +sharedDGs.size());

            /*
            * keep only the dgs served by a single server and
            * let the super class find the shared ones among them
            */
            if(sharedDGs.size() > 0)
            {
                // Only groups whose server count is exactly 1 reach the superclass.
                Vector GloballySharedDGs =
                    filterByUniqueServer(sharedDGs);
                if(GloballySharedDGs.size() > 0)
                    super.findShared(GloballySharedDGs, superSet);
            }
        }
        else
            Trace.out("_st_:No local shared dgs found.");

        return ;

    }
 
    /**
    * Keeps only the DGs that are served by exactly one server
    */
    private Vector filterByUniqueServer(Vector stList)
    throws StorageException, MultiNodeException
    {
        // first get the cluster wide node list
        String[] vendorNodeList = null;
        try
        {
            ClusterInfo clusterInfo = new ClusterInfo(
				VerificationUtil.getCVHome(),
				Version.get92Version());

            vendorNodeList = clusterInfo.getNodeNames();
        }
        catch(ClusterInfoException e)
        {
            // A failed node lookup empties the result instead of rethrowing, so no group is
            // reported shared.
            Trace.out("Couldn't get the cluster nodes : "
                        + e.getMessage());
            return new Vector();            
        }
            
        
        Vector remainder= new Vector();
        StorageInfo stInfo=null;

        // Cname and num servers are stored in a hashtable
        Hashtable cnTable= new Hashtable();
        // Counts are cached by name, so each group is queried on all nodes only once, even when
        // stList holds one entry per node.
        int value;
        
        Enumeration stEnum= stList.elements();
        while(stEnum.hasMoreElements())
        {
            stInfo= (StorageInfo)stEnum.nextElement();
            // check if the cname is available in the hash
            if(null != cnTable.get(stInfo.getName()))
            {
                value= ((Integer)cnTable.get(stInfo.getName())).intValue();
                // A repeated name reuses the cached count and gets the same decision as its first
                // entry.
                if(1 == value)
                    remainder.add(stInfo);
                else
                {
                    Trace.out("filterByUniqueServer : reporting unshared " +
                                "DG " + stInfo.getName() + ", server count = " +
                                value);
                }
            }
            else
            {
                value= serversForDG(stInfo.getName(), vendorNodeList);
                cnTable.put(stInfo.getName(), Integer.valueOf(value));
                if(1 == value)
                    remainder.add(stInfo);
                else
                {
                    Trace.out("filterByUniqueServer : reporting unshared " +
                            "DG " + stInfo.getName() + ", server count = " +
                            value);
                }
            }
        }
        return remainder;
    }

    /*
     * Wraps a value in single quotes for use as one shell word
     */
    private static String shellQuote(String value)
    {
        // Same quoting as in sLvmDGInfo: it's becomes 'it'\''s'.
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
     * This method figures out how many servers are serving this DG
     */
    private int serversForDG(String name, String[] nodeList)
    throws StorageException, MultiNodeException
    {
        // Every node runs the same command. A node counts when its VG Status line contains
        // "server".
        String cmdStr= "/usr/sbin/" + "vgdisplay "+shellQuote(name) +
                    " | grep 'VG Status'";

        boolean cmdSucc = false;
        String[] lines;
        int serverCount=0;

        String[] args = {""};

        Trace.out("serversForDG : Finding serverCount for "+name);
        // Nodes are queried one after another, one remote command each.
        for(int i=0; i<nodeList.length; i++)
        {
            RemoteExecCommand cmd= new RemoteExecCommand(cmdStr, args,
                         null, nodeList[i], null, null, null);

            Command[] cmdArray = new Command[1];
            cmdArray[0] = cmd;

            try
            {
                cmdSucc = new ClusterCmd().submit(cmdArray);
            }
            catch(ClusterException e)
            {
                Trace.out(">>ClusterException[Thread:" + 
                            Thread.currentThread().getName() +"]: " + e);
                // 9999 is never 1, so a cluster error drops the group instead of failing the
                // check.
                serverCount=9999;
                return serverCount;
            }

            if( ! cmdSucc)
            {
                Trace.out("ClusterCmd.submit failed ");
                // Unlike an exception, a false submit result aborts the whole check.
                throw new StorageException("7001");
            }

            lines= cmd.getCommandResult().getResultString();

            // No status line, or several, on any node returns 9999 at once, and the remaining
            // nodes are not queried.
            if(1 != lines.length)
            {
                Trace.out("serversForDG : More than 1 status for a VG");
                for(int j=0; j<lines.length; j++)
                {
                    Trace.out("serversForDG : "+lines[j]);
                }
                return 9999;
            }
            else
            {
                Trace.out("serversForDG : "+nodeList[i] + ":" + lines[0]);
                // Case-sensitive substring match.
                if(-1 != lines[0].indexOf("server"))
                    serverCount++;
            }
        }
        // Zero is possible when no node reports "server", and such a group is dropped as well.
        return serverCount;
    }
}

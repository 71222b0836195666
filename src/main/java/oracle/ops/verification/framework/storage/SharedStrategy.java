package oracle.ops.verification.framework.storage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.verification.util.MultiNodeException;

/**
 * Finds the storage that nodes share: storage seen with one signature on two or more nodes.
 */
public class SharedStrategy
{
    /**
     * Puts into superSet, for each storage of stList that is shared, the Vector of its entries,
     * one a node
     */
    public void findShared(Vector stList, Vector superSet)
    throws StorageException, MultiNodeException
    {
        Enumeration groups = groupBySignature(stList).elements();
        while(groups.hasMoreElements())
        {
            Vector group = (Vector)groups.nextElement();
            if(group.size() > 1)
                superSet.add(group);
        }
    }

    /**
     * Groups the entries by signature, one entry a node. Entries without a signature are left
     * out.
     */
    static Hashtable groupBySignature(Vector stList)
    {
        Hashtable groups = new Hashtable();
        Enumeration stEnum = stList.elements();
        while(stEnum.hasMoreElements())
        {
            StorageInfo stInfo = (StorageInfo)stEnum.nextElement();
            String signature = stInfo.getSignature();
            if(null == signature || 0 == signature.length())
                continue;

            Vector group = (Vector)groups.get(signature);
            if(null == group)
            {
                group = new Vector();
                groups.put(signature, group);
            }
            if(!getNodes(group).contains(stInfo.getNode()))
                group.add(stInfo);
        }
        return groups;
    }

    /**
     * The nodes of the entries
     */
    public static Vector getNodes(Vector stList)
    {
        Vector nodes = new Vector();
        Enumeration stEnum = stList.elements();
        while(stEnum.hasMoreElements())
            nodes.add(((StorageInfo)stEnum.nextElement()).getNode());
        return nodes;
    }
}

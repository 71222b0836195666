/*
 * Filters vectors of StorageEntry objects without changing them, and keeps the input order.
 * filterByVendorNodeList makes two passes. The first maps each storage name to the nodes that
 * reported it. The second keeps the entries whose name was reported on every node of the cluster.
 * filterBySignature checks each entry against a list of reference entries, matching by name and
 * then by signature. Each entry is copied into the result at most once.
 */
package oracle.ops.verification.framework.storage;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.cluster.ClusterInfo;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * Filters lists of storage entries
 */
public class StorageFilter
{
    /**
     * Keeps the entries whose storage, by name, is seen on every node of the cluster. None is
     * kept when the cluster's node list cannot be had.
     */
    public Vector filterByVendorNodeList(Vector stList)
    {
        // Stays null only until the try; when ClusterInfoException is thrown, the method returns
        // an empty Vector and never reaches the loops.
        String[] vendorNodeList = null;
        try
        {
            vendorNodeList = new ClusterInfo(VerificationUtil.getCVHome(),
                                             Version.get92Version()).getNodeNames();
        }
        catch(ClusterInfoException e)
        {
            Trace.out("Couldn't get the cluster nodes : " + e.getMessage());
            return new Vector();
        }

        // First pass: for each name, the nodes that reported it. For example, entries (disk1,n1),
        // (disk1,n2) and (disk2,n1) give disk1 → [n1,n2] and disk2 → [n1].
        Hashtable nodesByName = new Hashtable();
        Enumeration stEnum = stList.elements();
        while(stEnum.hasMoreElements())
        {
            StorageInfo stInfo = (StorageInfo)stEnum.nextElement();
            Vector nodes = (Vector)nodesByName.get(stInfo.getName());
            if(null == nodes)
            {
                nodes = new Vector();
                nodesByName.put(stInfo.getName(), nodes);
            }
            nodes.add(stInfo.getNode());
        }

        Vector kept = new Vector();
        stEnum = stList.elements();
        while(stEnum.hasMoreElements())
        {
            StorageInfo stInfo = (StorageInfo)stEnum.nextElement();
            // The get never returns null, because the first pass put every name of stList into the
            // map. With cluster nodes n1 and n2, both disk1 entries are kept and the disk2 entry
            // is dropped.
            if(((Vector)nodesByName.get(stInfo.getName())).containsAll(
                   Arrays.asList(vendorNodeList)))
                kept.add(stInfo);
        }
        return kept;
    }

    /**
     * Keeps the entries whose signature is that of the reference entry of the same name
     */
    public Vector filterBySignature(Vector stList, Vector refList)
    {
        Vector kept = new Vector();
        Enumeration stEnum = stList.elements();
        while(stEnum.hasMoreElements())
        {
            StorageInfo stInfo = (StorageInfo)stEnum.nextElement();
            Enumeration refEnum = refList.elements();
            while(refEnum.hasMoreElements())
            {
                StorageInfo refInfo = (StorageInfo)refEnum.nextElement();
                // A reference with a null signature never matches. An entry with a null signature
                // never equals a reference's signature either. The break stops a second matching
                // reference from adding the entry twice.
                if(refInfo.getName().equals(stInfo.getName()) &&
                   null != refInfo.getSignature() &&
                   refInfo.getSignature().equals(stInfo.getSignature()))
                {
                    kept.add(stInfo);
                    break;
                }
            }
        }
        return kept;
    }
}

/*
 * Narrows a list of NFS mounts to those mounted writable with noac, traces each rejected mount,
 * and passes only the qualifying ones to the inherited shared-storage search.
 */
package oracle.ops.verification.framework.storage;

import java.util.Iterator;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.util.MultiNodeException;

public class NFSSharedStrategy extends SharedStrategy {
    
public void findShared(Vector stList, Vector superSet) throws StorageException, MultiNodeException
{
    Vector okPaths = new Vector();
    Iterator iter = stList.iterator();
    while(iter.hasNext())
    {
        // Every element of stList must be an NFSInfo, or this cast throws ClassCastException.
        NFSInfo nfsInfo = (NFSInfo)iter.next();
        if(!nfsInfo.isMountedReadOnly() && nfsInfo.isMountedNoac())
        {
            okPaths.add(nfsInfo);
        }
        else
            Trace.out(new StringBuffer().append("This NFSInfo didn't qualify ").append(nfsInfo).toString());
    }
    super.findShared(okPaths, superSet);
}    
    
}

package oracle.ops.verification.framework.storage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Verifies a path on a cluster file system. There is no info command for it, so the type query
 * decides: every node that found the path on such a file system shares it.
 */
public class FSSharedVerifyStrategy extends SharedVerifyStrategy
{
    Vector verify(Vector stList, Hashtable failed)
    {
        Vector shared = new Vector();
        Enumeration stEnum = stList.elements();
        while(stEnum.hasMoreElements())
        {
            StorageInfo stInfo = (StorageInfo)stEnum.nextElement();
            if(FS == stInfo.getType())
                shared.add(stInfo);
        }
        return shared;
    }
}

package oracle.ops.verification.framework.storage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Verifies that the nodes share an LVM volume group: every node reports the group with the same
 * number of physical and logical volumes.
 */
class sLvmDGSharedVerifyStrategy extends SharedVerifyStrategy
{
    Vector verify(Vector stList, Hashtable failed) throws StorageException
    {
        return verifyGroup(stList, ((StorageInfo)stList.firstElement()).getName(), failed);
    }

    /**
     * Verifies the group on the nodes of stList
     */
    Vector verifyGroup(Vector stList, String group, Hashtable failed) throws StorageException
    {
        try
        {
            return verify(toArray(SharedStrategy.getNodes(stList)), LVMDG, group, failed);
        }
        catch(IllegalArgumentException e)
        {
            throw new StorageException(e.getMessage());
        }
    }
}

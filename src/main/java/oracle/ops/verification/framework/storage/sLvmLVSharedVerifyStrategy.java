package oracle.ops.verification.framework.storage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Verifies that the nodes share an LVM logical volume: they share the group that holds it.
 */
class sLvmLVSharedVerifyStrategy extends sLvmDGSharedVerifyStrategy
{
    Vector verify(Vector stList, Hashtable failed) throws StorageException
    {
        sLvmDGInfo dgInfo = sLvmDGInfo.getDGByVolume((StorageInfo)stList.firstElement());
        return verifyGroup(stList, dgInfo.getName(), failed);
    }
}

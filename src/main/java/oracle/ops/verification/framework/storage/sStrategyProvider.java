/*
 * Maps a storage type code to a new strategy object: one that finds entities shared across nodes,
 * or one that verifies sharing. Codes without a case raise StorageException 7014, carrying the
 * name sStorageUtil.getTypeStr gives for the code, e.g. Vx Volume for 4.
 */
package oracle.ops.verification.framework.storage;

import oracle.ops.mgmt.trace.Trace;

/**
 * Provides the strategy for different storage types
 */
class sStrategyProvider implements StorageConstants
{
    /*
    * This method is used to provide strategies for discovery
    */
    static SharedStrategy getSharedStrategy(int type)
    throws StorageException
    {
        switch(type)
        {
            // Type 2, which getTypeStr names NFS, is the only discovery type besides LVMDG that
            // sStorageUtil.getDiscoveryTypes can return.
            case 2:
                return new NFSSharedStrategy();

            case LVMDG:
                return new sLvmDGSharedStrategy();

            default:
                // should not be here
                Trace.out("Can't handle " + sStorageUtil.getTypeStr(type));
                throw new StorageException("7014",
                        new String[] {sStorageUtil.getTypeStr(type)});
        }
    }   

    static SharedVerifyStrategy getSharedVerifyStrategy(int type) 
    throws StorageException
    {
        // Unlike discovery, FS and type 10 (Native LV) also get verify strategies, while DISK has
        // no case and falls to the default throw.
        switch(type)
        {
            case 2:
                Trace.out("SharedVerifyStrategy chosen.");
                return new SharedVerifyStrategy();

            case FS:
                Trace.out("FSSharedVerifyStrategy chosen.");
                return new FSSharedVerifyStrategy();

            case LVMDG:
                Trace.out("sLvmDGSharedVerifyStrategy chosen.");
                return new sLvmDGSharedVerifyStrategy();

            case 10:
                Trace.out("sLvmLVSharedVerifyStrategy chosen.");
                return new sLvmLVSharedVerifyStrategy();

            default:
                // should not be here
                Trace.out("Can't handle " + sStorageUtil.getTypeStr(type));
                throw new StorageException("7014",
                        new String[] {sStorageUtil.getTypeStr(type)});
        }
    }
}

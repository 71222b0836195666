package oracle.ops.verification.framework.storage;

/**
 * A disk seen on a node
 */
class sDisk extends StorageInfo
{
    sDisk(String name, String node, String path)
    {
        super(name, node, path, DISK);
    }
}

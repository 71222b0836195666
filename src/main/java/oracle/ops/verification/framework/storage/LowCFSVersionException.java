package oracle.ops.verification.framework.storage;

/**
 * The cluster file system on the node is of a version too low for the check.
 */
public class LowCFSVersionException extends StorageException
{
    public LowCFSVersionException(String id, String node, String[] args)
    {
        super(id, node, args, null);
    }
}

package oracle.ops.verification.framework.storage;

/**
 * The path is on a local file system, which no other node shares.
 */
public class NonSharedFileSystemException extends StorageException
{
    public NonSharedFileSystemException(String id)
    {
        super(id);
    }
}

package oracle.ops.verification.framework.storage;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * A storage check that could not be done. Its message is the text of its id in the message
 * bundle; an id that the bundle lacks is taken as the text itself. Without an id it is 7001.
 */
public class StorageException extends Exception
{
    private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

    public StorageException()
    {
        this("7001");
    }

    public StorageException(String id)
    {
        this(id, null, null, null);
    }

    public StorageException(String id, String[] args)
    {
        this(id, null, args, null);
    }

    public StorageException(Exception e)
    {
        this("7001", e);
    }

    public StorageException(String id, Exception e)
    {
        this(id, null, null, e);
    }

    public StorageException(String id, String node, String[] args, Exception e)
    {
        super(s_msgBundle.getMessage(id, false, args), e);
    }
}

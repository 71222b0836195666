package oracle.ops.verification.framework.storage;

/**
 * An OCFS volume mounted on a node; its signature is the volume's guid.
 */
public class OCFSInfo extends StorageInfo
{
    private String m_device;
    private String m_guid;

    public OCFSInfo(String node, String path, String device, String guid)
    {
        super(path, node, path, OCFS);
        m_device = device;
        m_guid = guid;
    }

    public String getDevice()
    {
        return m_device;
    }

    public String getSignature()
    {
        return m_guid;
    }
}

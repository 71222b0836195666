package oracle.ops.verification.framework.storage;

/**
 * A storage seen on a node: its name, its path and its type.
 */
public class StorageInfo implements StorageConstants
{
    protected String m_name;
    protected String m_node;
    protected String m_path;
    protected int m_type;

    public StorageInfo(String name, String node, int type)
    {
        this(name, node, name, type);
    }

    public StorageInfo(String name, String node, String path, int type)
    {
        m_name = name;
        m_node = node;
        m_path = path;
        m_type = type;
    }

    public String getName()
    {
        return m_name;
    }

    public String getNode()
    {
        return m_node;
    }

    public String getPath()
    {
        return m_path;
    }

    public int getType()
    {
        return m_type;
    }

    /**
     * What identifies the storage on every node that sees it: its name, unless the kind of
     * storage knows better
     */
    public String getSignature()
    {
        return m_name;
    }
}

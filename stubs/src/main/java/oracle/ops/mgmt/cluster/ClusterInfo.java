/*
 * Stand-in for the clusterware's node list of the management library, which cannot be had here.
 * The list is the setting CV_NODE_LIST, a comma list of node names.
 */
package oracle.ops.mgmt.cluster;

public class ClusterInfo
{
    public ClusterInfo(String cvHome, Version version)
    {
    }

    public String[] getNodeNames() throws ClusterInfoException
    {
        String nodes = System.getProperty("CV_NODE_LIST", System.getenv("CV_NODE_LIST"));
        if (null == nodes)
            throw new ClusterInfoException("CV_NODE_LIST is not set");
        return nodes.split(",");
    }
}

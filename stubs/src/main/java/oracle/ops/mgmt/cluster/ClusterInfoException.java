/*
 * Stand-in for the node list error of the management library, which cannot be had here.
 */
package oracle.ops.mgmt.cluster;

public class ClusterInfoException extends Exception
{
    public ClusterInfoException(String msg)
    {
        super(msg);
    }
}

/*
 * Stand-in for the cluster command error of the management library, which cannot be had here.
 */
package oracle.ops.mgmt.cluster;

public class ClusterException extends Exception
{
    public ClusterException(String msg)
    {
        super(msg);
    }
}

/*
 * Stand-in for the clusterware version of the management library, which cannot be had here.
 */
package oracle.ops.mgmt.cluster;

public class Version
{
    public static Version get92Version()
    {
        return new Version();
    }
}

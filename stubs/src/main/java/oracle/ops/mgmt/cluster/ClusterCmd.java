/*
 * Stand-in for the cluster command runner of the management library, which cannot be had here.
 */
package oracle.ops.mgmt.cluster;

import java.io.IOException;

import oracle.ops.mgmt.command.Command;

public class ClusterCmd
{
    /**
     * Runs every command on its node. Returns true when all ran, false when one could not run on
     * its node; throws when a command cannot be started.
     */
    public boolean submit(Command[] cmds) throws ClusterException
    {
        boolean allRan = true;
        for (int i = 0; i < cmds.length; i++)
        {
            try
            {
                allRan &= cmds[i].execute();
            }
            catch (IOException | InterruptedException e)
            {
                throw new ClusterException(e.toString());
            }
        }
        return allRan;
    }
}

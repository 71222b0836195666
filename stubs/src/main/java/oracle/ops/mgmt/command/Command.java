/*
 * Stand-in for the command type of the management library, which cannot be had here.
 */
package oracle.ops.mgmt.command;

import java.io.IOException;

public abstract class Command
{
    /**
     * Runs the command on its node. Returns false when the node cannot be reached; throws when
     * the command cannot be started.
     */
    public abstract boolean execute() throws IOException, InterruptedException;
}

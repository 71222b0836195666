/*
 * Stand-in for the remote command of the management library, which cannot be had here, and for
 * the remote shell it uses. A node can be reached when its name resolves to an address of this
 * machine; the command then runs here as /bin/sh -c "eval <cmd> <args>". Any other node cannot
 * be reached, and its command does not run.
 */
package oracle.ops.mgmt.command.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;

public class RemoteExecCommand extends Command
{
    private String m_cmd;
    private String[] m_args;
    private String[] m_env;
    private String m_node;
    private CommandResult m_result = new CommandResult(null);

    /**
     * env holds NAME=value entries for the command; the options that the callers leave null are
     * not used here.
     */
    public RemoteExecCommand(String cmd, String[] args, String[] env, String node,
                             Object... options)
    {
        m_cmd = cmd;
        m_args = args;
        m_env = env;
        m_node = node;
    }

    public String getNode()
    {
        return m_node;
    }

    public CommandResult getCommandResult()
    {
        return m_result;
    }

    public boolean execute() throws IOException, InterruptedException
    {
        if (!isLocal(m_node))
            return false;

        StringBuffer line = new StringBuffer("eval ").append(m_cmd);
        for (int i = 0; i < m_args.length; i++)
            line.append(" ").append(m_args[i]);

        ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", line.toString());
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        for (int i = 0; null != m_env && i < m_env.length; i++)
        {
            int eq = m_env[i].indexOf('=');
            builder.environment().put(m_env[i].substring(0, eq), m_env[i].substring(eq + 1));
        }
        Process process = builder.start();
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        m_result = new CommandResult(output);
        return true;
    }

    private static boolean isLocal(String node)
    {
        try
        {
            InetAddress addr = InetAddress.getByName(node);
            return addr.isLoopbackAddress() || null != NetworkInterface.getByInetAddress(addr);
        }
        catch (IOException e)
        {
            return false;
        }
    }
}

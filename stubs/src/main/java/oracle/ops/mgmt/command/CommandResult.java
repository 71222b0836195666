/*
 * Stand-in for the result of a command of the management library, which cannot be had here.
 */
package oracle.ops.mgmt.command;

public class CommandResult
{
    private String m_output;

    public CommandResult(String output)
    {
        m_output = output;
    }

    /** The output lines; an empty array for no output, null when the command did not run */
    public String[] getResultString()
    {
        return (null == m_output) ? null : m_output.lines().toArray(String[]::new);
    }

    /** The whole output; null when the command did not run */
    public String getOutput()
    {
        return m_output;
    }
}

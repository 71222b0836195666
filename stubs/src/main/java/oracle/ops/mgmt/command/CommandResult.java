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

    /** The output lines; an empty array for no output */
    public String[] getResultString()
    {
        return m_output.lines().toArray(String[]::new);
    }

    public String getOutput()
    {
        return m_output;
    }
}

/*
 * Stand-in for the trace of the management library, which cannot be had here. It is silent
 * unless the setting CV_TRACE is true; then it writes to stderr.
 */
package oracle.ops.mgmt.trace;

public class Trace
{
    private static final boolean s_on = "true".equalsIgnoreCase(
        System.getProperty("CV_TRACE", System.getenv("CV_TRACE")));

    public static void out(String msg)
    {
        if (s_on)
            System.err.println(msg);
    }

    public static void out(Throwable t)
    {
        if (s_on)
            t.printStackTrace();
    }
}

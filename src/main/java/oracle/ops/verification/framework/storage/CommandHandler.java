package oracle.ops.verification.framework.storage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.command.util.RemoteExecCommand;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.util.VerificationUtil;
import oracle.ops.verification.util.MultiNodeException;

/**
 * Runs the storage commands on the nodes, and is the tasks' way to the storage checks: it
 * discovers the storage that nodes share and verifies that they share a path. The platform
 * handler builds the other commands and reads their output.
 */
public class CommandHandler implements StorageConstants
{
    private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvf");

    /**
     * One step of a storage command: building it for a node, or reading its output
     */
    interface Step<T, R>
    {
        R apply(T in) throws StorageException;
    }

    /**
     * Asks the node for the type of the storage at path; parseTypeResult reads the answer
     */
    VerificationCommand genTypeCmd(String node, String path)
    {
        String[] args = {"-getstinfo", "-gettype", path};
        return new VerificationCommand(node, args, null);
    }

    /**
     * Finds the storage of that type which two or more of the nodes share: for each, the Vector
     * of its entries, one a node. A node that could not be asked goes into failed with the
     * reason.
     */
    public static Vector discover(String[] nodes, int type, Hashtable failed)
    throws StorageException, MultiNodeException
    {
        sCommandHandler handler = new sCommandHandler();
        Vector stList = new Vector();
        Enumeration found = run(nodes, node -> handler.genInfoCmd(node, type),
                                cmd -> handler.parseInfoResult(cmd, type), failed).elements();
        while(found.hasMoreElements())
            stList.addAll((Vector)found.nextElement());

        Vector superSet = new Vector();
        sStrategyProvider.getSharedStrategy(type).findShared(stList, superSet);
        return superSet;
    }

    /**
     * Verifies that the nodes share the storage at path, checked as OCFS when checkOCFS is set.
     * Returns the nodes that share it; a node with a reason for not sharing it goes into failed.
     */
    public static Vector verify(String[] nodes, String path, boolean checkOCFS,
                                Hashtable failed)
    throws StorageException
    {
        if(checkOCFS)
            return SharedStrategy.getNodes(
                new SharedVerifyStrategy().verify(nodes, OCFS, path, failed));

        sCommandHandler handler = new sCommandHandler();
        Vector stList = run(nodes, node -> handler.genTypeCmd(node, path),
            cmd -> handler.parseTypeResult((VerificationCommand)cmd, path), failed);
        if(stList.isEmpty())
            return stList;

        int type = ((StorageInfo)stList.firstElement()).getType();
        return SharedStrategy.getNodes(
            sStrategyProvider.getSharedVerifyStrategy(type).verify(stList, failed));
    }

    /**
     * Runs a command on every node and returns what parser reads from each output. A node
     * whose command did not run, or whose output it refuses or finds nothing in, goes into
     * failed with the reason.
     */
    static Vector run(String[] nodes, Step<String, RemoteExecCommand> generator,
                      Step<RemoteExecCommand, Object> parser, Hashtable failed)
    throws StorageException
    {
        RemoteExecCommand[] cmds = new RemoteExecCommand[nodes.length];
        for(int i = 0; i < nodes.length; i++)
            cmds[i] = generator.apply(nodes[i]);

        try
        {
            new ClusterCmd().submit(cmds);
        }
        catch(ClusterException e)
        {
            throw new StorageException("7001", e);
        }

        Vector found = new Vector();
        Object parsed;
        for(int i = 0; i < cmds.length; i++)
        {
            try
            {
                if(null == cmds[i].getCommandResult().getResultString())
                    failed.put(nodes[i], s_msgBundle.getMessage("8100", false));
                else if(null == (parsed = parser.apply(cmds[i])))
                    failed.put(nodes[i], s_msgBundle.getMessage("8101", false));
                else
                    found.add(parsed);
            }
            catch(StorageException e)
            {
                failed.put(nodes[i], e.getMessage());
            }
        }
        return found;
    }
}

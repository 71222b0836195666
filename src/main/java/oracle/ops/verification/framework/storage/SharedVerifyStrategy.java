package oracle.ops.verification.framework.storage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Verifies that nodes share a storage: every node reports it, and all with one signature. The
 * nodes whose entry carries another signature, or none, do not share it.
 */
public class SharedVerifyStrategy implements StorageConstants
{
    /**
     * Verifies the storage of stList, the nodes' answers to the type query. Returns the entries
     * of the nodes that share it; a node with a reason for not sharing it goes into failed.
     */
    Vector verify(Vector stList, Hashtable failed) throws StorageException
    {
        StorageInfo stInfo = (StorageInfo)stList.firstElement();
        return verify(toArray(SharedStrategy.getNodes(stList)), stInfo.getType(),
                      stInfo.getPath(), failed);
    }

    /**
     * Asks every node for the storage of that type and name, and returns the entries that carry
     * the signature most nodes report
     */
    Vector verify(String[] nodes, int type, String name, Hashtable failed)
    throws StorageException
    {
        sCommandHandler handler = new sCommandHandler();
        Vector stList = CommandHandler.run(nodes,
            node -> (OCFS == type) ? handler.genOCFSInfoCmd(node, name)
                                   : handler.genInfoCmd(node, type, name),
            cmd -> handler.parseInfoResult(cmd, type, name), failed);

        Vector shared = new Vector();
        Enumeration groups = SharedStrategy.groupBySignature(stList).elements();
        while(groups.hasMoreElements())
        {
            Vector group = (Vector)groups.nextElement();
            if(group.size() > shared.size())
                shared = group;
        }
        return shared;
    }

    static String[] toArray(Vector nodes)
    {
        return (String[])nodes.toArray(new String[nodes.size()]);
    }
}

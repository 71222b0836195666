/*
 * Checks the storage rules: which NFS mounts form one shared signature, which volume groups the
 * node list and the local signature keep, and which storage types or group names are refused with
 * a StorageException.
 */
package oracle.ops.verification.framework.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules that decide which storage is shared
 */
public class StorageRulesTest
{
   private static NFSInfo nfs(String node, String server)
   {
      return new NFSInfo(node, "/mnt/data", server, "/export/data", "rw,noac");
   }

   @Test
   public void onlyOneSignatureOnTwoNodesIsShared() throws Exception
   {
      Vector superSet = new Vector();
      // All three mounts match except for the server; srv2 is on two nodes and srv1 on only one,
      // so one set results.
      new SharedStrategy().findShared(new Vector(Arrays.asList(
         nfs("node1", "srv1"), nfs("node2", "srv2"), nfs("node3", "srv2"))), superSet);
      assertEquals(1, superSet.size());
      assertEquals(Arrays.asList("node2", "node3"),
                   SharedStrategy.getNodes((Vector) superSet.get(0)));
   }

   @Test
   public void groupsMustBeOnEveryClusterNodeAndMatchTheLocalOne()
   {
      Vector groups = new Vector(Arrays.asList(new sLvmDGInfo("vg01", "node1", "5"),
         new sLvmDGInfo("vg01", "node2", "4"), new sLvmDGInfo("vg02", "node1", "3")));
      // The node list is read from this property first, then from the environment.
      System.setProperty("CV_NODE_LIST", "node1,node2");
      try
      {
         Vector clustered = new StorageFilter().filterByVendorNodeList(groups);
         assertEquals(groups.subList(0, 2), clustered);
         // Against the local vg01 with 5, node2's vg01 with 4 is dropped.
         assertEquals(groups.subList(0, 1), new StorageFilter().filterBySignature(clustered,
            new Vector(Arrays.asList(new sLvmDGInfo("vg01", "node1", "5")))));
      }
      finally
      {
         System.clearProperty("CV_NODE_LIST");
      }
      // With the property cleared and no such environment setting, no node list can be read and
      // nothing is kept.
      assertTrue(new StorageFilter().filterByVendorNodeList(groups).isEmpty());
   }

   @Test
   public void anUnhandledTypeIsNamed()
   {
      try
      {
         sStrategyProvider.getSharedVerifyStrategy(StorageConstants.DISK);
         fail();
      }
      catch (StorageException e)
      {
         assertEquals("Storage of type \"DISK\" cannot be checked.", e.getMessage());
      }
   }

   @Test
   public void aGroupNameTheShellWouldReadIsRefused()
   {
      // The semicolon would end the command in the shell line, so the name is refused before any
      // command runs.
      Vector stList = new Vector(Arrays.asList(new StorageInfo("vg;rm", "localhost",
                                                               StorageConstants.LVMDG)));
      try
      {
         new sLvmDGSharedVerifyStrategy().verify(stList, new java.util.Hashtable());
         fail();
      }
      catch (StorageException e)
      {
         assertTrue(e.getMessage().startsWith("Invalid disk group name"));
      }
   }
}

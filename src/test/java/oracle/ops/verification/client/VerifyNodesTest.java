/*
 * Drives VerifyNodes.run with whole command lines. Capture collects the printed report, and the
 * lambda stores the exit status in a field. The asserts use status 0 when every node passed, 1
 * when some node failed, and 2 for a usage mistake. The mount-table tests need the CV_MTAB
 * environment variable, because writeMounts writes the file it names.
 */
package oracle.ops.verification.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.ops.verification.Capture;

/**
 * Each command through the start, on this machine's local node names; no-such-node.invalid
 * cannot be reached
 */
public class VerifyNodesTest
{
   /**
    * Two names for this machine, so one storage can be seen on two nodes.
    */
   private static final String NODES = "localhost,127.0.0.1";
   /**
    * The .invalid top-level domain never resolves, so this node always fails as unreachable.
    */
   private static final String MISSING = "no-such-node.invalid";

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * A field rather than a local, because the lambda in run can only assign fields; it is read
    * after run returns.
    */
   private int status;

   private String run(String... args)
   {
      return Capture.stdout(() -> status = VerifyNodes.run(args));
   }

   /** Writes the mount table that exectask reads in the tests */
   private static void writeMounts(String... lines) throws Exception
   {
      // Each line is one mount entry: device, mount point, type, options and two numbers.
      Files.write(Paths.get(System.getenv("CV_MTAB")), Arrays.asList(lines));
   }

   @Test
   public void usageMistakesPrintTheUsage()
   {
      // Every malformed command line must print the usage first and give status 2.
      String[][] mistakes = {
         {}, {"cfs", "-n", "localhost"}, {"sys", "-n", "localhost", "memory", "lots"},
         {"nodecon", "-n", NODES, "-i", "127.0.0.1"}, {"ssa", "-n", "localhost", "-x", "y"} };
      for (String[] args : mistakes)
      {
         assertTrue(run(args).startsWith("Usage:"));
         assertEquals(2, status);
      }
   }

   @Test
   public void cfsRunsEveryPhaseAndListsTheNodeNotReached()
   {
      // localhost is reached but lacks /etc/ocfs.conf, and MISSING is not reached; every phase
      // must still be reported.
      String out = run("cfs", "-n", "localhost," + MISSING, "-f", tmp.getRoot().getPath());
      assertEquals(1, status);
      for (String phase : new String[] {"config file", "host guid", "runlevels 3, 4 and 5",
                                        "shares \"" + tmp.getRoot().getPath()})
      {
         assertTrue(phase, out.contains(phase));
      }
      assertTrue(out.contains("\"/etc/ocfs.conf\" is missing on these nodes:\n  localhost"));
      assertTrue(out.contains("could not be run on these nodes:\n  " + MISSING));
      assertTrue(out.contains(MISSING + ": The node could not be reached."));
   }

   @Test
   public void cfsFindsTheOcfsVolumeOnEveryNodeReached() throws Exception
   {
      File volume = tmp.newFile("volume");
      // Skips the test where truncate, mkfs.ext2 or blkid is missing. Otherwise it makes a 1M ext2
      // image that blkid can identify, which the mount table then lists as ocfs2.
      Assume.assumeTrue(0 == new ProcessBuilder("sh", "-c", "PATH=$PATH:/usr/sbin:/sbin; " +
         "truncate -s 1M " + volume + " && mkfs.ext2 -q -F " + volume + " && blkid " + volume)
         .start().waitFor());
      File mount = tmp.newFolder("ocfs");
      writeMounts(volume + " " + mount + " ocfs2 rw 0 0");
      String out = run("cfs", "-n", NODES + "," + MISSING, "-f", mount.getPath());
      // Only MISSING may be listed as not sharing the volume, so both local names must have found
      // it.
      assertTrue(out.endsWith("\"" + mount + "\" is not shared by every node.\n  " + MISSING +
                              ": The node could not be reached.\n"));
   }

   @Test
   public void ssaDiscoversOnlyWritableNoacMountsSeenOnTwoNodes() throws Exception
   {
      // Three NFS mounts: writable with noac, read-only with noac, and writable without noac; only
      // the first may be discovered.
      writeMounts("srv1:/export/data /mnt/data nfs rw,noac 0 0",
                  "srv1:/export/ro /mnt/ro nfs4 ro,noac 0 0",
                  "srv1:/export/cached /mnt/cached nfs rw,hard 0 0");
      String out = run("ssa", "-n", NODES);
      assertEquals(0, status);
      assertTrue(out.contains("NFS storage \"/mnt/data\" is shared by these nodes:"));
      assertFalse(out.contains("/mnt/ro"));
      assertFalse(out.contains("/mnt/cached"));

      // With one node, nothing is seen on two nodes.
      out = run("ssa", "-n", "localhost");
      assertTrue(out.contains("No shared storage was found."));
   }

   @Test
   public void ssaVerifiesEachPath() throws Exception
   {
      File nfs = tmp.newFolder("nfs");
      File ocfs = tmp.newFolder("ocfs");
      // The ocfs2 entry names a device that does not exist; tmp's root has no mount entry, so it
      // is on a local file system.
      writeMounts("srv1:/export/data " + nfs + " nfs rw,noac 0 0",
                  "/dev/no-volume " + ocfs + " ocfs2 rw 0 0");
      String out = run("ssa", "-n", NODES + "," + MISSING,
                       "-s", nfs + "," + ocfs + "," + tmp.getRoot());
      assertEquals(1, status);
      assertTrue(out.contains("\"" + nfs + "\" is not shared by every node.\n  " + MISSING +
                              ": The node could not be reached.\n\n"));
      assertTrue(out.contains("\"" + ocfs + "\" is not shared by every node.\n  " + MISSING));
      // tmp's root fails with the message for a local file system.
      assertTrue(out.contains("localhost: The path is on a local file system"));

      // Without MISSING, every node shares the NFS path and the status is 0.
      out = run("ssa", "-n", NODES, "-s", nfs.getPath());
      assertTrue(out.contains("\"" + nfs + "\" is shared by every node."));
      assertEquals(0, status);
   }

   @Test
   public void nodereachReportsEachNodeAndASourceNotReached()
   {
      String out = run("nodereach", "-n", "localhost," + MISSING, "-srcnode", "localhost");
      assertEquals(1, status);
      assertTrue(out.contains("  " + MISSING + ": not reachable from localhost"));

      // When the source node itself cannot be reached, no target is checked.
      out = run("nodereach", "-n", "localhost", "-srcnode", MISSING);
      assertTrue(out.contains("  localhost: not checked, node " + MISSING +
                              " could not be reached"));
   }

   @Test
   public void nodeconChecksEveryOrderedPair()
   {
      String out = run("nodecon", "-n", "localhost," + MISSING, "-i", "127.0.0.1,127.0.0.2");
      assertEquals(1, status);
      assertTrue(out.contains("  localhost (127.0.0.1) -> " + MISSING + " (127.0.0.2): "));
      assertTrue(out.contains("  " + MISSING + " (127.0.0.2) -> localhost (127.0.0.1): " +
                              "not checked, node " + MISSING + " could not be reached"));
   }

   @Test
   public void sysReportsEachNode()
   {
      String out = run("sys", "-n", "localhost," + MISSING, "user", "root");
      assertEquals(1, status);
      assertTrue(out.contains("  localhost: passed root\n"));
      assertTrue(out.contains("  " + MISSING + ": failed"));

      // An absent group is "not met", unlike an unreached node, which is "failed".
      out = run("sys", "-n", "localhost", "group", "no-such-group");
      assertTrue(out.contains("  localhost: not met no-such-group\n"));
   }

   @Test
   public void sysDaemonCountsTheProgramsThatRunNotTheirArguments() throws Exception
   {
      // Starts a shell whose argument list holds nosuchdaemonxyz as $0. The trailing command keeps
      // sh itself running for 30 seconds, so a check that counts programs must not find that name.
      Process sh = new ProcessBuilder("sh", "-c", "sleep 30; :", "nosuchdaemonxyz").start();
      try
      {
         String out = run("sys", "-n", "localhost", "daemon", "nosuchdaemonxyz");
         assertEquals(1, status);
         assertTrue(out.contains("  localhost: not met"));

         // The test runs inside java, so a java process is always running.
         out = run("sys", "-n", "localhost", "daemon", "java");
         assertTrue(out.contains("  localhost: passed java\n"));
      }
      finally
      {
         // Ends the shell so it does not outlive the test.
         sh.destroy();
      }
   }
}

/*
 * Feeds hand-built exectask output to the execution analyzer and checks the status and recorded
 * values it puts in a fresh Result for each call. Across these tests, status 1 is a pass, 3 is a
 * failed requirement and 2 is output that could not be read.
 */
package oracle.ops.verification.framework.nativesystem;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import oracle.ops.verification.framework.config.PackageConstraint;
import oracle.ops.verification.framework.engine.Result;

/**
 * The rules by which the analyzer turns exectask's output into a node's status
 */
public class AnalyzerRulesTest
{
   private ExecutionAnalyzer analyzer = ExecutionAnalyzer.getAnalyzer();
   private Result result;

   /** exectask's output for a request it ran */
   private static String ran(String code, String value)
   {
      // The value is wrapped as a request that ran, with code as its exit code.
      return "<exec>0</exec>\n<code>" + code + "</code>\n<value>" + value + "</value>\n";
   }

   private Result fresh()
   {
      return result = new Result();
   }

   /**
    * The installed version is the output value; the assert ties the method's return value to
    * status 1.
    */
   private int packageStatus(String installed, String qualifier, String... refs)
   {
      boolean passed = analyzer.verifyPackage(ran("0", installed), new PackageConstraint("pkg",
         qualifier, new Vector(Arrays.asList(refs))), fresh());
      assertEquals("passed as its status says", result.getStatus() == 1, passed);
      return result.getStatus();
   }

   @Test
   public void sizeCheckPassesFailsOrCannotRead()
   {
      // 2059000 kB times 1024 is 2108416000 bytes, exactly the minimum, so it passes and that byte
      // count is recorded.
      analyzer.verifyMemory(ran("0", "MemTotal:  2059000 kB"), 2059000L * 1024, fresh());
      assertEquals(1, result.getStatus());
      assertEquals("2108416000", result.getResultInfoSet().get(0));
      // 1 kB is 1024 bytes, one short of 1025.
      analyzer.verifySwapSpace(ran("0", "SwapTotal: 1 kB"), 1025, fresh());
      assertEquals(3, result.getStatus());
      analyzer.verifyMemory(ran("0", "no memory line"), 1, fresh());
      assertEquals(2, result.getStatus());
      analyzer.verifyMemory(null, 1, fresh());
      assertEquals(2, result.getStatus());
   }

   @Test
   public void architectureRecordsTheValueRead()
   {
      // x86_64 meets x86, and the value is recorded without its newline; sparc does not match and
      // gives 2.
      analyzer.verifyArchitecture(ran("0", "x86_64\n"), "x86", fresh());
      assertEquals(1, result.getStatus());
      assertEquals("x86_64", result.getResultInfoSet().get(0));
      analyzer.verifyArchitecture(ran("0", "x86_64"), "sparc", fresh());
      assertEquals(2, result.getStatus());
   }

   @Test
   public void packageQualifiers()
   {
      // Versions compare by number per part: 1.10-2 lies above the #CV_MIN) 1.9-1, below the
      // #CV_MAX) 1.10-3 and differs from the #CV_EX) 1.10-1.
      assertEquals(1, packageStatus("pkg-1.10-2", "INRANGE", "#CV_MIN)pkg-1.9-1",
                                    "#CV_MAX)pkg-1.10-3", "#CV_EX)pkg-1.10-1"));
      assertEquals(3, packageStatus("pkg-1.8", "INRANGE", "#CV_MIN)pkg-1.9"));
      assertEquals(3, packageStatus("pkg-2.0", "INRANGE", "#CV_MAX)pkg-1.9"));
      assertEquals(3, packageStatus("pkg-1.2", "INRANGE", "#CV_EX)pkg-1.2"));
      // One ref can carry both #CV_EXF) and #CV_EXT) bounds; 1.5 lies between 1.2 and 1.9 and
      // fails.
      assertEquals(3, packageStatus("pkg-1.5", "INRANGE", "#CV_EXF)pkg-1.2#CV_EXT)pkg-1.9"));
      // GTE passes 1.10 over 1.9, which a plain string compare would not.
      assertEquals(1, packageStatus("pkg-1.10", "GTE", "pkg-1.9"));
      assertEquals(3, packageStatus("pkg-1.8", "GTE", "pkg-1.9"));
      assertEquals(1, packageStatus("pkg-0.1", "EXIST"));
      assertEquals(3, packageStatus("ERROR: Software \"pkg\" was not found", "EXIST"));

      analyzer.verifyPackage(ran("0", "ERROR: Software \"pkg\" was not found"), "pkg", fresh());
      assertEquals(3, result.getStatus());
   }

   @Test
   public void userInGroupPrimaryOrSecondary()
   {
      // The first group after the colon is taken as primary (mode 1) and the rest as secondary
      // (mode 2).
      String groups = ran("0", "oracle : oinstall dba");
      analyzer.verifyUsrInGroup(groups, "oracle", "oinstall", 1, fresh());
      assertEquals(1, result.getStatus());
      analyzer.verifyUsrInGroup(groups, "oracle", "oinstall", 2, fresh());
      assertEquals(3, result.getStatus());
      analyzer.verifyUsrInGroup(groups, "oracle", "dba", 2, fresh());
      assertEquals(1, result.getStatus());
      analyzer.verifyUsrInGroup(groups, "oracle", "dba", 1, fresh());
      assertEquals(3, result.getStatus());
      analyzer.verifyUsrInGroup(groups, "oracle", "asm", 0, fresh());
      assertEquals(3, result.getStatus());
      analyzer.verifyUsrInGroup(ran("0", "No such user"), "x", "dba", 0, fresh());
      // For an unknown user only the group name is recorded, between two empty entries.
      assertEquals(Arrays.asList("", "dba", ""), result.getResultInfoSet());
   }

   @Test
   public void kernelParameterByPosition()
   {
      // semmni is the fourth value of kernel.sem and semopm the third, 100, which misses 101.
      String sem = ran("0", "kernel.sem = 250\t32000\t100\t128");
      analyzer.verifyKerParam(sem, "semmni", 128, fresh());
      assertEquals(Arrays.asList("semmni", "128"), result.getResultInfoSet());
      analyzer.verifyKerParam(sem, "semopm", 101, fresh());
      assertEquals(3, result.getStatus());
      // With only three values, semmni cannot be read.
      analyzer.verifyKerParam(ran("0", "kernel.sem = 250 32000 100"), "semmni", 1, fresh());
      assertEquals(2, result.getStatus());
      analyzer.verifyKerParam(ran("0", "kernel.shmmax = 4096"), "shmmax", 4096, fresh());
      assertEquals(1, result.getStatus());
      // An exit code of 1 with no value cannot be read either.
      analyzer.verifyKerParam(ran("1", ""), "bogus", 1, fresh());
      assertEquals(2, result.getStatus());
   }
}

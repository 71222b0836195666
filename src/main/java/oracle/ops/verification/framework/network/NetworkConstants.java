package oracle.ops.verification.framework.network;

/**
 * The outcomes of a reachability or connectivity check.
 */
public interface NetworkConstants
{
  int CON_OK = 0;
  int CON_FAILED = 1;
  int CON_NOT_RUN = 2;
}

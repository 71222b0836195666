/*
 * Records one NFS mount seen on a node: its mount point, the server, the path exported by the
 * server and the raw option string. The constructor parses the options once into read-only and
 * noac flags, which NFSSharedStrategy reads to decide whether a mount qualifies. getSignature
 * names the export as server:path and prefers the IP given through setServerIP, so the signature
 * of an object changes once that IP is set.
 */
package oracle.ops.verification.framework.storage;

import java.util.StringTokenizer;

public class NFSInfo extends StorageInfo implements StorageConstants {
    private String m_mountPoint;

    private String m_server;

    private String m_pathOnServer;

    private String m_mountOpts;
  
    private boolean m_isNoac = false;

    private boolean m_isReadOnly = false;

    private String   m_serverIP  = null;

    public NFSInfo(String node, String mountPoint, String server,
                   String pathOnServer, String mountOpts) {
        // Type code 2 is the code that the storage sCommandHandler routes to its NFS command
        // builders and its NFS parser.
        super(mountPoint, node, 2);
        m_mountPoint = mountPoint;
        m_server = server;
        m_pathOnServer = pathOnServer;
        m_mountOpts = mountOpts;
        processMountOpts();
    }

    /**
     * Splits on commas and compares each token whole and case-insensitively. For "rw,NOAC,hard",
     * noac becomes true and read-only stays false, while a token such as "noacl" sets nothing. The
     * flags are only ever turned on.
     */
    private void processMountOpts() {
        StringTokenizer stComma = new StringTokenizer(m_mountOpts, ",");
        while (stComma.hasMoreTokens()) {
            String currOpt = stComma.nextToken();
            if (currOpt.equalsIgnoreCase("ro")) {
                m_isReadOnly = true;
            } else {
                if (currOpt.equalsIgnoreCase("noac")) {
                    m_isNoac = true;
                }
            }
        }

    }

    public String getSignature()
    {
      String signature;

      // Fall back to the server name when no server IP is known
      if (null == m_serverIP)
        signature = new StringBuffer().append(m_server).append(":").append(m_pathOnServer).toString();
      else
        signature = new StringBuffer().append(m_serverIP).append(":").append(m_pathOnServer).toString();

      return signature;
    }

    public String toString() {
        // Gives a form such as "node1:/u02 | server: srv1:/export/data| m_mountOpts rw,noac".
        return new StringBuffer().append(m_node).append(":").append(m_mountPoint).append(" |").append(" server: ").append(m_server).append(":").append(m_pathOnServer).append("|").append(" m_mountOpts ").append(m_mountOpts).toString();
    }

    protected String getMountPoint() {
        return m_mountPoint;
    }

    protected String getServer() {
        return m_server;
    }

    protected String getPathOnServer() {
        return m_pathOnServer;
    }

    protected String getMountOpts() {
        return m_mountOpts;
    }

    protected void setServerIP(String ip) {
        m_serverIP = ip;
    }

    protected String getServerIP() {
        return m_serverIP;
    }

    protected boolean isMountedNoac() {
        return m_isNoac;
    }

    protected boolean isMountedReadOnly() {
        return m_isReadOnly;
    }
}

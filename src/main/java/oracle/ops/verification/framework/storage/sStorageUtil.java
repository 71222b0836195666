package oracle.ops.verification.framework.storage;

import java.net.UnknownHostException;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * sStorageUtil is an utility class to do the task of creating the
 * objects of storage infos of all storage types
 */
public class sStorageUtil implements StorageConstants
{
    /* local host representation */
    private static String m_localHost = null;

    /* All the storage types that can be discovered using this */
    private static final int m_ValidDiscoveryTypes[]= {2,
                                                       LVMDG};
    
    /** non raw discovery types */                
    private static final int s_nonRawDiscoveryTypes[]= {
                                           2 };                                                
                                                               
    /* storage types that can be regarded as shared.
     * We do a deeper check for verification of these types
     */
    private static final int m_ShareCheckTypes[]= {FS,
                                                   DISK};

    /**
     * Returns true for a valid type
     */
    public boolean isTypeValid(int type)
    {
        // Any positive value passes, even codes getTypeStr reports as "Unknown". Zero and
        // negatives fail.
        if(type > 0)
            return true;
        else
            return false;
    }

    /**
     * Decides whether raw discovery is enabled or not
     * by using the CV_RAW_CHECK_ENABLED 
     * parameter
     */    
    private static boolean isRawDiscoveryEnabled()
    {
        // get the value from configuration
        
        String configVal;
        // Discovery stays on unless the setting exists and equals FALSE, ignoring case. A missing
        // value or other text such as "no" keeps it on.
        boolean enabled = true;
        
        configVal = VerificationUtil.getConfiguredValue(
                            "CV_RAW_CHECK_ENABLED", false);

        if (null != configVal)
        {
            if (configVal.equalsIgnoreCase("FALSE"))
            enabled = false;
        }
        Trace.out("RawDiscovery enabled? " + enabled);
        return enabled;
    }

    /*
     * This method decides which types of storage type to
     * discover based on the raw check setting
     */
    public static int[] getDiscoveryTypes()
    {
        int discoveryTypes[];
        
        if (isRawDiscoveryEnabled())
        {
            // With raw discovery on, this gives 2 and 9 (NFS and Native VG); otherwise only 2. The
            // static arrays themselves are returned, so callers must not modify them.
            discoveryTypes = m_ValidDiscoveryTypes;
        }
        else
        {
            discoveryTypes = s_nonRawDiscoveryTypes;
        }
        return discoveryTypes;
    }
    /**
     * Get the string representation
     */
    public static String getTypeStr(int type)
    {
        String str = null;
        switch(type)
        {
         // Types 3 and 4 have names here, but neither is a discovery type and neither is handled
         // by sStrategyProvider.
         case FS:
             str = "File System";
             break;

         case DISK:
             str = "DISK";
             break;

         case 3:
             str = "Vx Disk Group";
             break;

         case 4:
             str = "Vx Volume";
             break;

         case 2:
             str = "NFS";
             break;

         case LVMDG:
             str = "Native VG";
             break;

         case 10:
             str = "Native LV";
             break;

         default:
             str = "Unknown";
        }

        return str;
    }

    /**
     * Get the int value of type from String
     * FS NFS3 VxVolume Disk are input
     */
    public static int getTypeByStr(String str)
    throws StorageException
    {
        // Matching is exact and case-sensitive, and NFS and NFS3 both map to 2. A null str throws
        // NullPointerException rather than StorageException.
        int type= -1;
        if( str.equals("FS") )
        {
            type= FS;
        }
        else if( str.equals("DISK") )
        {
            type= DISK;          
        }
        else if( str.equals("VXVOLUME") )
        {
            type= 4;    
        }
        else if( str.equals("NFS") )
        {
            type= 2;   
        }
        else if( str.equals("NFS3") )
        {
            type= 2;
        }
        else if( str.equals("HPXDG") )
        {
            type= LVMDG;  
        }
        else if( str.equals("HPXLV") )
        {
            type= 10;   
        }
        else
        {
            Trace.out("_st_:String " + str +
                        " is not a recognized type.");
            throw new StorageException();
        }
        return type;
    }

    /**
     * This method gets the local host name
     */
    protected static String getLocalHost()
    throws StorageException
    {
        // The host name is looked up once and cached in a static field without locking, so first
        // calls on several threads may each do the lookup.
        if(null == m_localHost)
        {
            try
            {
                m_localHost= VerificationUtil.getLocalHost();
            }
            catch(UnknownHostException e)
            {
                // A failed lookup leaves the cache null, so the next call tries again.
                throw new StorageException("7007", e);
            }
        }
        return m_localHost;
    }    
}

package oracle.ops.verification.framework.storage;

/**
 * Storage types, as sStorageUtil.getTypeStr names them
 */
public interface StorageConstants
{
    int DISK = 1;
    int FS = 5;
    int OCFS = 7;
    int LVMDG = 9;
}

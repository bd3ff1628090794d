package cn.zenravio.zipfile.compress;

/**
 * Shared state of the recovery scans: the raw disk reader the formats decode from, when one is
 * open. The file scans open none; their formats read the files themselves.
 */
public class RecoverContext {
    private static final RecoverContext instance = new RecoverContext();
    private DiskReader diskReader;

    public static RecoverContext getInstance() {
        return instance;
    }

    /**
     * Returns the disk reader, or null when none is open, as in the file scans.
     */
    public DiskReader getScanConfig() {
        return diskReader;
    }
}

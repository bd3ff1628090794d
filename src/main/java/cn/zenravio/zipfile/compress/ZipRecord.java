/*
 * Reads an 8-byte record under a parent BlockHeader.
 */
package cn.zenravio.zipfile.compress;

public class ZipRecord extends BlockHeader {
    public static final short RECORD_SIZE = 8;

    public int checksum = 0;
    public short diskNumber = 0;
    public short fileCount = 0;

    /**
     * Create ZipRecord
     *
     * @param parent parent
     * @param data   buffer
     */
    public ZipRecord(BlockHeader parent, byte[] data) {
        super(parent);
        // An int read at offset 0 and shorts read at offsets 4 and 6 fill 4 + 2 + 2 = 8 bytes,
        // matching RECORD_SIZE, so data needs at least 8 bytes.
        checksum = ByteReader.readInt(data, 0);
        diskNumber = ByteReader.readShort(data, 4);
        fileCount = ByteReader.readShort(data, 6);
    }

    public short getDiskNumber() {
        return diskNumber;
    }

    public short getFileCount() {
        return fileCount;
    }

    public int getChecksum() {
        return checksum;
    }
}

/*
 * Mutable record of one zip entry's sizes, compression method, local header offset, disk number
 * and flag bits, read and written through plain getters and setters.
 */
package cn.zenravio.zipfile.compress;

public class ZipEntryMetadata
{
    public long compressedSize;
    public long uncompressedSize;
    public int compressionMethod;
    public long localHeaderOffset;
    public int diskNumber;
    public int bitFlags;
    
    /**
     * -1 marks the two sizes, the header offset and the method as not yet set. diskNumber and
     * bitFlags start at 0 instead, so 0 in those fields cannot be told apart from a real value.
     */
    public ZipEntryMetadata() {
        super();
        this.compressedSize = -1L;
        this.uncompressedSize = -1L;
        this.localHeaderOffset = -1L;
        this.compressionMethod = -1;
    }
    
    public void setDiskNumber(final int diskNumber) {
        this.diskNumber = diskNumber;
    }
    
    public long getCompressedSize() {
        return this.compressedSize;
    }
    
    public int getCompressionMethod() {
        return this.compressionMethod;
    }
    
    public int getDiskNumber() {
        return this.diskNumber;
    }
    
    public long getLocalHeaderOffset() {
        return this.localHeaderOffset;
    }
    
    public long getUncompressedSize() {
        return this.uncompressedSize;
    }
    
    public int getBitFlags() {
        return this.bitFlags;
    }
    
    /**
     * The value is stored without any check, so a negative value other than -1 is kept as it is.
     */
    public void setCompressedSize(final long compressedSize) {
        this.compressedSize = compressedSize;
    }
    
    public void setCompressionMethod(final int compressionMethod) {
        this.compressionMethod = compressionMethod;
    }
    
    public void setLocalHeaderOffset(final long localHeaderOffset) {
        this.localHeaderOffset = localHeaderOffset;
    }
    
    public void setBitFlags(final int bitFlags) {
        this.bitFlags = bitFlags;
    }
    
    public void setUncompressedSize(final long uncompressedSize) {
        this.uncompressedSize = uncompressedSize;
    }
}

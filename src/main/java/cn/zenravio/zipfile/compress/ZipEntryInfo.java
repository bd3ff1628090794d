/*
 * Holds one entry's metadata as mutable public fields. Every field has a plain getter and setter
 * that neither validate nor convert, and since the fields are public, code can also bypass them.
 * Sizes, offsets and counts are Java ints, so none can hold a value above 2147483647. Apart from
 * checkCrc, which starts true, every field starts at 0 or null until it is set.
 */
package cn.zenravio.zipfile.compress;

public class ZipEntryInfo {
    public int attributes;
    public int bitLength;
    public int blockSize;
    /**
     * The only field with a non-default starting value; setCheckCrc or a direct write is the only
     * way to turn it off.
     */
    public boolean checkCrc = true;
    public int checksum;
    public String comment;
    /**
     * Stored independently of uncompressedSize; nothing here relates the two or rejects negative
     * values.
     */
    public int compressedSize;
    public int crc;
    public int diskNumber;
    public int diskStart;
    public String encoding;
    public String fileName;
    public int flags;
    public int headerOffset;
    public int index;
    public int lastModified;
    public int level;
    public int mode;
    public int offset;
    /**
     * Kept as a String reference for as long as the object lives; setPassword only replaces the
     * reference.
     */
    public String password;
    /**
     * Separate from lastModified; neither setter updates the other field.
     */
    public int timestamp;
    public int uncompressedSize;
    public int windowSize;

    public int getOffset() {
        return this.offset;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getUncompressedSize() {
        return this.uncompressedSize;
    }

    public int getCompressedSize() {
        return this.compressedSize;
    }

    public int getHeaderOffset() {
        return this.headerOffset;
    }

    public int getMode() {
        return this.mode;
    }

    public int getLevel() {
        return this.level;
    }

    public int getDiskStart() {
        return this.diskStart;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public int getChecksum() {
        return this.checksum;
    }

    public int getTimestamp() {
        return this.timestamp;
    }

    public int getCrc() {
        return this.crc;
    }

    public int getAttributes() {
        return this.attributes;
    }

    public String getComment() {
        return this.comment;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getDiskNumber() {
        return this.diskNumber;
    }

    public int getLastModified() {
        return this.lastModified;
    }

    public String getPassword() {
        return this.password;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Accepts any int, including negative values, without checks.
     */
    public void setCompressedSize(int compressedSize) {
        this.compressedSize = compressedSize;
    }

    public int getBitLength() {
        return this.bitLength;
    }

    public int getWindowSize() {
        return this.windowSize;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public boolean isCheckCrc() {
        return this.checkCrc;
    }

    public void setUncompressedSize(int uncompressedSize) {
        this.uncompressedSize = uncompressedSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDiskStart(int diskStart) {
        this.diskStart = diskStart;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setLastModified(int lastModified) {
        this.lastModified = lastModified;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDiskNumber(int diskNumber) {
        this.diskNumber = diskNumber;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCheckCrc(boolean checkCrc) {
        this.checkCrc = checkCrc;
    }

    public void setBitLength(int bitLength) {
        this.bitLength = bitLength;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }
}

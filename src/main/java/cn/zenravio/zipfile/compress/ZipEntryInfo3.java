/*
 * Holds the header values of one archive entry as public fields with plain getters and setters:
 * numeric header values, name, password and state flags. No method checks or links any values, so
 * callers keep them consistent, and since the fields are public the setters can be bypassed.
 */
package cn.zenravio.zipfile.compress;

public class ZipEntryInfo3 {
    public int version;
    public int diskNumber;
    public int flags;
    public int method;
    public int modTime;
    /**
     * crc is a signed int, so a 32-bit checksum with its top bit set reads back negative, for
     * example 0xFFFFFFFF as -1.
     */
    public int crc;
    /**
     * As signed ints the size fields cannot hold values above 2147483647.
     */
    public int compressedSize;
    public int uncompressedSize;
    public int nameLength;
    public int extraLength;
    /**
     * size is stored separately from compressedSize and uncompressedSize; nothing here sets one
     * from the others.
     */
    public int size;
    public int attributes;
    public String entryName;
    public int blockSize;
    public String password;
    public boolean encrypted;
    public boolean hidden;
    /**
     * Only setDirty changes this flag; no other setter marks the entry dirty when a value changes.
     */
    public boolean dirty;
    /**
     * directory is set on its own and is never derived from entryName.
     */
    public boolean directory;
    /**
     * startOffset and offset are separate fields with separate accessors; nothing in this class
     * relates them.
     */
    public int startOffset;
    public int level;
    public int offset;

    /**
     * A new entry has null entryName and password, zero in every number and every flag false until
     * setters run.
     */
    public ZipEntryInfo3() {}

    public String getPassword() {
        return this.password;
    }

    public int getCompressedSize() {
        return this.compressedSize;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public int getMethod() {
        return this.method;
    }

    public int getCrc() {
        return this.crc;
    }

    public int getModTime() {
        return this.modTime;
    }

    public int getExtraLength() {
        return this.extraLength;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public int getNameLength() {
        return this.nameLength;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getUncompressedSize() {
        return this.uncompressedSize;
    }

    public int getAttributes() {
        return this.attributes;
    }

    public int getOffset() {
        return this.offset;
    }

    public String getEntryName() {
        return this.entryName;
    }

    public int getSize() {
        return this.size;
    }

    public int getLevel() {
        return this.level;
    }

    public int getDiskNumber() {
        return this.diskNumber;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public void setDirectory(boolean dir) {
        this.directory = dir;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCompressedSize(int size) {
        this.compressedSize = size;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setExtraLength(int length) {
        this.extraLength = length;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUncompressedSize(int size) {
        this.uncompressedSize = size;
    }

    public void setModTime(int time) {
        this.modTime = time;
    }

    public void setStartOffset(int offset) {
        this.startOffset = offset;
    }

    public void setNameLength(int length) {
        this.nameLength = length;
    }

    /**
     * The password is kept as given and encrypted is left unchanged, so the two can disagree.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }

    public void setEntryName(String name) {
        this.entryName = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDiskNumber(int diskNumber) {
        this.diskNumber = diskNumber;
    }

    /**
     * version and diskNumber accept any int with no range check.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}

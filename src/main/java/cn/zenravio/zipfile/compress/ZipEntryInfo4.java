/*
 * Plain mutable record of one ZIP entry's disk number, offset, size and method, set and read
 * through matching accessors with no validation.
 */
package cn.zenravio.zipfile.compress;

public class ZipEntryInfo4 {
    public int diskNumber;
    /**
     * Offset and size are long, so values past the int range fit without overflow.
     */
    public long offset;
    public long size;
    public int method;

    public int getMethod() {
        return method;
    }

    public long getSize() {
        return size;
    }

    public long getOffset() {
        return offset;
    }

    public int getDiskNumber() {
        return diskNumber;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setDiskNumber(int diskNumber) {
        this.diskNumber = diskNumber;
    }
}

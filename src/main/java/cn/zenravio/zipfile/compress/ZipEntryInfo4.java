package cn.zenravio.zipfile.compress;

/**
 * Plain mutable holder for one entry's disk number, byte offset, size and method code.
 */
public class ZipEntryInfo4 {
    public int diskNumber;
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

    public void setSize(long j) {
        this.size = j;
    }

    public void setMethod(int i) {
        this.method = i;
    }

    public void setOffset(long j) {
        this.offset = j;
    }

    public void setDiskNumber(int i) {
        this.diskNumber = i;
    }
}

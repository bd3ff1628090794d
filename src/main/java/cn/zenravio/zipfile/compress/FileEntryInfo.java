/*
 * Mutable record for one entry, read and written through plain getters and setters; the fields are
 * also public.
 */
package cn.zenravio.zipfile.compress;

/** Holds index, size, flags, crc, method and name of an entry */
public class FileEntryInfo {
    /**
     * Every numeric field starts at -1 and name at null until a setter or a direct write assigns
     * it.
     */
    public int flags = -1;
    /**
     * A stored CRC above 0x7FFFFFFF reads back as a negative int.
     */
    public int crc = -1;
    public long size = -1;
    public int index = -1;

    public int method = -1;

    public String name = null;

    public FileEntryInfo() {
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getFlags() {
        return flags;
    }

    public int getCrc() {
        return crc;
    }

    public int getIndex() {
        return index;
    }

    public long getSize() {
        return size;
    }

    public int getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public void setCrc(int value) {
        crc = value;
    }

    public void setSize(long value) {
        size = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setMethod(int value) {
        method = value;
    }
}

/*
 * Mutable view of a slice of a byte array, given by the array, a start offset and a length; the
 * array is kept by reference rather than copied, and nothing checks that offset plus length stays
 * within it.
 */
package cn.zenravio.zipfile.compress;

public class ByteSegment {
    public byte[] bytes;
    public int offset;
    public int length;

    public ByteSegment(byte[] bytes, int offset, int length) {
        this.bytes  = bytes;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

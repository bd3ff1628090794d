/*
 * Reads a byte array in big-endian order from a cursor that can be moved, where every read starts
 * at position and most reads advance it. Running out of bytes shows up in two ways: the
 * unsigned-byte and peek methods return -1, while the strict, multi-byte and readBytes methods
 * throw EOFException.
 */
package cn.zenravio.zipfile.compress;

import java.io.EOFException;
import java.io.IOException;

public class ByteArrayReader {

    /**
     * The constructor stores the caller's array without copying it, so reads see any later writes
     * to it.
     */
    public final byte[] data;
    public int position;

    public ByteArrayReader(final byte[] buffer) {
        super();
        this.position = 0;
        this.data = buffer;
    }

    public byte[] readBytes(final int length) throws IOException {
        if (length < 0) {
            throw new IOException("length is negative");
        }
        // Comparing against the remaining count avoids the int overflow that position + length
        // could reach for very large lengths.
        if (data.length - position < length) {
            throw new EOFException();
        }
        final byte bytes[] = new byte[length];
        System.arraycopy(data, position, bytes, 0, length);
        this.position += length;
        return bytes;
    }

    public int getPosition() {
        return position;
    }

    public String readString() throws IOException {
        // Decodes the whole array from index 0 with Charsets.LATIN_1; position is neither used nor
        // moved.
        return new String(data, Charsets.LATIN_1);
    }

    public boolean hasRemaining() {
        return position < data.length;
    }

    public int length() {
        return data.length;
    }

    public int readUnsignedByteAt(final int offset) throws IOException {
        int result = peekUnsignedByte(offset);
        if (result < 0) {
            throw new EOFException();
        }
        return result;
    }

    public final int peekUnsignedByte(final int offset) {
        int result;
        try {
            // Any index out of range, including a negative position + offset, is caught and turned
            // into -1 instead of an exception.
            result = data[this.position + offset] & 0xFF;
        } catch (final RuntimeException ex) {
            return -1;
        }
        return result;
    }

    public final int readUnsignedByte() {
        int result;
        try {
            result = data[this.position] & 0xFF;
            // Advances only after a successful read, so at the end position stays put and repeated
            // calls keep returning -1.
            this.position++;
        } catch (final RuntimeException ex) {
            return -1;
        }
        return result;
    }

    /**
     * At the end this throws EOFException, so a real 0xFF byte is never confused with the end.
     */
    public byte readByte() throws IOException {
        byte result;
        try {
            result = data[this.position];
            this.position++;
        } catch (final RuntimeException ex) {
            throw new EOFException();
        }
        return result;
    }

    public int readInt() throws IOException {
        final int ch1 = readUnsignedByte();
        final int ch2 = readUnsignedByte();
        final int ch3 = readUnsignedByte();
        final int ch4 = readUnsignedByte();
        // A missing byte is -1, whose sign bit makes the OR negative; otherwise 0x12 0x34 0x56
        // 0x78 gives 0x12345678.
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4;
    }

    public short readShort() throws IOException {
        // Reinterprets as signed: bytes 0xFF 0xFE give 65534, which the cast turns into -2.
        return (short) readUnsignedShort();
    }

    public int readUnsignedByteStrict() throws IOException {
        final int result = readUnsignedByte();
        if (result < 0) {
            throw new EOFException();
        }
        return result;
    }

    public void seek(final int position) {
        // No bounds check is made; after an out-of-range seek, later reads return -1 or throw
        // EOFException.
        this.position = position;
    }

    public int readUnsignedShort() throws IOException {
        final int ch1 = readUnsignedByte();
        final int ch2 = readUnsignedByte();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        int val = (ch1 << 8) | ch2;
        return val;
    }

}

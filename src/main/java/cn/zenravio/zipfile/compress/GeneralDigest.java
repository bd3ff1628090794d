package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.ExtendedDigest;
import org.bouncycastle.util.Pack;

/**
 * Base implementation of a digest that buffers its input into 4-byte words.
 */
public abstract class GeneralDigest
        implements Digest, ExtendedDigest {
    public static final int BYTE_LENGTH = 64;

    public final byte[] xBuf = new byte[4];
    public int xBufOff;
    public long byteCount;


    public GeneralDigest() {
        xBufOff = 0;
    }

    /**
     * Copy constructor. This will copy the state of the provided message digest.
     *
     * @param t message digest to copy from.
     */
    public GeneralDigest(final GeneralDigest t) {
        copyFrom(t);
    }

    /**
     * The layout matches saveState: buffered bytes at offset 0, the buffer offset at 4, the byte
     * count at 8.
     */
    public GeneralDigest(byte[] encodedState) {
        System.arraycopy(encodedState, 0, xBuf, 0, xBuf.length);
        xBufOff = Pack.bigEndianToInt(encodedState, 4);
        byteCount = Pack.bigEndianToLong(encodedState, 8);
    }

    @Override
    public int getByteLength() {
        return BYTE_LENGTH;
    }

    public void copyFrom(final GeneralDigest t) {
        System.arraycopy(t.xBuf, 0, xBuf, 0, t.xBuf.length);
        xBufOff = t.xBufOff;
        byteCount = t.byteCount;
    }

    public void saveState(byte[] out) {
        // Only the first xBufOff bytes are written. The rest of bytes 0 to 3 in out keep their old
        // values.
        System.arraycopy(xBuf, 0, out, 0, xBufOff);
        Pack.intToBigEndian(xBufOff, out, 4);
        Pack.longToBigEndian(byteCount, out, 8);
    }

    /**
     * update the message digest with a single byte.
     *
     * @param in the input byte to be entered.
     */
    @Override
    public void update(byte in) {
        xBuf[xBufOff++] = in;

        if (xBufOff == xBuf.length) {
            processWord(xBuf, 0);
            xBufOff = 0;
        }

        byteCount++;
    }

    /**
     * update the message digest with a block of bytes.
     *
     * @param in    the byte array containing the data.
     * @param inOff the offset into the byte array where the data starts.
     * @param len   the length of the data.
     */
    @Override
    public void update(final byte[] in, int inOff, final int len) {
        // A negative length is treated as zero.
        int length = Math.max(0, len);
        int i = 0;
        // Top up a partly filled word first, then stop after one flush so that whole words are
        // read straight from the input.
        if (xBufOff != 0) {
            while (i < length) {
                xBuf[xBufOff++] = in[inOff + i++];
                if (xBufOff == 4) {
                    processWord(xBuf, 0);
                    xBufOff = 0;
                    break;
                }
            }
        }

        // This is the end of the run of whole words. For example, length 11 with i at 2 gives (9 &
        // ~3) + 2 = 10, leaving one byte to buffer.
        int limit = ((length - i) & ~3) + i;
        for (; i < limit; i += 4) {
            processWord(in, inOff + i);
        }

        while (i < length) {
            xBuf[xBufOff++] = in[inOff + i++];
        }

        byteCount += length;
    }

    public void finish() {
        // The bit length is taken before padding, because the pad updates also increase byteCount.
        long bitLength = (byteCount << 3);

        //
        // add the pad bytes.
        //
        byte pad = (byte) 0x80;
        // This writes 0x80 and then zeros until the word boundary, always at least one byte. With
        // xBufOff 3 it writes only 0x80. With xBufOff 0 it writes 0x80 and three zeros.
        do {
            update(pad);
            pad = 0;
        } while (xBufOff != 0);

        processLength(bitLength);

        processFinalBlock();
    }

    @Override
    public void reset() {
        byteCount = 0;

        xBufOff = 0;
        for (int i = 0; i < xBuf.length; i++) {
            xBuf[i] = 0;
        }
    }

    public abstract void processWord(byte[] in, int inOff);
    public abstract void processLength(long bitLength);
    public abstract void processFinalBlock();
}

/*
 * Encrypts data in cipher feedback (CFB) mode on top of a Bouncy Castle block cipher, one segment
 * of getBlockSize() bytes per call. init stores the IV and keys the cipher in the forward
 * direction only, and resetState loads the IV into the feedback register. Each processBytes call
 * then encrypts the feedback register, XORs the result with the input segment, and shifts the
 * output segment into the right end of the register, so calls must stay in stream order.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class CfbMode {

    public byte[] iv;
    public BlockCipher cipher = null;
    public byte[] feedback;
    public byte[] keyStream;
    public int blockSize;

    /**
     * The segment size comes from bitBlockSize / 8, so 8 gives one-byte segments. The iv, feedback
     * and keyStream buffers take the cipher's own block size.
     */
    public CfbMode(BlockCipher cipher, int bitBlockSize) {
        this.cipher = cipher;
        this.blockSize = bitBlockSize / 8;
        this.iv = new byte[cipher.getBlockSize()];
        this.feedback = new byte[cipher.getBlockSize()];
        this.keyStream = new byte[cipher.getBlockSize()];
    }

    public String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/CFB" + (blockSize * 8);
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Writes one raw cipher block of the current feedback into data at offset 0 and leaves the
     * feedback unchanged. data must hold at least one cipher block.
     */
    public void fillKeyStream(byte[] data) {
        cipher.processBlock(feedback, 0, data, 0);
    }

    /**
     * The cipher is always initialised for encryption, because CFB only uses its forward
     * direction. Plain key parameters leave the stored IV as it is.
     */
    public void init(CipherParameters params) throws IllegalArgumentException {
        if (params instanceof ParametersWithIV) {
            ParametersWithIV ivParam = (ParametersWithIV) params;
            byte[] iv = ivParam.getIV();
            // A short IV is right-aligned: a 12-byte IV for a 16-byte block fills bytes 4 to 15,
            // and bytes 0 to 3 keep their earlier content, which is zero after construction. A
            // longer IV is cut to its first block's bytes.
            if (iv.length < this.iv.length) {
                System.arraycopy(iv, 0, this.iv, this.iv.length - iv.length, iv.length);

            } else {
                System.arraycopy(iv, 0, this.iv, 0, this.iv.length);
            }
            resetState();
            cipher.init(true, ivParam.getParameters());
        } else {
            resetState();
            cipher.init(true, params);
        }
    }

    /**
     * Restarts the stream from the stored IV. Call it before reusing the object for a new message.
     */
    public void resetState() {
        System.arraycopy(iv, 0, this.feedback, 0, iv.length);
        cipher.reset();
    }


    /**
     * Processes exactly getBlockSize() bytes and returns that count. The bounds checks reject
     * buffers that cannot hold a whole segment.
     */
    public int processBytes(
            byte[] inBuf,
            int inOff,
            byte[] out,
            int outOff)
            throws DataLengthException, IllegalStateException {

        if (inOff + blockSize > inBuf.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (outOff + blockSize > out.length) {
            throw new DataLengthException("output buffer too short");
        }

        cipher.processBlock(feedback, 0, keyStream, 0);

        for (int i = 0; i < blockSize; i++) {
            out[outOff + i] = (byte) (keyStream[i] ^ inBuf[inOff + i]);
        }

        // Example with a 16-byte cipher and 1-byte segments: bytes 1 to 15 move to 0 to 14, and
        // the new output byte goes to position 15.
        System.arraycopy(feedback, blockSize, feedback, 0, feedback.length - blockSize);
        System.arraycopy(out, outOff, feedback, feedback.length - blockSize,
                blockSize);

        return blockSize;
    }
}

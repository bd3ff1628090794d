/*
 * Implements the Grain-128 stream cipher 32 bits at a time. A 128-bit NFSR holds the key and a
 * 128-bit LFSR holds the IV, each as four ints with word 0 holding the lowest bits. init checks
 * and copies the key and the 12-byte IV, then reset loads the registers and runs eight warm-up
 * rounds that feed the filter output back into both registers. After that, processBytes and
 * returnByte XOR data with keystream bytes taken from a 4-byte buffer that clock refills whenever
 * it runs out.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.KeyParameter;

public class Grain128Engine implements StreamCipher {
    /**
     * Setting keystreamIndex to this value marks the buffer as used up, so the next keystream byte
     * triggers clock.
     */
    public static final int KEYSTREAM_BYTES = 4;

    public byte[] iv;
    public byte[] key;
    public int[] lfsr;
    public int[] nfsr;
    public byte[] keystream;
    public int keystreamIndex;
    public boolean initialised;
    /**
     * Holds the last filter output. warmUp feeds it back into both registers, while clock only
     * turns it into keystream.
     */
    public int hOutput;

    public Grain128Engine() {
        keystreamIndex = KEYSTREAM_BYTES;
        initialised = false;
    }

    /**
     * Each of the 8 rounds shifts both registers by one 32-bit word, giving 256 bit-steps in
     * total.
     */
    public final void warmUp() {
        int i;
        for (i = 0; i < 8; i++) {
            hOutput = hFunction();
            // hOutput is computed before any shift because hFunction reads the old registers. The
            // NFSR update reads lfsr[0], so the NFSR must shift before the LFSR does.
            nfsr = shiftRegister(
                    nfsr,
                    lfsr[0] ^ nfsrFeedback() ^ hOutput);
            lfsr = shiftRegister(lfsr, hOutput ^ lfsrFeedback());
        }
        initialised = true;
    }

    @Override
    public void init(boolean forEncryption, CipherParameters params)
            throws IllegalArgumentException {
        if (!(params instanceof ParametersWithIV)) {
            throw new IllegalArgumentException(
                    "Grain-128 Init parameters must include an IV");
        }
        ParametersWithIV ivParams = (ParametersWithIV) params;
        byte[] iv = ivParams.getIV();
        if (iv == null || iv.length != 12) {
            throw new IllegalArgumentException(
                    "Grain-128  requires exactly 12 bytes of IV");
        }
        if (!(ivParams.getParameters() instanceof KeyParameter)) {
            throw new IllegalArgumentException(
                    "Grain-128 Init parameters must include a key");
        }
        KeyParameter priv = (KeyParameter) ivParams.getParameters();
        // The IV copy is sized by the key length, not the IV length, which leaves room for the
        // four padding bytes loadKeyAndIv writes at indexes 12 to 15; with a 16-byte key the copy
        // is exactly 16 bytes.
        this.iv = new byte[priv.getKey().length];
        this.key = new byte[priv.getKey().length];
        this.lfsr = new int[4];
        this.nfsr = new int[4];
        this.keystream = new byte[4];
        System.arraycopy(iv, 0, this.iv, 0, iv.length);
        System.arraycopy(priv.getKey(), 0, this.key, 0, priv.getKey().length);
        // reset does the register loading and warm-up, so a later reset() restarts the keystream
        // from the same key and IV.
        reset();
    }

    @Override
    public String getAlgorithmName() {
        return "Grain-128";
    }

    public final byte nextKeystreamByte() {
        // After construction or reset the index is 4, so the first call clocks once and returns
        // keystream[0], and the next three calls return bytes 1 to 3 without clocking.
        if (keystreamIndex > 3) {
            clock();
            keystreamIndex = 0;
        }
        return keystream[keystreamIndex++];
    }

    @Override
    public int processBytes(byte[] input, int inOff, int len, byte[] output, int outOff)
            throws DataLengthException {
        if (!initialised) {
            throw new IllegalStateException(getAlgorithmName() + " not initialised");
        }
        // Both bounds are checked before any byte is written, so a failing call leaves the output
        // buffer and the keystream position unchanged.
        if ((inOff + len) > input.length) {
            throw new DataLengthException("input buffer too short");
        }
        if ((outOff + len) > output.length) {
            throw new OutputLengthException("output buffer too short");
        }
        for (int i = 0; i < len; i++) {
            output[outOff + i] = (byte) (input[inOff + i]
                    ^ nextKeystreamByte());
        }
        return len;
    }

    public final int hFunction() {
        // Each x or y value gathers 32 consecutive register bits starting at a bit offset; for
        // example, x0 is NFSR bits 2 to 33, made from the high 30 bits of word 0 and the low 2
        // bits of word 1. The return expression then applies the filter to all 32 positions at
        // once.
        int x0 = (nfsr[0] >>> 2) | (nfsr[1] << 30);
        int x1 = (nfsr[0] >>> 12) | (nfsr[1] << 20);
        int x2 = (nfsr[0] >>> 15) | (nfsr[1] << 17);
        int x3 = (nfsr[1] >>> 4) | (nfsr[2] << 28);
        int x4 = (nfsr[1] >>> 13) | (nfsr[2] << 19);
        int x5 = (nfsr[2]);
        int x6 = (nfsr[2] >>> 9) | (nfsr[3] << 23);
        int x7 = (nfsr[2] >>> 25) | (nfsr[3] << 7);
        int x8 = (nfsr[2] >>> 31) | (nfsr[3] << 1);
        int y0 = (lfsr[0] >>> 8) | (lfsr[1] << 24);
        int y1 = (lfsr[0] >>> 13) | (lfsr[1] << 19);
        int y2 = (lfsr[0] >>> 20) | (lfsr[1] << 12);
        int y3 = (lfsr[1] >>> 10) | (lfsr[2] << 22);
        int y4 = (lfsr[1] >>> 28) | (lfsr[2] << 4);
        int y5 = (lfsr[2] >>> 15) | (lfsr[3] << 17);
        int y6 = (lfsr[2] >>> 29) | (lfsr[3] << 3);
        int y7 = (lfsr[2] >>> 31) | (lfsr[3] << 1);
        return (y1 & y2) ^ (x1 & y0) ^ (x8 & y3) ^ (y4 & y5)
                ^ (x8 & x1 & y7) ^ y6 ^ x0 ^ x2 ^ x3 ^ x4 ^ x5 ^ x6 ^ x7;
    }

    @Override
    public byte returnByte(byte in) {
        if (!initialised) {
            throw new IllegalStateException(getAlgorithmName() + " not initialised");
        }
        return (byte) (in ^ nextKeystreamByte());
    }

    public final int lfsrFeedback() {
        // The taps are LFSR bits 0, 7, 38, 70, 81 and 96, each read as a 32-bit window, so one
        // call yields 32 feedback bits.
        int a0 = lfsr[0];
        int a2 = (lfsr[0] >>> 7) | (lfsr[1] << 25);
        int a3 = (lfsr[1] >>> 6) | (lfsr[2] << 26);
        int a4 = (lfsr[2] >>> 6) | (lfsr[3] << 26);
        int a5 = (lfsr[2] >>> 17) | (lfsr[3] << 15);
        int a6 = (lfsr[3]);
        return a0 ^ a2 ^ a3 ^ a4 ^ a5 ^ a6;
    }

    public final int nfsrFeedback() {
        int gx0 = (nfsr[0]);
        int gx1 = (nfsr[0] >>> 3) | (nfsr[1] << 29);
        int gx2 = (nfsr[0] >>> 11) | (nfsr[1] << 21);
        int gx3 = (nfsr[0] >>> 13) | (nfsr[1] << 19);
        int gx4 = (nfsr[0] >>> 17) | (nfsr[1] << 15);
        int gx5 = (nfsr[0] >>> 18) | (nfsr[1] << 14);
        int gx6 = (nfsr[0] >>> 26) | (nfsr[1] << 6);
        int gx7 = (nfsr[0] >>> 27) | (nfsr[1] << 5);
        int gx8 = (nfsr[1] >>> 8) | (nfsr[2] << 24);
        int gx9 = (nfsr[1] >>> 16) | (nfsr[2] << 16);
        int gx10 = (nfsr[1] >>> 24) | (nfsr[2] << 8);
        int gx11 = (nfsr[1] >>> 27) | (nfsr[2] << 5);
        int gx12 = (nfsr[1] >>> 29) | (nfsr[2] << 3);
        int gx13 = (nfsr[2] >>> 1) | (nfsr[3] << 31);
        int gx14 = (nfsr[2] >>> 3) | (nfsr[3] << 29);
        int gx15 = (nfsr[2] >>> 4) | (nfsr[3] << 28);
        int gx16 = (nfsr[2] >>> 20) | (nfsr[3] << 12);
        int gx17 = (nfsr[2] >>> 27) | (nfsr[3] << 5);
        int gx18 = (nfsr[3]);
        // The linear taps are bits 0, 26, 56, 91 and 96, and seven AND products are added to them.
        // Callers XOR in lfsr[0] to complete the NFSR update.
        return gx18
                ^ (gx0 ^ gx6 ^ gx10 ^ gx17)
                ^ (gx1 & gx14) ^ (gx2 & gx3) ^ (gx4 & gx5)
                ^ (gx7 & gx11) ^ (gx8 & gx9) ^ (gx12 & gx13) ^ (gx15 & gx16);
    }

    public final void clock() {
        hOutput = hFunction();
        // The 32-bit output is split little-endian, so its low byte is the first one used.
        keystream[0] = (byte) (hOutput);
        keystream[1] = (byte) (hOutput >> 8);
        keystream[2] = (byte) (hOutput >> 16);
        keystream[3] = (byte) (hOutput >> 24);
        // Unlike warmUp, this step does not feed hOutput back into the registers.
        nfsr = shiftRegister(
                nfsr,
                lfsr[0] ^ nfsrFeedback());
        lfsr = shiftRegister(lfsr, lfsrFeedback());
    }

    /**
     * This writes into myIV, so the array must hold at least 16 bytes. Bytes are packed
     * little-endian; for example, key bytes 01 02 03 04 give nfsr[0] = 0x04030201.
     */
    public final void loadKeyAndIv(byte[] myKey, byte[] myIV) {
        int i, j, index;
        // pad the 12-byte IV to 16 bytes with ones
        myIV[12] = (byte) 0xFF;
        myIV[13] = (byte) 0xFF;
        myIV[14] = (byte) 0xFF;
        myIV[15] = (byte) 0xFF;
        key = myKey;
        iv = myIV;
        index = 0;
        for (i = 0; i < nfsr.length; i++) {
            j = index;
            nfsr[i] = 0xff & key[j++];
            // The masks drop the sign-extension bits of negative bytes; without them, (byte)0x80
            // << 8 would also set bits 16 to 31.
            nfsr[i] |= (0xff00 & (key[j++] << 8));
            nfsr[i] |= (0xff0000 & (key[j++] << 16));
            nfsr[i] |= (0xff000000 & (key[j++] << 24));
            index += 4;
        }
        index = 0;
        for (i = 0; i < lfsr.length; i++) {
            j = index;
            lfsr[i] = 0xff & iv[j++];
            lfsr[i] |= (0xff00 & (iv[j++] << 8));
            lfsr[i] |= (0xff0000 & (iv[j++] << 16));
            lfsr[i] |= (0xff000000 & (iv[j++] << 24));
            index += 4;
        }
    }

    public final int[] shiftRegister(int[] register, int feedback) {
        // Shifts the array in place and returns it: word 0 is dropped and the feedback becomes
        // word 3.
        register[0] = register[1];
        register[1] = register[2];
        register[2] = register[3];
        register[3] = feedback;
        return register;
    }

    @Override
    public void reset() {
        // Marks the keystream buffer as used up, so bytes from before the reset are never
        // returned.
        keystreamIndex = KEYSTREAM_BYTES;
        loadKeyAndIv(key, iv);
        warmUp();
    }

}

package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * HC-128 stream cipher.
 */
public class HC128Engine implements StreamCipher {

    /**
     * Two 512-word tables. Counter values 0..511 update p and 512..1023 update q.
     */
    public int[] p = new int[512];
    public int[] q = new int[512];
    public int counter = 0;
    public byte[] key, iv;
    public boolean initialised;
    public byte[] keyBuffer = new byte[4]; // Will always hold left over key
    public int bufferIndex = 0; // stream bytes

    /**
     * val & 511 equals val mod 512 even for a negative val. For example, -3 gives 509.
     */
    public static int mod512(int val) {
        return val & 0x01FF;
    }

    /**
     * Cyclical subtract with sub-counter rollover to 511
     */
    public static int subMod512(int val, int sub) {
        return mod512(val - sub);
    }

    public static int mod1024(int val) {
        return val & 0x03FF;
    }

    public static int rotateRight(int val, int shift) {
        // Java uses only the low 5 bits of a shift count, so -shift acts as 32 - shift. Rotating
        // right by 10 therefore shifts left by 22.
        return (val >>> shift) | (val << -shift);
    }

    public static int rotateLeft(int val, int shift) {
        return (val << shift) | (val >>> -shift);
    }

    /**
     * Initialise the cipher.
     *
     * @param forEncryption Whether or not we are for encryption.
     * @param params        The parameters required to set up the cipher.
     * @throws IllegalArgumentException If the params argument is inappropriate (ie. the key is not 128 bit long).
     */
    @Override
    public void init(boolean forEncryption, CipherParameters params)
            throws IllegalArgumentException {
        CipherParameters keyParam = params;

        // Without an IV the cipher runs with an empty IV, leaving the IV words of W zero.
        if (params instanceof ParametersWithIV) {
            iv = ((ParametersWithIV) params).getIV();
            keyParam = ((ParametersWithIV) params).getParameters();
        } else {
            iv = new byte[0];
        }

        if (keyParam instanceof KeyParameter) {
            key = ((KeyParameter) keyParam).getKey();
        } else {
            throw new IllegalArgumentException(
                    "Invalid parameter passed to HC128 init - "
                            + params.getClass().getName());
        }

        initState();
        initialised = true;
    }

    /**
     * Return the name of the algorithm the cipher implements.
     *
     * @return the name of the algorithm the cipher implements.
     */
    @Override
    public String getAlgorithmName() {
        return "HC-128";
    }

    /**
     * Encrypt / decrypt a block of bytes.
     *
     * @param in    in The input byte array.
     * @param inOff inOff The offset into in where the data to be processed starts.
     * @param len   len The number of bytes to be processed.
     * @param out   The output buffer the processed bytes go into.
     * @param outOff outOff The offset into the output byte array the processed data starts at.
     * @return the number of bytes written to out.
     * @throws org.bouncycastle.crypto.DataLengthException if the output buffer is too small.
     */
    @Override
    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff)
            throws DataLengthException {
        if (!initialised) {
            throw new IllegalStateException(getAlgorithmName() + " not initialised");
        }
        if ((inOff + len) > in.length) {
            throw new DataLengthException("input buffer too short");
        }
        if ((outOff + len) > out.length) {
            throw new OutputLengthException("output buffer too short");
        }
        // The keystream carries on across calls. Splitting the input gives the same output as one
        // call.
        for (int i = 0; i < len; i++) {
            out[outOff + i] = (byte) (in[inOff + i] ^ nextKeyByte());
        }

        return len;
    }

    @Override
    public byte returnByte(byte in) {
        return (byte) (in ^ nextKeyByte());
    }

    public final int g1(int x, int y, int z) {
        return (rotateRight(x, 10) ^ rotateRight(z, 23)) + rotateRight(y, 8);
    }

    public final int g2(int x, int y, int z) {
        return (rotateLeft(x, 10) ^ rotateLeft(z, 23)) + rotateLeft(y, 8);
    }

    public final int h1(int x) {
        // Uses byte 0 and byte 2 of x. Byte 2 indexes the upper half of q (256..511).
        return q[x & 0xff] + q[((x >> 16) & 0xff) + 256];
    }

    public final int h2(int x) {
        return p[x & 0xff] + p[((x >> 16) & 0xff) + 256];
    }

    public static int sigma0(int val) {
        return rotateRight(val, 7) ^ rotateRight(val, 18) ^ (val >>> 3);
    }

    public static int sigma1(int val) {
        return rotateRight(val, 17) ^ rotateRight(val, 19) ^ (val >>> 10);
    }

    /*
     *  Get the next stream "word" from the cipher
     */
    public final int nextWord() {
        int j = mod512(counter);
        int ret;

        // The first half of the 1024-step cycle updates p and the second half updates q. j
        // restarts at 0 at step 512.
        if (counter < 512) {
            p[j] += g1(p[subMod512(j, 3)], p[subMod512(j, 10)], p[subMod512(j, 511)]);
            ret = h1(p[subMod512(j, 12)]) ^ p[j];
        } else {
            q[j] += g2(q[subMod512(j, 3)], q[subMod512(j, 10)], q[subMod512(j, 511)]);
            ret = h2(q[subMod512(j, 12)]) ^ q[j];
        }

        counter = mod1024(counter + 1);
        return ret;
    }

    /*
    * Get the next stream byte
    */
    public final byte nextKeyByte() {
        // One word yields four keystream bytes, low byte first. A new word is drawn only when
        // bufferIndex is back at 0.
        if (bufferIndex == 0) {
            int rand = nextWord();

            keyBuffer[0] = (byte) (rand & 0xff);
            rand = rand >> 8;
            keyBuffer[1] = (byte) (rand & 0xff);
            rand = rand >> 8;
            keyBuffer[2] = (byte) (rand & 0xff);
            rand = rand >> 8;
            keyBuffer[3] = (byte) (rand & 0xff);
        }
        byte ret = keyBuffer[bufferIndex];
        bufferIndex = (bufferIndex + 1) & 0x03;
        return ret;
    }


    public final void initState() {
        int[] w = new int[1280];

        // Only 128-bit keys are accepted. IV bytes beyond the first 16 are ignored.
        if (key.length != 16) {
            throw new IllegalArgumentException("The key must be 128 bits long");
        }

        // - 1. Generate the working variable "W" from the IV and the key
        // --- Put in the key words twice
        bufferIndex = 0;
        counter = 0;
        for (int i = 0; i < 16; i++) {
            // Key bytes pack little-endian into W[0..3], which are then copied to W[4..7]. For
            // example, bytes 01 02 03 04 give word 0x04030201.
            w[i >> 2] |= (key[i] & 0xff) << (8 * (i & 0x03));
        }
        System.arraycopy(w, 0, w, 4, 4);

        // --- Put in IV[] ... at most 128 bits of IV
        for (int i = 0; ((i < iv.length) && (i < 16)); i++) {
            // The IV fills W[8..11] the same way and is copied to W[12..15]. A short IV leaves the
            // rest zero.
            w[(i >> 2) + 8] |= (iv[i] & 0xff) << (8 * (i & 0x03));
        }
        System.arraycopy(w, 8, w, 12, 4);

        // --- Generate the rest
        for (int i = 16; i < (1280); i++) {
            // Each expanded word also adds its index i. Words 0..255 feed only this step.
            w[i] = sigma1(w[i - 2]) + w[i - 7] + sigma0(w[i - 15]) + w[i - 16]
                    + i;
        }

        // - 2. Words 256..767 of W become the starting P,
        // - words 768..1279 the starting Q
        System.arraycopy(w, 256, p, 0, 512);
        System.arraycopy(w, 768, q, 0, 512);

        // - 3. Generate the initial state
        for (int i = 0; i < 512; i++) {
            // 1024 warm-up steps. Each result overwrites the table entry that step just updated.
            p[i] = nextWord();
        }
        for (int i = 0; i < 512; i++) {
            q[i] = nextWord();
        }

        // After 1024 steps the counter has already wrapped to 0. Setting it here makes output
        // start with p.
        counter = 0;
    }


    @Override
    public void reset() {
        // Reruns setup with the stored key and IV, so the keystream starts over from the
        // beginning.
        initState();
    }
}

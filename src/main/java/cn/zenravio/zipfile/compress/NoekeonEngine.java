/*
 * Implements a 128-bit block cipher behind the Bouncy Castle BlockCipher interface. init records
 * the direction and loads the first 16 key bytes into roundKey as four big-endian words.
 * processBlock checks initialisation and buffer lengths, then runs encryptBlock or decryptBlock.
 * Both read one block into the four-word state, apply sixteen rounds built from applyTheta,
 * applyPi1, applyGamma and applyPi2 plus a closing half-round, and write the state back
 * big-endian. state and subKey are per-instance scratch arrays, so one instance must not process
 * two blocks at once.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.CipherParameters;

public class NoekeonEngine implements BlockCipher {

    public static final int BLOCK_SIZE = 16;

    /**
     * Seventeen entries: encryption uses indexes 0 to 16 in ascending order, and decryption uses
     * 16 down to 0.
     */
    public static final int[] ROUND_CONSTANTS = {
            0x80, 0x1b, 0x36, 0x6c, 0xd8, 0xab, 0x4d, 0x9a,
            0x2f, 0x5e, 0xbc, 0x63, 0xc6, 0x97, 0x35, 0x6a,
            0xd4
    };

    /**
     * All-zero key words, passed to applyTheta so that only its mixing steps change the words.
     */
    public static final int[] ZERO_WORDS = {0, 0, 0, 0};

    public int[] state = new int[4];

    public int[] roundKey = new int[4];

    public int[] subKey = new int[4];

    /**
     * 标识加密算法是否已初始化
     */
    public boolean initialised = false;

    /**
     * 定义Noekeon算法是否用于加密
     */
    public boolean forEncryption;

    @Override
    public String getAlgorithmName() {
        return "Noekeon";
    }

    @Override
    public int getBlockSize() {
        return BLOCK_SIZE;
    }

    public final int decodeInt(byte[] in, int inOff) {
        // The first byte needs no mask, because shifting left by 24 pushes its sign-extended bits
        // out of the int.
        return ((in[inOff++] << 24))
                | ((in[inOff++] & 0xFF) << 16)
                | ((in[inOff++] & 0xFF) << 8)
                | ((in[inOff] & 0xFF));
    }

    public final void encodeInt(int out, byte[] outBuf, int outOff) {
        outBuf[outOff++] = (byte) (out >>> 24);
        outBuf[outOff++] = (byte) (out >>> 16);
        outBuf[outOff++] = (byte) (out >>> 8);
        outBuf[outOff] = (byte) out;
    }

    @Override
    public void init(boolean forEncryption, CipherParameters params) {
        if (!(params instanceof KeyParameter)) {
            throw new IllegalArgumentException("invalid parameter passed to Noekeon init - "
                    + params.getClass().getName());
        }
        this.forEncryption = forEncryption;
        this.initialised = true;
        byte[] key = ((KeyParameter) params).getKey();
        // setKey reads bytes 0 to 15. A key shorter than 16 bytes throws
        // ArrayIndexOutOfBoundsException, and bytes past 15 are ignored.
        setKey(key);
    }

    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        if (!initialised) {
            throw new IllegalStateException(getAlgorithmName() + " not initialised");
        }

        if ((inOff + BLOCK_SIZE) > in.length) {
            throw new DataLengthException("input buffer too short");
        }

        if ((outOff + BLOCK_SIZE) > out.length) {
            throw new OutputLengthException("output buffer too short");
        }

        return forEncryption ?
                encryptBlock(in, inOff, out, outOff) : decryptBlock(in, inOff, out, outOff);
    }

    @Override
    public void reset() {
        // 可选实现
    }

    public final int decryptBlock(byte[] in, int inOff, byte[] out, int outOff) {
        state[0] = decodeInt(in, inOff);
        state[1] = decodeInt(in, inOff + 4);
        state[2] = decodeInt(in, inOff + 8);
        state[3] = decodeInt(in, inOff + 12);
        // Decryption works on a copy, so roundKey stays unchanged for later calls. The copy then
        // goes through theta with the zero key, and the result is the key used in every decryption
        // round.
        System.arraycopy(roundKey, 0, subKey, 0, roundKey.length);
        applyTheta(subKey, ZERO_WORDS);
        int i = 16;
        // Constant indexes run from 16 down to 1, with theta applied before the constant, the
        // reverse of the encryption order. The loop ends with i at 0, which the closing half-round
        // uses.
        for (; i > 0; i--) {
            applyTheta(state, subKey);
            state[0] ^= ROUND_CONSTANTS[i];
            applyPi1(state);
            applyGamma(state);
            applyPi2(state);
        }
        applyTheta(state, subKey);
        state[0] ^= ROUND_CONSTANTS[i];
        encodeInt(state[0], out, outOff);
        encodeInt(state[1], out, outOff + 4);
        encodeInt(state[2], out, outOff + 8);
        encodeInt(state[3], out, outOff + 12);
        return BLOCK_SIZE;
    }

    public final int encryptBlock(byte[] in, int inOff, byte[] out, int outOff) {
        state[0] = decodeInt(in, inOff);
        state[1] = decodeInt(in, inOff + 4);
        state[2] = decodeInt(in, inOff + 8);
        state[3] = decodeInt(in, inOff + 12);
        int i;
        // Sixteen full rounds use constants 0 to 15. The loop leaves i at 16 for the closing step,
        // which adds the last constant and the key mixing without the permutations.
        for (i = 0; i < 16; i++) {
            state[0] ^= ROUND_CONSTANTS[i];
            applyTheta(state, roundKey);
            applyPi1(state);
            applyGamma(state);
            applyPi2(state);
        }
        state[0] ^= ROUND_CONSTANTS[i];
        applyTheta(state, roundKey);

        encodeInt(state[0], out, outOff);
        encodeInt(state[1], out, outOff + 4);
        encodeInt(state[2], out, outOff + 8);
        encodeInt(state[3], out, outOff + 12);
        return BLOCK_SIZE;
    }

    public final void applyGamma(int[] state) {
        // Nonlinear step on all four words; a swap of words 0 and 3 sits between two identical
        // pairs of updates.
        state[1] ^= ~state[3] & ~state[2];
        state[0] ^= state[2] & state[1];

        // Swapping
        int tmp = state[3];
        state[3] = state[0];
        state[0] = tmp;

        state[2] ^= state[0] ^ state[1] ^ state[3];

        state[1] ^= ~state[3] & ~state[2];
        state[0] ^= state[2] & state[1];
    }

    public final void applyPi1(int[] state) {
        // Rotates words 1 to 3 left by 1, 5 and 2 bits. applyPi2 rotates by 31, 27 and 30, which
        // equals rotating right by 1, 5 and 2, so the two undo each other.
        state[1] = rotateLeft(state[1], 1);
        state[2] = rotateLeft(state[2], 5);
        state[3] = rotateLeft(state[3], 2);
    }

    public final int rotateLeft(int value, int bits) {
        // Java masks int shift counts to five bits, so a count of 0 would give value | value;
        // every caller here passes a count from 1 to 31.
        return (value >>> (32 - bits)) | (value << bits);
    }

    public final void applyPi2(int[] state) {
        state[1] = rotateLeft(state[1], 31);
        state[2] = rotateLeft(state[2], 27);
        state[3] = rotateLeft(state[3], 30);
    }

    public final void applyTheta(int[] state, int[] key) {
        // Mixes words 0 and 2 into words 1 and 3, XORs in the key words, then mixes the new words
        // 1 and 3 into words 0 and 2. XORing a value with its 8- and 24-bit rotations spreads each
        // byte across the word.
        int temp = state[0] ^ state[2];
        temp ^= rotateLeft(temp, 8) ^ rotateLeft(temp, 24);
        state[1] ^= temp;
        state[3] ^= temp;

        for (int i = 0; i < 4; i++) {
            state[i] ^= key[i];
        }

        temp = state[1] ^ state[3];
        temp ^= rotateLeft(temp, 8) ^ rotateLeft(temp, 24);
        state[0] ^= temp;
        state[2] ^= temp;
    }

    public final void setKey(byte[] key) {
        roundKey[0] = decodeInt(key, 0);
        roundKey[1] = decodeInt(key, 4);
        roundKey[2] = decodeInt(key, 8);
        roundKey[3] = decodeInt(key, 12);
    }

}

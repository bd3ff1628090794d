package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.CipherParameters;

/**
 * an implementation of the RC6 encryption algorithm as a BlockCipher.
 */
public class RC6Engine
        implements BlockCipher
{
    /**
     * Four 32-bit words make one block, so getBlockSize returns 16 bytes.
     */
    public static final int  wordSize = 32;            // bits
    public static final int  bytesPerWord = wordSize / 8;
    /*
     * the number of rounds to perform.
     */
    public static final int  _noRounds  = 20;

    /*
     * rotation amount used in each round, log2(wordSize).
     */
    public static final int  LOG_WORD_SIZE = 5;

    /*
     * the expanded key array of size 2*(rounds + 2)
     */
    public int _S[] = null;

    /*
     * our "magic constants" for wordSize 32
     *
     * Pw = Odd((e-2) * 2^wordSize)
     * Qw = Odd((o-1) * 2^wordSize)
     *
     * where e is the base of natural logarithms (2.718281828...)
     * and o is the golden ratio (1.61803398...)
     */
    public static final int  RC6_P32 = 0xb7e15163;
    public static final int  RC6_Q32 = 0x9e3779b9;

    public boolean forEncryption;


    /*
     * 32bit rotate left of a word by a bit amount
     */
    public final int rotateLeft(
            int x,
            int y)
    {
        // Java masks int shift counts to their low five bits, so -y acts as 32 - y and y = 0
        // returns x unchanged. A count such as A+B is effectively taken mod 32.
        return (x << y) | (x >>> -y);
    }

    /*
     * 32bit rotate right of a word by a bit amount
     */
    public final int rotateRight(
            int x,
            int y)
    {
        // Inverse of rotateLeft for the same y: rotateRight(rotateLeft(x, y), y) == x.
        return (x << -y) | (x >>> y);
    }

    /**
     *
     * Re-key the cipher.
     *
     * @param  key  the key to be used
     */
    public final void setKey(byte[] key)
    {
        //
        // KEY EXPANSION:
        //
        // There are 3 phases to the key expansion.
        //
        // Phase 1:
        //   Copy the secret key K[0...b-1] into an array L[0..c-1] of
        //   c = ceil(b/u), where u = wordSize/8 in little-endian order.
        //   In other words, we fill up L using u consecutive key bytes
        //   of K. Any unfilled byte positions in L are zeroed.
        //
        int c = (key.length + bytesPerWord - 1) / bytesPerWord;
        // Example: a 16-byte key gives c = 4. An empty key gives c = 0, and the jj % c below then
        // throws ArithmeticException.
        int L[] = new int[(key.length + bytesPerWord - 1) / bytesPerWord];
        for (int i = key.length - 1; i >= 0; i--)
        {
            // Walking from the last byte down and shifting left puts key[4*k] in the low byte of
            // L[k]. For example, bytes 01 02 03 04 become 0x04030201.
            L[i/bytesPerWord] = (L[i/bytesPerWord] << 8) + (key[i] & 0xff);
        }

        // Phase 2:
        //   Initialize S to a particular fixed pseudo-random bit pattern
        //   using an arithmetic progression modulo 2^wordsize determined
        //   by the magic numbers, Pw and Qw.
        //
        _S = new int[2*(_noRounds + 2)];

        // 44 words for 20 rounds: two for pre-whitening, two per round, two for post-whitening.
        // Additions wrap mod 2^32 through int overflow.
        _S[0] = RC6_P32;
        for (int i=1; i < _S.length; i++)
        {
            _S[i] = (_S[i-1] + RC6_Q32);
        }

        //
        // Phase 3:
        //   Mix in the users secret key wordwise into the array S three
        //   times as follows.
        //
        int iter;
        // Makes at least three passes over the longer of S and L so every word of both gets mixed.
        // Keys up to 176 bytes give c <= 44 and 132 steps.
        if (c > _S.length)
        {
            iter = 3 * c;
        }
        else
        {
            iter = 3 * _S.length;
        }
        int A = 0;
        int B = 0;
        int ii = 0;
        int jj = 0;
        // X = A, Y = B
        for (int kk = 0; kk < iter; kk++)
        {
            // A and B carry each new value into the next step, so the order of these updates is
            // part of the schedule. L is overwritten and discarded afterwards.
            A = _S[ii] = rotateLeft((_S[ii] + A + B), 3);
            B = L[jj] = rotateLeft((L[jj] + A + B), (A+B));
            ii = (ii+1) % _S.length;
            jj = (jj+1) % c;
        }
    }

    public RC6Engine()
    {
    }

    /**
     * initialise a RC6 cipher.
     *
     * @param forEncryption whether or not we are for encryption.
     * @param params the parameters required to set up the cipher.
     * @exception IllegalArgumentException if the params argument is
     * inappropriate.
     */
    @Override
    public void init(
            boolean             forEncryption,
            CipherParameters params)
    {
        if (params instanceof KeyParameter)
        {
            KeyParameter p = (KeyParameter)params;

            // Direction is stored for processBlock, and the key schedule is rebuilt on every init.
            this.forEncryption = forEncryption;

            this.setKey(p.getKey());
        }
        else
        {
            throw new IllegalArgumentException("invalid parameter passed to RC6 init - " + params.getClass().getName());
        }
    }

    @Override
    public String getAlgorithmName()
    {
        return "RC6";
    }

    @Override
    public int getBlockSize()
    {
        return 4 * bytesPerWord;
    }

    /**
     * encrypt or decrypt the given input starting at the given offset and place
     * the result in the provided buffer starting at the given offset.
     *
     * @param in in byte buffer containing data to process
     * @param inOff offset into src buffer
     * @param out out buffer where processed data is written
     * @param outOff offset into out buffer
     */
    @Override
    public int processBlock(
            byte[] in,
            int inOff,
            byte[] out,
            int outOff)
    {
        int blockSize = getBlockSize();
        // _S is only set by setKey, so null means init was never called.
        if (this._S == null)
        {
            throw new IllegalStateException("RC6 engine not initialised");
        }

        // Both buffers must hold a full 16-byte block from their offsets; partial blocks are
        // rejected, not padded.
        if ((inOff + blockSize) > in.length)
        {
            throw new DataLengthException("input buffer too short");
        }

        if ((outOff + blockSize) > out.length)
        {
            throw new OutputLengthException("output buffer too short");
        }

        return (forEncryption)
                ? encryptBlock(in, inOff, out, outOff)
                : decryptBlock(in, inOff, out, outOff);
    }

    /**
     * The key schedule is the only state and survives reset, so no re-init is needed.
     */
    @Override
    public void reset()
    {
    }

    /**
     * Encrypt the given block starting at the given offset and place
     * the result in the provided buffer starting at the given offset.
     *
     * @param in in byte buffer containing data to encrypt
     * @param inOff offset into src buffer
     * @param out out buffer where encrypted data is written
     * @param outOff offset into out buffer
     */
    public final int encryptBlock(
            byte[] in,
            int inOff,
            byte[] out,
            int outOff)
    {
        int A, B, C, D, t, u;

        // The block is read as four little-endian words A, B, C, D at byte offsets 0, 4, 8, 12.
        A = bytesToWord(in, inOff);
        B = bytesToWord(in, inOff+bytesPerWord);
        C = bytesToWord(in, inOff+2*bytesPerWord);
        D = bytesToWord(in, inOff+3*bytesPerWord);

        B = B + _S[0];
        D = D + _S[1];

        for (int i = 1; i <= _noRounds; i++)
        {
            // The shift of 5 equals LOG_WORD_SIZE; B*(2B+1) is computed mod 2^32.
            t = rotateLeft(B * (2*B + 1), 5);

            u = rotateLeft(D * (2*D + 1), 5);

            // Rotations by t and u use only their low five bits, as in rotateLeft.
            A = rotateLeft((A ^ t), u) + _S[2*i];

            C = rotateLeft((C ^ u), t) + _S[2*i+1];

            // Rotates the registers so (A,B,C,D) becomes (B,C,D,A). decryptBlock undoes this
            // before recomputing t and u.
            t = A;
            A = B;
            B = C;
            C = D;
            D = t;
        }

        // Post-whitening uses the last two schedule words, _S[42] and _S[43].
        A = A + _S[2*_noRounds+2];
        C = C + _S[2*_noRounds+3];

        wordToBytes(A, out, outOff);
        wordToBytes(B, out, outOff+bytesPerWord);
        wordToBytes(C, out, outOff+2*bytesPerWord);
        wordToBytes(D, out, outOff+3*bytesPerWord);

        return 4 * bytesPerWord;
    }

    /**
     * Decrypt the given block starting at the given offset and place
     * the result in the provided buffer starting at the given offset.
     *
     * @param in in byte buffer containing data to decrypt
     * @param inOff offset into src buffer
     * @param out out buffer where decrypted data is written
     * @param outOff offset into out buffer
     */
    public final int decryptBlock(
            byte[] in,
            int inOff,
            byte[] out,
            int outOff)
    {
        int A, B, C, D, t, u;

        A = bytesToWord(in, inOff);
        B = bytesToWord(in, inOff+bytesPerWord);
        C = bytesToWord(in, inOff+2*bytesPerWord);
        D = bytesToWord(in, inOff+3*bytesPerWord);

        // Steps run in reverse of encryptBlock: post-whitening first, rounds 20 down to 1,
        // pre-whitening last.
        C = C - _S[2*_noRounds+3];
        A = A - _S[2*_noRounds+2];

        for (int i = _noRounds; i >= 1; i--)
        {
            t = D;
            D = C;
            C = B;
            B = A;
            A = t;

            // t and u are rebuilt from B and D, which the round leaves unchanged, so they match
            // the values used in encryption.
            u = rotateLeft(D * (2*D + 1), 5);

            t = rotateLeft(B * (2*B + 1), 5);

            C = rotateRight((C - _S[2*i+1]), t) ^ u;

            A = rotateRight((A - _S[2*i]), u) ^ t;
        }

        D = D - _S[1];
        B = B - _S[0];

        wordToBytes(A, out, outOff);
        wordToBytes(B, out, outOff+bytesPerWord);
        wordToBytes(C, out, outOff+2*bytesPerWord);
        wordToBytes(D, out, outOff+3*bytesPerWord);

        return 4 * bytesPerWord;
    }

    /**
     * Convert four consecutive bytes, given an offset from a byte array
     * into a word (Little Endian)
     */
    public final int bytesToWord(
            byte[] src,
            int srcOff)
    {
        int word = 0;

        // The highest byte is read first and shifted up, so src[srcOff] ends in the low byte.
        for (int i = bytesPerWord - 1; i >= 0; i--)
        {
            word <<= 8;
            word |= (src[srcOff+i] & 0xff);
        }

        return word;
    }

    /**
     * Convert a word to four bytes (Little Endian)
     */
    public final void wordToBytes(
            int    word,
            byte[] dst,
            int    dstOff)
    {
        // Writes the low byte first, matching bytesToWord, so a round trip leaves the bytes
        // unchanged.
        for (int i = 0; i < bytesPerWord; i++)
        {
            dst[i + dstOff] = (byte)word;
            word = word >>> 8;
        }
    }

}

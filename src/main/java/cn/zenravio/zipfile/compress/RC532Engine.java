/*
 * Implements RC5 with 32-bit words behind the BouncyCastle BlockCipher interface, working on
 * 8-byte blocks of two little-endian words. init takes the round count and key from the
 * parameters, and setKey expands the key into a table of 2*(rounds+1) words. processBlock then
 * sends each block to encryptBlock or decryptBlock according to the direction saved by init. init
 * must run before processBlock, because expandedKey starts out null.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.RC5Parameters;

public class RC532Engine
    implements BlockCipher
{
    // Number of rounds
    public int rounds = 12;

    public static final int MAGIC_P = 0xb7e15163; // 0xb7e15163 = (e - 2) * 2^32;

    public static final int MAGIC_Q = 0x9e3779b9; // 0x9e3779b9 = (golden ratio - 1) * 2^32;

    public int[] expandedKey = null;

    public boolean encrypting;

    /**
     * Rotates by position mod 32; a rotation of 0 still works, because Java masks shift distances,
     * so inword << 32 equals inword and the OR returns inword unchanged.
     */
    public final int rotateRight(int inword, int position)
    {
        // Truncate position to 5 bits (max value 31)
        position = position & 0x1f;
        int firstpart = inword >>> position;
        int secondpart = inword << (32 - position);
        return firstpart | secondpart;
    }

    public final int rotateLeft(int inword, int position)
    {
        // Truncate position to 5 bits (max value 31)
        position = position & 0x1f;
        int firstpart = inword << position;
        int secondpart = inword >>> (32 - position);
        return firstpart | secondpart;
    }

    /**
     * Reads four bytes little-endian, so the bytes 01 02 03 04 give 0x04030201; offset+3 must lie
     * within the buffer.
     */
    public final int bytesToWord(byte[] buffer, int offset)
    {
        return 
            (buffer[offset] & 0xff) |
           ((buffer[offset + 1] & 0xff) << 8) |
           ((buffer[offset + 2] & 0xff) << 16) |
            ((buffer[offset + 3] & 0xff) << 24);
    }

    /**
     * Inverse of bytesToWord: writes the low byte first.
     */
    public final void wordToBytes(int input, byte[] buffer, int offset)
    {
        buffer[offset] = (byte)(input);
        buffer[offset + 1] = (byte)(input >> 8);
        buffer[offset + 2] = (byte)(input >> 16);
        buffer[offset + 3] = (byte)(input >> 24);
    }

    public final void setKey(byte[] key)
    {
        int k;
        int j = 0, a = 0, b = 0;

        //
        // Determine the key size in words
        //
        k = (key.length + 3) / 4;
        // This is the key length rounded up to whole words, so 5 bytes give 2 words; an empty key
        // leaves l with no words, and the mixing loop then fails on its first access to l.
        int l[] = new int[k];

        //
        // Copy the key from the input byte array to words
        //
        int i = 0;
        while (i != key.length)
        {
            // Byte i goes into word i/4 at bit 8*(i%4); the words start at zero, so += acts as OR
            // here.
            l[i / 4] += (key[i] & 0xff) << (8 * (i % 4));
            i++;
        }

        //
        // Initialize the expanded key array
        //
        expandedKey = new int[2 * (rounds + 1)];
        // The table starts at MAGIC_P, and each entry adds MAGIC_Q, wrapping modulo 2^32.
        expandedKey[0] = MAGIC_P;
        for (i = 1; i < expandedKey.length; i++)
        {
            expandedKey[i] = expandedKey[i - 1] + MAGIC_Q;
        }

        //
        // Mix in the key material
        //

        // Set iteration count for the mixing
        if (k > expandedKey.length)
        {
            // If the key is larger more iterations are required
            j = 3 * k;
        }
        else
        {
            // In all other cases expandedKey.length
            j = 3 * expandedKey.length;
        }

        // Mix!
        i = a = b = 0;
        // Index into the key words, advancing independently of i
        int keyIndex = 0;
        // Runs 3 * max(k, table length) steps; for example, 12 rounds give a 26-word table and 78
        // steps for any key of up to 26 words. i and keyIndex wrap independently, and a and b
        // carry each result into the next step.
        while (j-- > 0)
        {
            expandedKey[i] = rotateLeft(expandedKey[i] + a + b, 3);
            a = expandedKey[i];
            l[keyIndex] = rotateLeft(l[keyIndex] + a + b, a + b);
            b = l[keyIndex];
            i = (i + 1) % expandedKey.length;
            keyIndex = (keyIndex + 1) % k;
        }
    }

    public final int encryptBlock(byte[] inBuf, int inOff, byte[] outBuf, int outOff)
    {
        // The first two table words are added before the rounds; each round XORs the two words,
        // rotates by the low five bits of the other word, and adds the next pair of table words.
        int A = bytesToWord(inBuf, inOff) + expandedKey[0];
        int B = bytesToWord(inBuf, inOff + 4) + expandedKey[1];

        for (int i = 1; i <= rounds; i++) {
            A = rotateLeft(A ^ B, B) + expandedKey[i * 2];
            B = rotateLeft(B ^ A, A) + expandedKey[i * 2 + 1];
        }

        wordToBytes(A, outBuf, outOff);
        wordToBytes(B, outBuf, outOff + 4);

        return 8;
    }

    public final int decryptBlock(byte[] inBuf, int inOff, byte[] outBuf, int outOff)
    {
        int A = bytesToWord(inBuf, inOff);
        int B = bytesToWord(inBuf, inOff + 4);

        // Runs the rounds in reverse, undoing the add, rotate and XOR in the opposite order, and
        // subtracts the first two table words last, so it inverts encryptBlock under the same key
        // and round count.
        for (int i = rounds; i >= 1; i--) {
            B = rotateRight(B - expandedKey[i * 2 + 1], A) ^ A;
            A = rotateRight(A - expandedKey[i * 2], B) ^ B;
        }

        wordToBytes(A - expandedKey[0], outBuf, outOff);
        wordToBytes(B - expandedKey[1], outBuf, outOff + 4);

        return 8;
    }

    /**
     * The expanded key is kept; there is no per-block state to clear.
     */
    @Override
    public void reset()
    {
    }

    @Override
    public void init(boolean forEncryption, CipherParameters inparams)
    {
        // rounds is set before setKey because the table size depends on it; a plain KeyParameter
        // keeps the current rounds, which is 12 by default or whatever an earlier init set.
        if (inparams instanceof RC5Parameters)
        {
            RC5Parameters p = (RC5Parameters)inparams;
            rounds = p.getRounds();
            setKey(p.getKey());
        }
        else if (inparams instanceof KeyParameter)
        {
            setKey(((KeyParameter)inparams).getKey());
        }
        else
        {
            // Any other parameter type is rejected; a null inparams throws NullPointerException
            // from getClass instead.
            throw new IllegalArgumentException("invalid parameter passed to RC532 init - "
                + inparams.getClass().getName());
        }

        encrypting = forEncryption;
    }

    @Override
    public String getAlgorithmName()
    {
        return "RC5-32";
    }

    @Override
    public int getBlockSize()
    {
        return 8;
    }

    /**
     * Handles exactly one 8-byte block per call; arrays too short for 8 bytes at the given offsets
     * throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
    {
        return encrypting
            ? encryptBlock(in, inOff, out, outOff)
            : decryptBlock(in, inOff, out, outOff); 
    }
}

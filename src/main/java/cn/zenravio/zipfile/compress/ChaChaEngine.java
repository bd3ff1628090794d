/*
 * Produces ChaCha keystream blocks from a 16-word state held in engineState. Words 12 and 13 of
 * that state form a 64-bit block counter, with word 12 as the low half and word 13 as the high
 * half, and words 14 and 15 hold the IV. setKey fills the key and IV words. generateKeyStream runs
 * chachaCore over the state into keyStream and writes the result to the caller's byte array. The
 * counter methods move the block position forward or back and leave the key words alone, so
 * stepping the counter between calls yields a different block each time.
 */
package cn.zenravio.zipfile.compress;

public class ChaChaEngine extends StreamCipherEngine {
    public ChaChaEngine(){}
    public ChaChaEngine(int rounds){
        super(rounds);
    }

    /**
     * Rejects any array that is not exactly 16 ints and any odd round count, because each loop
     * pass below performs two rounds; with 20 rounds the loop runs 10 times.
     */
    public static void chachaCore(int rounds, int[] input, int[] output)
    {
        if (input.length != 16)
        {
            throw new IllegalArgumentException();
        }
        if (output.length != 16)
        {
            throw new IllegalArgumentException();
        }
        if (rounds % 2 != 0)
        {
            throw new IllegalArgumentException("Number of rounds must be even");
        }

        int x00 = input[0];
        int x01 = input[1];
        int x02 = input[2];
        int x03 = input[3];
        int x04 = input[4];
        int x05 = input[5];
        int x06 = input[6];
        int x07 = input[7];
        int x08 = input[8];
        int x09 = input[9];
        int x10 = input[10];
        int x11 = input[11];
        int x12 = input[12];
        int x13 = input[13];
        int x14 = input[14];
        int x15 = input[15];

        while (rounds > 0)
        {
            // The first half of each pass mixes the columns (0,4,8,12), (1,5,9,13), (2,6,10,14)
            // and (3,7,11,15), each with the add, xor and rotate steps by 16, 12, 8 and 7.
            x00 += x04;
            x12 = rotateLeft(x12 ^ x00, 16);

            x08 += x12;
            x04 = rotateLeft(x04 ^ x08, 12);
            x00 += x04;
            x12 = rotateLeft(x12 ^ x00, 8);

            x08 += x12;
            x04 = rotateLeft(x04 ^ x08, 7);

            x01 += x05;
            x13 = rotateLeft(x13 ^ x01, 16);

            x09 += x13;
            x05 = rotateLeft(x05 ^ x09, 12);
            x01 += x05;
            x13 = rotateLeft(x13 ^ x01, 8);

            x09 += x13;
            x05 = rotateLeft(x05 ^ x09, 7);

            x02 += x06;
            x14 = rotateLeft(x14 ^ x02, 16);

            x10 += x14;
            x06 = rotateLeft(x06 ^ x10, 12);
            x02 += x06;
            x14 = rotateLeft(x14 ^ x02, 8);

            x10 += x14;
            x06 = rotateLeft(x06 ^ x10, 7);

            x03 += x07;
            x15 = rotateLeft(x15 ^ x03, 16);

            x11 += x15;
            x07 = rotateLeft(x07 ^ x11, 12);
            x03 += x07;
            x15 = rotateLeft(x15 ^ x03, 8);

            x11 += x15;
            x07 = rotateLeft(x07 ^ x11, 7);

            // The second half mixes the diagonals (0,5,10,15), (1,6,11,12), (2,7,8,13) and
            // (3,4,9,14), so every word influences every other word within one pass.
            x00 += x05;
            x15 = rotateLeft(x15 ^ x00, 16);

            x10 += x15;
            x05 = rotateLeft(x05 ^ x10, 12);
            x00 += x05;
            x15 = rotateLeft(x15 ^ x00, 8);

            x10 += x15;
            x05 = rotateLeft(x05 ^ x10, 7);

            x01 += x06;
            x12 = rotateLeft(x12 ^ x01, 16);

            x11 += x12;
            x06 = rotateLeft(x06 ^ x11, 12);
            x01 += x06;
            x12 = rotateLeft(x12 ^ x01, 8);

            x11 += x12;
            x06 = rotateLeft(x06 ^ x11, 7);

            x02 += x07;
            x13 = rotateLeft(x13 ^ x02, 16);

            x08 += x13;
            x07 = rotateLeft(x07 ^ x08, 12);
            x02 += x07;
            x13 = rotateLeft(x13 ^ x02, 8);

            x08 += x13;
            x07 = rotateLeft(x07 ^ x08, 7);

            x03 += x04;
            x14 = rotateLeft(x14 ^ x03, 16);

            x09 += x14;
            x04 = rotateLeft(x04 ^ x09, 12);
            x03 += x04;
            x14 = rotateLeft(x14 ^ x03, 8);

            x09 += x14;
            x04 = rotateLeft(x04 ^ x09, 7);

            rounds -= 2;
        }

        // Adds the original input word by word to the mixed words, and int overflow wraps modulo
        // 2^32.
        output[0] = x00 + input[0];
        output[1] = x01 + input[1];
        output[2] = x02 + input[2];
        output[3] = x03 + input[3];
        output[4] = x04 + input[4];
        output[5] = x05 + input[5];
        output[6] = x06 + input[6];
        output[7] = x07 + input[7];
        output[8] = x08 + input[8];
        output[9] = x09 + input[9];
        output[10] = x10 + input[10];
        output[11] = x11 + input[11];
        output[12] = x12 + input[12];
        output[13] = x13 + input[13];
        output[14] = x14 + input[14];
        output[15] = x15 + input[15];
    }

    @Override
    public String getAlgorithmName() {
        return "ChaCha" + rounds;
    }

    @Override
    public void advanceCounter()
    {
        // The low word wraps to 0 only when a carry is due, so the high word is bumped exactly
        // then; for example (13=0, 12=-1) becomes (13=1, 12=0).
        if (++engineState[12] == 0)
        {
            ++engineState[13];
        }
    }

    @Override
    public void advanceCounter(long offset)
    {
        // Splits the 64-bit offset into high and low 32-bit halves, which are added to words 13
        // and 12 separately.
        int hi = (int)(offset >>> 32), lo = (int)offset;

        // Only a positive high half is added, so an offset at or above 2^63, whose high half is
        // negative, leaves word 13 unchanged here.
        if (hi > 0)
        {
            engineState[13] += hi;
        }

        int oldState = engineState[12];

        engineState[12] += lo;

        // An unsigned result below the old low word means the addition wrapped, so one is carried
        // into word 13; for example old 0xFFFFFFF0 plus 0x20 gives 0x10. When the old low word is
        // 0, no wrap can occur.
        if (oldState != 0 && (engineState[12] & 0xffffffffL) < (oldState & 0xffffffffL))
        {
            engineState[13]++;
        }
    }

    @Override
    public void generateKeyStream(byte[] output)
    {
        chachaCore(rounds, engineState, keyStream);
        ByteArrayUtils.intsToBytesLE(keyStream, output, 0);
    }

    @Override
    public long getCounter()
    {
        // Masks the low word so it stays unsigned; for example 13=1 and 12=-1 gives 0x1FFFFFFFF.
        return ((long)engineState[13] << 32) | (engineState[12] & 0xffffffffL);
    }

    @Override
    public void resetCounter()
    {
        engineState[12] = engineState[13] = 0;
    }

    @Override
    public void retreatCounter()
    {
        if (engineState[12] == 0 && engineState[13] == 0)
        {
            throw new IllegalStateException("attempt to reduce counter past zero.");
        }

        // Reaching -1 means the low word wrapped below zero, so one is borrowed from the high
        // word.
        if (--engineState[12] == -1)
        {
            --engineState[13];
        }
    }

    @Override
    public void retreatCounter(long offset)
    {
        int hi = (int)(offset >>> 32), lo = (int)offset;

        // Compares the high halves as unsigned values. The high word is reduced before the
        // low-word borrow is checked, so a throw from that later check leaves word 13 already
        // lowered.
        if (hi != 0)
        {
            if (((engineState[13] & 0xffffffffL) < (hi & 0xffffffffL)))
            {
                throw new IllegalStateException("attempt to reduce counter past zero.");
            }
            engineState[13] -= hi;
        }

        if (((engineState[12] & 0xffffffffL) >= (lo & 0xffffffffL)))
        {
            engineState[12] -= lo;
        }
        else
        {
            // Handles the borrow case; for example 13=1, 12=0 and an offset of 1 make 13=0 and
            // 12=0xFFFFFFFF.
            if (engineState[13] == 0)
            {
                throw new IllegalStateException("attempt to reduce counter past zero.");
            }

            engineState[13]--;
            engineState[12] -= lo;
        }
    }

    @Override
    public void setKey(byte[] keyBytes, byte[] ivBytes)
    {
        // A null key keeps the current key words, and only the IV words are replaced.
        if (keyBytes != null)
        {
            if (keyBytes.length != 16 && keyBytes.length != 32)
            {
                throw new IllegalArgumentException(getAlgorithmName() + " requires 128 bit or 256 bit key");
            }
            // Key
            setupKeyState(keyBytes.length, engineState, 0);
            // Words 4 to 7 come from the first 16 bytes and words 8 to 11 from the last 16. For a
            // 16-byte key the last 16 bytes start at offset 0, so both groups get the same four
            // words.
            ByteArrayUtils.bytesToIntsLE(keyBytes, 0, engineState, 4, 4);
            ByteArrayUtils.bytesToIntsLE(keyBytes, keyBytes.length - 16, engineState, 8, 4);
        }
        // IV
        ByteArrayUtils.bytesToIntsLE(ivBytes, 0, engineState, 14, 2);
    }
}

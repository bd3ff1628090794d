/*
 * Works on a state of 67 blocks of 32 bytes each, 2144 bytes in all, and moves every block along a
 * chain by repeated calls to Salsa20Cipher.deriveKeyXor. processAll clears and refills the state
 * with resetState, then advances every chain 15 steps. processChainsReverse and
 * processChainsForward first unpack a step count for each chain from the rounds bytes. The reverse
 * pass then advances each chain that many steps from its start, and the forward pass takes the
 * remaining steps up to 15.
 */
package cn.zenravio.zipfile.compress;

public class ByteBlockUtil
{
    public static final int CHAIN_COUNT = 67;

    public static void clearRange(
        byte[] buf,
        int off,
        int len)
    {
        for (int i = 0; i != len; i++)
        {
            buf[i + off] = 0;
        }
    }

    public static void resetState(
        byte[] state,
        int stateOff,
        byte[] keyStream,
        int keyOff)
    {
        // Clearing first means the state holds only the generated output, and STATE_SIZE equals
        // CHAIN_COUNT * KEY_DATA_LEN (67 * 32 = 2144), so every chain block is covered.
        clearRange(state, stateOff, STATE_SIZE);
        KeyStreamUtil.generate(state, stateOff, (long) STATE_SIZE, keyStream, keyOff);
    }

    public static void chainBlock(
        Salsa20Cipher c,
        byte[] block,
        int blockOff,
        byte[] seed,
        int seedOff,
        byte[] keySequence,
        int keyOffset,
        int chainNo)
    {
        // Initialise block
        for (int i = 0; i < KEY_DATA_LEN; i++)
        {
            block[i + blockOff] = seed[i + seedOff];
        }

        // Advance the block along the chain, at most 16 steps
        for (int i = 0; i < chainNo && i < 16; i++)
        {
            // Step i uses the 32-byte key slice at keyOffset + i * 32, so a caller can start
            // partway along the key sequence by raising keyOffset.
            c.deriveKeyXor(block, blockOff, block, blockOff, keySequence, keyOffset + i * KEY_DATA_LEN);
        }
    }

    public void processAll(Salsa20Cipher mine, byte[] r4nd64Block, int r4nd64Offset, byte[] r4nd7Block,
                           int r4nd7Offset, byte[] keySequence, int keySequenceOffset)
    {
        // Generate initial key sequence
        resetState(r4nd64Block, r4nd64Offset, r4nd7Block, r4nd7Offset);

        // Process each chain separately
        for (int i = 0; i < CHAIN_COUNT; i++)
        {
            int blockOff = r4nd64Offset + (i * KEY_DATA_LEN);
            chainBlock(mine, r4nd64Block, blockOff, r4nd64Block, blockOff, keySequence, keySequenceOffset,
                15);
        }
    }

    public void processChainsForward(Salsa20Cipher mine, byte[] keyStream, byte[] data, int dataOffset,
                                     byte[] roundsID, byte[] auxBlock)
    {
        int[] roundsLeft = new int[CHAIN_COUNT];
        int customRounds = 0;

        // Extract rounds information, and compute total rounds
        int iRoundsID = 0;
        // Each rounds byte yields two counts, low nibble first: 0xA3 gives 3 and then 10, which
        // add 15 - 3 = 12 and 15 - 10 = 5 to customRounds.
        for (int i = 0; i < DATA_LENGTH; i+=2)
        {
            roundsLeft[i] = roundsID[iRoundsID] & 0x0f;
            roundsLeft[i + 1] = ((roundsID[iRoundsID] & 0xff) >>> 4) & 0x0f;
            customRounds += ROUNDS_LIMIT - 1 - roundsLeft[i];
            customRounds += ROUNDS_LIMIT - 1 - roundsLeft[i + 1];
            iRoundsID++;
        }
        // The last three chains carry customRounds in 4-bit groups, lowest first; its largest
        // value, 64 * 15 = 960 (0x3C0), fits in three nibbles, giving 0, 12 and 3.
        for (int i = DATA_LENGTH; i < CHAIN_COUNT; i++)
        {
            roundsLeft[i] = customRounds & 0x0f;
            customRounds >>>= 4;
        }

        // Process each chain separately
        for (int i = 0; i < CHAIN_COUNT; i++)
        {
            int start = i * KEY_DATA_LEN;

            // Each chain starts at key step roundsLeft[i] and takes the remaining ROUNDS_LIMIT - 1
            // - roundsLeft[i] steps, so a block the reverse pass moved roundsLeft[i] steps ends at
            // step 15, as in processAll.
            chainBlock(mine, keyStream, start, data, dataOffset + start, auxBlock, roundsLeft[i]
                * KEY_DATA_LEN, ROUNDS_LIMIT - 1 - roundsLeft[i]);
        }
    }

    public void processChainsReverse(Salsa20Cipher mine, byte[] data, int dataOffset, byte[] roundsID,
                                     byte[] seed, byte[] auxBlock)
    {
        int[] roundsLeft = new int[CHAIN_COUNT];
        int customRounds = 0;

        // Extract rounds data, and compute total rounds
        int iRoundsID = 0;
        for (int i = 0; i < DATA_LENGTH; i += 2)
        {
            roundsLeft[i] = roundsID[iRoundsID] & 0x0f;
            roundsLeft[i + 1] = ((roundsID[iRoundsID] & 0xff) >>> 4) & 0x0f;
            customRounds += ROUNDS_LIMIT - 1 - roundsLeft[i];
            customRounds += ROUNDS_LIMIT - 1 - roundsLeft[i + 1];
            iRoundsID++;
        }
        for (int i = DATA_LENGTH; i < CHAIN_COUNT; i++)
        {
            roundsLeft[i] = customRounds & 0x0f;
            customRounds >>>= 4;
        }

        // Generate initial key sequence
        resetState(data, dataOffset, seed, 0);

        // Process each of the chains separately
        for (int i = 0; i < CHAIN_COUNT; i++)
        {
            int start = dataOffset + i * KEY_DATA_LEN;

            // Key offset 0 means this chain uses steps 0 through roundsLeft[i] - 1 of auxBlock's
            // key sequence.
            chainBlock(mine, data, start, data, start, auxBlock, 0, roundsLeft[i]);
        }
    }

    public static final int DATA_LENGTH = 64;
    public static final int STATE_SIZE = 2144;
    public static final int ROUNDS_LIMIT = 16;                                    // Rounds limit for each block
    private static final int KEY_DATA_LEN = 32;

    public static final int HALF_BYTE_SHIFT = 4;
    public static final int SHIFT_MASK = 7;
}

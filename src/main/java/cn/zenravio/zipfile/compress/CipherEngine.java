package cn.zenravio.zipfile.compress;

/**
 * Works on one block per transform call. The strings are property keys, and FLAG_FIRST and
 * FLAG_SECOND hold the distinct values 1 and 2.
 */
public interface CipherEngine
        extends CipherBase
{

    /** Property name of the mode state. */
    String STATE_ATTRIBUTE = "gnu.crypto.mode.state";

    /** Property name of the initialisation vector. */
    String IV_ATTRIBUTE = "gnu.crypto.mode.iv";

    /** Property name of the block size. */
    String BLOCK_SIZE_ATTRIBUTE = "gnu.crypto.mode.block.size";

    int FLAG_FIRST = 1;

    int FLAG_SECOND = 2;

    /**
     * @param in               the input buffer.
     * @param plainTextOffset  the offset in <code>in</code> of the input block.
     * @param out              the output buffer.
     * @param cipherTextOffset the index in <code>out</code> where to start writing.
     * @throws IllegalStateException if the transformation cannot be performed in the current state.
     */
    void transform(byte[] in, int plainTextOffset, byte[] out, int cipherTextOffset)
            throws IllegalStateException;
}

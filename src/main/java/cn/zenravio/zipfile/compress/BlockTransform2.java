package cn.zenravio.zipfile.compress;

/**
 * Block transforms are expected to conform to this interface.
 */
public interface BlockTransform2
{
    /**
     * Return the block size (in bytes).
     *
     * @return the block size in bytes.
     */
    int getBlockSize();

    int getOutputSize();

    /**
     * Reads inLen bytes from in at inOff and writes to out from outOff.
     */
    int encrypt(byte[] in, int inOff, int inLen,
                     byte[] out, int outOff);

    int decrypt(byte[] in, int inOff, int inLen,
                    byte[] out, int outOff);

}

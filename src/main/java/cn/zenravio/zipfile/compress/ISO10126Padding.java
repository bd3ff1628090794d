package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;

/**
 * A padder that adds ISO10126-2 padding to a block.
 */
public class ISO10126Padding implements BlockCipherPadding
{
    public SecureRandom random;

    /**
     * Initialise the padder.
     *
     * @param random a SecureRandom if one is available.
     */
    @Override
    public void init(SecureRandom random)
            throws IllegalArgumentException
    {
        // A null random falls back to a new SecureRandom. init must run before addPadding, which
        // draws filler bytes from random.
        if (random != null)
        {
            this.random = random;
        }
        else
        {
            this.random = new SecureRandom();
        }
    }

    /**
     * Return the name of the algorithm the padder implements.
     *
     * @return the name of the algorithm the padder implements.
     */
    @Override
    public String getPaddingName()
    {
        return "ISO10126-2";
    }

    /**
     * add the pad bytes to the passed in block, returning the
     * number of bytes added.
     * <p>
     * Note: this assumes that the last block of plain text is always
     * passed to it inside in. i.e. if in is full then nothing is added
     *
     * @param in the array containing the data.
     * @param inOff the offset of the data in the array.
     *
     * @exception ArrayIndexOutOfBoundsException if there is insufficient space in
     * in for the padding to be added.
     *
     * @return the number of bytes added
     */
    @Override
    public int addPadding(
            byte[]  in,
            int     inOff)
    {
        // The pad length counts every byte from inOff to the end, the last byte included. For
        // example, a 16-byte block with inOff 11 gets random bytes at 11..14 and the value 5 at
        // 15. inOff must be below in.length.
        byte code = (byte)(in.length - inOff);

        while (inOff < (in.length - 1))
        {
            in[inOff] = (byte)random.nextInt();
            inOff++;
        }

        in[inOff] = code;

        return code;
    }

    /**
     * return the number of pad bytes present in the block.
     */
    @Override
    public int padCount(byte[] in)
            throws InvalidCipherTextException
    {
        // Only the last byte is read, and the random filler is not checked. A count larger than
        // the block is rejected.
        int count = in[in.length - 1] & 0xff;
        if (count > in.length) {
            throw new InvalidCipherTextException("pad block corrupted");
        }

        return count;
    }
}

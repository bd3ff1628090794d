package cn.zenravio.zipfile.compress;

/**
 * Stores the bytes through ByteUtils.clone and returns them through it again.
 */
public class ByteValue extends AsymmetricKeyParameter
{
    public final byte[] data;

    public ByteValue(byte[] data)
    {
        super(true);
        this.data = ByteUtils.clone(data);
    }

    public byte[] getBytes()
    {
        return ByteUtils.clone(data);
    }
}

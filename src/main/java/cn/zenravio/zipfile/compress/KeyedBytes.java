package cn.zenravio.zipfile.compress;

public class KeyedBytes
{
    public final AsymmetricKeyParameter owner;
    public final byte[] data;

    /**
     * The constructor and getData both pass the array through ByteUtils.cloneBytes; keep the two
     * consistent.
     */
    public KeyedBytes(AsymmetricKeyParameter owner, byte[] data)
    {
        this.owner = owner;
        this.data = ByteUtils.cloneBytes(data);
    }

    public AsymmetricKeyParameter getOwner()
    {
        return owner;
    }

    public byte[] getData()
    {
        return ByteUtils.cloneBytes(data);
    }
}

/*
 * Pairs an asymmetric key parameter with a byte array, copying the bytes on construction and again
 * on every getData call, so neither the caller's array nor a returned one shares the stored data.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public class KeyedBytes
{
    public final AsymmetricKeyParameter owner;
    public final byte[] data;

    public KeyedBytes(AsymmetricKeyParameter owner, byte[] data)
    {
        this.owner = owner;
        this.data = Arrays.clone(data);
    }

    public AsymmetricKeyParameter getOwner()
    {
        return owner;
    }

    public byte[] getData()
    {
        return Arrays.clone(data);
    }
}

/*
 * Wraps bytes as a key parameter flagged private, copying them on construction and on every read.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public class ByteValue extends AsymmetricKeyParameter
{
    public final byte[] data;

    public ByteValue(byte[] data)
    {
        super(true);
        this.data = Arrays.clone(data);
    }

    public byte[] getBytes()
    {
        return Arrays.clone(data);
    }
}

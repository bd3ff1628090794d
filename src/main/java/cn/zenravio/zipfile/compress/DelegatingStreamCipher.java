/*
 * Wraps a block cipher so that a subclass can act as a byte-at-a-time stream cipher. processBytes
 * checks both buffer bounds, then writes each input byte through transformByte into the output,
 * and returnByte applies the same transform to a single byte.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.StreamCipher;

public abstract class DelegatingStreamCipher implements BlockCipher, StreamCipher
{
    public final BlockCipher delegate;
    
    public DelegatingStreamCipher(final BlockCipher delegate) {
        super();
        this.delegate = delegate;
    }
    
    @Override
    public int processBytes(final byte[] data, int off, int len, final byte[] array, int outOff) throws DataLengthException {
        // The output bound is checked first, so when both buffers are too short the output error
        // is the one reported.
        if (outOff + len > array.length) {
            throw new DataLengthException("output buffer too short");
        }
        if (off + len > data.length) {
            throw new DataLengthException("input buffer too small");
        }
        final int n = off + len;
        for (int i = off; i < n; ++i) {
            array[outOff++] = this.transformByte(data[i]);
        }
        return len;
    }
    
    @Override
    public final byte returnByte(final byte b) {
        return this.transformByte(b);
    }
    
    public abstract byte transformByte(final byte p0);
    
    public BlockCipher getDelegate() {
        return this.delegate;
    }
}

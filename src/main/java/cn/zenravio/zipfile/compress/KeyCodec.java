/*
 * Turns two big integers, g and y, into bytes and reads a byte array back into an array of big
 * integers; both directions may throw IOException.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.math.BigInteger;

public interface KeyCodec
{
    byte[] encode(BigInteger g, BigInteger y)
        throws IOException;

    BigInteger[] decode(byte[] in)
        throws IOException;
}

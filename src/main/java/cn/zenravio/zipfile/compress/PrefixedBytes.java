/*
 * Hands the superclass only the first 25 bytes, zero-padded if the array is shorter, while
 * getRawBytes returns the full array passed in.
 */
package cn.zenravio.zipfile.compress;

import java.util.Arrays;

public final class PrefixedBytes extends ByteBlock {
    public PrefixedBytes(byte[] data) {
        super(Arrays.copyOfRange(data, 0, 25));

        this.data = data;
    }

    @Override
    public final byte[] getRawBytes() {
        return data;
    }

    public final byte[] data;
}

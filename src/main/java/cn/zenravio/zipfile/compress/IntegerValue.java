package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class IntegerValue extends AsnInteger {
    public IntegerValue(long value) {
        super(value);
    }

    public IntegerValue(BigInteger value) {
        super(value);
    }

    /**
     * The byte-array form always passes true as the second AsnInteger argument.
     */
    public IntegerValue(byte[] bytes) {
        super(bytes, true);
    }
}

package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Integer;

public class IntegerValue extends ASN1Integer {
    public IntegerValue(long value) {
        super(value);
    }

    public IntegerValue(BigInteger value) {
        super(value);
    }

    /**
     * The byte-array form clones the bytes (ASN1Integer(byte[]) is the cloning constructor).
     */
    public IntegerValue(byte[] bytes) {
        super(bytes);
    }
}

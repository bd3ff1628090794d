/*
 * Produces random integers from 1 to bound minus 1 by rejection sampling with a caller-supplied
 * SecureRandom. The two-argument init must run first, and the three-argument init always throws.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.security.SecureRandom;

public class BigIntegerRandomGenerator implements BigIntegerGenerator {
    public static final BigInteger ZERO = BigInteger.valueOf(0);
    public SecureRandom random;
    public BigInteger bound;
    @Override
    public void init(BigInteger bound, SecureRandom random) {
        this.bound = bound;
        this.random = random;
    }

    @Override
    public BigInteger nextValue() {
        final int maxBitLen = bound.bitLength();
        BigInteger k;
        // Each draw has as many bits as bound. For example, bound 10 has a bitLength of 4, so
        // draws span 0 to 15, and only 1 to 9 are kept.
        do {
            k = new BigInteger(maxBitLen, random);
        } while (k.equals(ZERO) || (k.compareTo(bound) >= 0));
        return k;
    }

    @Override
    public boolean isSingleUse() {
        return false;
    }

    @Override
    public void init(BigInteger r, BigInteger data, byte[] type) {
        throw new IllegalStateException("Operation not supported");
    }

}

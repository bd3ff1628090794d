/*
 * Couples a BigIntegerPair key with the random source and size handed to KeyGenParameters.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public class KeyHolder extends KeyGenParameters {
    public BigIntegerPair key;

    public KeyHolder(SecureRandom random, BigIntegerPair key) {
        super(random, keySize(key));
        this.key = key;
    }

    /**
     * Uses the key's version when nonzero, otherwise the bit length of its exponent, for example
     * 17 for an exponent of 65537.
     */
    public static int keySize(BigIntegerPair key) {
        return key.getVersion() != 0
                ? key.getVersion() : key.getExponent().bitLength();
    }

    public BigIntegerPair getKey() {
        return key;
    }
}

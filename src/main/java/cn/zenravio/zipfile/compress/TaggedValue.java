/*
 * Mutable holder for an Algorithm, a BigInteger and a byte array; fields are public, and getters
 * return the stored references without copying them.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class TaggedValue {
    public Algorithm algorithm;
    public BigInteger value;
    public byte[] data;

    public TaggedValue(Algorithm algorithm, BigInteger value, byte[] data) {
        this.algorithm = algorithm;
        this.value = value;
        this.data = data;
    }

    public Algorithm getAlgorithm() {
        return this.algorithm;
    }

    public byte[] getData() {
        return this.data;
    }

    public BigInteger getValue() {
        return this.value;
    }
}

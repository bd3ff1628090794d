/*
 * Holds a modulus, generator and digest set by either init method, and computes the generator
 * raised to a value from SrpUtils.calculateX, modulo the modulus. One init method must run first;
 * otherwise computeSharedSecret fails on a null field.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class SrpClient {
    public BigInteger modulus;
    public BigInteger generator;
    public Digest parameters;

    public BigInteger computeSharedSecret(byte[] salt, byte[] userId, byte[] serverPublic) {
        return generator.modPow(SrpUtils.calculateX(parameters, modulus, salt, userId, serverPublic), modulus);
    }

    public void initFromKeyPair(Algorithm algorithm, Digest digest) {
        modulus = algorithm.getModulus();
        generator = algorithm.getGenerator();
        parameters = digest;
    }

    public void initFromValues(BigInteger mod, BigInteger gen, Digest digest) {
        modulus = mod;
        generator = gen;
        parameters = digest;
    }
}

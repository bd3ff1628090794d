package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

/**
 * Signs a message into an (r, s) pair and verifies such a pair.
 */
public interface DsaSigner {
    BigInteger[] generateSignature(byte[] message);

    /**
     * Must be called before signing or verifying.
     */
    void init(boolean forSigning, KeyParameter params);

    boolean verifySignature(byte[] message, BigInteger r, BigInteger s);
}

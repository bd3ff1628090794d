/*
 * Declares a signer that init sets up for signing or verifying, which produces and checks a
 * BigInteger pair r, s.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.crypto.CipherParameters;

public interface DsaSigner {
    BigInteger[] generateSignature(byte[] message);

    void init(boolean forSigning, CipherParameters params);

    boolean verifySignature(byte[] message, BigInteger r, BigInteger s);
}

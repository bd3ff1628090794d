/*
 * Declares a codec that turns public and private keys into byte arrays and back. Each
 * implementation also reports its own key type as an int through getKeyType.
 */
package cn.zenravio.zipfile.compress;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface KeyPairCodec {
    /**
     * Interface fields are implicitly static and final, so every implementation shares this one
     * value.
     */
    int ALGORITHM_VERSION = 1;

    int getKeyType();

    byte[] encodePublicKey(PublicKey publicKey);

    PublicKey decodePublicKey(byte[] encodedKey);

    PrivateKey decodePrivateKey(byte[] encodedKey);

    byte[] encodePrivateKey(PrivateKey privateKey);
}

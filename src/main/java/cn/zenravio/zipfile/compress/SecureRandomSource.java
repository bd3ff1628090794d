/*
 * RandomGeneratorBase over a SecureRandom and key parameters whose isSecure returns true in every
 * case.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public class SecureRandomSource extends RandomGeneratorBase implements RandomSource {
    public SecureRandomSource(SecureRandom random, KeyParams keyParam) {
        super(random, keyParam);
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}

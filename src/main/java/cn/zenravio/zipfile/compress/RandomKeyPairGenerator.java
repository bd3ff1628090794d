/*
 * Builds a key pair by having KeyGenerationUtil fill fixed-size byte and short buffers from the
 * random source that init stores.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public class RandomKeyPairGenerator
    implements KeyPairFactory
{
    public SecureRandom random;

    public RandomKeyPairGenerator()
    {
    }

    @Override
    public KeyPair2 generateKeyPair()
    {
        // The lengths 1824 and 1024 are set here rather than read from the parameters passed to
        // init.
        byte[] bb = new byte[1824];
        short[] hh = new short[1024];

        KeyGenerationUtil.generateKeys(random, bb, hh);

        return new KeyPair2(
            new PrivateKeyParams(bb),
            new ShortParameters(hh));
    }

    @Override
    public void init(KeyGenParameters param)
    {
        this.random = param.getRandom();
    }
}

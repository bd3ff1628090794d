/*
 * Builds a key pair from the parameters stored by init: the calculator derives the private value x
 * from the domain parameters and random source, then the public value y from x.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class DhKeyPairGenerator
    implements KeyPairFactory
{
    public DhKeyParameters params;

    public DhKeyPairGenerator()
    {
    }

    @Override
    public KeyPair2 generateKeyPair()
    {
        DhCalculator calculator = DhCalculator.INSTANCE;

        DhDomainParameters dhParams = params.getParameters();

        BigInteger x = calculator.calculatePrivate(dhParams, params.getRandom());
        BigInteger y = calculator.calculatePublic(dhParams, x);

        return new KeyPair2(
            new DhPublicKey(y, dhParams),
            new DhPrivateKey(x, dhParams));
    }

    @Override
    public void init(KeyGenParameters param)
    {
        // init must run before generateKeyPair, since params starts null; any other parameter type
        // fails this cast.
        this.params = (DhKeyParameters)param;
    }
}

/*
 * Holds RSA private key values: the modulus and private exponent go to RSAKeyParameters, while the
 * public exponent, p, q, dP, dQ and qInverse are kept in public fields with getters.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class RsaPrivateCrtKeyParameters
    extends RSAKeyParameters
{
    public BigInteger publicExponent;
    public BigInteger p;
    public BigInteger q;
    public BigInteger dP;
    public BigInteger dQ;
    public BigInteger qInverse;

    public RsaPrivateCrtKeyParameters(
        BigInteger modulus,
        BigInteger publicExponent,
        BigInteger privateExponent,
        BigInteger p,
        BigInteger q,
        BigInteger dP,
        BigInteger dQ,
        BigInteger qInv)
    {
        // The true flag marks these parameters as a private key in the parent class.
        super(true, modulus, privateExponent);

        this.publicExponent = publicExponent;
        this.p = p;
        this.q = q;
        this.dP = dP;
        this.dQ = dQ;
        this.qInverse = qInv;
    }

    public BigInteger getQ() {
        return this.q;
    }

    public BigInteger getDQ() {
        return this.dQ;
    }

    public BigInteger getDP() {
        return this.dP;
    }

    public BigInteger getP() {
        return this.p;
    }

    public BigInteger getPublicExponent() {
        return this.publicExponent;
    }

    public BigInteger getQInverse() {
        return this.qInverse;
    }

}

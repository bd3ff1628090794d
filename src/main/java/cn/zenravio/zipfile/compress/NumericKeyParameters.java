/*
 * Holds a modulus, an exponent and an int strength alongside the boolean that the Codec superclass
 * receives.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class NumericKeyParameters
        extends Codec
{
    public BigInteger modulus;
    public BigInteger exponent;
    public int strength;

    public NumericKeyParameters(boolean b, BigInteger modulus, BigInteger exponent, int strength)
    {
        // The boolean is passed straight to Codec; this class never reads it.
        super(b);

        this.modulus = modulus;
        this.exponent = exponent;
        this.strength = strength;
    }

    public BigInteger getModulus()
    {
        return this.modulus;
    }

    public int getStrength()
    {
        return this.strength;
    }

    public BigInteger getExponent() {
        return this.exponent;
    }
}

/*
 * Builds domain parameters. init stores the bit strength, the prime certainty and the random
 * source. generateKeyPair then takes p and q from ElGamalGenerator.generateSafePrimes and g from
 * selectGenerator.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Generates domain parameters (p, g, q) from a pair of safe primes.
 */
public class ElGamalKeyPairGenerator
{
    public static final BigInteger           TWO = BigInteger.valueOf(2);
    public int strength;
    public int certainty;
    public SecureRandom random;

    public ElGamalKeyPairGenerator()
    {
    }

    public void init(
            int strength,
            int certainty,
            SecureRandom random)
    {
        this.strength = strength;
        this.certainty = certainty;
        this.random = random;
    }

    /**
     * Called without init, it passes strength 0, certainty 0 and a null random source to the
     * generator.
     */
    public DhDomainParameters generateKeyPair()
    {
        BigInteger[] safePrimes = ElGamalGenerator.generateSafePrimes(strength, certainty, random);

        BigInteger p = safePrimes[0];
        BigInteger q = safePrimes[1];

        BigInteger g = ElGamalGenerator.selectGenerator(p, q, random);

        // The parameters are built in the order p, g, q, followed by the constant TWO and null.
        return new DhDomainParameters(p, g, q, TWO, null);
    }
}

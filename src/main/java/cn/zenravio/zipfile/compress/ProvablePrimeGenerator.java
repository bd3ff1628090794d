/*
 * Searches for primes q and p with q dividing p - 1, plus an element of order q modulo p. Both
 * primes are derived from SHA-1 hashes of a random seed, and the seed and counter returned with
 * them let the derivation be repeated. An outer loop draws fresh seeds until a hashed q passes
 * PrimalityTest. For each such q an inner loop walks a counter, hashing further seed offsets into
 * candidates for p until one is prime or the counter limit is hit. One Sha1Digest is reused for
 * every hash, and fillRandom supplies the seed bytes.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.security.SecureRandom;

public class ProvablePrimeGenerator
{
    public static final BigInteger BIG_TWO = BigInteger.valueOf(2);
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int ZERO = 0;
    public Sha1Digest sha1Digest;
    public int primeBits;
    public int auxBits;
    public SecureRandom random;

    public ProvablePrimeGenerator(int primeBits, int auxBits, SecureRandom random)
    {
        this.initState();

        this.primeBits = primeBits;
        this.auxBits = auxBits;
        this.random = random;
    }

    /**
     * Runs before the constructor's assignments, so the random passed in replaces the null set
     * here.
     */
    private final void initState()
    {
        this.sha1Digest = new Sha1Digest();
        this.random = null;
    }

    // Returns {seed, counter, q, p, (p - 1) / q, generator}
    public BigInteger[] generateProvablePrime()
    {
        // With primeBits 160 and auxBits 1024, the seed has 20 bytes, qBlocks is 1, pBlocks is 7
        // (1183/160), and counterUnits is 1, allowing up to 4096 counter values per q.
        byte[] seedBytes = new byte[this.primeBits / 8];
        int qBlocks = (this.primeBits + 159) / 160;
        int pBlocks = (this.auxBits + 159) / 160;
        int counterUnits = (this.auxBits + 1023) / 1024;

        while (true)
        {
            this.fillRandom(seedBytes);
            // Forcing the top bit and bit 0 makes the seed exactly primeBits long and odd.
            BigInteger seed = new BigInteger(1, seedBytes).setBit(this.primeBits - 1).setBit(0);
            BigInteger qSum = BigInteger.ZERO;

            for (int i = 0; i < qBlocks; ++i)
            {
                // Each block XORs the hash of seed+i with the hash of seed+qBlocks+i, then is
                // placed at bit offset 160*i.
                byte[] firstInput = seed.add(BigInteger.valueOf((long)i)).toByteArray();
                byte[] secondInput = seed.add(BigInteger.valueOf((long)(qBlocks + i))).toByteArray();
                this.sha1Digest.update(firstInput, 0, firstInput.length);
                byte[] firstHash = this.sha1Digest.digest();
                this.sha1Digest.update(secondInput, 0, secondInput.length);
                byte[] secondHash = this.sha1Digest.digest();

                for (int j = 0; j != firstHash.length; ++j)
                {
                    firstHash[j] ^= secondHash[j];
                }

                BigInteger term = (new BigInteger(1, firstHash)).multiply(BIG_TWO.pow(i * 160));
                qSum = qSum.add(term);
            }

            // Reduced to primeBits bits with the top and low bits set, so q has exactly primeBits
            // bits and is odd before the prime test.
            BigInteger q = qSum.mod(BIG_TWO.pow(this.primeBits)).setBit(this.primeBits - 1).setBit(0);
            if (PrimalityTest.isPrime(q))
            {
                int counter = 0;

                do
                {
                    // Hash inputs for p start after the 2*qBlocks offsets used for q and advance
                    // by pBlocks per counter step, so no input is hashed twice for one seed.
                    BigInteger offset = seed.add(BigInteger.valueOf((long)(qBlocks * 2))).add(BigInteger.valueOf((long)(pBlocks * counter)));
                    BigInteger pSum = BigInteger.ZERO;

                    for (int i = 0; i < pBlocks; ++i)
                    {
                        byte[] offsetBytes = offset.add(BigInteger.valueOf((long)i)).toByteArray();
                        this.sha1Digest.update(offsetBytes, 0, offsetBytes.length);
                        byte[] hash = this.sha1Digest.digest();
                        BigInteger term = (new BigInteger(1, hash)).multiply(BIG_TWO.pow(i * 160));
                        pSum = pSum.add(term);
                    }

                    BigInteger x = pSum.mod(BIG_TWO.pow(this.auxBits)).setBit(this.auxBits - 1);
                    // Subtracting x mod 2q and adding one makes p ≡ 1 (mod 2q). With q = 11 and x
                    // = 100, x mod 22 = 12 and p = 89, and 89 - 1 = 88 is a multiple of 22.
                    BigInteger p = x.add(BigInteger.ONE).subtract(x.mod(BIG_TWO.multiply(q)));
                    if (PrimalityTest.isPrime(p))
                    {

                        BigInteger exponent = p.subtract(BigInteger.ONE).divide(q);
                        BigInteger pMinusOne = p.subtract(BigInteger.ONE);

                        BigInteger generator = BIG_TWO;
                        // Tries h = 2, 3, ... and keeps the first h^((p-1)/q) mod p that is not 1,
                        // which then has order q. For p = 89 and q = 11 the exponent is 8, and 2^8
                        // mod 89 = 78.
                        for (BigInteger h = BIG_TWO; h.compareTo(pMinusOne) < 0; h = h.add(BigInteger.ONE))
                        {
                            generator = h.modPow(exponent, p);
                            if (!generator.equals(BigInteger.ONE))
                            {
                                return new BigInteger[]{seed, BigInteger.valueOf((long)counter), q, p, exponent, generator};
                            }
                        }

                        return new BigInteger[]{seed, BigInteger.valueOf((long)counter), q, p, exponent, generator};
                    }

                    ++counter;
                }
                while (counter < 4 * counterUnits * 1024);
            }
        }
    }

    /**
     * Uses the configured SecureRandom; when none was given, the buffer goes to
     * DataCompressor.compress instead.
     */
    public final void fillRandom(byte[] bytes)
    {
        if (this.random != null)
        {
            this.random.nextBytes(bytes);
        }
        else
        {
            DataCompressor.compress(bytes);
        }
    }
}

package cn.zenravio.zipfile.compress;

import gnu.crypto.key.srp6.SRPPrivateKey;
import gnu.crypto.key.srp6.SRPPublicKey;

import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Produces SRP key pairs. Without a verifier the public value is g^x mod N; with one it is the
 * server-style 3v + g^b mod N, and the private key also keeps v.
 */
public class SrpKeyPairGenerator implements KeyPairProducer
{
   public static final String ALGORITHM_NAME = "srp";
   public static final boolean DEBUG = false;
   public static final int ITERATIONS = 5;
   public static final int DEFAULT_KEY_LENGTH = 1024;
   /** Property name of the optional SecureRandom instance to use. */
   public static final String PARAM_RANDOM = "gnu.crypto.srp.prng";
   /** Property name of the Shared Modulus. */
   public static final String PARAM_MODULUS = "gnu.crypto.srp.N";
   /** Property name of the Field Generator. */
   public static final String PARAM_GENERATOR = "gnu.crypto.srp.g";
   /** Property name of the optional, Boolean "use defaults" flag. */
   public static final String PARAM_USE_DEFAULTS = "gnu.crypto.srp.use.defaults";
   /** Property name for the Shared Modulus wanted bit length. */
   public static final String PARAM_KEY_LENGTH = "gnu.crypto.srp.L";
   /** Property name of the password verifier (v). */
   public static final String PARAM_VERIFIER = "gnu.crypto.srp.v";
   public int keyLength; // key length, in bits
   public BigInteger modulus, generator, verifier;
   public SecureRandom random;
   public static final PrintWriter out = new PrintWriter(System.out, true);
   public static final BigInteger ZERO = BigInteger.ZERO;
   public static final BigInteger ONE = BigInteger.ONE;
   public static final BigInteger TWO = BigInteger.valueOf(2L);
   public static final BigInteger THREE = BigInteger.valueOf(3L);

   public SrpKeyPairGenerator()
   {
      super();
      clearRandom();
   }

   public static final void log(String s)
   {
      out.println(">>> " + ALGORITHM_NAME + ": " + s);
   }

   private final void clearRandom()
   {
      this.random = null;
   }

   @Override
   public void init(Map attributes)
   {
      // A null random is allowed; nextRandomBytes then passes the buffer to
      // DataCompressor.compress instead.
      this.random = (SecureRandom) attributes.get(PARAM_RANDOM);

      BigInteger n = (BigInteger) attributes.get(PARAM_MODULUS);

      this.modulus = n;

      if (modulus != null)
      {
         // An explicit modulus fixes the key length, so PARAM_KEY_LENGTH is ignored on this path.
         this.keyLength = modulus.bitLength();

         this.generator = (BigInteger) attributes.get(PARAM_GENERATOR);

         if (generator == null)
         {
            this.generator = TWO;
         }

         // The generator defaults to 2 before the group check, so the check never sees a null
         // generator.
         DhGroupParams.checkSafePrimeGroup(modulus, generator);
      } else
      {
         Boolean b = (Boolean) attributes.get(PARAM_USE_DEFAULTS);

         // A missing "use defaults" flag counts as true.
         if (b == null)
         {
            b = Boolean.TRUE;
         }

         Integer it = (Integer) attributes.get(PARAM_KEY_LENGTH);

         // If no length is given, the modulus stays null and generate() builds a fresh 1024-bit
         // group.
         this.keyLength = DEFAULT_KEY_LENGTH;

         if (b.equals(Boolean.TRUE))
         {
            if (it != null)
            {
               this.keyLength = it.intValue();

               // Only these exact bit lengths map to built-in primes; any other value throws.
               switch(keyLength)
               {
                  case 512:
                     this.modulus = DhGroupParams.PRIME_6;

                     break;
                  case 640:
                     this.modulus = DhGroupParams.PRIME_5;

                     break;
                  case 768:
                     this.modulus = DhGroupParams.PRIME_4;

                     break;
                  case 1024:
                     this.modulus = DhGroupParams.PRIME_3;

                     break;
                  case 1280:
                     this.modulus = DhGroupParams.PRIME_2;

                     break;
                  case 1536:
                     this.modulus = DhGroupParams.PRIME_1;

                     break;
                  case 2048:
                     this.modulus = DhGroupParams.PRIME_0;

                     break;
                  default:
                     throw new IllegalArgumentException("unknown default shared modulus bit length");
               }

               this.generator = TWO;
               // The key length is taken from the chosen prime itself rather than the requested
               // number.
               this.keyLength = modulus.bitLength();
            }
         } else
         {
            if (it != null)
            {
               this.keyLength = it.intValue();

               // Custom lengths must be multiples of 256 from 512 to 2048 (768 passes, 800 fails).
               // The modulus stays null, so generate() builds a new group of that size.
               if (keyLength % 256 != 0 || keyLength < 512 || keyLength > 2048)
               {
                  throw new IllegalArgumentException("invalid shared modulus bit length");
               }
            }
         }
      }

      // This is read on every path. Its presence alone decides which key form generate() returns.
      this.verifier = (BigInteger) attributes.get(PARAM_VERIFIER);
   }

   @Override
   public KeyPair generate()
   {
      // A group is built only when init left the modulus null. The returned q is not used further.
      if (modulus == null)
      {
         BigInteger[] pqg = generateSafePrimeParams();
         BigInteger q = pqg[0];
         this.modulus = pqg[1];
         this.generator = pqg[2];
      }

      return (verifier != null ? generateKeyPairWithVerifier() : generateKeyPairPlain());
   }

   public final void nextRandomBytes(byte[] buffer)
   {
      if (this.random != null)
      {
         this.random.nextBytes(buffer);
      } else
      {
         DataCompressor.compress(buffer);
      }
   }

   public final KeyPair generateKeyPairPlain()
   {
      // Rounds bits up to whole bytes, e.g. 1024 bits gives 128 bytes and 1025 gives 129.
      int lBytes = (keyLength + 7) / 8;
      byte[] buffer = new byte[lBytes];
      BigInteger x; // private key
      BigInteger g_x_N; // public key
      for (;;)
      {
         // generate a random integer: A (1 < A < 2^keyLength);
         nextRandomBytes(buffer);
         x = new BigInteger(1, buffer);
         // Rejection sampling: only 1 < x < N is kept, so the loop may repeat several times.
         if (x.compareTo(ONE) <= 0 || /* 1 >= A */
         x.compareTo(modulus) >= 0)
         { /* A >= shared modulus */
            continue; // reject it
         }
         // compute the public key g^x mod N
         g_x_N = generator.modPow(x, modulus);
         // did we get something non-zero?
         if (g_x_N.compareTo(ZERO) != 0 &&
         // and less than the shared modulus?
         g_x_N.compareTo(modulus) < 0)
         {
            return new KeyPair(new SRPPublicKey(new BigInteger[] { modulus, generator, g_x_N }),
               new SRPPrivateKey(new BigInteger[] { modulus, generator, x }));

            // no - reject and iterate
         }
      }
   }

   public final KeyPair generateKeyPairWithVerifier()
   {
      int lBytes = (keyLength + 7) / 8;
      byte[] buffer = new byte[lBytes];
      BigInteger b; // private key
      BigInteger v_kg_b_N; // public key
      for (;;)
      {
         // generate a random integer: B (1 < B < 2^keyLength);
         nextRandomBytes(buffer);
         b = new BigInteger(1, buffer);
         if (b.compareTo(ONE) <= 0 || /* 1 >= B */
         b.compareTo(modulus) >= 0)
         { /* B >= shared modulus */
            continue; // reject it
         }
         // compute the public key 3v + g^b mod N
         v_kg_b_N = THREE.multiply(verifier). // 3v
            add( // +
               generator.modPow(b, modulus)). // g^b mod N
            mod(modulus);
         // did we get something non-zero?
         if (v_kg_b_N.compareTo(ZERO) != 0
            && /* and != 0 */
            v_kg_b_N.compareTo(modulus) < 0)
         { /* and less than the modulus?  */
            return new KeyPair(
               new SRPPublicKey(new BigInteger[] { modulus, generator, v_kg_b_N }),
               new SRPPrivateKey(new BigInteger[] { modulus, generator, b, verifier }));
            // no - reject and iterate
         }
      }
   }

   /**
    * Generates DH Parameters: Prime P and Generator G such as P=2*Q+1 and G^2
    * mod P != 1.
    *
    * @return an array of the 3 valid parameters as big integers.
    */
   public final synchronized BigInteger[] generateSafePrimeParams()
   {
      BigInteger p, q, g;
      byte[] temp = new byte[keyLength / 8];
      while (true) // Repeat . . . until Q and P are both prime
      {
         nextRandomBytes(temp); // Select a prime Q
         // Forcing bit 0 makes q odd. Setting bit keyLength-2 and clearing keyLength-1 gives q
         // exactly keyLength-1 bits, so 2q+1 has keyLength bits.
         q = new BigInteger(1, temp).setBit(0).setBit(keyLength - 2).clearBit(keyLength - 1);
         if (!PrimeUtils.isProbablePrime(q))
         {
            continue;
         }
         // Generate a prime P = 2 * Q + 1
         p = TWO.multiply(q).add(ONE);

         // Kept as a guard so the returned prime always has exactly keyLength bits.
         if (p.bitLength() != keyLength)
         {
            continue;
         }

         if (!PrimeUtils.isProbablePrime(p)) /* Until P is prime */
         {
            continue;
         }

         break;
      }

      BigInteger t = p.subtract(ONE); // Compute the totient
      g = TWO;
      // g is the first square h^2 mod p that is not 1. For p = 23 that is h = 2, so g = 4. g stays
      // 2 only if the loop never runs (p <= 3).
      for (BigInteger h = TWO; h.compareTo(t) < 0; h = h.add(ONE))
      {
         g = h.modPow(TWO, p);
         if (!g.equals(ONE))
         {
            break;
         }
      }

      return new BigInteger[] { q, p, g };
   }

   @Override
   public String name()
   {
      return ALGORITHM_NAME;
   }
}

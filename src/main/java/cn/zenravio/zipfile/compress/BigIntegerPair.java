/*
 * Holds an exponent, a modulus and a version number as a Bouncy Castle CipherParameters value.
 * Equality and hashing cover all three fields.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.crypto.CipherParameters;

public class BigIntegerPair implements CipherParameters {
   public BigInteger modulus;
   public BigInteger exponent;
   public int version;

   /**
    * Note the argument order: exponent comes first, then modulus. The version defaults to 0.
    */
   public BigIntegerPair(BigInteger exponent, BigInteger modulus) {
      this(exponent, modulus, 0);
   }

   public BigIntegerPair(BigInteger exponent, BigInteger modulus, int version) {
      super();
      this.modulus = modulus;
      this.exponent = exponent;
      this.version = version;
   }

   public BigInteger getModulus() {
      return modulus;
   }

   public int getVersion() {
      return version;
   }

   public BigInteger getExponent() {
      return exponent;
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof BigIntegerPair) {
         BigIntegerPair kp = (BigIntegerPair)o;
         // The exponent and modulus are compared by value with BigInteger.equals, and the version
         // as a plain int.
         return kp.getExponent().equals(this.exponent) && kp.getModulus().equals(this.modulus) && kp.getVersion() == this.version;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // For example, an exponent hash of 5, a modulus hash of 3 and version 2 give (5 ^ 3) + 2 = 6
      // + 2 = 8.
      return (this.getExponent().hashCode() ^ this.getModulus().hashCode()) + this.version;
   }
}

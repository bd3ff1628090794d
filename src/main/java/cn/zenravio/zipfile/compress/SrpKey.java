/*
 * Value holder for an SRP public value y together with its modulus, generator and optional
 * validation parameters.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class SrpKey implements CryptoParameters
{
   /**
    * The fields are public and mutable. The three-argument constructor leaves parameters null.
    */
   public BigInteger y, modulus, generator;
   public ValidationParameters parameters;

   public SrpKey(BigInteger modulus, BigInteger generator, BigInteger y)
   {
      this.y = y;
      this.modulus = modulus;
      this.generator = generator;
   }

   public SrpKey(BigInteger modulus, BigInteger generator, BigInteger y, ValidationParameters parameters)
   {
      this.y = y;
      this.modulus = modulus;
      this.generator = generator;
      this.parameters = parameters;
   }

   public BigInteger getValue() {
      return y;
   }

   public BigInteger getModulus() {
      return modulus;
   }

   public BigInteger getGenerator() {
      return generator;
   }

   public ValidationParameters getParameters()
   {
      return parameters;
   }

   /**
    * Equality compares only modulus, generator and y, so keys that differ only in parameters are
    * equal. hashCode XORs the hashes of the same three values, which keeps it consistent with
    * equals.
    */
   @Override
   public boolean equals(final Object obj)
   {
      if (!(obj instanceof SrpKey))
      {
         return false;
      }

      final SrpKey other = (SrpKey) obj;

      if (other.getModulus().equals(modulus) && other.getGenerator().equals(generator)
         && other.getValue().equals(y))
      {
         return true;
      } else
      {
         return false;
      }
   }

   @Override
   public int hashCode()
   {
      return getModulus().hashCode() ^ getGenerator().hashCode() ^ getValue().hashCode();
   }
}

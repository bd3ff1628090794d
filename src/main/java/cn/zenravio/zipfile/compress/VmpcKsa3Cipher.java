/*
 * VMPC KSA3 key schedule: starts from the identity permutation and runs three mixing passes, keyed
 * by key, then iv, then key again. Each pass makes 768 swaps, visiting every one of the 256 slots
 * three times. init rebuilds accumulator, permutation and position, so calling it again rekeys.
 */
package cn.zenravio.zipfile.compress;

public class VmpcKsa3Cipher extends VmpcBaseCipher
{
    @Override
    public String getAlgorithmName()
    {
        return "VMPC-KSA3";
    }

    @Override
    public void init(byte[] key, byte[] iv)
    {
        accumulator = 0;
        permutation = new byte[256];

        for (int i = 0; i < 256; i++)
        {
            permutation[i] = (byte)i;
        }

        for (int m = 0; m < 768; m++)
        {
            // Bytes are signed, so the sum can be negative, and & 0xff brings it into 0..255
            // before indexing. m % key.length cycles through the key, and an empty key or iv
            // throws ArithmeticException.
            accumulator = this.permutation[(accumulator + permutation[m & 0xff] + key[m % key.length]) & 0xff];
            byte temp = permutation[m & 0xff];
            permutation[m & 0xff] = permutation[accumulator & 0xff];
            permutation[accumulator & 0xff] = temp;
        }

        for (int m = 0; m < 768; m++)
        {
            accumulator = this.permutation[(accumulator + permutation[m & 0xff] + iv[m % iv.length]) & 0xff];
            byte temp = permutation[m & 0xff];
            permutation[m & 0xff] = permutation[accumulator & 0xff];
            permutation[accumulator & 0xff] = temp;
        }

        for (int i = 0; i < 768; i++)
        {
            accumulator = this.permutation[(accumulator + permutation[i & 0xff] + key[i % key.length]) & 0xff];
            byte temp = permutation[i & 0xff];
            permutation[i & 0xff] = permutation[accumulator & 0xff];
            permutation[accumulator & 0xff] = temp;
        }

        position = 0;
    }
}

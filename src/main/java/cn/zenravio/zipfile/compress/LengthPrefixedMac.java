/*
 * Supplies the length block for the inherited MAC: the associated data's length in bits, packed
 * into four bytes. Both constructors pass their arguments straight to MacBase.
 */
package cn.zenravio.zipfile.compress;

public class LengthPrefixedMac extends MacBase
{
    public LengthPrefixedMac(CipherEngine cipher, Identifiable identifiable, MacAlgorithm macAlgorithm)
    {
        super(cipher, identifiable, macAlgorithm);
    }

    public LengthPrefixedMac(CipherEngine containerStream, Identifiable containerKey, MacAlgorithm containerKeyCipher, MacSettings decryptKeyExSpec)
    {
        super(containerStream, containerKey, containerKeyCipher, decryptKeyExSpec);
    }

    // Length of the associated data in bits, written into 4 bytes.
    @Override
    public byte[] encodeLength(byte[] aad)
    {
        byte[] result = new byte[4];

        // Null aad leaves the zero-filled array, so it encodes as length 0. For 20 bytes the value
        // is 160, and aad.length * 8 overflows int from 2^28 bytes.
        if (aad != null)
        {
            ByteArrayUtils.intToBytes(aad.length * 8, result, 0);
        }

        return result;
    }
}

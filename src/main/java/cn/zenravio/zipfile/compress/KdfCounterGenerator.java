/*
 * Fills an output buffer with hashed blocks, their count being the requested length divided by the
 * digest size and rounded up. init must run first: it copies the algorithm, key size, shared info
 * and party info from KdfParameters, and generateBytes reads these on every block, so shared info
 * must be non-null. The digest is reset after the loop and the requested length is returned.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.bouncycastle.crypto.DataLengthException;

/**
 * Derives key bytes block by block: each block hashes the shared info followed by
 * the DER encoding of the algorithm, a block counter, the party info and the key size.
 */
public class KdfCounterGenerator
        implements DerivationFunction
{
    public final Digest digest;

    public AlgorithmId algorithmId;
    public int keySize;
    public byte[] sharedInfo;
    public byte[] partyUInfo;

    public KdfCounterGenerator(Digest digest)
    {
        this.digest = digest;
    }

    @Override
    public void init(DerivationParameters params)
    {
        KdfParameters p = (KdfParameters)params;

        this.algorithmId = p.getAlgorithm();
        this.keySize = p.getKeySize();
        this.sharedInfo = p.getSharedInfo();
        this.partyUInfo = p.getPartyUInfo();
    }

    public Digest getDigest()
    {
        return digest;
    }

    @Override
    public int generateBytes(byte[] out, int outOffset, int length) throws DataLengthException, IllegalArgumentException
    {
        // Rejects the call when fewer than length bytes remain after outOffset; a 32-byte buffer
        // with offset 8 accepts at most 24.
        if ((out.length - length) < outOffset)
        {
            throw new DataLengthException("output buffer too small");
        }

        long outputLen = length;
        int digestSize = digest.getDigestSize();

        if (outputLen > 8589934591L)
        {
            throw new IllegalArgumentException("Output length too large");
        }

        // Ceiling division: length 40 with a 32-byte digest gives n = (40 + 31) / 32 = 2.
        int n = (int)((outputLen + digestSize - 1) / digestSize);

        byte[] dig = new byte[digest.getDigestSize()];

        for (int i = 0; i < n; i++)
        {
            digest.update(sharedInfo, 0, sharedInfo.length);

            ASN1EncodableVector v = new ASN1EncodableVector();
            ASN1EncodableVector v1 = new ASN1EncodableVector();

            v1.add(algorithmId);
            // The counter starts at 1, so block i is hashed with i + 1 in the inner sequence.
            v1.add(new OctetStreamWrapper(ByteArrayUtils.intToBytes(i + 1)));

            v.add(new DERSequence(v1));

            // Party info appears under tag 0 only when set; the key size is always added under tag
            // 2.
            if (partyUInfo != null)
            {
                v.add(new DerTaggedObject(true, 0, new OctetStreamWrapper(partyUInfo)));
            }

            v.add(new DerTaggedObject(true, 2, new OctetStreamWrapper(ByteArrayUtils.intToBytes(keySize))));

            try
            {
                byte[] encoded = new DERSequence(v).getEncoded("DER");

                digest.update(encoded, 0, encoded.length);
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("unable to encode parameter info: " + e.getMessage());
            }

            digest.doFinal(dig, 0);

            // Full blocks advance the offset; the last block copies only what remains, so in the
            // example above the second block contributes 8 of its 32 bytes.
            if (length > digestSize)
            {
                System.arraycopy(dig, 0, out, outOffset, digestSize);
                outOffset += digestSize;
                length -= digestSize;
            }
            else
            {
                System.arraycopy(dig, 0, out, outOffset, length);
            }
        }

        digest.reset();

        return (int)outputLen;
    }
}

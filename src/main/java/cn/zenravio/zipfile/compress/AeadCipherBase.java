/*
 * Builds a Checksum from an engine that a subclass supplies and a MAC algorithm, then runs it over
 * a byte buffer to produce or check a value. Every public path goes through createCipher.
 * createCipher first checks the cipher spec against the context, then picks the variant, the MAC
 * and the direction.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.CryptoException;

public abstract class AeadCipherBase
    extends CryptoSuiteBase
{
    @Override
    public Checksum createEncryptor(CipherSpec keyParameter, Codec codec)
    {
        // The MAC follows the variant because macSequence is false, and the cipher is set up for
        // the non-decrypting direction.
        return createCipher(keyParameter, false, false, codec);
    }

    @Override
    public byte[] doFinal(CipherSpec keyParameter, Codec codec, byte[] src)
        throws CryptoException
    {
        // Unlike verify, this path wraps the codec with the context's source before init, and it
        // uses a SequenceMacAlgorithm in place of the MAC for the variant.
        Checksum cipher = createCipher(keyParameter, true, true, new ParametersWithSource(codec, context.getSource()));
        // Without a cipher spec only the 20 bytes starting at offset 16 are processed
        int start = keyParameter == null ? 16 : 0;
        // With a spec the whole buffer is fed, so src must be non-null. Without a spec, src needs
        // at least 36 bytes (16 + 20).
        int count = keyParameter == null ? 20 : src.length;
        cipher.update(src, start, count);
        return cipher.finish();
    }

    @Override
    public Checksum createDecryptor(CipherSpec keyParameter, Codec codec)
    {
        return createCipher(keyParameter, false, true, codec);
    }

    @Override
    public boolean verify(CipherSpec keyParameter, byte[] expected, Codec codec, byte[] src)
        throws CryptoException
    {
        Checksum cipher = createCipher(keyParameter, true, false, codec);
        if (keyParameter == null)
        {
            cipher.update(src, 16, 20);
        }
        else
        {
            cipher.update(src, 0, src.length);
        }
        // Reads the same byte range as doFinal, but passes the codec unwrapped and uses the
        // non-decrypting direction.
        return cipher.verify(expected);
    }

    public abstract short getAlgorithmId();

    public abstract DsaSigner createEngine(short algorithmId);

    public Checksum createCipher(CipherSpec keyParameter, boolean macSequence, boolean isDecrypting, KeyParameter parameters)
    {
        // Throws when having a spec disagrees with what the context requires. For example, with a
        // null spec and requiresCipherSpec true, the test is false != true, so it throws.
        if (keyParameter != null != ByteUtil.requiresCipherSpec(context))
        {
            throw new IllegalStateException();
        }
        if (keyParameter != null && keyParameter.getAlgorithmId() != getAlgorithmId())
        {
            throw new IllegalStateException();
        }

        // The variant picks the engine and, unless macSequence is set, the MAC. A null spec
        // therefore always uses variant 2.
        short algorithmId = keyParameter == null ? 2 : keyParameter.getVariantId();

        MacAlgorithm mac = macSequence ? new SequenceMacAlgorithm() : ByteUtil.createMacAlgorithm(algorithmId);
        Checksum cipher = new CipherChecksum(createEngine(algorithmId), mac);
        // Parameters pass through adjustParameters before init, so an override can change them per
        // direction.
        cipher.init(isDecrypting, adjustParameters(isDecrypting, parameters));
        return cipher;
    }

    public KeyParameter adjustParameters(boolean isDecrypting, KeyParameter parameters)
    {
        // By default the parameters are left unchanged.
        return parameters;
    }
}

package cn.zenravio.zipfile.compress;

public class KeyDerivationHelper
{
    public ShortParameters parameters;

    // Combines the stored parameters with the given key into a 32-byte key.
    public byte[] getKey(
            KeyParameter ephemeralKeyPair)
    {
        // The argument must be PrivateKeyParams, and setParameters must have been called first, or
        // this throws.
        PrivateKeyParams privKey = (PrivateKeyParams)ephemeralKeyPair;
        byte[] key = new byte[32];

        KeyGenerationUtil.generateKey(key, parameters.data, privKey.data);

        return key;
    }

    /**
     * Only ShortParameters is accepted; any other type throws ClassCastException.
     */
    public void setParameters(KeyParameter parameters)
    {
        this.parameters = (ShortParameters)parameters;
    }
}

/*
 * Implements an asymmetric block cipher that pairs a point operation with a keystream mask and a
 * digest check. init chooses encryption with a public key or decryption with a private key, and
 * copies the bit lengths and digest from that key for encrypt and decrypt to use. Encryption masks
 * the message plus a random seed with a keystream keyed by a random vector r, and encodes r with a
 * KDF value of the hash into a point. Decryption recovers both, unmasks, recomputes the KDF value
 * and compares.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class EcCipherEngine implements AsymmetricBlockCipher {

    public static final String OID = "1.3.6.1.4.1.8301.3.1.3.4.2.2";

    public int bitLength;

    public int blockBitLength;

    public CipherKeyParameters key;

    public Digest digest;

    public SecureRandom random;

    public boolean encrypting;

    public int digestBits;

    public EcCipherEngine() {
    }

    public int getKeySize(
        CipherKeyParameters   key)
        throws IllegalArgumentException
    {
        if (key instanceof EcPublicKeyParameters) {
            EcPublicKeyParameters ntruKey = (EcPublicKeyParameters) key;

            return ntruKey.getBitLength();
        } else if (key instanceof EcPrivateKeyParameters) {
             EcPrivateKeyParameters ntruKey = (EcPrivateKeyParameters) key;

             return ntruKey.getBitLength();
        } else {
            throw new IllegalArgumentException("unsupported type");
        }
    }

    /**
     * Initialises the cipher. True sets the cipher to encrypt, false to decrypt.
     * <p/>
     * For encryption a public key is expected, optionally wrapped together with a random source;
     * for decryption a private key is expected.
     *
     * @param forEncryption - true if we are encrypting, false otherwise.
     * @param param - the key parameters.
     */
    @Override
    public void init(
        boolean              forEncryption,
        KeyParameter param)
    {
        encrypting = forEncryption;

        if (forEncryption)
        {
            // A ParametersWithRandom wrapper supplies its own random source; otherwise a new
            // SecureRandom is created.
            if (param instanceof ParametersWithRandom)
            {
                ParametersWithRandom  rParam = (ParametersWithRandom )param;

                this.random = rParam.getRandom();
                key = (EcPublicKeyParameters)rParam.getParameters();

                initEncryptionKey((EcPublicKeyParameters)key);
            }
            else
            {
                this.random = new SecureRandom();
                key = (EcPublicKeyParameters) param;

                initEncryptionKey((EcPublicKeyParameters)key);
            }
        }
        else
        {
            // Decryption needs a private key; any other type fails this cast with
            // ClassCastException.
            key = (EcPrivateKeyParameters) param;

            initDecryptionKey((EcPrivateKeyParameters)key);
        }
    }

    public int getInputSize(
        int inputLen)
    {
        return 0;
    }

    public int getOutputSize(
        int inputLen)
    {
        return 0;
    }

    /**
     * Encrypts the message together with a random seed.
     *
     * @param message - the plaintext.
     * @return the encrypted point followed by the masked message and seed.
     */
    @Override
    public byte[] encrypt(byte[] message)
    {
        if (!encrypting)
        {
            throw new IllegalStateException("cipher initialised for decryption");
        }

        // The seed is blockBitLength/8 bytes, e.g. 32 bytes for a block length of 256; decrypt
        // strips exactly this many bytes from the end.
        byte[] seed = new byte[blockBitLength >> 3];
        random.nextBytes(seed);
        BitVector r = new BitVector(blockBitLength, random);
        byte[] rb = r.toBytes();

        // The check hash covers the message followed by the seed, the same bytes decrypt hashes
        // after unmasking.
        byte[] mask = ByteArrayUtils2.concat(message, seed);
        digest.update(mask, 0, mask.length);
        byte[] xbs = new byte[digest.getDigestSize()];
        digest.doFinal(xbs, 0);

        BitVector t2 = KdfGenerator.generate(bitLength, digestBits, xbs);

        BitVector s = EcCipherUtils.encryptPoint((EcPublicKeyParameters)key, r, t2);
        byte[] sb = s.toBytes();

        // The keystream is keyed by r's bytes, so decrypt can rebuild it once the point yields r.
        BufferedCipher2 cipher2 = new BufferedCipher2(new BlockCipherEngine());
        cipher2.init(rb);

        // cipher2 fills this buffer before the loops below XOR message bytes into its front and
        // seed bytes into its tail.
        byte[] c2 = new byte[message.length + seed.length];
        cipher2.process(c2);

        for (int i = 0; i != message.length; i++)
        {
            c2[i] ^= message[i];
        }
        for (int j = 0; j != seed.length; j++)
        {
            c2[message.length + j] ^= seed[j];
        }

        // Output layout is the encoded point bytes, then the masked message and seed, which have
        // the same length as message plus seed.
        return ByteArrayUtils2.concat(sb, c2);
    }

    /**
     * Decrypts a ciphertext produced by {@link #encrypt(byte[])} and checks it.
     *
     * @param input - the ciphertext.
     * @return the message without the seed.
     * @exception InvalidCipherTextException if the check value does not match.
     */
    @Override
    public byte[] decrypt(byte[] input)
        throws InvalidCipherTextException
    {
        if (encrypting)
        {
            throw new IllegalStateException("cipher initialised for decryption");
        }
        // The point part's length rounds bitLength up to whole bytes, e.g. 257 bits gives 33
        // bytes; everything after it is the masked data.
        int len = (bitLength+7)>>3;			// length of s in bytes
        int clen = input.length-len;		// length of c2 in bytes
        byte[][] cb = ByteArrayUtils2.split(input, len);
        byte[] sb = cb[0];
        byte[] c2 = cb[1];
        BitVector s = BitVector.ofBytes(bitLength, sb);
        BitVector[] dct = EcCipherUtils.decryptPoint((EcPrivateKeyParameters)key, s);
        byte[] rb = dct[0].toBytes();
        BitVector t1 = dct[1];

        BufferedCipher2 cipher2 = new BufferedCipher2(new BlockCipherEngine());
        cipher2.init(rb);
        // m is rebuilt by XORing the same keystream with c2, giving the message followed by the
        // seed.
        byte[] m = new byte[clen];
        cipher2.process(m);
        for (int i = 0; i != clen; i++)
        {
            m[i] ^= c2[i];
        }

        digest.update(m, 0, m.length);
        byte[] xbs = new byte[digest.getDigestSize()];
        digest.doFinal(xbs, 0);
        BitVector t2 = KdfGenerator.generate(bitLength, digestBits, xbs);

        // A mismatch between the recomputed KDF value and the one recovered from the point means
        // the ciphertext or the key does not match.
        if (!t2.equals(t1)) {
            throw new InvalidCipherTextException("Bad Padding: Invalid ciphertext.");
        }

        // Drops the trailing seed: with clen 48 and blockBitLength 256, the message is the first
        // 16 bytes.
        int msgLen = clen - (blockBitLength >> 3);
        byte[] msg = ByteArrayUtils2.split(m, msgLen)[0];

        return msg;
    }

    /**
     * Loads the digest and bit lengths from the private key; init calls it so decrypt has these
     * fields set.
     */
    public void initDecryptionKey(EcPrivateKeyParameters privateKey) {
        digest = DigestFactory.createDigest(privateKey.getDigestName());
        bitLength = privateKey.getBitLength();
        blockBitLength = privateKey.getBlockBitLength();
        digestBits = privateKey.getDigestBits();
    }

    public void initEncryptionKey(EcPublicKeyParameters publicKey) {
        // Keeps a random source already set through init and only creates one when none is
        // present.
        if (random == null)
            random = new SecureRandom();
        digest = DigestFactory.createDigest(publicKey.getDigestName());

        bitLength = publicKey.getBitLength();
        blockBitLength = publicKey.getBlockBitLength();
        digestBits = publicKey.getDigestBits();
    }

}

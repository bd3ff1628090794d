/*
 * Runs one side of a TLS key exchange and keeps the values it decodes or negotiates in shared
 * fields. One constructor takes a verifier and both randoms and leaves keyAgreement null, so
 * generatePremasterSecret decrypts through rsaEncryptor. The TaggedValue constructor sets
 * keyAgreement, the signature algorithm, value and data up front. processServerKeyExchange or
 * processClientKeyExchange fill premasterSecret, which generatePremasterSecret then turns into an
 * encoded key. Most methods read the inherited context, and setParameters also hands it to
 * keyCipher.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Vector;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.tls.TlsFatalAlert;

public class TlsKeyExchangeHandler extends AbstractKeyExchange {

    /**
     * Null when keyExchange is 21. When set, processServerKeyExchange checks the checksum,
     * processCertificate is allowed, and checkNoCertificate rejects a missing certificate.
     */
    public CryptoCipher keyCipher;
    /**
     * Taken from the first certificate in processCertificate and used as the checksum key in
     * createChecksum.
     */
    public AsymmetricKeyParameter serverPublicKey;
    public CertificateVerifier verifier;
    public KeyAgreement keyAgreement;
    public RsaKeyEncryptor rsaEncryptor;
    public byte[] clientRandom;
    public byte[] serverRandom;
    /**
     * Decoded by processServerKeyExchange or processClientKeyExchange and consumed by
     * generatePremasterSecret.
     */
    public BigInteger premasterSecret;
    public Algorithm signatureAlgorithm;
    public BigInteger value;
    public byte[] data;
    /**
     * Set only through setSignerParams. When set, generateClientKeyExchange appends a signature.
     */
    public SignerParams signerParams;

    /**
     * Leaves keyAgreement null, so generatePremasterSecret uses the rsaEncryptor branch.
     */
    public TlsKeyExchangeHandler(int keyExchange, Vector supportedSignatureAlgorithms, CertificateVerifier verifier, byte[] clientRandom, byte[] serverRandom) {
        super(keyExchange, supportedSignatureAlgorithms);
        this.serverPublicKey = null;
        this.signatureAlgorithm = null;
        this.rsaEncryptor = null;
        this.keyAgreement = null;
        this.premasterSecret = null;
        this.value = null;
        this.data = null;
        this.signerParams = null;
        this.keyCipher = createCipher(keyExchange);
        this.verifier = verifier;
        this.clientRandom = clientRandom;
        this.serverRandom = serverRandom;
        this.rsaEncryptor = new RsaKeyEncryptor();
    }

    /**
     * Creates keyAgreement, so generatePremasterSecret uses it. The verifier, serverRandom and
     * rsaEncryptor stay null.
     */
    public TlsKeyExchangeHandler(int keyExchange, Vector supportedSignatureAlgorithms, byte[] clientRandom, TaggedValue taggedValue) {
        super(keyExchange, supportedSignatureAlgorithms);
        this.serverPublicKey = null;
        this.signatureAlgorithm = null;
        this.rsaEncryptor = null;
        this.keyAgreement = null;
        this.premasterSecret = null;
        this.value = null;
        this.data = null;
        this.signerParams = null;
        this.keyCipher = createCipher(keyExchange);
        this.clientRandom = clientRandom;
        this.keyAgreement = new KeyAgreement();
        this.signatureAlgorithm = taggedValue.getAlgorithm();
        this.value = taggedValue.getValue();
        this.data = taggedValue.getData();
    }

    public TlsKeyExchangeHandler(int keyExchange, Vector supportedSignatureAlgs, byte[] clientRandom, byte[] serverRandom) {
        this(keyExchange, supportedSignatureAlgs, new DefaultCertificateVerifier(), clientRandom, serverRandom);
    }

    /**
     * Only 21, 22 and 23 are accepted. Any other code throws IllegalArgumentException, so
     * construction fails.
     */
    public static CryptoCipher createCipher(int keyExchange) {
        switch (keyExchange) {
            case 21:
                return null;
            case 22:
                return new RsaKeyCipher();
            case 23:
                return new DhKeyCipher();
            default:
                throw new IllegalArgumentException("unsupported key exchange algorithm");
        }
    }

    @Override
    public void writeData(OutputStream output) throws IOException {
        // Builds the encoded key from data and both random fields before it is written.
        byte[] encodedKey = rsaEncryptor.buildPremaster(data, clientRandom, serverRandom);
        KeyCodec.write(encodedKey, output);
        KeyParams securityParameters = context.getSecurityParameters();
        securityParameters.clientRandomCopy = ByteUtils.copyOf(clientRandom);
    }

    @Override
    public void setParameters(TlsCryptoContext context) {
        super.setParameters(context);
        if (keyCipher != null) {
            keyCipher.setParameters(context);
        }
    }

    @Override
    public byte[] generateClientKeyExchange() throws IOException {
        // Needs signatureAlgorithm and value, which the TaggedValue constructor sets.
        keyAgreement.init(signatureAlgorithm, value, StreamCodec.signatureAlgorithm((short) 2), context.getSecureRandom());
        BigInteger publicValue = keyAgreement.getPublicValue();
        KeyExchangeMessage msg = new KeyExchangeMessage(signatureAlgorithm.getHash(), signatureAlgorithm.getSignature(), data, publicValue);
        HandshakeWriter w = new HandshakeWriter();
        msg.encode(w);
        // The digest takes the client random, then the server random, both from the security
        // parameters rather than the fields, then the bytes already in the writer. A verifier must
        // hash in the same order.
        if (signerParams != null) {
            SymmetricKey key = StreamCodec.createKey(context, signerParams);
            Digest p = StreamCodec.newDigest(key);
            KeyParams parameters = context.getSecurityParameters();
            byte[] clientRandom = parameters.clientRandom;
            p.update(clientRandom, 0, clientRandom.length);
            byte[] serverRandom = parameters.serverRandom;
            p.update(serverRandom, 0, serverRandom.length);
            w.writeTo(p);
            byte[] sum = new byte[p.getDigestSize()];
            p.doFinal(sum, 0);
            byte[] signature = signerParams.sign(sum);
            SignatureMessage message = new SignatureMessage(key, signature);
            message.encode(w);
        }
        // Returns the message followed by the signature block when one was added.
        return w.toByteArray();
    }

    @Override
    public void processServerKeyExchange(InputStream input) throws IOException {
        KeyParams parameters = context.getSecurityParameters();
        ChecksumOutputStream cos = null;
        InputStream bis;
        // With a cipher, the message is parsed through a ChecksumInputStream tied to cos. The
        // signature is then read from the raw input, outside that stream.
        if (keyCipher != null) {
            cos = new ChecksumOutputStream();
            bis = new ChecksumInputStream(input, cos);
        } else {
            bis = input;
        }

        KeyExchangeMessage keyExchangeMsg = KeyExchangeMessage.parse(bis);
        if (cos != null) {
            SignatureMessage sigMsg = readSignatureMessage(input);
            // The checksum is fed the two randoms first, then cos is applied to it. A failed
            // verify raises a fatal alert before any field is changed.
            Checksum checksum = createChecksum(keyCipher, sigMsg.getKey(), parameters);
            cos.updateChecksum(checksum);
            if (!checksum.verify(sigMsg.getTag())) {
                throw new TlsFatalAlert((short) 51);
            }
        }

        signatureAlgorithm = new Algorithm(keyExchangeMsg.getHash(), keyExchangeMsg.getSignature());
        // The algorithm announced by the peer must be supported by the verifier.
        if (!verifier.isSupported(signatureAlgorithm)) {
            throw new TlsFatalAlert((short) 71);
        }
        data = keyExchangeMsg.getData();
        try {
            // A CryptoException while decoding becomes a fatal alert, and rsaEncryptor is then
            // initialised for this algorithm.
            premasterSecret = DhKeyUtils.decodeKey(signatureAlgorithm.getHash(), keyExchangeMsg.getKeyData());
        } catch (CryptoException e) {
            throw new TlsFatalAlert((short) 47, e);
        }
        rsaEncryptor.init(signatureAlgorithm, StreamCodec.signatureAlgorithm((short) 2), context.getSecureRandom());
    }

    @Override
    public void processCertificate(CertificateList certificateList) throws IOException {
        // Rejected without a cipher or with an empty list. Only the first entry's public key is
        // parsed, and a RuntimeException while parsing becomes a fatal alert.
        if (keyCipher == null) {
            throw new TlsFatalAlert((short) 10);
        } else if (certificateList.isEmpty()) {
            throw new TlsFatalAlert((short) 42);
        } else {
            CertificateEntry certificateEntry = certificateList.getCertificateAt(0);
            CertificateBody certificateBody = certificateEntry.getCertificate();
            try {
                serverPublicKey = CertificateUtils.parsePublicKey(certificateBody);
            } catch (RuntimeException e) {
                throw new TlsFatalAlert((short) 43, e);
            }

            // The key must pass keyCipher.isEncrypted before the entry is checked and the list is
            // passed to the superclass.
            if (!keyCipher.isEncrypted(serverPublicKey)) {
                throw new TlsFatalAlert((short) 46);
            } else {
                StreamCodec.checkCertificate(certificateEntry, 128);
                super.processCertificate(certificateList);
            }
        }
    }

    @Override
    public void processCertificateRequest(ParamsProvider certificateRequest) throws IOException {
        // This exchange always refuses certificate requests.
        throw new TlsFatalAlert((short) 80);
    }

    @Override
    public void processClientKeyExchange(InputStream input) throws IOException {
        try {
            // signatureAlgorithm must already be set, either by the TaggedValue constructor or by
            // processServerKeyExchange.
            byte[] encodedKey = KeyCodec.readValue(input);
            premasterSecret = DhKeyUtils.decodeKey(signatureAlgorithm.getHash(), encodedKey);
        } catch (CryptoException e) {
            throw new TlsFatalAlert((short) 47, e);
        }

        KeyParams securityParameters = context.getSecurityParameters();
        securityParameters.clientRandomCopy = ByteUtils.copyOf(clientRandom);
    }

    @Override
    public boolean requiresServerKeyExchange() {
        return true;
    }

    @Override
    public void setSignerParams(ParamsProvider signerParams) throws IOException {
        // Refused when keyExchange is 21 or the argument is not SignerParams. processCertificate
        // runs first, so if it fails, signerParams stays unset.
        if (keyExchange != 21 && signerParams instanceof SignerParams) {
            processCertificate(signerParams.getParameters());
            this.signerParams = (SignerParams) signerParams;
        } else {
            throw new TlsFatalAlert((short) 80);
        }
    }

    @Override
    public void processCertificateVerify(CertificateVerify certificateVerify) throws IOException {
        // Always refused for this exchange.
        throw new TlsFatalAlert((short) 10);
    }

    @Override
    public byte[] generatePremasterSecret() throws IOException {
        try {
            byte[] encodedKey;
            // The branch depends only on which constructor set keyAgreement. A CryptoException
            // from either branch becomes a fatal alert.
            if (keyAgreement != null) {
                encodedKey = KeyEncoder.encode(keyAgreement.calculateSecret(premasterSecret));
            } else {
                encodedKey = KeyEncoder.encode(rsaEncryptor.decryptPremaster(premasterSecret));
            }

            return encodedKey;
        } catch (CryptoException e) {
            throw new TlsFatalAlert((short) 47, e);
        }
    }

    @Override
    public void checkNoCertificate() throws IOException {
        // A missing certificate is an error only when a cipher is in use.
        if (keyCipher != null) {
            throw new TlsFatalAlert((short) 10);
        }
    }

    /**
     * Creates a cipher stream keyed with key and serverPublicKey and feeds it the client random,
     * then the server random, from the parameters. The caller adds the message bytes afterwards.
     */
    public Checksum createChecksum(CryptoCipher cipher, SymmetricKey key, KeyParams parameters) {
        Checksum checksum = cipher.createEncryptStream(key, serverPublicKey);
        byte[] clientRandom = parameters.clientRandom;
        checksum.update(clientRandom, 0, clientRandom.length);
        byte[] serverRandom = parameters.serverRandom;
        checksum.update(serverRandom, 0, serverRandom.length);
        return checksum;
    }

}

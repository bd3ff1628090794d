/*
 * Reads a one-byte message type from the inherited input stream and turns types 21 to 23 into key
 * exchange messages, rejecting any other type with fatal alert 80. processClientExtensions parses
 * client extensions into extensionData and must run before selectCipherSuite. selectCipherSuite
 * uses that data to fetch signingCredentials when the chosen suite passes isEcdheSuite.
 * createKeyExchangeMessage then passes context, extensionData and signingCredentials to a
 * TlsKeyExchangeHandler.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.Hashtable;

import org.bouncycastle.crypto.tls.TlsFatalAlert;

public class TlsEcdheKeyExchange
        extends o0oO0O0o {
    public TlsCredentialsSource credentialsSource;

    public byte[] extensionData = null;
    public TaggedValue signingCredentials = null;

    public TlsEcdheKeyExchange(ih6 crypto, TlsCredentialsSource credentialsSource) {
        super(crypto);
        this.credentialsSource = credentialsSource;
    }

    public TlsEcdheKeyExchange(TlsCredentialsSource credentialsSource) {
        this(new rn0(), credentialsSource);
    }

    @Override
    public TlsKeyExchangeMessage generateServerKeyExchange() throws IOException {
        int msgType = StreamCodec.readUint8(input);

        switch (msgType) {
            case 21:
            case 22:
            case 23:
                return createKeyExchangeMessage(msgType);
            default:
                throw new TlsFatalAlert((short) 80);
        }
    }

    @Override
    public ParamsProvider generateCertificateRequest() throws IOException {
        // Only type 21 returns normally, with null; types 22 and 23 reach helpers that throw fatal
        // alert 80.
        switch (StreamCodec.readUint8(input)) {
            case 21:
                return null;
            case 22:
                return createClientKeyExchange();
            case 23:
                return createServerCertificateRequest();
            default:
                throw new TlsFatalAlert((short) 80);
        }
    }

    @Override
    public void processClientExtensions(Hashtable clientExtensions) throws IOException {
        super.processClientExtensions(clientExtensions);
        this.extensionData = TlsExtensionUtils.readExtensions(clientExtensions);
    }

    @Override
    public int[] getSupportedCipherSuites() {
        return new int[]{
                49186,
                49183,
                49185,
                49182,
                49184,
                49181
        };
    }

    @Override
    public int selectCipherSuite() throws IOException {
        int cipherSuite = super.selectCipherSuite();

        // credentialsSource is consulted only when extensionData was parsed. If that data is
        // missing, or the source returns null, the handshake ends with fatal alert 115, unless an
        // earlier call already set signingCredentials.
        if (TlsExtensionUtils.isEcdheSuite(cipherSuite)) {
            if (this.extensionData != null) {
                this.signingCredentials = credentialsSource.getCredentials(extensionData);
            }

            if (signingCredentials == null) {
                throw new TlsFatalAlert((short) 115);
            }
        }
        return cipherSuite;
    }

    public TlsKeyExchangeMessage createKeyExchangeMessage(int messageType) {
        // Reads extensionData and signingCredentials as they stand, so a call made before
        // selectCipherSuite passes null credentials.
        TlsKeyExchangeHandler handler = new TlsKeyExchangeHandler(messageType, context, extensionData, signingCredentials);
        return handler;
    }

    public CertificateRequestMessage createClientKeyExchange() throws IOException {
        throw new TlsFatalAlert((short) 80);
    }

    public CertificateRequestMessage createServerCertificateRequest() throws IOException {
        throw new TlsFatalAlert((short) 80);
    }

}

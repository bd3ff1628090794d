/*
 * Builds the sequence form of a KeyIdentifier from a certificate, a public key, an extension's
 * parsed value or encoded bytes, and hands it to the KeyIdentifier constructor. Certificate and
 * key input goes through the static builders, which wrap any failure in the checked exception
 * their callers declare.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

public class PublicKeyInfo extends KeyIdentifier {
    public static SequenceObject fromCertificate(X509Certificate x509Certificate) throws CertificateParsingException {
        try {
            // A certificate of any version other than 3 is identified by its encoded public key
            // together with the principal name and serial number.
            if (x509Certificate.getVersion() != 3) {
                NameEntry nameEntry = new NameEntry(PrincipalUtils.getPrincipal(x509Certificate));
                EncodedKeyInfo keyInfo = EncodedKeyInfo.getInstance(x509Certificate.getPublicKey().getEncoded());
                return (SequenceObject) new KeyIdentifier(keyInfo, new NameList(nameEntry), x509Certificate.getSerialNumber()).toPrimitive();
            }
            NameEntry nameEntry = new NameEntry(PrincipalUtils.getPrincipal(x509Certificate));
            byte[] extensionValue = x509Certificate.getExtensionValue(CertExtension.KEY_IDENTIFIER.getId());
            // Prefer the key identifier stored in the certificate over the public key itself
            if (extensionValue != null) {
                return (SequenceObject) new KeyIdentifier(((OctetStringValue) X509AltNameParser.parseAsn1(extensionValue)).getOctets(), new NameList(nameEntry), x509Certificate.getSerialNumber()).toPrimitive();
            }
            // A version 3 certificate without the extension falls back to its public key, just
            // like the branch above.
            return (SequenceObject) new KeyIdentifier(EncodedKeyInfo.getInstance(x509Certificate.getPublicKey().getEncoded()), new NameList(nameEntry), x509Certificate.getSerialNumber()).toPrimitive();
        } catch (Exception e) {
            // Every failure, including a failed cast of the extension value, surfaces as a
            // CertificateParsingException carrying the cause's text.
            throw new CertificateParsingException("Exception extracting certificate details: " + e.toString());
        }
    }

    public static SequenceObject fromPublicKey(PublicKey publicKey) throws InvalidKeyException {
        try {
            // Only the encoded key is used here, with no name or serial number.
            return (SequenceObject) new KeyIdentifier(EncodedKeyInfo.getInstance(publicKey.getEncoded())).toPrimitive();
        } catch (Exception e) {
            throw new InvalidKeyException("can't process key: " + e);
        }
    }

    public PublicKeyInfo(EncodedExtension extension) {
        // The extension's parsed value must already be a sequence; anything else fails the cast
        // with a ClassCastException.
        super((SequenceObject) extension.getParsedValue());
    }

    public PublicKeyInfo(CertExtension certExtension) {
        super((SequenceObject) certExtension.getParsedValue());
    }

    public PublicKeyInfo(PublicKey publicKey) throws InvalidKeyException {
        super(fromPublicKey(publicKey));
    }

    public PublicKeyInfo(X509Certificate x509Certificate) throws CertificateParsingException {
        super(fromCertificate(x509Certificate));
    }

    public PublicKeyInfo(byte[] bArr) throws IOException {
        super((SequenceObject) X509AltNameParser.parseAsn1(bArr));
    }
}

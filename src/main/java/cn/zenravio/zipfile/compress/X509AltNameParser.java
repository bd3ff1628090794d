/*
 * Reads the subject or issuer alternative names of an X.509 certificate into lists. The extension
 * bytes are unwrapped from their octet string, parsed as a sequence of general names, and each
 * name becomes a two-element list of its tag number and a decoded value whose type depends on the
 * tag. The result is unmodifiable, and any parse error surfaces as a CertificateParsingException.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class X509AltNameParser {
    /**
     * getExtensionValue returns the DER of an OCTET STRING whose contents are the DER of the
     * extension itself, so decoding happens twice.
     */
    public static ASN1Primitive parseAsn1(byte[] extensionValue) throws IOException {
        return ASN1Primitive.fromByteArray(((OctetStringValue) ASN1Primitive.fromByteArray(extensionValue))
                .getOctets());
    }

    public static Collection parseGeneralNames(byte[] extension) throws CertificateParsingException {
        // A certificate without the extension gives an empty list rather than an error.
        if (extension == null)
            return Collections.EMPTY_LIST;
        try {
            Collection temp = new ArrayList();
            Enumeration e = ASN1Sequence.getInstance(parseAsn1(extension)).getObjects();
            while (e.hasMoreElements()) {
                AltNameEntry gn = AltNameEntry.getInstance(e.nextElement());
                List entry = new ArrayList();
                // Each entry starts with the tag as an integer object, e.g. 2 for a DNS name.
                entry.add(IntegerValues.valueOf(gn.getTagNo()));
                switch (gn.getTagNo()) {
                    case 0 : // other name, not processed
                    case 3 : // x400 Address, not processed
                    case 5 : // ediPartyName, not processed
                        // Kinds that are not decoded are kept as their raw encoded bytes.
                        entry.add(gn.getName().getEncoded());
                        break;
                    case 1 : // email
                    case 2 : // dns
                    case 6 : // uri
                        // These three are string types, so getString gives the text directly.
                        entry.add(((TaggedElement) gn.getName()).getString());
                        break;
                    case 4 : // directory name
                        entry.add(DistinguishedName.getInstance(gn.getName()).toString());
                        break;
                    case 7 : // ip address
                        // Raw address octets, not formatted text.
                        entry.add(OctetStringValue.getInstance(gn.getName()).getOctets());
                        break;
                    case 8 : // registered id
                        // Registered IDs come out as the identifier string from getId.
                        entry.add(AlgorithmId.getInstance(gn.getName()).getId());
                        break;
                    default :
                        // Tags above 8 are rejected; the IOException is turned into a
                        // CertificateParsingException below.
                        throw new IOException("Bad tag number: " + gn.getTagNo());
                }
                temp.add(entry);
            }
            return Collections.unmodifiableCollection(temp);
        } catch (Exception e) {
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new CertificateParsingException(e.getMessage());
        }
    }

    public static Collection getSubjectAltNames(X509Certificate cert) throws CertificateParsingException {
        return parseGeneralNames(
                cert.getExtensionValue(CertExtensions.SUBJECT_ALT_NAME.getId()));
    }

    public static Collection getIssuerAltNames(X509Certificate cert) throws CertificateParsingException {
        return parseGeneralNames(
                cert.getExtensionValue(CertExtensions.ISSUER_ALT_NAME.getId()));
    }
}

/*
 * Models an ASN.1 sequence of version, serial number and issuer, followed by an optional
 * explicitly tagged [0] subject and [1] extensions, and converts it in both directions. The
 * sequence constructor and getInstance parse an encoded object into the public fields.
 * toASN1Primitive rebuilds a DER sequence from those fields and leaves out any field that is null,
 * so a parsed record re-encodes with the same optional parts.
 */
package cn.zenravio.zipfile.compress;

/**
 * Sequence of version, serial number, issuer, an optional [0] subject
 * and optional [1] extensions.
 */
public class CertificateRecord
        extends ASN1Object {

    public CertificateVersion version;
    public CertificateSerialNumber serialNumber;
    public CertificateName issuer;
    public CertificateName subject;
    public CertificateExtensions extensions;

    public CertificateRecord(CertificateVersion version, CertificateSerialNumber serialNumber, CertificateName issuer, CertificateName subject, CertificateExtensions extensions) {
        this.version = version;
        this.serialNumber = serialNumber;
        this.issuer = issuer;
        this.subject = subject;
        this.extensions = extensions;
    }

    /**
     * Wraps the ExtensionSet with CertificateExtensions.getInstance, then delegates to the main
     * constructor.
     */
    public CertificateRecord(CertificateVersion version, CertificateSerialNumber serialNumber, CertificateName issuer, CertificateName subject, ExtensionSet extensions) {
        this(version, serialNumber, issuer, subject, CertificateExtensions.getInstance(extensions));
    }

    public CertificateRecord(ASN1Sequence seq) {
        this.version = CertificateVersion.getInstance(seq.getObjectAt(0));
        this.serialNumber = CertificateSerialNumber.getInstance(seq.getObjectAt(1));
        this.issuer = CertificateName.getInstance(seq.getObjectAt(2));
        // With five or more elements, index 3 is read as the subject and index 4 as the
        // extensions, and their tag numbers are not checked. Elements after index 4 are ignored.
        if (seq.size() > 4) {
            this.subject = CertificateName.getInstance((ASN1TaggedObject) seq.getObjectAt(3), true);
            ASN1TaggedObject a1 = (ASN1TaggedObject) seq.getObjectAt(4);
            this.extensions = CertificateExtensions.getInstance(a1, true);
        } else if (seq.size() > 3) {
            ASN1TaggedObject a2 = (ASN1TaggedObject) seq.getObjectAt(3);
            if (a2.getTagNo() == 0) {
                this.subject = CertificateName.getInstance(a2, true);
            } else {
                this.extensions = CertificateExtensions.getInstance(a2, true);
            }
        }
    }

    /**
     * Returns a record unchanged and null for null; any other object is parsed as a sequence.
     */
    public static CertificateRecord getInstance(Object obj) {
        if (obj instanceof CertificateRecord) {
            return (CertificateRecord) obj;
        } else if (obj != null) {
            return new CertificateRecord(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    public static CertificateRecord getInstance(
            ASN1TaggedObject o,
            boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(o, explicit));
    }


    @Override
    public ASN1Primitive toASN1Primitive() {

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.version);
        v.add(this.serialNumber);
        v.add(this.issuer);
        if (this.subject != null) {
            v.add(new DerTaggedObject(true, 0, this.subject));
        }
        if (this.extensions != null) {
            v.add(new DerTaggedObject(true, 1, this.extensions));
        }
        return new DERSequence(v);
    }

    public CertificateVersion getVersion() {
        return version;
    }

    public CertificateSerialNumber getSerialNumber() {
        return serialNumber;
    }

    public CertificateName getSubject() {
        return subject;
    }

    public CertificateExtensions getExtensions() {
        return extensions;
    }

    public CertificateName getIssuer() {
        return issuer;
    }
}

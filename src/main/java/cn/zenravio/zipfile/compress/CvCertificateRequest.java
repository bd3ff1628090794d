/*
 * Parses and re-encodes a certificate request held in ASN.1 application-specific objects. Input is
 * either a tag-103 wrapper, whose sequence holds the tag-33 request first and the trailer bytes
 * last, or a bare tag-33 request. parseRequest fills chr and signature from the inner sequence.
 * toASN1Primitive writes only those two back under tag 33, so the trailer is not part of the
 * re-encoded form.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1ParsingException;

public class CvCertificateRequest extends ASN1Object {
    public static final int HAS_SIGNATURE_FLAG = 1 << 1;
    public static final int HAS_CHR_FLAG = 1 << 0;

    public CertificateContent chr;
    public byte[] signature = null;
    public byte[] trailer = null;

    /**
     * Returns the same object if it is already a request and null for null; otherwise it parses,
     * and an IOException is rethrown unchecked as ASN1ParsingException.
     */
    public static CvCertificateRequest getInstance(Object obj)
    {
        if (obj instanceof CvCertificateRequest) {
            return (CvCertificateRequest) obj;
        } else if (obj != null) {
            try {
                return new CvCertificateRequest(ApplicationSpecificObject.getInstance(obj));
            } catch (IOException e) {
                throw new ASN1ParsingException("unable to parse data: " + e.getMessage(), e);
            }
        }

        return null;
    }


    public CvCertificateRequest(ApplicationSpecificObject dataReader) throws IOException
    {
        // Any tag other than 103 is treated as the bare request. For 103 the content is read as a
        // SEQUENCE (universal tag 16), and only its first and last elements are used; a
        // one-element sequence makes the same element both request and trailer.
        if (dataReader.getApplicationTag() == 103) {
            ASN1Sequence seq = ASN1Sequence.getInstance(dataReader.getObject(16));

            parseRequest(ApplicationSpecificObject.getInstance(seq.getObjectAt(0)));

            trailer = ApplicationSpecificObject.getInstance(seq.getObjectAt(seq.size() - 1)).getContents();
        } else {
            parseRequest(dataReader);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector allOfIt = new ASN1EncodableVector();

        // chr is always written before the signature, whatever order the parsed input used.
        allOfIt.add(chr);

        try {
            allOfIt.add(
                    new DerApplicationSpecificObject(false, 0x37,
                            new OctetStreamWrapper(signature)));
        } catch (IOException e) {
            throw new IllegalStateException("unable to convert signature!");
        }

        return new DerApplicationSpecificObject(33, allOfIt);
    }

    public CertificateContent getChr() {
        return chr;
    }

    public byte[] getSignature() {
        return ByteArrayUtils.copy(signature);
    }

    public byte[] getTrailer() {
        return ByteArrayUtils.copy(trailer);
    }

    public HolderIdentifier getHolderIdentifier(){
        return chr.getHolderIdentifier();
    }

    public boolean hasTrailer() {
        return trailer != null;
    }

    /**
     * Every element of the tag-33 sequence must carry tag 78 or 0x37, otherwise IOException; a
     * repeated tag overwrites the value read earlier.
     */
    public final void parseRequest(ApplicationSpecificObject aRequest)
            throws IOException {
        if (aRequest.getApplicationTag() != 33) {
            throw new IOException("not a CARDHOLDER_CERTIFICATE in request:" + aRequest.getApplicationTag());
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(aRequest.getObject(16));
        int seen = 0;
        int tag;
        Enumeration e = seq.getObjects();
        while (e.hasMoreElements()) {
            ApplicationSpecificObject obj = ApplicationSpecificObject.getInstance(e.nextElement());

            tag = obj.getApplicationTag();
            switch (tag) {
                case 78:
                    chr = CertificateContent.getInstance(obj);
                    seen |= HAS_CHR_FLAG;
                    break;
                case 0x37:
                    signature = obj.getContents();
                    seen |= HAS_SIGNATURE_FLAG;
                    break;
                default:
                    throw new IOException("Invalid tag, not an CV Certificate Request element:" + obj.getApplicationTag());
            }
        }
        // The check fails only when neither element was seen, so a request holding just one passes
        // and leaves the other field at its prior value.
        if ((seen & (HAS_CHR_FLAG | HAS_SIGNATURE_FLAG)) == 0) {
            throw new IOException("Invalid CARDHOLDER_CERTIFICATE in request:" + aRequest.getApplicationTag());
        }
    }
}

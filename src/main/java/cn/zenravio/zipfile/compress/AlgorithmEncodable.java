/*
 * Wraps an algorithm identifier and a byte payload as a two-element ASN.1 SEQUENCE, built either
 * from values or from a parsed sequence, and re-encodes it in DER through toASN1Primitive. Byte
 * arrays are cloned on the way in and on the way out, so callers never share the stored octets.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.util.Arrays;

public class AlgorithmEncodable extends ASN1Object {

    public final AlgorithmIdentifier algorithm;

    public final ASN1OctetString data;

    public AlgorithmEncodable(AlgorithmIdentifier algId, byte[] data2) {
        this.algorithm = algId;
        this.data = new DEROctetString(Arrays.clone(data2));
    }

    /**
     * Reads element 0 as the algorithm and element 1 as the octet string; any further elements are
     * ignored.
     */
    public AlgorithmEncodable(ASN1Sequence seq) {
        this.algorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        this.data = ASN1OctetString.getInstance(seq.getObjectAt(1));
    }

    /**
     * Returns an existing instance unchanged, parses anything else as a sequence, and maps null to
     * null.
     */
    public static AlgorithmEncodable getInstance(Object obj) {
        if (obj instanceof AlgorithmEncodable) {
            return (AlgorithmEncodable) obj;
        }
        if (obj != null) {
            return new AlgorithmEncodable(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.algorithm);
        v.add(this.data);
        return new DERSequence(v);
    }

    public AlgorithmIdentifier getAlgorithm() {
        return this.algorithm;
    }

    public byte[] getEncodedData() {
        return Arrays.clone(this.data.getOctets());
    }
}

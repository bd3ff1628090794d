/*
 * Models an ASN.1 sequence made of an object identifier followed by up to three optional elements:
 * parameters, an IA5 string value and an octet string. Instances are built either from the four
 * values directly or by parsing an ASN1Sequence, where each optional part is recognised by its
 * position and runtime type. toASN1Primitive writes the non-null fields back as a DER sequence in
 * the same order the parser reads them.
 */
package cn.zenravio.zipfile.compress;

public class AlgorithmSequence2 extends ASN1Object {

    public ASN1ObjectIdentifier algorithm;
    public AlgorithmParams parameters;
    public IA5StringValue bitString;
    public ASN1OctetString octetString;

    public AlgorithmSequence2(ASN1ObjectIdentifier algorithm, AlgorithmParams parameters, IA5StringValue bitString, ASN1OctetString octetString) {
        this.algorithm = algorithm;
        this.parameters = parameters;
        this.bitString = bitString;
        this.octetString = octetString;
    }

    public AlgorithmSequence2(ASN1Sequence seq) {
        int index = 0;
        this.algorithm = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(index));
        // The index moves past the identifier even when nothing follows, and parameters are only
        // taken when the next element already is an AlgorithmParams instance; for example {oid,
        // octets} leaves parameters and bitString null with index 1.
        if ((++index < seq.size()) && (seq.getObjectAt(index) instanceof AlgorithmParams)) {
            this.parameters = AlgorithmParams.getInstance(seq.getObjectAt(index++));
        }
        if ((index < seq.size()) && (seq.getObjectAt(index) instanceof IA5StringValue)) {
            this.bitString = IA5StringValue.getInstance(seq.getObjectAt(index++));
        }
        // Whatever element sits at the current index is read as the octet string, and any elements
        // after it are ignored.
        if (index < seq.size()) {
            this.octetString = ASN1OctetString.getInstance(seq.getObjectAt(index));
        }
    }

    /**
     * Returns existing instances unchanged, maps null to null, and otherwise parses obj as a
     * sequence.
     */
    public static AlgorithmSequence2 fromObject(Object obj) {
        if (obj instanceof AlgorithmSequence2) {
            return (AlgorithmSequence2) obj;
        }
        return obj != null ? new AlgorithmSequence2(ASN1Sequence.getInstance(obj)) : null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.algorithm);
        if (this.parameters != null) {
            vector.add(this.parameters);
        }
        if (this.bitString != null) {
            vector.add(this.bitString);
        }
        if (this.octetString != null) {
            vector.add(this.octetString);
        }
        return new DERSequence(vector);
    }

    public AlgorithmParams getParameters() {
        return parameters;
    }

    public ASN1OctetString getOctetString() {
        return octetString;
    }

    public IA5StringValue getBitString() {
        return bitString;
    }

    /**
     * Delegates to the identifier, so an instance built with a null algorithm throws
     * NullPointerException here.
     */
    public boolean isFlagSet() {
        return this.algorithm.isFlagged();
    }
}

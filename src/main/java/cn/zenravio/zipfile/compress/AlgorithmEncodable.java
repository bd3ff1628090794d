package cn.zenravio.zipfile.compress;

/**
 * Two-element sequence of an algorithm identifier followed by an octet string.
 */
public class AlgorithmEncodable extends ASN1Object {

    public final AlgorithmId algorithm;

    public final OctetStringValue data;

    public AlgorithmEncodable(AlgorithmId algId, byte[] data2) {
        this.algorithm = algId;
        // The input bytes are cloned so later changes by the caller do not alter this value.
        this.data = new OctetStreamWrapper(ByteUtils.clone(data2));
    }

    public AlgorithmEncodable(ASN1Sequence seq) {
        // Element order matters: index 0 is the algorithm, index 1 the data, matching the order
        // written by toPrimitive.
        this.algorithm = AlgorithmId.getInstance(seq.getObjectAt(0));
        this.data = OctetStringValue.getInstance(seq.getObjectAt(1));
    }

    public static AlgorithmEncodable getInstance(Object obj) {
        if (obj instanceof AlgorithmEncodable) {
            return (AlgorithmEncodable) obj;
        }
        if (obj != null) {
            return new AlgorithmEncodable(ASN1Sequence.getInstance(obj));
        }
        // Null input yields null rather than an exception.
        return null;
    }

    @Override
    public ASN1Primitive toPrimitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.algorithm);
        v.add(this.data);
        return new DERSequence(v);
    }

    public AlgorithmId getAlgorithm() {
        return this.algorithm;
    }

    public byte[] getEncodedData() {
        // Returns a copy so callers cannot modify the stored octets.
        return ByteUtils.clone(this.data.getOctets());
    }
}

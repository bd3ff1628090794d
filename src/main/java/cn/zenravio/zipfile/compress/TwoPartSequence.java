/*
 * An ASN.1 object made of an AlgorithmId followed by a set. It can be built from its two parts or
 * from an already parsed sequence, and it encodes back to a DER sequence in that same order.
 */
package cn.zenravio.zipfile.compress;

public class TwoPartSequence
        extends ASN1Object {
    public AlgorithmId first;
    public Asn1Set second;

    public TwoPartSequence(AlgorithmId first, Asn1Set second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Element 0 must be an AlgorithmId and element 1 an Asn1Set, otherwise the casts throw
     * ClassCastException. Extra elements are ignored.
     */
    public TwoPartSequence(ASN1Sequence sequence) {
        this.first = ((AlgorithmId) sequence.getObjectAt(0));
        this.second = ((Asn1Set) sequence.getObjectAt(1));
    }

    /**
     * Returns null for null and the same instance for a TwoPartSequence. A sequence is wrapped,
     * and anything else throws IllegalArgumentException.
     */
    public static TwoPartSequence getInstance(Object obj) {
        if ((obj == null) || ((obj instanceof TwoPartSequence))) {
            return (TwoPartSequence) obj;
        }
        if ((obj instanceof ASN1Sequence)) {
            return new TwoPartSequence((ASN1Sequence) obj);
        }
        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }


    /**
     * first is added before second so the DER output matches the order read by the sequence
     * constructor.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        ((ASN1EncodableVector) vector).add(this.first);
        ((ASN1EncodableVector) vector).add(this.second);
        return new DERSequence((ASN1EncodableVector) vector);
    }

    public AlgorithmId getFirst() {
        return this.first;
    }

    public Asn1Set getSecond() {
        return this.second;
    }

    /**
     * Returns the elements of the second part, so second must not be null.
     */
    public ElementObject[] getItems() {
        return this.second.toArray();
    }
}

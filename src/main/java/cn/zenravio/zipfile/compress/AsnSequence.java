/*
 * Wraps an ASN1Sequence so AsnElement values can be packed into a DERSequence and read back as
 * AsnElement objects in their stored order; toASN1Primitive hands out the wrapped sequence itself.
 */
package cn.zenravio.zipfile.compress;

public class AsnSequence extends ASN1Object {
    public ASN1Sequence sequence;

    public AsnSequence(ASN1Sequence sequence) {
        this.sequence = sequence;
    }

    public AsnSequence(AsnElement element) {
        sequence = new DERSequence(element);
    }

    public AsnSequence(AsnElement[] elements) {
        ASN1EncodableVector v = new ASN1EncodableVector();

        for (int i = 0; i < elements.length; i++) {
            v.add(elements[i]);
        }

        sequence = new DERSequence(v);
    }

    /**
     * Returns an AsnSequence argument unchanged, null for null, and otherwise wraps
     * ASN1Sequence.getInstance(obj).
     */
    public static AsnSequence fromObject(Object obj) {
        if ((obj instanceof AsnSequence)) {
            return (AsnSequence) obj;
        }

        return (obj != null) ? new AsnSequence(ASN1Sequence.getInstance(obj)) : null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return sequence;
    }

    /**
     * An empty sequence yields a zero-length array.
     */
    public AsnElement[] getElements(){
        int count = sequence.size();
        AsnElement[] elements = new AsnElement[count];

        for (int i = 0; i != count; i++) {
            elements[i] = AsnElement.getInstance(sequence.getObjectAt(i));

        }


        return elements;
    }
}

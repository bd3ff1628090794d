/*
 * Holds up to four ints carried by an ASN.1 sequence in one of two shapes: an integer then a
 * second integer, or an integer then a nested sequence of three integers. Parsing accepts either
 * shape, and toASN1Primitive chooses the shape from third.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Integer;

public class SeqIntParams extends ASN1Object {
    public int first;
    public int second;
    public int third;
    public int fourth;

    /**
     * Leaves third and fourth at 0, so encoding uses the flat two-integer form.
     */
    public SeqIntParams(int one, int two) {
        this(one, two, 0, 0);
    }

    public SeqIntParams(int one, int two, int three, int four) {
        this.first = one;
        this.second = two;
        this.third = three;
        this.fourth = four ;
    }

    /**
     * Returns an existing instance as is and null for null; anything else goes through
     * ASN1Sequence.getInstance, which throws if it cannot be read as a sequence.
     */
    public static SeqIntParams fromObject(Object ob) {
        if (ob instanceof SeqIntParams) {
            return (SeqIntParams) ob;
        }
        if (ob != null) {
            return new SeqIntParams(ASN1Sequence.getInstance(ob));
        }
        return null;
    }

    public SeqIntParams(ASN1Sequence seq) {
        // BigInteger.intValue keeps only the low 32 bits, so larger values wrap.
        first = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue().intValue();
        if(seq.getObjectAt(1) instanceof ASN1Integer) {
            second = ((ASN1Integer) seq.getObjectAt(1)).getValue().intValue();
        } else if(seq.getObjectAt(1) instanceof ASN1Sequence) {
            ASN1Sequence subSeq = ASN1Sequence.getInstance(seq.getObjectAt(1));
            second = ASN1Integer.getInstance(subSeq.getObjectAt(0)).getValue().intValue();
            third = ASN1Integer.getInstance(subSeq.getObjectAt(1)).getValue().intValue();
            fourth = ASN1Integer.getInstance(subSeq.getObjectAt(2)).getValue().intValue();
        } else {
            throw new IllegalArgumentException("object parse error");
        }
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }

    
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(first));
        // A zero third selects the flat form, so a nested value parsed with third 0 is written
        // back as two integers without its fourth.
        if (third == 0) {
            v.add(new ASN1Integer(second));
        } else {
            ASN1EncodableVector subVector = new ASN1EncodableVector();
            subVector.add(new ASN1Integer(second));
            subVector.add(new ASN1Integer(third));
            subVector.add(new ASN1Integer(fourth));

            v.add(new DERSequence(subVector));
        }

        return new DERSequence(v);
    }
}

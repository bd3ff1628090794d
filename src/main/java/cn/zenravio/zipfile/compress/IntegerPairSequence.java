/*
 * Holds two KeyParams as an ASN.1 SEQUENCE of exactly two elements. Parsing reads elements 0 and 1
 * in that order, and encoding writes first and then second as a DER sequence, so the order must
 * match on both sides.
 */
package cn.zenravio.zipfile.compress;

public class IntegerPairSequence
    extends ASN1Object
{
    public final KeyParams first;
    public final KeyParams second;

    public IntegerPairSequence(ASN1Sequence seq)
    {
        if (seq.size() != 2)
        {
            throw new IllegalArgumentException("ASN.1 SEQUENCE should be of length 2");
        }

        this.first = KeyParams.getInstance(seq.getObjectAt(0));
        this.second = KeyParams.getInstance(seq.getObjectAt(1));
    }

    /**
     * Returns the argument itself if it is already this type and null for null; otherwise it
     * parses it as a sequence. A sequence without exactly two elements throws
     * IllegalArgumentException.
     */
    public static IntegerPairSequence getInstance(Object o)
    {
        if (o instanceof IntegerPairSequence)
        {
            return (IntegerPairSequence)o;
        }

        if (o != null)
        {
            return new IntegerPairSequence(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    public IntegerPairSequence(KeyParams key, KeyParams paramSpec)
    {
        this.first = key;
        this.second = paramSpec;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(first);
        v.add(second);

        return new DERSequence(v);
    }

    public KeyParams getSecond()
    {
        return second;
    }

    public KeyParams getFirst()
    {
        return first;
    }
}

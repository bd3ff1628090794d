/*
 * Models an ASN.1 SEQUENCE of exactly three INTEGERs with Bouncy Castle types. Values come in
 * either as BigIntegers or by parsing a sequence through getInstance, and are stored as
 * ASN1Integer fields. They go out as BigIntegers through the getters or as a DER sequence through
 * toASN1Primitive, always in the order first, second, third.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.util.Enumeration;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Integer;

/**
 * 三个整数的序列 
 * <pre>
 * ThreeIntegers ::= SEQUENCE {
 * First DATA_INTEGER,
 * Second DATA_INTEGER,
 * Third DATA_INTEGER
 * }
 * </pre>
 */
public class ThreeIntegers
        extends ASN1Object
{
    public ASN1Integer first;
    public ASN1Integer second;
    public ASN1Integer third;

    public ThreeIntegers(BigInteger first, BigInteger second, BigInteger third)
    {
        this.first = new ASN1Integer(first);
        this.second = new ASN1Integer(second);
        this.third = new ASN1Integer(third);
    }

    public ThreeIntegers(final ASN1Sequence seq)
    {
        // A size other than 3 is rejected before anything is read, so the three nextElement calls
        // below never run past the end.
        if (seq.size() != 3)
        {
            throw new IllegalArgumentException("Bad sequence size: "
                    + seq.size());
        }

        final Enumeration it = seq.getObjects();

        // Elements are taken in encoded order; one that cannot be read as an INTEGER makes
        // ASN1Integer.getInstance throw IllegalArgumentException.
        this.first = ASN1Integer.getInstance(it.nextElement());
        this.second = ASN1Integer.getInstance(it.nextElement());
        this.third = ASN1Integer.getInstance(it.nextElement());
    }

    public static ThreeIntegers getInstance(final Object o)
    {
        // An existing instance is returned as is, null gives null, and any other object is
        // converted by ASN1Sequence.getInstance and then checked by the sequence constructor.
        if (o instanceof ThreeIntegers)
        {
            return (ThreeIntegers)o;
        }
        else if (o != null)
        {
            return new ThreeIntegers(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    public static ThreeIntegers getInstance(final ASN1TaggedObject obj, final boolean explicit)
    {
        // explicit decides whether the tagged content is read with explicit or implicit tagging
        // before it is parsed as a sequence.
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public BigInteger getFirst()
    {
        return this.first.getValue();
    }

    public BigInteger getSecond()
    {
        return this.second.getValue();
    }

    public BigInteger getThird()
    {
        return this.third.getValue();
    }

    /**
     * <pre>
     * ThreeIntegers ::= SEQUENCE {
     *         first DATA_INTEGER,
     *         second DATA_INTEGER,
     *         third DATA_INTEGER
     *         }
     * </pre>
     *
     * @return a basic DERObject representation
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        // Adds the fields in the same order the parsing constructor reads them, so encoding and
        // then parsing gives back the same first, second and third values.
        final ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.first);
        v.add(this.second);
        v.add(this.third);

        return new DERSequence(v);
    }
}

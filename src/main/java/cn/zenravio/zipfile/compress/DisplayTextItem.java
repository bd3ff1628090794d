/*
 * ASN.1 structure pairing a DisplayText with a sequence of INTEGERs, read from or written as a
 * two-element DER SEQUENCE. getInstance returns an existing instance or parses anything
 * ASN1Sequence.getInstance accepts. The constructors build the integer sequence from an encodable
 * vector, or from a Vector of Integer or BigInteger values through toAsn1Vector. getIntegers reads
 * the stored integers back.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.DisplayText;
import org.bouncycastle.asn1.ASN1Integer;

public class DisplayTextItem
    extends ASN1Object
{
    public DisplayText generalName;
    public ASN1Sequence sequence;

    /**
     * Returns the same object when it already has this type, null for null, and otherwise parses
     * it as a sequence, which throws when the object is not one.
     */
    public static DisplayTextItem getInstance(
        Object obj)
    {
        if (obj instanceof DisplayTextItem)
        {
            return (DisplayTextItem)obj;
        }
        else if (obj != null)
        {
            return new DisplayTextItem(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    /**
     * Exactly two elements are required: element 0 is read as DisplayText and element 1 as a
     * nested sequence. Any other size, for example three, throws IllegalArgumentException.
     */
    public DisplayTextItem(
        ASN1Sequence seq)
    {
        if (seq.size() != 2)
        {
            throw new IllegalArgumentException("Bad sequence size: "
                    + seq.size());
        }

        generalName = DisplayText.getInstance(seq.getObjectAt(0));
        sequence = ASN1Sequence.getInstance(seq.getObjectAt(1));
    }

    /**
     * Stores the vector as a DER sequence, the same form toASN1Primitive emits.
     */
    public DisplayTextItem(
        DisplayText generalName,
        ASN1EncodableVector v)
    {
        this.generalName = generalName;
        this.sequence = new DERSequence(v);
    }

    public DisplayTextItem(
        String    generalName,
        ASN1EncodableVector v)
    {
        this(new DisplayText(generalName), v);
    }

    public DisplayTextItem(
        String generalName,
        Vector integers)
    {
        this(generalName, toAsn1Vector(integers));
    }

    /**
     * Converts each element in enumeration order. BigInteger and Integer are accepted; any other
     * type, including a null element, throws IllegalArgumentException. An empty Vector gives an
     * empty vector.
     */
    public static ASN1EncodableVector toAsn1Vector(Vector integers)
    {
        ASN1EncodableVector av = new ASN1EncodableVector();

        Enumeration it = integers.elements();
        while (it.hasMoreElements())
        {
            Object o = it.nextElement();

            ASN1Integer n;
            if (o instanceof BigInteger)
            {
                n = new ASN1Integer((BigInteger)o);
            }
            else if (o instanceof Integer)
            {
                n = new ASN1Integer(((Integer)o).intValue());
            }
            else
            {
                throw new IllegalArgumentException();
            }

            av.add(n);
        }
        
        return av;
    }

    /**
     * Encodes this item as a sequence of its two parts.
     * <pre>
     * DisplayTextItem ::= SEQUENCE {
     *     generalName     NoticeReferenceItem,
     *     sequence        SEQUENCE OF MessageHeader
     *  }
     * </pre>
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector av = new ASN1EncodableVector();

        // Order matters: the sequence constructor reads element 0 as the text and element 1 as the
        // integer list.
        av.add(generalName);
        av.add(sequence);

        return new DERSequence(av);
    }

    public DisplayText getGeneralName()
    {
        return generalName;
    }

    /**
     * Re-reads each element of the stored sequence as an ASN1Integer, so an element of another
     * type makes getInstance throw. An empty sequence yields an empty array.
     */
    public ASN1Integer[] getIntegers()
    {
        ASN1Integer[] values = new ASN1Integer[sequence.size()];
        for (int i = 0; i != sequence.size(); i++)
        {
            values[i] = ASN1Integer.getInstance(sequence.getObjectAt(i));
        }
        return values;
    }

}

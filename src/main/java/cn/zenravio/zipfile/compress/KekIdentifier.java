/*
 * Models the CMS KEKIdentifier structure: a required key-identifier octet string, an optional
 * GeneralizedTime date and an optional OtherKeyAttribute. Parsing enters through getInstance or
 * getInstanceTagged and reaches the sequence constructor, which places the optional parts by
 * element count and type. toASN1Primitive writes the parts back out as a DER sequence and skips
 * any that are null.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.cms.OtherKeyAttribute;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class KekIdentifier extends ASN1Object
{
    public ASN1OctetString       keyIdentifier;
    public ASN1GeneralizedTime date;
    public OtherKeyAttribute     other;

    public static KekIdentifier getInstanceTagged(ASN1TaggedObject taggedObject, boolean declaredExplicit)
    {
        // declaredExplicit tells ASN1Sequence.getInstance whether the tag wraps the sequence
        // (explicit) or replaces the sequence's own tag (implicit).
        return KekIdentifier.getInstance(ASN1Sequence.getInstance(taggedObject, declaredExplicit));
    }

    /**
     * Returns null for null and the same object for a KekIdentifier. Only an ASN1Sequence is
     * parsed; any other type throws IllegalArgumentException.
     */
    public static KekIdentifier getInstance(Object obj)
    {
        if (obj != null && !(obj instanceof KekIdentifier))
        {
            if (!(obj instanceof ASN1Sequence))
            {
                throw new IllegalArgumentException("Invalid KEKIdentifier: " + obj.getClass().getName());
            }
            return new KekIdentifier((ASN1Sequence)obj);
        }

        return (KekIdentifier)obj;
    }

    // constructors

    /**
     * base constructor.
     *
     * @param keyIdentifier the key identifier octets.
     * @param date the optional date.
     * @param other the optional other key attribute.
     */
    public KekIdentifier(byte[] keyIdentifier, ASN1GeneralizedTime date, OtherKeyAttribute other)
    {
        // Wraps the raw bytes in a DER octet string. date and other may be null, and are then left
        // out of the encoding.
        this.keyIdentifier = new DEROctetString(keyIdentifier);
        this.date = date;
        this.other = other;
    }

    public KekIdentifier(ASN1Sequence seq)
    {
        // Element 0 must be an octet string, otherwise the cast throws ClassCastException. An
        // empty sequence fails here, before the size switch is reached.
        this.keyIdentifier = (ASN1OctetString)seq.getObjectAt(0);

        switch (seq.size())
        {
        case 1:
            break;
        case 2:
            // With two elements, the second is told apart by type: a GeneralizedTime becomes the
            // date, and anything else is parsed as OtherKeyAttribute.
            if (seq.getObjectAt(1) instanceof ASN1GeneralizedTime)
            {
                date = (ASN1GeneralizedTime)seq.getObjectAt(1);
            }
            else
            {
                other = OtherKeyAttribute.getInstance(seq.getObjectAt(1));
            }
            break;
        case 3:
            // With three elements the order is fixed: the date comes first and other second.
            date = (ASN1GeneralizedTime)seq.getObjectAt(1);
            other = OtherKeyAttribute.getInstance(seq.getObjectAt(2));
            break;
        default:
            // Sequences of more than three elements are rejected.
            throw new IllegalArgumentException("Invalid KEKIdentifier");
        }
    }

    public ASN1OctetString getKeyIdentifier()
    {
        return keyIdentifier;
    }

    public ASN1GeneralizedTime getDate()
    {
        return date;
    }

    public OtherKeyAttribute getOther()
    {
        return other;
    }

    /**
     * Produce an object suitable for an ASN1OutputStream.
     * <pre>
     *  KEKIdentifier ::= SEQUENCE {
     *      keyIdentifier OCTET STRING,
     *      date GeneralizedTime OPTIONAL,
     *      other OtherKeyAttribute OPTIONAL }
     * </pre>
     *
     * @return an ASN1Primitive
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // The order keyIdentifier, date, other matches what the sequence constructor expects, so a
        // round trip keeps each optional part in its slot.
        v.add(keyIdentifier);
        if (date != null)
        {
            v.add(date);
        }
        if (other != null)
        {
            v.add(other);
        }

        return new DERSequence(v);
    }
}

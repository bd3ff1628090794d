/*
 * ASN.1 validity period whose bounds are each optional and explicitly tagged. Parsing walks the
 * sequence and fills the bounds by tag, and encoding writes back only the bounds that are set,
 * using the same tags.
 */
package cn.zenravio.zipfile.compress;

import java.util.Enumeration;

/**
 * Validity period with optional, explicitly tagged bounds.
 *
 *  SEQUENCE {
 *      notBefore      [0] Asn1Time OPTIONAL,
 *      notAfter       [1] Asn1Time OPTIONAL
 *  }
 */
public class Validity
    extends ASN1Object
{
    public Asn1Time notBefore;
    public Asn1Time notAfter;

    public Validity(
        ASN1Sequence  seq)
    {
        Enumeration en = seq.getObjects();
        while (en.hasMoreElements())
        {
            // Every element must be a tagged object, else the cast throws ClassCastException; tag
            // 0 sets notBefore and any other tag sets notAfter, with a repeated tag keeping the
            // last value. An empty sequence leaves both bounds null, which the other constructor
            // refuses.
            TaggedObject t = (TaggedObject)en.nextElement();
            int index = t.getTagNo();
            Asn1Time asn1Time = Asn1Time.getInstance(t, true);
            if (index == 0)
            {
                notBefore = asn1Time;
            }
            else
            {
                notAfter = asn1Time;
            }
        }
    }

    public Validity(
        Asn1Time notBefore,
        Asn1Time notAfter)
    {
        if ((notBefore == null) && (notAfter == null))
        {
            throw new IllegalArgumentException("at least one of notBefore/notAfter must not be null.");
        }

        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    public static Validity getInstance(
        Object   obj)
    {
        if (obj instanceof Validity)
        {
            return (Validity)obj;
        }
        else if (obj != null)
        {
            return new Validity(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    @Override
    public ASN1Primitive toAsn1Object()
    {
        ASN1EncodableVector  v = new ASN1EncodableVector();

        // With only notAfter set, the output is a one-element sequence holding [1] notAfter.
        if (notBefore != null)
        {
            v.add(new DerTaggedObject(true, 0, notBefore));
        }
        if (notAfter != null)
        {
            v.add(new DerTaggedObject(true, 1, notAfter));
        }
        return new DERSequence(v);
    }

    public Asn1Time getNotAfter()
    {
        return notAfter;
    }

    public Asn1Time getNotBefore()
    {
        return notBefore;
    }
}

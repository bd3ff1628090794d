package cn.zenravio.zipfile.compress;

public class KekIdentifier extends ASN1Object
{
    public OctetStringValue       keyIdentifier;
    public Asn1GeneralizedTime date;
    public PairSequence     other;

    public static KekIdentifier getInstanceTagged(TaggedObject taggedObject, boolean declaredExplicit)
    {
        return KekIdentifier.getInstance(ASN1Sequence.getInstance(taggedObject, declaredExplicit));
    }

    /**
     * A null argument returns null, and an existing instance comes back unchanged. A sequence is
     * parsed, and any other type throws IllegalArgumentException.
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
    public KekIdentifier(byte[] keyIdentifier, Asn1GeneralizedTime date, PairSequence other)
    {
        this.keyIdentifier = new OctetStringWrapper(keyIdentifier);
        this.date = date;
        this.other = other;
    }

    public KekIdentifier(ASN1Sequence seq)
    {
        this.keyIdentifier = (OctetStringValue)seq.getObjectAt(0);

        // Valid sizes are 1 to 3. Any other size throws.
        switch (seq.size())
        {
        case 1:
            break;
        // With two elements only the type tells the fields apart. A GeneralizedTime is taken as
        // the date, and anything else as the other attribute.
        case 2:
            if (seq.getObjectAt(1) instanceof Asn1GeneralizedTime)
            {
                date = (Asn1GeneralizedTime)seq.getObjectAt(1);
            }
            else
            {
                other = PairSequence.getInstance(seq.getObjectAt(1));
            }
            break;
        // With three elements the order is fixed: date, then other. A non-time second element
        // fails the cast with ClassCastException.
        case 3:
            date = (Asn1GeneralizedTime)seq.getObjectAt(1);
            other = PairSequence.getInstance(seq.getObjectAt(2));
            break;
        default:
            throw new IllegalArgumentException("Invalid KEKIdentifier");
        }
    }

    public OctetStringValue getKeyIdentifier()
    {
        return keyIdentifier;
    }

    public Asn1GeneralizedTime getDate()
    {
        return date;
    }

    public PairSequence getOther()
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
        // Optional fields that are null are left out. This keeps the element count at 1 to 3,
        // which the sequence constructor accepts.
        ASN1EncodableVector v = new ASN1EncodableVector();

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

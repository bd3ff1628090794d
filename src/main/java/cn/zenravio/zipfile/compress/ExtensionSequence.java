/*
 * Wraps an ASN.1 value made of a required sequence of TaggedBytesSequence names and an optional
 * sequence of PolicyEntry items. The constructors build the two inner sequences from arrays, or
 * parse them from an existing SEQUENCE of one or two elements. toASN1Primitive puts them back into
 * an outer DER SEQUENCE, and getNames and getPolicies turn the stored sequences back into typed
 * arrays. The optional field stays null unless policies were supplied or parsed, and both of its
 * readers check for that.
 */
package cn.zenravio.zipfile.compress;

public class ExtensionSequence
    extends ASN1Object
{
    /**
     * Every constructor sets this field; it holds the names in the order given.
     */
    public ASN1Sequence primary;
    /**
     * This field is null when there are no policies; toASN1Primitive then emits a one-element
     * outer sequence, and getPolicies returns null.
     */
    public ASN1Sequence optional;

    public ExtensionSequence(
        TaggedBytesSequence name)
    {
        this.primary = new DERSequence(name);
    }

    /**
     * Constructor from ASN1Sequence: the sequence holds one or two inner
     * sequences.
     * 
     * @param seq
     *            A SEQUENCE of one or two SEQUENCE objects.
     */
    public ExtensionSequence(
        ASN1Sequence seq)
    {
        // Rejects any size outside 1..2, such as an empty SEQUENCE or one with three entries,
        // before any element is read.
        if (seq.size() < 1 || seq.size() > 2)
        {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        primary = ASN1Sequence.getInstance(seq.getObjectAt(0));
        // A second element, when present, becomes the policy sequence; with size 1, optional stays
        // null.
        if (seq.size() > 1)
        {
            optional = ASN1Sequence.getInstance(seq.getObjectAt(1));
        }
    }

    public ExtensionSequence(TaggedBytesSequence[] names)
    {
        ASN1EncodableVector vec = new ASN1EncodableVector();
        for (int i = 0; i < names.length; i++)
        {
            vec.add(names[i]);
        }
        primary = new DERSequence(vec);
    }

    /**
     * The policies sequence is only set when policies is not null.
     */
    public ExtensionSequence(TaggedBytesSequence[] names, PolicyEntry[] policies)
    {
        ASN1EncodableVector vec = new ASN1EncodableVector();
        for (int i = 0; i < names.length; i++)
        {
            vec.add(names[i]);
        }
        primary = new DERSequence(vec);
        // A null array leaves optional null, but an empty array yields an empty policy sequence
        // that is still present and is encoded.
        if (policies != null)
        {
            ASN1EncodableVector pol = new ASN1EncodableVector();
            for (int i = 0; i < policies.length; i++)
            {
                pol.add(policies[i]);
            }
            optional = new DERSequence(pol);
        }
    }

    public static ExtensionSequence getInstance(Object obj)
    {
        // Null passes through as null, and an existing instance is returned as is instead of being
        // parsed again.
        if (obj instanceof ExtensionSequence || obj == null)
        {
            return (ExtensionSequence)obj;
        }
        if (obj instanceof ASN1Sequence)
        {
            return new ExtensionSequence((ASN1Sequence)obj);
        }

        // Any other type yields null instead of an exception.
        return null;
    }

    /**
     * Produce an object suitable for an ASN1OutputStream.
     * 
     * Returns: <code>
     *            primary = SEQ(TaggedBytesSequence)
     *            optional = SEQ(PolicyEntry)
     *  ExtensionSequence ::= SEQUENCE of primary, optional
     *  </code>
     */
    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(primary);
        // Leaving out a null optional keeps the output readable by the sequence constructor, which
        // accepts one or two elements.
        if (optional != null)
        {
            v.add(optional);
        }
        
        return new DERSequence(v);
    }

    public TaggedBytesSequence[] getNames()
    {
        // Each element is converted through TaggedBytesSequence.getInstance, so the array length
        // equals the number of encoded names.
        TaggedBytesSequence[] result = new TaggedBytesSequence[primary.size()];
        for (int i = 0; i != primary.size(); i++)
        {
            result[i] = TaggedBytesSequence.getInstance(primary.getObjectAt(i));
        }
        return result;
    }
    
    public PolicyEntry[] getPolicies()
    {
        if (this.optional == null)
        {
            return null;
        }
        
        PolicyEntry[] result = new PolicyEntry[optional.size()];
        for (int i =0; i != optional.size(); i++)
        {
            result[i] = PolicyEntry.getInstance(optional.getObjectAt(i));
        }
        return result;
    }
}

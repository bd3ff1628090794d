/*
 * Holds an optional algorithm identifier, an optional name and optional parameters, and converts
 * between that triple and an ASN.1 sequence. The sequence constructor reads at most three elements
 * in the fixed order identifier, name, parameters, where any of them may be left out. getInstance
 * and getTagged wrap that constructor. toASN1Primitive writes the non-null fields back in the same
 * order, so an encoded value parses back into the same fields.
 */
package cn.zenravio.zipfile.compress;

import java.util.Enumeration;

public class AlgorithmInfo
    extends ASN1Object
{
    public AlgorithmId oid;
    public String name;
    public ParameterObject parameters;

    public static final AlgorithmId ROOT_OID = new AlgorithmId(OidConstants.BASE_ARC + ".1");

    public AlgorithmInfo(AlgorithmId oid, String name, ParameterObject parameters)
    {
        this.oid = oid;
        this.name = name;
        this.parameters = parameters;
    }

    public AlgorithmInfo(ASN1Sequence seq)
    {
        // A sequence of more than three elements is rejected, while an empty one leaves all three
        // fields null.
        if (seq.size() > 3)
        {
            throw new IllegalArgumentException("Bad sequence size: "
                    + seq.size());
        }
        Enumeration en = seq.getObjects();

        // The first element may be any of the three kinds, because earlier slots may have been
        // omitted.
        if (en.hasMoreElements())
        {
            ElementObject obj = (ElementObject)en.nextElement();

            if (obj instanceof AlgorithmId)
            {
                this.oid = (AlgorithmId)obj;
            }
            else if (obj instanceof IA5StringValue)
            {
                this.name = IA5StringValue.getInstance(obj).getString();
            }
            else if (obj instanceof TaggedElement)
            {
                this.parameters = ParameterObject.getInstance(obj);
            }
            else
            {
                throw new IllegalArgumentException("Bad object encountered: "
                   + obj.getClass());
            }
        }

        // The second slot no longer accepts an identifier, so a sequence of (name, identifier) is
        // rejected, while (name, parameters) sets name, then parameters.
        if (en.hasMoreElements())
        {
            ElementObject obj = (ElementObject)en.nextElement();

            if (obj instanceof IA5StringValue)
            {
                this.name = IA5StringValue.getInstance(obj).getString();
            }
            else if (obj instanceof TaggedElement)
            {
                this.parameters = ParameterObject.getInstance(obj);
            }
            else
            {
                throw new IllegalArgumentException("Bad object encountered: "
                   + obj.getClass());
            }
        }

        // Only parameters may come third, since they are last in the order.
        if (en.hasMoreElements())
        {
            ElementObject obj = (ElementObject)en.nextElement();

            if (obj instanceof TaggedElement)
            {
                this.parameters = ParameterObject.getInstance(obj);
            }
            else
            {
                throw new IllegalArgumentException("Bad object encountered: "
                   + obj.getClass());
            }
        }
    }

    public static AlgorithmInfo getTagged(
        TaggedObject obj,
        boolean      isExplicit)
    {
        return getInstance(ASN1Sequence.getInstance(obj, isExplicit));
    }

    public static AlgorithmInfo getInstance(Object obj)
    {
        // A null argument returns null, and an existing instance is returned as is, not copied.
        if (obj == null || obj instanceof AlgorithmInfo)
        {
            return (AlgorithmInfo)obj;
        }

        if (obj instanceof ASN1Sequence)
        {
            return new AlgorithmInfo((ASN1Sequence)obj);
        }

        throw new IllegalArgumentException(
                "illegal object in getInstance: " + obj.getClass().getName());
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // Fields are added in parsing order so that the constructor above can read the result
        // back.
        if (oid != null)
        {
            v.add(oid);
        }
        if (name != null)
        {
            v.add(new IA5StringValue(name, true));
        }
        if (parameters != null)
        {
            v.add(parameters);
        }

        return new DERSequence(v);
    }

    public ParameterObject getParameters() {
        return parameters;
    }

    public AlgorithmId getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }
}

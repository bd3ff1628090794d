/*
 * Pairs an object identifier with optional content and converts between that pair and a one- or
 * two-element sequence. getInstance accepts an existing instance, any object
 * AsnSequence.fromObject turns into a sequence, or a tagged object, and all non-instance paths end
 * in the sequence constructor. That constructor checks the size and the tag of the second element,
 * while toAsnPrimitive writes the identifier and, when content is set, an explicit tag 0 around
 * it.
 */
package cn.zenravio.zipfile.compress;

public class IdentifierWithContent
    extends Encodable
    implements ObjectIdentifiers
{
    public ASN1ObjectIdentifier identifier;
    public ASN1Encodable2       content;

    public static IdentifierWithContent getInstance(
        Object obj)
    {
        if (obj instanceof IdentifierWithContent)
        {
            return (IdentifierWithContent)obj;
        }
        else if (obj != null)
        {
            return new IdentifierWithContent(AsnSequence.fromObject(obj));
        }

        // Null input yields null rather than an exception.
        return null;
    }

    public static IdentifierWithContent getInstance(
            MarkerType obj,
            boolean explicit)
    {
        return getInstance(AsnSequence.fromTagged(obj, explicit));
    }

    public IdentifierWithContent(
        ASN1ObjectIdentifier identifier,
        ASN1Encodable2       content)
    {
        this.identifier = identifier;
        this.content = content;
    }

    public IdentifierWithContent(
        AsnSequence seq)
    {
        // Accepted sizes are 1 (identifier only, content stays null) and 2; an empty or
        // three-element sequence is rejected.
        if (seq.size() < 1 || seq.size() > 2)
        {
            throw new IllegalArgumentException("Bad sequence size: "
                    + seq.size());
        }
        identifier = (ASN1ObjectIdentifier)seq.getObjectAt(0);
        if (seq.size() > 1)
        {
            MarkerType tagged = (MarkerType)seq.getObjectAt(1);
            // An implicit tag, or an explicit tag with any number other than 0 such as 1, is
            // rejected.
            if (!tagged.isExplicit() || tagged.getTagNo() != 0)
            {
                throw new IllegalArgumentException(
                    "Bad tag for 'content'");
            }

            content = tagged.getObject();
        }
    }

    public ASN1ObjectIdentifier getIdentifier()
    {
        return identifier;
    }

    public ASN1Encodable2 getContent()
    {
        return content;
    }

    @Override
    public AsnPrimitive toAsnPrimitive()
    {
        AsnVector v = new AsnVector();

        v.add(identifier);

        // Null content is left out, giving a one-element sequence that the constructor accepts
        // again.
        if (content != null)
        {
            v.add(new ExplicitTag(0, content));
        }

        return new StreamWrapper(v);
    }
     
}

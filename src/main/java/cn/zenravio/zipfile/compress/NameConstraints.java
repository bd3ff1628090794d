/*
 * Holds the permitted and excluded GeneralSubtree arrays of an ASN.1 name-constraints sequence and
 * converts between them and DER. Parsing reads implicitly tagged entries into arrays through
 * parseSubtrees. Encoding writes them back, tag 0 first, and leaves out any list that is null. The
 * array constructor and the getters copy arrays shallowly, while the public fields hold the arrays
 * directly.
 */
package cn.zenravio.zipfile.compress;

import java.util.Enumeration;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.GeneralSubtree;

/**
 * Permitted subtrees (tag 0) and excluded subtrees (tag 1).
 */
public class NameConstraints
    extends ASN1Object
{
    /**
     * Null when the encoding had no tag-0 entry or null was passed in, and toASN1Primitive then
     * leaves it out.
     */
    public GeneralSubtree[] permittedSubtrees;
    public GeneralSubtree[] excludedSubtrees;

    public NameConstraints(ASN1Sequence seq)
    {
        // Entries are read in sequence order, so a repeated tag replaces the earlier array.
        Enumeration e = seq.getObjects();

        while (e.hasMoreElements())
        {
            ASN1TaggedObject o = ASN1TaggedObject.getInstance(e.nextElement());

            switch (o.getTagNo())
            {
            case 0:
                // The false flag means implicit tagging, which matches the implicit tags written
                // by toASN1Primitive.
                permittedSubtrees = parseSubtrees(ASN1Sequence.getInstance(o, false));
                break;
            case 1:
                excludedSubtrees = parseSubtrees(ASN1Sequence.getInstance(o, false));
                break;
            default:
                // Any tag other than 0 or 1 rejects the whole encoding.
                throw new IllegalArgumentException("Unknown tag encountered: " + o.getTagNo());
            }
        }
    }

    public NameConstraints(GeneralSubtree[] permitted, GeneralSubtree[] excluded)
    {
        this.permittedSubtrees = copyGeneralSubtrees(permitted);
        this.excludedSubtrees = copyGeneralSubtrees(excluded);
    }

    public static GeneralSubtree[] copyGeneralSubtrees(
        GeneralSubtree[] subtrees)
    {
        if (subtrees != null)
        {
            int count = subtrees.length;
            GeneralSubtree[] rv = new GeneralSubtree[count];
            // A new array holding the same GeneralSubtree references, so changing the copy's slots
            // leaves the source array as it was.
            System.arraycopy(subtrees, 0, rv, 0, count);
            return rv;
        }
        return null;
    }

    public static NameConstraints getInstance(
        Object obj)
    {
        if (obj instanceof NameConstraints)
        {
            return (NameConstraints)obj;
        }

        if (obj != null)
        {
            // Any other non-null object must be convertible by ASN1Sequence.getInstance, which
            // throws otherwise.
            return new NameConstraints(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        if (permittedSubtrees != null)
        {
            // If both lists are null, the result is an empty sequence.
            v.add(new DERTaggedObject(false, 0, new DERSequence(permittedSubtrees)));
        }

        if (excludedSubtrees != null)
        {
            v.add(new DERTaggedObject(false, 1, new DERSequence(excludedSubtrees)));
        }

        return new DERSequence(v);
    }

    public final GeneralSubtree[] parseSubtrees(ASN1Sequence subtrees)
    {
        GeneralSubtree[] ns = new GeneralSubtree[subtrees.size()];
        // One element that GeneralSubtree.getInstance rejects makes the whole parse fail.
        for (int i = 0; i != ns.length; i++)
        {
            ns[i] = GeneralSubtree.getInstance(subtrees.getObjectAt(i));
        }
        return ns;
    }

    public GeneralSubtree[] getExcludedSubtrees()
    {
        // Each call returns a fresh copy, or null when the list is absent.
        return copyGeneralSubtrees(excludedSubtrees);
    }

    public GeneralSubtree[] getPermittedSubtrees()
    {
        return copyGeneralSubtrees(permittedSubtrees);
    }
}

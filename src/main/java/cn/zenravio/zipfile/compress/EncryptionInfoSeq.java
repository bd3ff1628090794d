/*
 * Holds an ASN.1 structure made of a version, an algorithm identifier and optional extra data, and
 * converts it to and from a sequence. Objects are built either from fields, with the version set
 * by whether extras exist, or from a parsed sequence through getInstance. toASN1Primitive writes
 * the fields back out in the same order.
 */
package cn.zenravio.zipfile.compress;

public class EncryptionInfoSeq extends ASN1Object
{
    public MessageHeader version;
    public AlgorithmId     algorithm;
    public ExtraData extras;

    public EncryptionInfoSeq(AlgorithmId algorithm)
    {
        this(algorithm, null);
    }

    public EncryptionInfoSeq(AlgorithmId algorithm, ExtraData extras)
    {
        // The version is 0 without extras and 2 with them.
        this.version = new MessageHeader((extras == null) ? 0L : 2L);
        this.algorithm = algorithm;
        this.extras = extras;
    }

    public EncryptionInfoSeq(
        ASN1Sequence seq)
    {
        version = MessageHeader.getInstance(seq.getObjectAt(0));
        algorithm = AlgorithmId.getInstance(seq.getObjectAt(1));

        // A third element is read as implicitly tagged extra data, and any size other than 3
        // leaves extras null.
        if (seq.size() == 3)
        {
            extras = ExtraData.getInstance(
                    (TaggedObject) seq.getObjectAt(2), false);
        }
    }

    public static EncryptionInfoSeq getInstance(Object obj)
    {
        if (obj instanceof EncryptionInfoSeq)
        {
            return (EncryptionInfoSeq)obj;
        }
        else if (obj != null)
        {
            return new EncryptionInfoSeq(ASN1Sequence.getInstance(obj));
        }

        // A null argument yields null rather than an exception.
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        return toSequence();
    }

    public ASN1Primitive toSequence()
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(version);
        v.add(algorithm);

        if (extras != null)
        {
            // Extras are written implicitly under tag 1, as the third element that the sequence
            // constructor reads back.
            v.add(new TaggedValue(false, 1, extras));
        }

        return new StreamWrapper(v);
    }

    public AlgorithmId getAlgorithm()
    {
        return algorithm;
    }

    public MessageHeader getVersion()
    {
        return version;
    }

    public ExtraData getExtras()
    {
        return extras;
    }
}

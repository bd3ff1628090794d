/*
 * Holds an AlgorithmId followed by one further element and converts between this object and a
 * two-element sequence. Element 0 is the AlgorithmId and element 1 is the second value in both
 * directions.
 */
package cn.zenravio.zipfile.compress;

public class PairSequence
    extends EncodableObject
{
    public AlgorithmId first;
    public ElementObject   second;

    public PairSequence(AlgorithmId first, ElementObject second)
    {
        this.first = first;
        this.second = second;
    }

    public PairSequence(SequenceObject seq)
    {
        // The cast throws ClassCastException if element 0 is not already an AlgorithmId.
        this.first = (AlgorithmId)seq.getElement(0);
        this.second = seq.getElement(1);
    }

    /**
     * Returns the argument itself if it is already a PairSequence, parses any other non-null
     * object as a sequence, and returns null for null.
     */
    public static PairSequence getInstance(Object obj)
    {
        if (obj instanceof PairSequence)
        {
            return (PairSequence)obj;
        }
        else if (obj != null)
        {
            return new PairSequence(SequenceObject.getInstance(obj));
        }

        return null;
    }

    @Override
    public PrimitiveObject toPrimitive()
    {
        ElementVector v = new ElementVector();

        v.add(first);
        v.add(second);

        return new EncodedSequence(v);
    }

    public ElementObject getSecond()
    {
        return second;
    }

    public AlgorithmId getFirst()
    {
        return first;
    }
}

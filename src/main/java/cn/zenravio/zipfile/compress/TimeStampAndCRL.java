/*
 * Holds a two-field ASN.1 structure and converts it to and from a DER sequence. The sequence
 * constructor and getInstance parse; toPrimitive builds the encoding. Element 0 is always read as
 * IdentifierWithContent, and element 1 as OptionalValue only when the sequence has exactly two
 * elements. Encoding writes the fields back in the same order, so a one- or two-element sequence
 * survives a parse followed by an encode.
 */
package cn.zenravio.zipfile.compress;

/**
 * ASN.1 sequence with a required first element and an optional second one.
 */
public class TimeStampAndCRL extends ASN1Object {
    public IdentifierWithContent primaryItem;
    public OptionalValue optionalItem;

    /**
     * optionalItem stays null, so toPrimitive encodes a one-element sequence.
     */
    public TimeStampAndCRL(IdentifierWithContent identifierWithContent) {
        this.primaryItem = identifierWithContent;
    }

    public TimeStampAndCRL(ASN1Sequence aSN1Sequence) {
        this.primaryItem = IdentifierWithContent.getInstance(aSN1Sequence.getObjectAt(0));
        // Expects at least one element. The second is read only when the size is exactly 2, and
        // anything beyond that is ignored.
        if (aSN1Sequence.size() == 2) {
            this.optionalItem = OptionalValue.getInstance(aSN1Sequence.getObjectAt(1));
        }
    }

    /**
     * Returns an existing instance as it is, and null for null.
     */
    public static TimeStampAndCRL getInstance(Object obj) {
        if (obj instanceof TimeStampAndCRL) {
            return (TimeStampAndCRL) obj;
        }
        if (obj != null) {
            // Any other non-null object is passed to ASN1Sequence.getInstance, and the sequence
            // constructor then reads the result.
            return new TimeStampAndCRL(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return toPrimitive();
    }

    public ASN1Primitive toPrimitive() {
        ASN1EncodableVector aSN1EncodableVector = new ASN1EncodableVector();
        aSN1EncodableVector.add(this.primaryItem);
        OptionalValue optionalValue = this.optionalItem;
        // An absent optional item is left out of the encoding, so the sequence then has one
        // element.
        if (optionalValue != null) {
            aSN1EncodableVector.add(optionalValue);
        }
        return new DERSequence(aSN1EncodableVector);
    }

    public OptionalValue getOptionalItem() {
        return this.optionalItem;
    }

    public OptionalValue getOptionalItemValue() {
        return this.optionalItem;
    }

    public IdentifierWithContent getPrimaryItem() {
        return this.primaryItem;
    }
}

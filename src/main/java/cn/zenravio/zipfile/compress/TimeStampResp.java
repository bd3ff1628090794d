/*
 * Converts between a DER sequence and two fields. The sequence constructor reads the first element
 * as PrimaryElement and an optional second one as IdentifierWithContent. toASN1Primitive writes
 * the fields in that same order and drops a null second. getInstance is the entry point for
 * parsing, and the two-argument constructor builds a value to encode.
 */
package cn.zenravio.zipfile.compress;

import java.util.Enumeration;

public class TimeStampResp extends ASN1Object {
    public PrimaryElement first;
    public IdentifierWithContent second;

    /**
     * second may be null, which gives a one-element sequence. first is always added to the
     * encoding.
     */
    public TimeStampResp(PrimaryElement first, IdentifierWithContent second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The first element is required: an empty sequence makes nextElement throw
     * NoSuchElementException. The second is optional, and anything after it is ignored.
     */
    public TimeStampResp(ASN1Sequence seq) {
        // Parsing goes by enumeration order alone, with no size check, so a third element is
        // simply never read.
        Enumeration e = seq.getObjects();
        this.first = PrimaryElement.getInstance(e.nextElement());
        if (e.hasMoreElements()) {
            this.second = IdentifierWithContent.getInstance(e.nextElement());
        }
    }

    /**
     * An existing instance is returned as is and null gives null. Anything else is parsed as a
     * sequence.
     */
    public static TimeStampResp getInstance(Object o) {
        if (o instanceof TimeStampResp) {
            return (TimeStampResp) o;
        }
        if (o != null) {
            return new TimeStampResp(ASN1Sequence.getInstance(o));
        }
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.first);
        IdentifierWithContent identifierWithContent = this.second;
        // The absent optional element is omitted, matching what the sequence constructor accepts.
        if (identifierWithContent != null) {
            v.add(identifierWithContent);
        }
        return new DERSequence(v);
    }

    public PrimaryElement getFirst() {
        return this.first;
    }

    public IdentifierWithContent getSecond() {
        return this.second;
    }
}

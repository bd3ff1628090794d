/*
 * Holds a status and an optional identifier and converts between them and an ASN.1 sequence. The
 * sequence constructor reads position 0 as the status and position 1 as the identifier.
 * toASN1Primitive writes them back in the same order as a DER sequence. The getInstance factories
 * accept an existing instance, anything ASN1Sequence.getInstance takes, or a tagged object.
 */
package cn.zenravio.zipfile.compress;

public class DvcsErrorNotice extends ASN1Object {
    public StatusValue transactionStatus;
    public IdentifierValue transactionIdentifier;

    public DvcsErrorNotice(StatusValue transactionStatus) {
        this(transactionStatus, null);
    }

    public DvcsErrorNotice(StatusValue transactionStatus, IdentifierValue transactionIdentifier) {
        this.transactionStatus = transactionStatus;
        this.transactionIdentifier = transactionIdentifier;
    }

    /**
     * Element 0 must exist. A second element is read only when size is above 1, and any later
     * elements are ignored.
     */
    public DvcsErrorNotice(ASN1Sequence seq) {
        this.transactionStatus = StatusValue.getInstance(seq.getObjectAt(0));
        if (seq.size() > 1) {
            this.transactionIdentifier = IdentifierValue.getInstance(seq.getObjectAt(1));
        }
    }

    /**
     * explicit is passed through to ASN1Sequence.getInstance, and the result is then parsed like
     * any other sequence.
     */
    public static DvcsErrorNotice getInstance(ASN1TaggedObject tagged, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(tagged, explicit));
    }

    /**
     * A null argument gives null. An existing instance is returned as it is, and anything else is
     * parsed as a sequence.
     */
    public static DvcsErrorNotice getInstance(Object obj) {
        if (obj instanceof DvcsErrorNotice) {
            return ((DvcsErrorNotice) obj);
        } else if (obj != null) {
            return new DvcsErrorNotice(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(this.transactionStatus);

        // Leaving out a null identifier keeps the output readable by the sequence constructor,
        // which treats a one-element sequence as status only.
        if (this.transactionIdentifier != null) {
            v.add(this.transactionIdentifier);
        }

        return new DERSequence(v);
    }

    public StatusValue getTransactionStatus() {
        return this.transactionStatus;
    }

    public IdentifierValue getTransactionIdentifier() {
        return this.transactionIdentifier;
    }

    @Override
    public String toString() {
        // The identifier line is printed only when the identifier is set.
        return "DVCSErrorNotice {\n"
                + "transactionStatus: " + this.transactionStatus + "\n"
                + (this.transactionIdentifier == null
                    ? ""
                    : ("transactionIdentifier: " + this.transactionIdentifier + "\n"))
                + "}\n";
    }
}

/*
 * Models an ASN.1 structure with an ephemeral originator public key and optional octet-string
 * parameters. Parsing goes through getInstance or the sequence constructor, and toASN1Primitive
 * writes the same layout back as a DER sequence, so decoded and encoded forms round-trip.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.OriginatorPublicKey;

public class EphemeralKeyWrapper extends ASN1Object {
    public ASN1OctetString ephemeralParams;
    public OriginatorPublicKey ephemeralPublicKey;

    /**
     * Returns an existing wrapper unchanged and null for null. Any other argument is parsed as a
     * sequence, which throws if it is not one.
     */
    public static EphemeralKeyWrapper getInstance(Object o) {
        if (o instanceof EphemeralKeyWrapper) {
            return (EphemeralKeyWrapper) o;
        }

        if (o != null) {
            return new EphemeralKeyWrapper(ASN1Sequence.getInstance(o));
        }

        return null;
    }


    public static EphemeralKeyWrapper getInstance(ASN1TaggedObject o, boolean explicit) {
        return EphemeralKeyWrapper.getInstance(ASN1Sequence.getInstance(o, explicit));
    }

    /**
     * Accepts exactly one or two elements. Element 0 is the public key; element 1, if present,
     * must be a tagged object whose explicitly tagged content is the octet string, and any other
     * element type fails the cast.
     */
    public EphemeralKeyWrapper(ASN1Sequence seq) {
        if (seq.size() != 1 && seq.size() != 2) {
            throw new IllegalArgumentException("Sequence has incorrect number of elements");
        }

        this.ephemeralPublicKey = OriginatorPublicKey.getInstance(seq.getObjectAt(0));

        if (seq.size() > 1) {
            this.ephemeralParams = ASN1OctetString.getInstance((ASN1TaggedObject) seq.getObjectAt(1), true);
        }
    }

    public EphemeralKeyWrapper(OriginatorPublicKey epk, ASN1OctetString ephemeralParams) {
        if (epk == null) {
            throw new IllegalArgumentException("Ephemeral public key cannot be null");
        }
        this.ephemeralPublicKey = epk;
        this.ephemeralParams = ephemeralParams;
    }

    /**
     * Writes the key first, then the parameters under explicit tag 0 only when they are set, so a
     * wrapper without parameters encodes as a one-element sequence.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(ephemeralPublicKey);
        if (null != ephemeralParams) {
            v.add(new DERTaggedObject(true, 0, ephemeralParams));
        }
        return new DERSequence(v);
    }

    public ASN1OctetString getEphemeralParams() {
        return ephemeralParams;
    }

    public OriginatorPublicKey getEphemeralPublicKey() {
        return ephemeralPublicKey;
    }
}

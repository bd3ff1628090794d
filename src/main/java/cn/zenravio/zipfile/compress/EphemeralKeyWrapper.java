package cn.zenravio.zipfile.compress;

/**
 * ASN.1 SEQUENCE holding the ephemeral public key, optionally followed by params under explicit
 * tag [0].
 */
public class EphemeralKeyWrapper extends ASN1Object {
    public OctetStringValue ephemeralParams;
    public PublicKeyValue ephemeralPublicKey;

    /**
     * An existing instance is returned as is, any other non-null value is parsed as a sequence,
     * and null gives null.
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

    public EphemeralKeyWrapper(ASN1Sequence seq) {
        // Only one or two elements are accepted; with one element, ephemeralParams stays null.
        if (seq.size() != 1 && seq.size() != 2) {
            throw new IllegalArgumentException("Sequence has incorrect number of elements");
        }

        this.ephemeralPublicKey = PublicKeyValue.getInstance(seq.getObjectAt(0));

        if (seq.size() > 1) {
            // The second element must be a tagged object, or the cast throws.
            this.ephemeralParams = OctetStringValue.getInstance((ASN1TaggedObject) seq.getObjectAt(1), true);
        }
    }

    /**
     * Params may be null, but the key may not.
     */
    public EphemeralKeyWrapper(PublicKeyValue epk, OctetStringValue ephemeralParams) {
        if (epk == null) {
            throw new IllegalArgumentException("Ephemeral public key cannot be null");
        }
        this.ephemeralPublicKey = epk;
        this.ephemeralParams = ephemeralParams;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(ephemeralPublicKey);
        if (null != ephemeralParams) {
            // Explicit tag 0, read back by the sequence constructor.
            v.add(new DERTaggedObject(true, 0, ephemeralParams));
        }
        return new DERSequence(v);
    }

    public OctetStringValue getEphemeralParams() {
        return ephemeralParams;
    }

    public PublicKeyValue getEphemeralPublicKey() {
        return ephemeralPublicKey;
    }
}

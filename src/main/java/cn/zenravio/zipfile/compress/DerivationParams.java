package cn.zenravio.zipfile.compress;

public class DerivationParams
        extends ASN1Object {
    // ASN.1 objects for the structure
    public int cost;
    public int rounds;
    public byte[] salt;
    public byte[] nonce;
    public byte[] tag;
    public KeyParams algorithm;

    public DerivationParams(
            int cost,
            int rounds,
            SaltBytes salt,
            NonceBytes nonce,
            TagBytes tag,
            KeyParams algorithm) {
        // The field order matches the positions read by the sequence constructor and written by
        // toASN1Primitive.
        this.cost = cost;
        this.rounds = rounds;
        this.salt = salt.getSaltBytes();
        this.nonce = nonce.getNonceBytes();
        this.tag = tag.getTagBytes();
        this.algorithm = algorithm;
    }

    public DerivationParams(ASN1Sequence seq) {
        // Positions 0 to 5 must hold INTEGER, INTEGER, three OCTET STRINGs and the algorithm. A
        // wrong type throws ClassCastException.
        cost = ((AsnInteger) seq.getObjectAt(0)).getValue().intValue();
        // intValue keeps only the low 32 bits, so a larger INTEGER is silently truncated.
        rounds = ((AsnInteger) seq.getObjectAt(1)).getValue().intValue();
        salt = ((OctetStringValue) seq.getObjectAt(2)).getOctets();
        nonce = ((OctetStringValue) seq.getObjectAt(3)).getOctets();
        tag = ((OctetStringValue) seq.getObjectAt(4)).getOctets();
        algorithm = KeyParams.getInstance(seq.getObjectAt(5));
    }

    /**
     * Return a DerivationParams from the given object.
     *
     * @param obj the object we want converted.
     * @return an DerivationParams instance, or null.
     */
    public static DerivationParams getInstance(Object obj) {
        // An existing instance is returned as is, not copied.
        if (obj instanceof DerivationParams) {
            return (DerivationParams) obj;
        }

        if (obj != null) {
            return new DerivationParams(ASN1Sequence.getInstance(obj));
        }

        // A null input gives null rather than an exception.
        return null;
    }

    /**
     * <pre>
     * DerivationParams ::= SEQUENCE {
     *     cost INTEGER,
     *     rounds INTEGER,
     *     salt OCTET STRING,
     *     nonce OCTET STRING,
     *     tag OCTET STRING,
     *     algorithm AlgorithmIdentifier
     * }</pre>
     *
     * @return an ASN1Primitive
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // The element order here must stay in step with the indices read in the sequence
        // constructor.
        v.add(new AsnInteger(cost));
        v.add(new AsnInteger(rounds));
        v.add(new OctetStreamWrapper(salt));
        v.add(new OctetStreamWrapper(nonce));
        v.add(new OctetStreamWrapper(tag));
        v.add(algorithm);

        return new DERSequence(v);
    }

    /**
     * Return the algorithm identifier.
     *
     * @return the algorithm identifier.
     */
    public KeyParams getAlgorithm() {
        return algorithm;
    }

    /**
     * Return the salt octets.
     *
     * @return the salt.
     */
    public SaltBytes getSalt() {
        return new SaltBytes(salt);
    }

    /**
     * Return the nonce octets.
     *
     * @return the nonce.
     */
    public NonceBytes getNonce() {
        // The nonce is built from the salt as well as its own octets.
        return new NonceBytes(getSalt(), nonce);
    }

    /**
     * Return the rounds param.
     *
     * @return the rounds.
     */
    public int getRounds() {
        return rounds;
    }

    /**
     * Return the cost param.
     *
     * @return the cost.
     */
    public int getCost() {
        return cost;
    }

    /**
     * Return the tag octets.
     *
     * @return the tag.
     */
    public TagBytes getTag() {
        return new TagBytes(tag);
    }
}

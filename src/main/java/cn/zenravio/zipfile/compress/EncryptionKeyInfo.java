/*
 * Models an ASN.1 sequence whose first element is an AlgorithmId or a KeyInfo and whose optional
 * second element is an octet-string key. getInstance parses such a sequence and toASN1Primitive
 * writes one. Both treat defaultKey as the implied value when the key element is absent. Encoding
 * uses algorithm when it is non-null and keyInfo otherwise.
 */
package cn.zenravio.zipfile.compress;

public class EncryptionKeyInfo extends ASN1Object
{
    /**
     * Value the key takes when no key element is present; a parsed key must have the same length
     * as this array.
     */
    public static final byte[] defaultKey = { -19, -110, -56, 13, -34, 96, 53, -96, -82, -85, -4, 74, 24, 115, 55, -97, -51, 74, -83, -12, -60, 64, 24, 108, 60, -84, 18, -22, 10, -89, 60, 50, -75, -10, 28, 48, -4, 54, -102, 70, 23, -24, 34, 25, -93, -106, -26, 51, 55, -109, 29, -117, 103, 92, -121, -3, 28, 97, 115, -111, -66, -91, 75, 26 };
    public AlgorithmId algorithm;
    public KeyInfo keyInfo;
    public byte[] key;
    
    public EncryptionKeyInfo(final AlgorithmId algorithm) {
        this.key = EncryptionKeyInfo.defaultKey;
        this.algorithm = algorithm;
    }
    
    public EncryptionKeyInfo(final AlgorithmId algorithm, final byte[] array) {
        this.key = EncryptionKeyInfo.defaultKey;
        this.algorithm = algorithm;
        this.key = ByteUtils.copyBytes(array);
    }
    
    public EncryptionKeyInfo(final KeyInfo keyInfo) {
        this.key = EncryptionKeyInfo.defaultKey;
        this.keyInfo = keyInfo;
    }
    
    public static byte[] getDefaultKey() {
        return EncryptionKeyInfo.defaultKey;
    }
    
    public static EncryptionKeyInfo getInstance(final Object o) {
        if (o instanceof EncryptionKeyInfo) {
            return (EncryptionKeyInfo)o;
        }
        if (o == null) {
            throw new IllegalArgumentException("object parse error");
        }
        final ASN1Sequence instance = ASN1Sequence.getInstance(o);
        EncryptionKeyInfo encryptionKeyInfo;
        // The first element decides the branch: anything that is not already an AlgorithmId
        // instance goes through KeyInfo.getInstance.
        if (instance.getObjectAt(0) instanceof AlgorithmId) {
            encryptionKeyInfo = new EncryptionKeyInfo(AlgorithmId.getInstance(instance.getObjectAt(0)));
        }
        else {
            encryptionKeyInfo = new EncryptionKeyInfo(KeyInfo.getInstance(instance.getObjectAt(0)));
        }
        // A one-element sequence keeps defaultKey. In a two-element sequence the octets replace it
        // and must match defaultKey's length, else parsing fails. Any other size leaves the
        // default key in place.
        if (instance.size() == 2) {
            encryptionKeyInfo.key = OctetStringValue.getInstance(instance.getObjectAt(1)).getOctets();
            if (encryptionKeyInfo.key.length != EncryptionKeyInfo.defaultKey.length) {
                throw new IllegalArgumentException("object parse error");
            }
        }
        return encryptionKeyInfo;
    }
    
    @Override
    public ASN1Primitive toASN1Primitive() {
        final ASN1EncodableVector asn1EncodableVector = new ASN1EncodableVector();
        ASN1Object keyInfo;
        if (this.algorithm != null) {
            keyInfo = this.algorithm;
        }
        else {
            keyInfo = this.keyInfo;
        }
        asn1EncodableVector.add(keyInfo);
        // Compared by content, so a key whose bytes equal defaultKey is left out and reads back
        // through getInstance as the default.
        if (!ByteUtils.areEqual(this.key, EncryptionKeyInfo.defaultKey)) {
            asn1EncodableVector.add(new OctetStringWrapper(this.key));
        }
        return new DERSequence(asn1EncodableVector);
    }
    
    public byte[] getKey() {
        return this.key;
    }
    
    public KeyInfo getKeyInfo() {
        return this.keyInfo;
    }
    
    public AlgorithmId getAlgorithm() {
        return this.algorithm;
    }
    
    public boolean hasAlgorithm() {
        return this.algorithm != null;
    }
}

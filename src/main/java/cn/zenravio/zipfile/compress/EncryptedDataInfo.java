/*
 * Holds an identifier, key parameters, octet-string content and an optional IA5 string, and
 * converts between these fields and an ASN.1 sequence. The sequence constructor reads the fields
 * in the same order that toASN1Primitive writes them, so an encoded instance parses back into the
 * same fields. The fourth element is written only when extra is non-null.
 */
package cn.zenravio.zipfile.compress;

import java.util.Enumeration;

public class EncryptedDataInfo extends ASN1Object {
    public IA5StringValue extra;
    public OctetStringValue content;
    public KeyParams parameters;
    public IdentifierValue identifier;

    public EncryptedDataInfo(IdentifierValue identifier, KeyParams parameters, OctetStringValue content) {
        this.identifier = identifier;
        this.parameters = parameters;
        this.content = content;
        this.extra = null;
    }

    public EncryptedDataInfo(IdentifierValue identifier, KeyParams parameters, OctetStringValue content, IA5StringValue extra) {
        this.identifier = identifier;
        this.parameters = parameters;
        this.content = content;
        this.extra = extra;
    }

    /**
     * Elements are taken by position, so the sequence must hold at least three. A fourth element,
     * if present, becomes extra, and any later ones are never read.
     */
    public EncryptedDataInfo(ASN1Sequence sequence) {
        Enumeration elements = sequence.getObjects();
        this.identifier = IdentifierValue.fromObject(elements.nextElement());
        this.parameters = KeyParams.fromObject(elements.nextElement());
        this.content = OctetStringValue.fromObject(elements.nextElement());
        if (elements.hasMoreElements()) {
            this.extra = IA5StringValue.fromObject(elements.nextElement());
        }
    }

    /**
     * Returns the argument itself when it is already an instance and null for null. Anything else
     * is first turned into a sequence and then parsed.
     */
    public static EncryptedDataInfo fromObject(Object obj) {
        if (obj instanceof EncryptedDataInfo) {
            return (EncryptedDataInfo) obj;
        } else if (obj != null) {
            return new EncryptedDataInfo(ASN1Sequence.fromObject(obj));
        } else {
            return null;
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector aSN1EncodableVector = new ASN1EncodableVector();
        aSN1EncodableVector.add(this.identifier);
        aSN1EncodableVector.add(this.parameters);
        aSN1EncodableVector.add(this.content);
        if (this.extra != null) {
            aSN1EncodableVector.add(this.extra);
        }
        return new DERSequence(aSN1EncodableVector);
    }

    public OctetStringValue getContent() {
        return this.content;
    }

    public KeyParams getParameters() {
        return this.parameters;
    }

    public IA5StringValue getExtra() {
        return this.extra;
    }

    public IdentifierValue getIdentifier() {
        return this.identifier;
    }
}

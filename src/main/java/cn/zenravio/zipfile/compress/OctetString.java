/*
 * Wraps a byte array as an ASN.1 primitive that encodes under universal tag 20 and reads back as
 * text. Instances come from the constructors or from the factory methods, which accept another
 * wrapper, raw encoded bytes or a tagged object. Equality and hashing follow the byte contents,
 * and toString goes through getString.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.bouncycastle.util.Strings;

public class OctetString extends ASN1Primitive implements TaggedElement {
    public byte[] octets;

    public static OctetString getTagged(TaggedObject taggedObject, boolean explicit) {
        ASN1Primitive asn1Primitive = taggedObject.getBaseObject();

        // With explicit tagging, or when the base is already one of these string types, the base
        // object itself is the value. Otherwise, under implicit tagging, the base's octets are
        // wrapped again.
        if (explicit || asn1Primitive instanceof DERT61String || asn1Primitive instanceof OctetString) {
            return fromObject(asn1Primitive);
        } else {
            return new OctetString(OctetStringValue.fromObject(asn1Primitive).getOctets());
        }
    }

    public static OctetString fromObject(Object obj) {
        if (obj instanceof DERT61String) {
            return new OctetString(((DERT61String) obj).getOctets());
        } else if (obj == null || obj instanceof OctetString) {
            // A null argument comes back as null rather than throwing.
            return (OctetString) obj;
        } else if (obj instanceof byte[]) {
            try {
                // Raw bytes are parsed as one complete ASN.1 encoding. Any parse or cast failure
                // is rethrown as IllegalArgumentException carrying the cause's text.
                return new OctetString(((DERT61String) ASN1Primitive.fromByteArray((byte[]) obj)).getOctets());
            } catch (Exception e) {
                throw new IllegalArgumentException("encoding error in getInstance: " + e.toString());
            }
        }

        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /**
     * basic constructor - with bytes.
     * @param octets a byte array representing the octet string of the object.
     */
    public OctetString(byte[] octets) {
        this.octets = octets;
    }

    public OctetString(String octets) {
        this(Strings.OooOO0o(octets));
    }

    public byte[] getOctets() {
        return ByteUtils.cloneBytes(octets);
    }

    @Override
    public boolean asn1Equals(
            ASN1Primitive o) {
        if (!(o instanceof OctetString)) {
            return false;
        }

        // Compares contents, not references, and only against other instances of this class.
        return ByteUtils.areEqual(octets, ((OctetString) o).octets);
    }

    @Override
    public int hashCode() {
        return ByteUtils.arrayHashCode(octets);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int encodedLength() {
        // Counts one tag byte, then the length field, then the content bytes, and must agree with
        // what encode writes.
        return 1 + LengthUtils.sizeOfLength(octets.length) + octets.length;
    }

    @Override
    public void encode(
            Asn1OutputStream out)
            throws IOException {
        // universal tag 20 (T61String)
        out.writeEncoded(20, octets);
    }

    @Override
    public String getString() {
        return Strings.OooO0OO(octets);
    }

    @Override
    public String toString() {
        return getString();
    }
}

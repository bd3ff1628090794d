/*
 * An ASN.1 string primitive that keeps its content as raw octets and writes them as one primitive
 * element with a fixed tag. An instance can come from a Java string, a byte array, a tagged object
 * through getTagged, or any object through fromObject. Equality and hashing look at the octets
 * only. getString and toString turn the octets back into text through a Strings helper.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.bouncycastle.util.Strings;

public class DERT61String extends ASN1Primitive implements TaggedElement {
    /**
     * asn1Equals, encode, encodedLength and hashCode read this public array directly, so each of
     * them sees any change made to it.
     */
    public byte[] octets;

    public DERT61String(String str) {
        this.octets = Strings.OooO0oo(str);
    }

    public DERT61String(byte[] bArr) {
        this.octets = ByteUtils.cloneArray(bArr);
    }

    /**
     * With explicit tagging, or when the base is already this type, the base is used as is.
     * Otherwise its bytes are read as an octet string and rewrapped.
     */
    public static DERT61String getTagged(TaggedObject taggedObject, boolean z) {
        ASN1Primitive baseObject = taggedObject.getBaseObject();
        if (z || (baseObject instanceof DERT61String)) {
            return fromObject(baseObject);
        }
        return new DERT61String(OctetStringValue.fromObject(baseObject).getOctets());
    }

    /**
     * Null passes through as null. A byte array that parses to some other type fails the cast
     * inside the try, so it also surfaces as IllegalArgumentException.
     */
    public static DERT61String fromObject(Object obj) {
        if (obj == null || (obj instanceof DERT61String)) {
            return (DERT61String) obj;
        }
        if (obj instanceof byte[]) {
            try {
                return (DERT61String) ASN1Primitive.fromByteArray((byte[]) obj);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("encoding error in getInstance: ");
                sb.append(e.toString());
                throw new IllegalArgumentException(sb.toString());
            }
        } else {
            // Any other type, such as a String, is rejected, and its class name goes into the
            // message.
            StringBuilder sb2 = new StringBuilder();
            sb2.append("illegal object in getInstance: ");
            sb2.append(obj.getClass().getName());
            throw new IllegalArgumentException(sb2.toString());
        }
    }

    @Override
    public boolean asn1Equals(ASN1Primitive aSN1Primitive) {
        // Any other ASN1Primitive type counts as unequal, even when its bytes match.
        if (!(aSN1Primitive instanceof DERT61String)) {
            return false;
        }
        return ByteUtils.areEqual(this.octets, ((DERT61String) aSN1Primitive).octets);
    }

    @Override
    public void encode(Asn1OutputStream asn1OutputStream) throws IOException {
        // The size that encodedLength reports must match what this writes: one tag byte, the
        // length field and the octets.
        asn1OutputStream.writeEncoded(20, this.octets);
    }

    @Override
    public int encodedLength() {
        byte[] bArr = this.octets;
        // One tag byte, then the length field, then the content. For 5 octets with a one-byte
        // length field that is 1 + 1 + 5 = 7.
        return LengthEncoding.calculateLengthSize(bArr.length) + 1 + bArr.length;
    }

    @Override
    public boolean isConstructed() {
        // The value is always written as a single primitive element, never in segments.
        return false;
    }

    public byte[] getOctets() {
        return ByteUtils.cloneArray(this.octets);
    }

    @Override
    public String getString() {
        return Strings.OooO0O0(this.octets);
    }

    /**
     * Hashes the bytes alone, matching asn1Equals.
     */
    @Override
    public int hashCode() {
        return ByteUtils.arrayHashCode(this.octets);
    }

    @Override
    public String toString() {
        return getString();
    }
}

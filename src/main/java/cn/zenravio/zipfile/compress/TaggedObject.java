/*
 * Base for an ASN.1 tagged value holding a tag number, an explicit flag and an optional wrapped
 * element. It converts to DER or BER tagged forms, compares by tag, flags and the element's
 * primitive form, and lets a parser open its content by universal tag, leaving encoding to
 * subclasses.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Exception;

public abstract class TaggedObject extends ASN1Primitive implements TaggedObjectParser {
    public boolean empty = false;
    public boolean explicit = true;
    public ElementObject obj = null;
    public int tagNo;

    /**
     * Only explicit access is allowed, and the base object must itself be a TaggedObject or the
     * cast throws ClassCastException.
     */
    public static TaggedObject getExplicit(TaggedObject obj, boolean explicit) {
        if (explicit) {
            return (TaggedObject) obj.getBaseObject();
        }
        throw new IllegalArgumentException("implicitly tagged tagged object");
    }

    public static TaggedObject getInstance(Object obj) {
        // null and existing TaggedObjects are returned as they are; a byte array is parsed and the
        // result checked again, so bytes that decode to any other type end in the unknown-object
        // error.
        if (obj == null || (obj instanceof TaggedObject)) {
            return (TaggedObject) obj;
        }
        if (obj instanceof byte[]) {
            try {
                return getInstance(ASN1Primitive.fromByteArray((byte[]) obj));
            } catch (IOException e) {
                throw new IllegalArgumentException("failed to construct tagged object from byte[]: " + e.getMessage());
            }
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public TaggedObject(boolean explicit, int tagNo, ElementObject obj) {
        // A wrapped Asn1Marker forces explicit tagging whatever the caller asked for.
        if (obj instanceof Asn1Marker) {
            this.explicit = true;
        } else {
            this.explicit = explicit;
        }
        this.tagNo = tagNo;
        if (!this.explicit) {
            boolean isSet = obj.toAsn1Primitive() instanceof Asn1Set2;
        }
        this.obj = obj;
    }

    @Override
    public ASN1Primitive toPrimitive() {
        return toAsn1Primitive();
    }

    @Override
    public int getTagNo() {
        return this.tagNo;
    }

    @Override
    public boolean asn1Equals(ASN1Primitive o) {
        if (!(o instanceof TaggedObject)) {
            return false;
        }
        TaggedObject other = (TaggedObject) o;
        // Equality needs the same tag number, empty flag and explicit flag, then equal primitive
        // forms of the wrapped elements; two absent elements count as equal.
        if (this.tagNo == other.tagNo && this.empty == other.empty && this.explicit == other.explicit) {
            ElementObject element = this.obj;
            if (element == null) {
                if (other.obj != null) {
                    return false;
                }
            } else if (!element.toAsn1Primitive().equals(other.obj.toAsn1Primitive())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public abstract void encode(Asn1OutputStream asn1OutputStream) throws IOException;

    @Override
    public ASN1Primitive toDerObject() {
        // Both conversions keep the tag number, explicit flag and element, changing only the
        // encoding class.
        return new DerTaggedObject(this.explicit, this.tagNo, this.obj);
    }

    @Override
    public ASN1Primitive toBerObject() {
        return new BerTaggedObject(this.explicit, this.tagNo, this.obj);
    }

    public ASN1Primitive getBaseObject() {
        ElementObject element = this.obj;
        return element != null ? element.toAsn1Primitive() : null;
    }

    public boolean isExplicit() {
        return this.explicit;
    }

    @Override
    public int hashCode() {
        // The tag number XORed with the element's hash, so tag 3 with hash 5 gives 6; without an
        // element it is the tag number alone.
        int hc = this.tagNo;
        ElementObject element = this.obj;
        return element != null ? hc ^ element.hashCode() : hc;
    }

    public boolean isEmpty() {
        return this.empty;
    }

    @Override
    public ElementObject parseTagged(int tagClass, boolean isExplicit) throws IOException {
        // Tag 4 opens an octet-string parser, 16 a sequence parser and 17 a set parser; any other
        // tag returns the base object when explicit and throws ASN1Exception when implicit.
        if (tagClass != 4) {
            if (tagClass == 16) {
                return ASN1Sequence.getInstance(this, isExplicit).parser();
            }
            if (tagClass == 17) {
                return Asn1Set2.getInstance(this, isExplicit).parser();
            }
            if (isExplicit) {
                return getBaseObject();
            }
            throw new ASN1Exception("implicit tagging not implemented for tag: " + tagClass);
        }
        return OctetStringValue.getInstance(this, isExplicit).parser();
    }

    @Override
    public String toString() {
        // For example, tag 2 prints as [2] followed by the element's string, or as [2]null when
        // there is no element.
        return "[" + this.tagNo + "]" + this.obj;
    }
}

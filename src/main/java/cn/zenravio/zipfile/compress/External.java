/*
 * Models an EXTERNAL-style ASN.1 structure: up to three optional leading parts (an AlgorithmId
 * direct reference, a MessageHeader indirect reference and a descriptor) followed by content
 * carried under a tag whose number, 0 to 2, is the encoding. Objects are built from the parts
 * directly or parsed in order from an ASN1EncodableVector; encode writes each present part in DER
 * and then the tagged content, the same order the parsing constructor expects. Equality and
 * hashing cover the same four parts, and both call methods on externalContent, so it must be
 * non-null.
 */
package cn.zenravio.zipfile.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class External extends ASN1Primitive {
    public int encoding;

    public AlgorithmId directReference;

    public MessageHeader indirectReference;

    public ASN1Primitive dataValueDescriptor;

    public ASN1Primitive externalContent;

    @Override
    public boolean asn1Equals(ASN1Primitive other) {
        // The type test runs first, so null and other primitive types give false.
        if (!(other instanceof External)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        External external = (External) other;
        AlgorithmId directReference = this.directReference;
        // Each optional part is compared only when it is set here; a part that is null on this
        // object is not checked against the other's.
        if (directReference != null && !(external.directReference != null && external.directReference.equals(directReference))) {
            return false;
        }
        MessageHeader indirectReference = this.indirectReference;
        if (indirectReference != null && !(external.indirectReference != null && external.indirectReference.equals(indirectReference))) {
            return false;
        }
        ASN1Primitive dataValueDescriptor = this.dataValueDescriptor;
        if (dataValueDescriptor != null && !(external.dataValueDescriptor != null && external.dataValueDescriptor.equals(dataValueDescriptor))) {
            return false;
        }
        return this.externalContent.equals(external.externalContent);
    }

    @Override
    public void encode(Asn1OutputStream outputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        AlgorithmId directReference = this.directReference;
        if (directReference != null) {
            byteArrayOutputStream.write(directReference.getEncoded("DER"));
        }
        MessageHeader indirectReference = this.indirectReference;
        if (indirectReference != null) {
            byteArrayOutputStream.write(indirectReference.getEncoded("DER"));
        }
        ASN1Primitive dataValueDescriptor = this.dataValueDescriptor;
        if (dataValueDescriptor != null) {
            byteArrayOutputStream.write(dataValueDescriptor.getEncoded("DER"));
        }
        // The content is wrapped in a tagged object whose tag number is the encoding, so encoding
        // 1 yields content under tag 1.
        byteArrayOutputStream.write(new DerTaggedObject(true, this.encoding, this.externalContent).getEncoded("DER"));
        // All parts are gathered in a buffer first so they are written out as one element.
        outputStream.writeEncoded(32, 8, byteArrayOutputStream.toByteArray());
    }

    @Override
    public int encodedLength() throws IOException {
        // Gets the length by producing the full encoding, so each call re-encodes every part.
        return getEncoded().length;
    }

    @Override
    public int hashCode() {
        AlgorithmId directReference = this.directReference;
        int i = 0;
        // Absent parts contribute 0 to the XOR, so a structure holding only content hashes to the
        // content's own hash.
        int hashCode = directReference != null ? directReference.hashCode() : 0;
        MessageHeader indirectReference = this.indirectReference;
        if (indirectReference != null) {
            hashCode ^= indirectReference.hashCode();
        }
        ASN1Primitive dataValueDescriptor = this.dataValueDescriptor;
        if (dataValueDescriptor != null) {
            i = dataValueDescriptor.hashCode();
        }
        return (hashCode ^ i) ^ this.externalContent.hashCode();
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    public ASN1Primitive getExternalContent() {
        return this.externalContent;
    }

    public AlgorithmId getDirectReference() {
        return this.directReference;
    }

    public int getEncoding() {
        return this.encoding;
    }

    public ASN1Primitive getDataValueDescriptor() {
        return this.dataValueDescriptor;
    }

    public MessageHeader getIndirectReference() {
        return this.indirectReference;
    }

    public External(AlgorithmId directReference, MessageHeader indirectReference, ASN1Primitive dataValueDescriptor, int encoding, ASN1Primitive externalData) {
        setDirectReference(directReference);
        setIndirectReference(indirectReference);
        setDataValueDescriptor(dataValueDescriptor);
        setEncoding(encoding);
        setExternalContent(externalData.toASN1Primitive());
    }

    public External(AlgorithmId directReference, MessageHeader indirectReference, ASN1Primitive dataValueDescriptor, DerTaggedObject externalData) {
        // The tagged object's tag number becomes the encoding, so a tag outside 0 to 2 is rejected
        // by setEncoding.
        this(directReference, indirectReference, dataValueDescriptor, externalData.getTagNo(), externalData.toASN1Primitive());
    }

    public External(ASN1EncodableVector vector) {
        int i;
        int i2 = 0;
        // Parsing walks the vector with i2 as the index of the next element; each optional part
        // consumed advances it by one.
        ASN1Primitive objectAt = getObjectAt(vector, 0);
        if (objectAt instanceof AlgorithmId) {
            setDirectReference((AlgorithmId) objectAt);
            objectAt = getObjectAt(vector, 1);
            i2 = 1;
        }
        if (objectAt instanceof MessageHeader) {
            setIndirectReference((MessageHeader) objectAt);
            i2++;
            objectAt = getObjectAt(vector, i2);
        }
        // Any non-tagged element still left here is taken as the descriptor; i ends as the index
        // where the tagged content must sit.
        if (!(objectAt instanceof TaggedObject)) {
            setDataValueDescriptor(objectAt);
            i = i2 + 1;
            objectAt = getObjectAt(vector, i);
        } else {
            i = i2;
        }
        // The tagged content must be the last element. Example: [AlgorithmId, descriptor, tagged]
        // gives i2 = 1 and i = 2, so the vector size must be 3.
        if (vector.size() != i + 1) {
            throw new IllegalArgumentException("input vector too large");
        } else if (objectAt instanceof TaggedObject) {
            TaggedObject taggedObject = (TaggedObject) objectAt;
            setEncoding(taggedObject.getTagNo());
            setExternalContent(taggedObject.getBaseObject());
        } else {
            throw new IllegalArgumentException("No tagged object found in vector. Structure doesn't seem to be of type External");
        }
    }

    /**
     * Throws instead of returning null past the end, so a vector holding only optional parts fails
     * here before the size check.
     */
    public final ASN1Primitive getObjectAt(ASN1EncodableVector vector, int i) {
        if (vector.size() > i) {
            return vector.get(i).toASN1Primitive();
        }
        throw new IllegalArgumentException("too few objects in input vector");
    }

    public final void setDataValueDescriptor(ASN1Primitive dataValueDescriptor) {
        this.dataValueDescriptor = dataValueDescriptor;
    }

    public final void setIndirectReference(MessageHeader indirectReference) {
        this.indirectReference = indirectReference;
    }

    public final void setExternalContent(ASN1Primitive externalContent) {
        this.externalContent = externalContent;
    }

    public final void setEncoding(int i) {
        // Only 0, 1 and 2 are accepted; a bad tag number fails here in every constructor.
        if (i < 0 || i > 2) {
            throw new IllegalArgumentException("invalid encoding value: " + i);
        }
        this.encoding = i;
    }

    public final void setDirectReference(AlgorithmId directReference) {
        this.directReference = directReference;
    }
}

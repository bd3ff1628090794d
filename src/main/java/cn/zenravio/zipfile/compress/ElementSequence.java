package cn.zenravio.zipfile.compress;

/**
 * Sequence wrapper around a collection of elements.
 */
public class ElementSequence extends ASN1Object {

    // Element collection
    public Asn1Set2 elements;

    /**
     * Single element sequence
     *
     * @param element The single element
     */
    public ElementSequence(Element2 element) {
        // Wraps the single element in a one-item list.
        this.elements = new ElementListImpl(element);
    }

    /**
     * Sequence holding one nested sequence built from the two given parts
     *
     * @param element1 First part
     * @param element2 Second part
     */
    public ElementSequence(AlgorithmId element1, ElementObject element2) {
        // The two parts form one inner sequence, so the outer list holds one element and size()
        // returns 1.
        ASN1EncodableVector vec = new ASN1EncodableVector();
        vec.add(element1);
        vec.add(element2);
        this.elements = new ElementListImpl(new DERSequence(vec));
    }


    public ElementSequence(Asn1Set2 elements) {
        this.elements = elements;
    }


    public ElementSequence(Element2[] elements) {
        this.elements = new ElementListImpl(elements);
    }

    /**
     * Get instance from object
     *
     * @param obj The source object
     * @return ElementSequence instance, or null for null input
     */
    public static ElementSequence getInstance(Object obj) {
        // An existing instance is returned as is, and any other non-null object is parsed by
        // Asn1Set2. null gives null.
        if (obj instanceof ElementSequence) {
            return (ElementSequence) obj;
        }
        if (obj != null) {
            return new ElementSequence(Asn1Set2.getInstance(obj));
        }
        return null;
    }

    @Override
    public ASN1Primitive getElements() {
        return elements;
    }


    public Element2 getFirstElement() {
        // An empty list gives null instead of throwing.
        if (elements.size() == 0) {
            return null;
        }
        return Element2.getInstance(elements.getObjectAt(0));
    }

    public boolean hasMultipleElements() {
        return elements.size() > 1;
    }

    public Element2[] getElementArray() {
        int count = elements.size();
        Element2[] result = new Element2[count];
        // Each stored object is converted through Element2.getInstance, in list order.
        for (int i = 0; i != count; i++) {
            result[i] = Element2.getInstance(elements.getObjectAt(i));
        }
        return result;
    }

    public int size() {
        return elements.size();
    }
}

/*
 * Models the six-part ASN.1 sequence described below as fields that can be parsed from an
 * ASN1Sequence and written back in the same shape. The parsing constructor reads header,
 * attributes and algorithm by position, then sorts the remaining elements: tagged objects with tag
 * 0 or 1 fill the two optional sets, and any untagged element becomes the footer. getInstance
 * returns an existing instance unchanged or parses anything else through ASN1Sequence.getInstance.
 * toASN1Primitive emits the fields in the same order and leaves out absent optional sets.
 */
package cn.zenravio.zipfile.compress;

import java.util.Enumeration;

/**
 * ASN.1 序列结构：
 * <pre>
 * SEQUENCE {
 *       header,
 *       attributes            SET,
 *       algorithm,
 *       [0] IMPLICIT SET      OPTIONAL,
 *       [1] IMPLICIT SET      OPTIONAL,
 *       footer                SET
 * }
 * </pre>
 */
public class TaggedSequence
        extends ASN1Object
        implements AlgorithmOids {

    public MessageHeader header;
    public Asn1Set2 attributes;
    public AlgorithmInfo algorithm;
    public Asn1Set2 optionalTaggedA;
    public Asn1Set2 optionalTaggedB;
    public Asn1Set2 footer;

    public TaggedSequence(MessageHeader header, Asn1Set2 attributes, AlgorithmInfo algorithm,
                          Asn1Set2 optionalTaggedA,
                          Asn1Set2 optionalTaggedB,
                          Asn1Set2 footer) {
        this.header = header;
        this.attributes = attributes;
        this.algorithm = algorithm;
        this.optionalTaggedA = optionalTaggedA;
        this.optionalTaggedB = optionalTaggedB;
        this.footer = footer;
    }

    /**
     * The first two elements are cast without checks, so an element of another type at either
     * position fails with a ClassCastException.
     */
    public TaggedSequence(ASN1Sequence s) {
        Enumeration e = s.getObjects();


        header = (MessageHeader) e.nextElement();
        attributes = (Asn1Set2) e.nextElement();
        algorithm = AlgorithmInfo.getInstance(e.nextElement());

        while (e.hasMoreElements()) {
            ASN1Primitive o = (ASN1Primitive) e.nextElement();
            if (o instanceof TaggedObject) {
                TaggedObject taggedObject = (TaggedObject) o;
                // Tags other than 0 and 1 are rejected; for example, a [2] element throws with the
                // message "unknown tag value 2". Both sets are read as implicit (the flag is
                // false), which matches how toASN1Primitive writes them.
                switch (taggedObject.getTagNo()) {
                    case 0:
                        optionalTaggedA = Asn1Set2.getInstance(taggedObject, false);
                        break;
                    case 1:
                        this.optionalTaggedB = Asn1Set2.getInstance(taggedObject, false);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown tag value " + taggedObject.getTagNo());
                }
            } else {
                // An untagged element is taken as the footer; if several appear, the last one
                // wins.
                this.footer = (Asn1Set2) o;
            }

        }
    }

    /**
     * Returns null for null input.
     */
    public static TaggedSequence getInstance(Object obj) {
        if (obj instanceof TaggedSequence) {
            return (TaggedSequence) obj;
        } else if (obj != null) {
            return new TaggedSequence(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    /**
     * 生成此对象的 ASN.1 序列表示，可选的集合以 [0]、[1] 隐式标记写入。
     *
     * @return a ASN.1 primitive.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(header);
        v.add(attributes);
        v.add(algorithm);

        if (optionalTaggedA != null) {
            v.add(new DerTaggedObject(false, 0, optionalTaggedA));
        }

        if (optionalTaggedB != null) {
            v.add(new DerTaggedObject(false, 1, optionalTaggedB));
        }

        v.add(footer);

        return new StreamWrapper(v);
    }

    public Asn1Set2 getOptionalTaggedB() {
        return optionalTaggedB;
    }

    public Asn1Set2 getOptionalTaggedA() {
        return optionalTaggedA;
    }

    public Asn1Set2 getAttributes() {
        return attributes;
    }

    public AlgorithmInfo getAlgorithm() {
        return algorithm;
    }

    public Asn1Set2 getFooter() {
        return footer;
    }

    public MessageHeader getHeader() {
        return header;
    }
}

/*
 * Represents an RSA public key as an ASN.1 SEQUENCE of two INTEGERs, modulus first and public
 * exponent second. Parsing and DER encoding use the same order, so a parsed sequence encodes back
 * to the same structure. The getInstance methods accept an existing instance, a sequence, or a
 * tagged object and turn it into this type.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import java.util.Enumeration;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class RSAPublicKeyStructure extends ASN1Object {
    public BigInteger publicExponent;
    public BigInteger modulus;

    /**
     * Returns an existing instance as is, parses an ASN1Sequence, returns null for null, and
     * throws IllegalArgumentException for any other type.
     */
    public static RSAPublicKeyStructure getInstance(Object instance) {
        if (instance instanceof RSAPublicKeyStructure) {
            return (RSAPublicKeyStructure) instance;
        }
        if (instance != null) {
            if (!(instance instanceof ASN1Sequence)) {
                throw new IllegalArgumentException("Invalid RSAPublicKeyStructure: " + instance.getClass().getName());
            }
            return new RSAPublicKeyStructure((ASN1Sequence) instance);
        }
        return null;
    }

    /**
     * isExplicit decides whether the tag wraps the sequence explicitly or replaces its own tag;
     * either way the result then goes through getInstance.
     */
    public static RSAPublicKeyStructure getInstanceTagged(ASN1TaggedObject taggedObject, boolean isExplicit) {
        return getInstance(ASN1Sequence.getInstance(taggedObject, isExplicit));
    }

    public RSAPublicKeyStructure(ASN1Sequence seq) {
        // Exactly two elements are required; a one- or three-element sequence is rejected before
        // anything is read.
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: " + seq.size());
        }
        Enumeration e = seq.getObjects();
        // Order matters: the first element becomes the modulus and the second the exponent; an
        // element that is not an INTEGER is rejected by ASN1Integer.getInstance.
        this.modulus = ASN1Integer.getInstance(e.nextElement()).getValue();
        this.publicExponent = ASN1Integer.getInstance(e.nextElement()).getValue();
    }

    public RSAPublicKeyStructure(BigInteger modulus, BigInteger publicExponent) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }

    public BigInteger getModulus() {
        return this.modulus;
    }

    public BigInteger getPublicExponent() {
        return this.publicExponent;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(getModulus()));
        v.add(new ASN1Integer(getPublicExponent()));
        return new DERSequence(v);
    }
}

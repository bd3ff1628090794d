/*
 * ASN.1 value that either wraps a GeneralName or, when matchAny is set, stands for an ASN.1 NULL.
 * getInstance decodes either form and toASN1Primitive writes it back out, so the two round-trip.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.DERNull;

/**
 * Wraps a general name, or matches anything when built from an ASN.1 NULL.
 */
public class NameConstraintSubtree extends ASN1Object {
    public GeneralName base;
    public boolean matchAny;

    public NameConstraintSubtree() {
        matchAny = true;
    }

    public NameConstraintSubtree(GeneralName base) {
        this.base = base;
        matchAny = false;
    }

    /**
     * Returns an existing instance as is, builds a match-any instance from an ASN1Null or anything
     * whose encoding carries tag 5 (universal NULL), and otherwise parses a GeneralName; null
     * input gives null.
     */
    public static NameConstraintSubtree getInstance(Object obj) {
        if (obj instanceof NameConstraintSubtree) {
            return (NameConstraintSubtree) obj;
        } else if (obj instanceof ASN1Null || ASN1Object.hasEncodedTagValue(obj, 5)) {
            return new NameConstraintSubtree();
        } else if (obj != null) {
            return new NameConstraintSubtree(GeneralName.getInstance(obj));
        }

        return null;
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        if (matchAny) {
            return DERNull.INSTANCE;
        }
        return base.toASN1Primitive();
    }


    public GeneralName getBase() {
        return base;
    }

    /** Whether to match any subject within {@link #getBase() base}. */
    public boolean isMatchAny() {
        return matchAny;
    }
}

package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Integer;

public class EnumeratedValue
        extends ASN1Object {
    /**
     * Any int is accepted by the constructor. These codes only name the cached instances below.
     */
    public static final int ZERO_CODE = 0;
    public static final int ONE_CODE = 1;
    public static final int TWO_CODE = 2;
    public static final int THREE_CODE = 3;
    public static final int FOUR_CODE = 4;
    public static final int FIVE_CODE = 5;
    public static final int SIX_CODE = 6;


    /**
     * These are shared instances; callers must not replace their value field.
     */
    public static final EnumeratedValue ZERO = new EnumeratedValue(ZERO_CODE);
    public static final EnumeratedValue ONE = new EnumeratedValue(ONE_CODE);
    public static final EnumeratedValue TWO = new EnumeratedValue(TWO_CODE);
    public static final EnumeratedValue THREE = new EnumeratedValue(THREE_CODE);
    public static final EnumeratedValue FOUR = new EnumeratedValue(FOUR_CODE);
    public static final EnumeratedValue FIVE = new EnumeratedValue(FIVE_CODE);
    public static final EnumeratedValue SIX = new EnumeratedValue(SIX_CODE);



    public ASN1Integer value;

    public EnumeratedValue(int value) {
        this(new ASN1Integer(value));
    }

    /**
     * Return an enumerated value object from the passed in object
     *
     * @param obj EnumeratedValue or object convertable to one.
     * @return EnumeratedValue instance, or null.
     */
    public static EnumeratedValue getInstance(
            Object obj) {
        // An existing instance is returned as is.
        if (obj instanceof EnumeratedValue) {
            return (EnumeratedValue) obj;
        }


        if (obj != null) {
            // Other non-null input goes through AsnInteger.getInstance and is wrapped.
            return new EnumeratedValue(ASN1Integer.getInstance(obj));
        }

        // A null input gives null.
        return null;
    }

    /**
     * Constructor given an integer
     *
     * @param value the integer.
     */
    public EnumeratedValue(ASN1Integer value) {
        this.value = value;
    }

    /**
     * Returns the underlying integer as the primitive form of this value.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        // The encoding is exactly the held integer; no separate tag is added here.
        return value;
    }

    public BigInteger getValue() {
        // Returns the BigInteger of the held integer, so values beyond int range are kept.
        return value.getValue();
    }
}

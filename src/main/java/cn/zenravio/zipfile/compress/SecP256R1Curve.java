/*
 * Curve class built on the constant PRIME: the constructor passes PRIME to the ECCurve.OooO0O0
 * base, creates one infinity point and fills base-class fields from fixed constants, and the
 * factories create SecP256R1Point and SecP256R1FieldElement objects tied to this curve.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class SecP256R1Curve
        extends ECCurve.OooO0O0 {
    /**
     * Signum 1 makes the 64 hex digits an unsigned 256-bit value, so OooOo0O returns 256.
     */
    public static final BigInteger PRIME = new BigInteger(1, HexUtil.decode("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF"));
    public static final int DEFAULT_COORDS = 2;

    public SecP256R1Point infinity;

    public SecP256R1Curve() {
        super(PRIME);

        // Created once with null coordinates; OooOo0o returns this same instance on every call.
        this.infinity = new SecP256R1Point(this, null, null);

        this.OooO0O0_3 = OooOOO(new BigInteger(1, HexUtil.decode("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC")));
        this.OooO0OO = OooOOO(new BigInteger(1, HexUtil.decode("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B")));
        // Stored as a plain BigInteger, unlike the two values above, which pass through OooOOO.
        this.OooO0Oo = new BigInteger(1, HexUtil.decode("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551"));
        this.OooO0o0 = BigInteger.valueOf(1L);
        this.OooO0o = 2;
    }

    public ECCurve OooO0Oo() {
        return new SecP256R1Curve();
    }

    /**
     * Accepts only 2, the value of DEFAULT_COORDS and of OooO0o.
     */
    public boolean Oooo000(int coord) {
        return coord == 2;
    }

    public ECPoint OooO(ECFieldElement x, ECFieldElement y, boolean withCompression) {
        return new SecP256R1Point(this, x, y, withCompression);
    }

    public ECFieldElement OooOOO(BigInteger value) {
        return new SecP256R1FieldElement(value);
    }

    public ECPoint OooOO0(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs, boolean withCompression) {
        return new SecP256R1Point(this, x, y, zs, withCompression);
    }

    public BigInteger getPrime() {
        return PRIME;
    }

    public int OooOo0O() {
        return PRIME.bitLength();
    }

    public ECPoint OooOo0o() {
        return this.infinity;
    }

}

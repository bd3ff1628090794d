/*
 * Curve class built from the integers 163, 3, 6 and 7 passed to ECCurve.OooO00o, the same values
 * that getM and getK1 to getK3 return. The constructor sets one infinity point returned by OooOo0o
 * and fills base-class fields. The factories create Sect163Point and Sect163FieldElement objects,
 * and OooO0o supplies a KoblitzMultiplier.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class Sect163Curve
        extends ECCurve.OooO00o {
    public static final int DEFAULT_COORDS = 6;

    public Sect163Point infinity;

    public Sect163Curve() {
        super(163, 3, 6, 7);
        this.infinity = new Sect163Point(this, null, null);

        this.OooO0O0_3 = OooOOO(BigInteger.valueOf(1L));
        // Refers to the same element object as OooO0O0_3, not to a copy.
        this.OooO0OO = this.OooO0O0_3;
        this.OooO0Oo = new BigInteger(1, HexUtil.decode("04000000000000000000020108A2E0CC0D99F8A5EF"));

        this.OooO0o0 = BigInteger.valueOf(2L);
        // 6 matches DEFAULT_COORDS and is the only value Oooo000 accepts.
        this.OooO0o = 6;
    }

    public ECCurve OooO0Oo() {
        return new Sect163Curve();
    }

    public boolean Oooo0o0() {
        return true;
    }

    public boolean Oooo000(int coord) {
        return coord == 6;
    }

    public int getM() {
        return 163;
    }

    public boolean isTrinomial() {
        return false;
    }

    public int getK1() {
        return 3;
    }

    public int getK2() {
        return 6;
    }

    public int getK3() {
        return 7;
    }

    public ECPoint OooO(ECFieldElement x, ECFieldElement y, boolean withCompression) {
        return new Sect163Point(this, x, y, withCompression);
    }

    public ECFieldElement OooOOO(BigInteger value) {
        return new Sect163FieldElement(value);
    }

    public ECPoint OooOO0(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs, boolean withCompression) {
        return new Sect163Point(this, x, y, zs, withCompression);
    }

    public int OooOo0O() {
        return 163;
    }

    public ECPoint OooOo0o() {
        return this.infinity;
    }

    public PointMultiplier OooO0o() {
        // Returns a new multiplier on each call; none is cached.
        return new KoblitzMultiplier();
    }
}

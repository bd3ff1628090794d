/*
 * Curve class built from the integers 283, 5, 7 and 12 passed to ECCurve.OooO00o, the same values
 * that getM and getK1 to getK3 return, with isTrinomial false. The constructor creates one
 * infinity point returned by OooOo0o and fills base-class fields, and the factories build
 * Sect283Point and Sect283FieldElement objects tied to this curve.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class Sect283K1Curve
        extends ECCurve.OooO00o
{
    public static final int DEFAULT_COORDS = 6;
    public Sect283Point infinity;

    public Sect283K1Curve()
    {
        super(283, 5, 7, 12);
        this.infinity = new Sect283Point(this, null, null);

        this.OooO0O0_3 = OooOOO(BigInteger.valueOf(1L));
        // Unlike in Sect163Curve, this element is built from its own constant rather than reusing
        // OooO0O0_3.
        this.OooO0OO = OooOOO(new BigInteger(1, HexUtil.decode("027B680AC8B8596DA5A4AF8A19A0303FCA97FD7645309FA2A581485AF6263E313B79A2F5")));
        this.OooO0Oo = new BigInteger(1, HexUtil.decode("03FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEF90399660FC938A90165B042A7CEFADB307"));
        this.OooO0o0 = BigInteger.valueOf(2L);
        // Set to 6 to match DEFAULT_COORDS, the only value Oooo000 accepts.
        this.OooO0o = 6;
    }

    public ECCurve OooO0Oo()
    {
        // Each call returns a new curve with its own infinity point.
        return new Sect283K1Curve();
    }

    public boolean Oooo0o0()
    {
        return false;
    }

    public boolean Oooo000(int coord)
    {
        return coord == 6;
    }

    public int getM()
    {
        return 283;
    }

    public boolean isTrinomial()
    {
        return false;
    }

    public int getK1()
    {
        return 5;
    }

    public int getK2()
    {
        return 7;
    }

    public int getK3()
    {
        return 12;
    }

    public ECPoint OooO(ECFieldElement x, ECFieldElement y, boolean withCompression)
    {
        return new Sect283Point(this, x, y, withCompression);
    }

    public ECFieldElement OooOOO(BigInteger value)
    {
        return new Sect283FieldElement(value);
    }

    public ECPoint OooOO0(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs, boolean withCompression)
    {
        return new Sect283Point(this, x, y, zs, withCompression);
    }

    public int OooOo0O()
    {
        return 283;
    }

    public ECPoint OooOo0o()
    {
        return this.infinity;
    }
}

/*
 * Arithmetic in GF(2^128) in the bit-reflected GCM layout, where the top bit of the first byte or
 * word is the coefficient of x^0. A block can be held as 16 bytes, four ints or two longs, and
 * Bouncy Castle's Pack converts between them big-endian. Multiplying by x is a one-bit right shift
 * plus a conditional XOR of R into the top word. Multiplying by x^8 shifts a whole byte out and
 * folds it back through GCM_TABLE, which is built once at class load. Helpers that take an output
 * array leave their inputs unchanged unless the arrays are the same.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.util.Pack;

public abstract class GaloisFieldMath
{
    /*
     * x^128 + x^7 + x^2 + x + 1
     */
    public static final int GCM_R_INT = 0xE1 << 24;
    public static final long GCM_R_LONG = 0xE100000000000000L;

    public static final int[] GCM_TABLE = buildReductionTable();

    /**
     * Each set bit i of the index contributes R shifted right by 7 - i, and the terms combine by
     * XOR because reduction is linear. For example, entry 0x80 is 0xE1000000 and entry 0x01 is
     * 0x01C20000.
     */
    public static int[] buildReductionTable()
    {
        int[] table = new int[256];
        for (int xb = 0; xb < 256; ++xb)
        {
            int x = 0, b = xb;
            for (int i = 7; i >= 0; --i)
            {
                if ((b & (1 << i)) != 0)
                {
                    x ^= (GCM_R_INT >>> (7 - i));
                }
            }
            table[xb] = x;
        }
        return table;
    }

    public static void intsToBytes(int[] x, byte[] output)
    {
        Pack.intToBigEndian(x, output, 0);
    }

    public static void longsToBytes(long[] x, byte[] output)
    {
        Pack.longToBigEndian(x, output, 0);
    }

    public static byte[] toBytes(int[] x)
    {
        byte[] z = new byte[16];
        Pack.intToBigEndian(x, z, 0);
        return z;
    }

    public static byte[] toBytes(long[] x)
    {
        byte[] z = new byte[16];
        Pack.longToBigEndian(x, z, 0);
        return z;
    }

    public static int[] toInts(byte[] x)
    {
        int[] z = new int[4];
        Pack.bigEndianToInt(x, 0, z);
        return z;
    }

    public static void bytesToInts(byte[] x, int[] z)
    {
        Pack.bigEndianToInt(x, 0, z);
    }
    public static void bytesToLongs(byte[] x, long[] z)
    {
        Pack.bigEndianToLong(x, 0, z);
    }

    public static long[] toLongs(byte[] x)
    {
        long[] z = new long[2];
        Pack.bigEndianToLong(x, 0, z);
        return z;
    }

    /**
     * Both arrays need at least 16 bytes; the product overwrites block.
     */
    public static void multiply(byte[] block, byte[] val)
    {
        int[] tv = toInts(block);
        int[] tz = toInts(val);
        multiplyInts(tv, tz);
        intsToBytes(tv, block);
    }

    /**
     * Shift-and-add multiply: y is scanned from the top bit of y[0] downward, each set bit XORs
     * the running v into z, and v is multiplied by x after every bit. x is only written after the
     * loop, so x and y may be the same array.
     */
    public static void multiplyInts(int[] x, int[] y)
    {
        int z0 = 0, z1 = 0, z2 = 0, z3 = 0;
        int v0 = x[0], v1 = x[1], v2 = x[2], v3 = x[3];
        for (int i = 0; i < 4; ++i)
        {
            int bits = y[i];
            for (int j = 0; j < 32; ++j)
            {
                // The arithmetic shift turns the top bit into a mask of all ones or all zeros, so
                // v is added without a branch.
                int m0 = bits >> 31; bits <<= 1;
                z0 ^= v0 & m0;
                z1 ^= v1 & m0;
                z2 ^= v2 & m0;
                z3 ^= v3 & m0;

                /*
                 * Shift v unconditionally; we may waste a bit at the end
                 */
                int c = v3 << 31 >> 8;
                v3 >>>= 1;
                v3 |= (v2 << 31);
                v2 >>>= 1;
                v2 |= (v1 << 31);
                v1 >>>= 1;
                v1 |= (v0 << 31);
                v0 >>>= 1;
                // c is the bit dropped from v3, moved to bit 31 and smeared into the top nine
                // bits, so the mask yields R only when a term left the field.
                v0 ^= (c & GCM_R_INT);
            }
        }
        x[0] = z0; x[1] = z1; x[2] = z2; x[3] = z3;
    }

    /**
     * Same algorithm as multiplyInts, on two 64-bit words.
     */
    public static void multiplyLongs(long[] x, long[] y)
    {
        long z0 = 0, z1 = 0;
        long v0 = x[0], v1 = x[1];
        for (int i = 0; i < 2; ++i)
        {
            long word = y[i];
            for (int j = 0; j < 64; ++j)
            {
                long m0 = word >> 63; word <<= 1;
                z0 ^= v0 & m0;
                z1 ^= v1 & m0;
                long c = v1 << 63 >> 8;
                v1 >>>= 1;
                v1 |= (v0 << 63);
                v0 >>>= 1;
                v0 ^= (c & GCM_R_LONG);
            }
        }
        x[0] = z0; x[1] = z1;
    }

    /**
     * The bit dropped from x[3] comes back at bit 31 of carry, and the signed shift spreads it so
     * the mask selects R or zero.
     */
    public static void shiftRightWithReduce(int[] x, int[] z)
    {
        int carry = shiftRight1Into(x, z);
        // if carry = 1 we want to add in the shift constant E1
        z[0] ^= (carry >> 8) & GCM_R_INT;
    }

    public static void shiftRightWithReduce(int[] block)
    {
        int carry = shiftRight1(block);
        // if carry = 1 we want to add in the shift constant E1
        block[0] ^= (carry >> 8) & GCM_R_INT;
    }

    /**
     * The byte pushed out of x[3] returns as the top byte of carry and indexes its reduction term;
     * if x[3] ended in 0x01, then 0x01C20000 is XORed into x[0].
     */
    public static void multiplyByX8(int[] x)
    {
        int carry = shiftRightBits(x, 8);
        x[0] ^= GCM_TABLE[(carry >>> 24)];
    }

    public static void multiplyByX8(int[] z, int[] y)
    {
        int carry = shiftRightBitsInto(z, 8, y);
        y[0] ^= GCM_TABLE[(carry >>> 24)];
    }

    /**
     * The multiplicative identity has only the top bit of the first word set, since that bit is
     * the coefficient of x^0.
     */
    public static int[] oneInts()
    {
        int[] ZERO = new int[4];
        ZERO[0] = 1 << 31;
        return ZERO;
    }

    public static byte[] oneBytes()
    {
        byte[] ZERO = new byte[16];
        ZERO[0] = (byte)(1 << 7);
        return ZERO;
    }

    public static long[] oneLongs()
    {
        long[] ZERO = new long[2];
        ZERO[0] = 1L << 63;
        return ZERO;
    }

    /**
     * shift must be 1 to 31, because Java masks shift counts to five bits; at 0, a << 32 equals a
     * and neighbouring words get ORed together.
     */
    public static int shiftRightBits(int[] block, int shift)
    {
        int a0 = block[0];
        int a1 = block[1];
        int a2 = block[2];
        int a3 = block[3];
        int carry = a3 << 32 - shift;
        block[3] = a3 >>> shift | (a2 << 32 - shift);
        block[2] = a2 >>> shift | (a1 << 32 - shift);
        block[1] = a1 >>> shift | (a0 << 32 - shift);
        block[0] = a0 >>> shift;
        return carry;
    }

    public static int shiftRight1Into(int[] block, int[] output)
    {
        int a0 = block[0];
        int a1 = block[1];
        int a2 = block[2];
        int a3 = block[3];
        int carry = a3 << 31;
        output[3] = a3 >>> 1 | (a2 << 31);
        output[2] = a2 >>> 1 | (a1 << 31);
        output[1] = a1 >>> 1 | (a0 << 31);
        output[0] = a0 >>> 1;
        return carry;
    }

    public static int shiftRight1(int[] block)
    {
        int a0 = block[0];
        int a1 = block[1];
        int a2 = block[2];
        int a3 = block[3];
        int carry = a3 << 31;
        block[3] = a3 >>> 1 | (a2 << 31);
        block[2] = a2 >>> 1 | (a1 << 31);
        block[1] = a1 >>> 1 | (a0 << 31);
        block[0] = a0 >>> 1;
        return carry;
    }

    public static long shiftRight1(long[] block)
    {
        long a0 = block[0];
        long a1 = block[1];
        long carry = a1 << 63;
        block[1] = a1 >>> 1 | (a0 << 63);
        block[0] = a0 >>> 1;
        return carry;
    }

    public static long shiftRight1Into(long[] block, long[] output)
    {
        long a0 = block[0];
        long a1 = block[1];
        long carry = a1 << 63;
        output[1] = a1 >>> 1 | (a0 << 63);
        output[0] = a0 >>> 1;
        return carry;
    }

    /**
     * Unrolled four bytes per pass over exactly 16 bytes, so both arrays need at least that
     * length.
     */
    public static void xorInPlace(byte[] a, byte[] b)
    {
        int i = 0;
        do
        {
            a[i] ^= b[i]; ++i; a[i] ^= b[i]; ++i; a[i] ^= b[i]; ++i; a[i] ^= b[i]; ++i;
        }
        while (i < 16);
    }

    public static int shiftRightBitsInto(int[] block, int shift, int[] output)
    {
        int a0 = block[0];
        int a1 = block[1];
        int a2 = block[2];
        int a3 = block[3];
        int carry = a3 << 32 - shift;
        output[3] = a3 >>> shift | (a2 << 32 - shift);
        output[2] = a2 >>> shift | (a1 << 32 - shift);
        output[1] = a1 >>> shift | (a0 << 32 - shift);
        output[0] = a0 >>> shift;
        return carry;
    }

    /**
     * XORs gj[offset .. offset + taillen - 1] into output[0 .. taillen - 1]; a taillen of 0
     * changes nothing.
     */
    public static void xorTail(byte[] output, byte[] gj,int offset,int taillen){
        for (int a=taillen-1; a>=0; a--) {
            output[a] ^= gj[offset + a];
        }
    }

    public static void xorInPlace(int[] z, int[] y)
    {
        z[0] ^= y[0];
        z[1] ^= y[1];
        z[2] ^= y[2];
        z[3] ^= y[3];
    }


    /**
     * output may be a or b, since each byte is read before its slot is written.
     */
    public static void xor(byte[] a, byte[] b,byte[] output)
    {
        int i = 0;
        do
        {
            output[i] = (byte)(a[i] ^ b[i]); ++i; output[i] = (byte)(a[i] ^ b[i]); ++i; output[i] = (byte)(a[i] ^ b[i]); ++i; output[i] = (byte)(a[i] ^ b[i]); ++i;
        }
        while (i < 16);
    }

    public static void xor(int[] a, int[] b, int[] output)
    {
        output[0] = a[0] ^ b[0];
        output[1] = a[1] ^ b[1];
        output[2] = a[2] ^ b[2];
        output[3] = a[3] ^ b[3];
    }

    public static void xorInPlace(long[] z, long[] y)
    {
        z[0] ^= y[0];
        z[1] ^= y[1];
    }

    public static void xor(long[] x, long[] y, long[] z)
    {
        z[0] = x[0] ^ y[0];
        z[1] = x[1] ^ y[1];
    }

}

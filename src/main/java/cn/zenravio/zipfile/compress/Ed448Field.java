/*
 * Holds 448-bit field values as seven 64-bit limbs, least significant limb first. A fourteen-limb
 * wide form holds double-length values. The static helpers convert these arrays to and from
 * BigInteger and compare them limb by limb. Each helper assumes arrays of at least seven limbs.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.util.Pack;

public abstract class Ed448Field {

    public static long[] createElement() {
        return new long[7];
    }

    public static long[] createWideElement() {
        return new long[14];
    }

    public static void copy(long[] x, long[] z) {

        z[0] = x[0];
        z[1] = x[1];
        z[2] = x[2];
        z[3] = x[3];
        z[4] = x[4];
        z[5] = x[5];
        z[6] = x[6];
    }

    public static boolean equal(long[] z, long[] y) {

        for (int i = 6; i >= 0; --i) {
            if (z[i] != y[i]) {
                return false;
            }
        }
        return true;
    }

    public static long[] fromBigInteger(BigInteger y) {
        // Seven limbs hold exactly 448 bits, so negative or longer values are refused. For
        // example, 2^64 + 5 becomes limb 0 = 5 and limb 1 = 1.
        if (y.signum() < 0 || y.bitLength() > 448) {
            throw new IllegalArgumentException();
        }
        long[] tmp = createElement();
        int i = 0;
        while (y.signum() != 0) {
            tmp[i++] = y.longValue();
            y = y.shiftRight(64);
        }
        return tmp;
    }

    public static boolean isOne(long[] x) {

        if (x[0] != 1L) {
            return false;
        }
        for (int i = 1; i < 7; ++i) {
            if (x[i] != 0L) {
                return false;
            }
        }
        return true;
    }

    public static boolean isZero(long[] x) {

        for (int i = 0; i < 7; ++i) {
            if (x[i] != 0L) {
                return false;
            }
        }
        return true;
    }

    public static BigInteger toBigInteger(long[] x) {
        byte[] bs = new byte[56];
        for (int i = 0; i < 7; ++i) {
            long x_i = x[i];
            if (x_i != 0L) {
                // Limb i goes to byte offset (6 − i)·8, so limb 0 fills the last eight bytes of
                // the big-endian buffer. Zero limbs are skipped because the buffer starts zeroed.
                Pack.longToBigEndian(x_i, bs, (6 - i) << 3);
            }
        }
        return new BigInteger(1, bs);
    }
}

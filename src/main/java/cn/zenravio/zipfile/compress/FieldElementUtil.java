/*
 * Holds 320-bit unsigned values as five 64-bit limbs in a long array, with the least significant
 * limb at index 0. Values convert to and from BigInteger, and can be copied, compared, or tested
 * for zero and one. A ten-limb wide element can also be allocated, but the copy, compare and test
 * methods use only the first five limbs.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.util.Pack;

public abstract class FieldElementUtil {
    public static void copy(long[] src, long[] dest) {
        dest[0] = src[0];
        dest[1] = src[1];
        dest[2] = src[2];
        dest[3] = src[3];
        dest[4] = src[4];
    }

    public static long[] newElement() {
        return new long[5];
    }

    public static long[] newWideElement() {
        return new long[10];
    }

    public static boolean isEqual(long[] a, long[] b) {
        for (int i = 4; i >= 0; i--) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOne(long[] z) {
        if (z[0] != 1) {
            return false;
        }
        for (int i = 1; i < 5; i++) {
            if (z[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects negative values and values over 320 bits, then takes the low 64 bits on each pass;
     * for 2^64 + 5 this gives z[0] = 5 and z[1] = 1.
     */
    public static long[] fromBigInteger(BigInteger x) {
        if (x.signum() < 0 || x.bitLength() > 320) {
            throw new IllegalArgumentException();
        }
        long[] z = newElement();
        int i = 0;
        while (x.signum() != 0) {
            z[i] = x.longValue();
            x = x.shiftRight(64);
            i++;
        }
        return z;
    }

    public static boolean isZero(long[] z) {
        for (int i = 0; i < 5; i++) {
            if (z[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Limb i is written big-endian at byte (4 - i) * 8, so limb 4 comes first; signum 1 keeps the
     * result non-negative even when a limb's top bit is set.
     */
    public static BigInteger toBigInteger(long[] a) {
        byte[] bs = new byte[40];
        for (int i = 0; i < 5; i++) {
            long ai = a[i];
            if (ai != 0) {
                Pack.longToBigEndian(ai, bs, (4 - i) << 3);
            }
        }
        return new BigInteger(1, bs);
    }
}

/*
 * Every result is written into an array the caller supplies and is pulled back below p by adding
 * or subtracting a small correction rather than by dividing. Limb arithmetic comes from Limbs160
 * and LimbArrays. multiply and square form a ten-limb product, which reduce32 folds down to five
 * limbs. addWide, subtractWide and multiplyAddToWide keep ten-limb accumulators below p squared so
 * they can be reduced later.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

// Arithmetic modulo the prime 2^160 - 2^31 - 1, held as five little-endian 32-bit limbs.
public class P160FieldOps {
    public static final long uint32Mask = 0xFFFFFFFFL;
    public static final int minusOne = 0xffffffff;
    public static final int minusOneAlt = 0xffffffff;
    /**
     * Equals 2^31 + 1, which is 2^160 - p, so adding it modulo 2^160 subtracts p.
     */
    public static final int signBitNeg = (int) (long) 0x80000001;
    /**
     * p itself: limb 0 is 2^31 - 1 and the other four limbs are all ones.
     */
    public static final int[] primeLimbs = {Integer.MAX_VALUE, minusOne, minusOne, minusOne, minusOne};
    /**
     * p squared in ten limbs, the upper bound for wide values.
     */
    public static final int[] reduceLimbs = {1, 0x40000001, 0, 0, 0, minusOne - 1, minusOne - 1, minusOne, minusOne, minusOne};
    /**
     * 2^320 - p^2 in seven limbs; adding it, with carry into the higher limbs, subtracts p^2
     * modulo 2^320.
     */
    public static final int[] negPrimeLimbs = {minusOneAlt, (int) 0XBFFFFFFE, minusOneAlt, minusOneAlt, minusOneAlt, 1, 1};

    public static void add(int[] iArr, int[] iArr2, int[] iArr3) {
        // A carry out of 2^160, or a sum of at least p, needs one subtraction of p; the compare
        // only runs when the top limb is all ones, because p's top limb is all ones. E.g. if a + b
        // = p, adding 2^31 + 1 gives exactly 2^160, which wraps to zero.
        if (Limbs160.add(iArr, iArr2, iArr3) != 0 || (iArr3[4] == minusOne && Limbs160.greaterOrEqual(iArr3, primeLimbs))) {
            LimbArrays.addWordTo(5, (int) (long) 0x80000001, iArr3);
        }
    }

    public static void addWide(int[] iArr, int[] iArr2, int[] iArr3) {
        // Same rule one level up: on a carry out of 2^320, or a value of at least p^2, p^2 is
        // subtracted by adding its complement, and any carry past limb 6 is passed upward.
        if (LimbArrays.add(10, iArr, iArr2, iArr3) != 0 || (iArr3[9] == minusOne && LimbArrays.greaterOrEqual(10, iArr3, reduceLimbs))) {
            int[] iArr4 = negPrimeLimbs;
            if (LimbArrays.addTo(iArr4.length, iArr4, iArr3) != 0) {
                LimbArrays.incrementAt(10, iArr3, iArr4.length);
            }
        }
    }

    /**
     * Uses 2^160 ≡ 2^31 + 1 (mod p): each high limb h is added to the limb five places lower as h
     * + (h << 31), with carries moving upward, and the final carry goes to reduceSmall.
     */
    public static void reduce32(int[] iArr, int[] iArr2) {
        long j = iArr[5] & uint32Mask;
        long j2 = iArr[6] & uint32Mask;
        long j3 = iArr[7] & uint32Mask;
        long j4 = iArr[8] & uint32Mask;
        long j5 = iArr[9] & uint32Mask;
        long j6 = (iArr[0] & uint32Mask) + j + (j << 31) + 0;
        iArr2[0] = (int) j6;
        long j7 = (j6 >>> 32) + ((iArr[1] & uint32Mask) + j2 + (j2 << 31));
        iArr2[1] = (int) j7;
        long j8 = (j7 >>> 32) + ((iArr[2] & uint32Mask) + j3 + (j3 << 31));
        iArr2[2] = (int) j8;
        long j9 = (j8 >>> 32) + ((iArr[3] & uint32Mask) + j4 + (j4 << 31));
        iArr2[3] = (int) j9;
        long j10 = (j9 >>> 32) + ((iArr[4] & uint32Mask) + j5 + (j5 << 31));
        iArr2[4] = (int) j10;
        reduceSmall((int) (j10 >>> 32), iArr2);
    }

    public static void reduceSmall(int i, int[] iArr) {
        // The carry word is folded back in with the factor 2^31 + 1; if that overflows again, or
        // the value is at least p, adding 2^31 + 1 once more subtracts p.
        if ((i != 0 && Limbs160.multiplyWordsAdd(signBitNeg, i, iArr, 0) != 0) || (iArr[4] == minusOne && Limbs160.greaterOrEqual(iArr, primeLimbs))) {
            LimbArrays.addWordTo(5, signBitNeg, iArr);
        }
    }

    public static void addOne(int[] iArr, int[] iArr2) {
        if (LimbArrays.increment(5, iArr, iArr2) != 0 || (iArr2[4] == minusOne && Limbs160.greaterOrEqual(iArr2, primeLimbs))) {
            LimbArrays.addWordTo(5, signBitNeg, iArr2);
        }
    }

    public static void multiply(int[] iArr, int[] iArr2, int[] iArr3) {
        // The output may be one of the inputs, because the inputs are only read while the wide
        // product is formed.
        int[] wide = Limbs160.createWide();
        Limbs160.multiply(iArr, iArr2, wide);
        reduce32(wide, iArr3);
    }

    public static void half(int[] iArr, int[] iArr2) {
        // An odd input has p added first, so the sum is even, and the carry from that addition
        // becomes the new top bit during the shift. E.g. 1 becomes (p + 1) / 2, which doubles back
        // to 1 modulo p.
        if ((iArr[0] & 1) == 0) {
            LimbArrays.shiftRightOneBit(5, iArr, 0, iArr2);
        } else {
            LimbArrays.shiftRightOneBitInPlace(5, iArr2, Limbs160.add(iArr, primeLimbs, iArr2));
        }
    }

    public static void multiplyAddToWide(int[] iArr, int[] iArr2, int[] iArr3) {
        // Adds the product into a ten-limb total and applies the same p^2 correction as addWide.
        if (Limbs160.multiplyAddToWide(iArr, iArr2, iArr3) != 0 || (iArr3[9] == minusOne && LimbArrays.greaterOrEqual(10, iArr3, reduceLimbs))) {
            int[] iArr4 = negPrimeLimbs;
            if (LimbArrays.addTo(iArr4.length, iArr4, iArr3) != 0) {
                LimbArrays.incrementAt(10, iArr3, iArr4.length);
            }
        }
    }

    public static void negate(int[] iArr, int[] iArr2) {
        // Zero maps to zero rather than to p, so every output stays below p.
        if (Limbs160.isZero(iArr)) {
            Limbs160.setZero(iArr2);
        } else {
            Limbs160.subtract(primeLimbs, iArr, iArr2);
        }
    }

    public static void square(int[] iArr, int[] iArr2) {
        int[] wide = Limbs160.createWide();
        Limbs160.square(iArr, wide);
        reduce32(wide, iArr2);
    }

    public static void squareN(int[] iArr, int i, int[] iArr2) {
        int[] wide = Limbs160.createWide();
        Limbs160.square(iArr, wide);
        // Performs i squarings in all, so i = 3 yields x^8; an i of zero or less still squares
        // once.
        while (true) {
            reduce32(wide, iArr2);
            int i2 = i - 1;
            if (i2 <= 0) {
                return;
            }
            Limbs160.square(iArr2, wide);
            i = i2;
        }
    }

    public static void subtractWide(int[] iArr, int[] iArr2, int[] iArr3) {
        // A borrow means the difference wrapped by 2^320; subtracting the complement of p^2 adds
        // p^2 back, and any borrow past limb 6 is passed upward.
        if (LimbArrays.subtract(10, iArr, iArr2, iArr3) != 0) {
            int[] iArr4 = negPrimeLimbs;
            if (LimbArrays.subtractFrom(iArr4.length, iArr4, iArr3) != 0) {
                LimbArrays.decrementAt(10, iArr3, iArr4.length);
            }
        }
    }

    public static void subtract(int[] iArr, int[] iArr2, int[] iArr3) {
        // After a borrow the limbs hold a - b + 2^160, and subtracting 2^31 + 1 turns that into a
        // - b + p.
        if (Limbs160.subtract(iArr, iArr2, iArr3) != 0) {
            LimbArrays.subtractWordFrom(5, signBitNeg, iArr3);
        }
    }

    public static void doubleMod(int[] iArr, int[] iArr2) {
        // Doubling is a one-bit left shift; the bit shifted out, or a result of at least p,
        // triggers the same 2^31 + 1 correction as add.
        if (LimbArrays.shiftLeftOneBit(5, iArr, 0, iArr2) != 0 || (iArr2[4] == minusOne && Limbs160.greaterOrEqual(iArr2, primeLimbs))) {
            LimbArrays.addWordTo(5, signBitNeg, iArr2);
        }
    }

    public static int[] fromBigInteger(BigInteger bigInteger) {
        int[] limbs = Limbs160.fromBigInteger(bigInteger);
        // One subtraction is enough, because any five-limb value is below 2p.
        if (limbs[4] == minusOne) {
            int[] iArr = primeLimbs;
            if (Limbs160.greaterOrEqual(limbs, iArr)) {
                Limbs160.subtractFrom(iArr, limbs);
            }
        }
        return limbs;
    }
}

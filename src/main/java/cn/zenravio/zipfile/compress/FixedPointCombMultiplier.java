/*
 * Multiplies a curve point by a scalar with a fixed-point comb: the scalar's bits are read in
 * columns, and each column selects one precomputed point, which is added after the running sum is
 * doubled.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class FixedPointCombMultiplier extends ECMultiplier {
    public int getCombWidth(int bits) {
        return bits > 257 ? 6 : 5;
    }

    @Override
    public ECPoint multiply(ECPoint p, BigInteger k) {
        ECCurve c = p.getCurve();
        int size = FixedPointUtils.getFieldBitLength(c);
        if (k.bitLength() > size) {
            throw new IllegalStateException("fixed-point comb doesn't support scalars larger than the curve order");
        }

        int minWidth = getCombWidth(size);
        ItemSelection info = FixedPointUtils.precomputeFixedPoint(p, minWidth);

        ECPoint[] table = info.getItems();

        int d = info.getIndex();
        // Columns, rounded up: for size 256 and d 5 this gives 52, with top 259; each column reads
        // d bits spaced 52 apart, so its index stays below 2^d.
        int teethPerRow = (size + d - 1) / d;

        ECPoint R = c.getInfinity();
        int top = d * teethPerRow - 1;
        for (int i = 0; i < teethPerRow; i++) {
            int secretIndex = 0;

            for (int j = top - i; j >= 0; j -= teethPerRow) {
                secretIndex <<= 1;
                if (k.testBit(j)) {
                    secretIndex |= 1;
                }
            }

            R = R.twicePlus(table[secretIndex]);
        }

        return R;
    }

}

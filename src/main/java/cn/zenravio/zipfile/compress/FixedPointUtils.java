package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class FixedPointUtils
{
    public static final String FIXED_POINT_KEY = "bc_fixed_point";

    /**
     * Uses the order's bit length, or dimension plus one when the order is null.
     */
    public static int getFieldBitLength(ECCurve c)
    {
        BigInteger n = c.getOrder();
        /*
         * NOTE: When the order is unknown, use the dimension plus one.
         */
        return (n == null) ? c.getDimension() + 1 : n.bitLength();
    }

    public static ItemSelection getFixedPointInfo(Marker or)
    {
        // Any marker that is null or not an ItemSelection is replaced by a new, empty one.
        if (or == null || !(or instanceof ItemSelection))
        {
            or = new ItemSelection();
        }
        return (ItemSelection)or;
    }

    public static ItemSelection precomputeFixedPoint(ECPoint p, int size)
    {
        final ECCurve c = p.getCurve();

        // The table has 2^size entries; size 4 gives 16.
        final int tapMask = 1 << size;

        ItemSelection info = getFixedPointInfo(c.getMarker(p, FIXED_POINT_KEY));

        /*
         * Check if the point has already been precomputed.
         */
        ECPoint[] t = info.getItems();
        // An existing table is reused if it has at least tapMask entries.
        if (null == t || t.length < tapMask)
        {
            final int bits = getFieldBitLength(c);
            // Ceiling division: 256 bits with size 5 gives steps of 52.
            final int steps = (bits + size - 1) / size;

            /*
             * Base powers: the point multiplied by successive powers of 2^steps.
             */
            ECPoint[] base = new ECPoint[size];
            base[0] = p;
            for (int i = 1; i < size; ++i)
            {
                base[i] = base[i - 1].timesPow2(steps);
            }
            c.setPoints(base);

            /*
             * The length of the precomputed tap table is 2^size. Each entry of the tap table
             * is a sum of selected values from base powers.
             */
            t = new ECPoint[tapMask];
            t[0] = c.getInfinity();

            for (int bit = size - 1; bit >= 0; --bit)
            {
                ECPoint powOfTwo = base[bit];
                int step = 1 << bit;
                // Each t[j] is the sum of base[bit] for every set bit of j. For example, t[5] =
                // base[0] + base[2].
                for (int j = step; j < tapMask; j += (step << 1))
                {
                    t[j] = t[j - step].add(powOfTwo);
                }
            }

            c.setPoints(t);

            info.setItems(t);
            info.setIndex(size);

            c.setMarker(p, FIXED_POINT_KEY, info);
        }

        return info;
    }
}

package cn.zenravio.zipfile.compress;

import org.bouncycastle.math.raw.Nat256;
import org.bouncycastle.math.raw.Nat;

/**
 * 由两个 8 字长的半部分组成的大数的乘法与平方运算，结果写入 32 字长的数组
 */
public abstract class Curve25519Field {
    /**
     * 乘法运算
     *
     * @param x 大数x
     * @param y 大数y
     * @param z 结果
     */
    public static void multiply(int[] x, int[] y, int[] z) {

        // Karatsuba split: x and y are 16 words, each as two 8-word halves. The low product fills
        // z[0..16) and the high product fills z[16..32).
        Nat256.mul(x, y, z);// 低位相乘

        Nat256.mul(x, 8, y, 8, z, 16);// 高位相乘

        // 合并低位与高位乘积
        int c0 = Nat256.addToEachOther(z, 8, z, 16);
        // Folds the low and high products into the middle words. c collects the carries still owed
        // to z from word 24 on.
        int c = c0 + Nat256.addTo(z, 24, z, 16, Nat256.addTo(z, 0, z, 8, 0) + c0);

        int[] dx = Nat256.create();
        int[] dy = Nat256.create();
        // When exactly one of the two differences reports the flag, the difference product is
        // added instead of subtracted.
        int	neg = Nat256.diff(x, 8, x, 0, dx, 0) != Nat256.diff(y, 8, y, 0, dy, 0) ? 1 : 0;

        int[] diff = Nat256.createExt();
        Nat256.mul(dx, dy, diff);// 差值相乘

        c += neg != 0 ? Nat.addTo(16, diff, 0, z, 8)
                : Nat.subFrom(16, diff, 0, z, 8);// 差值处理
        Nat.addWordAt(32, c, z, 24);// 进位处理
    }

    /**
     * 平方运算
     *
     * @param x 大数x
     * @param z 结果
     */
    public static void square(int[] x, int[] z) {
        Nat256.square(x, z);// 低位平方
        Nat256.square(x, 8, z, 16);// 高位平方

        // 合并低位与高位平方
        int c0 = Nat256.addToEachOther(z, 8, z, 16);
        int c = c0 + Nat256.addTo(z, 24, z, 16, Nat256.addTo(z, 0, z, 8, 0) + c0);

        int[] tt2 = Nat256.create();
        Nat256.diff(x, 8, x, 0, tt2, 0);

        int[] tt = Nat256.createExt();
        Nat256.square(tt2, tt);// 差值平方

        // A square is never negative, so the difference term is always subtracted.
        c += Nat.subFrom(16, tt, 0, z, 8);// 差值处理

        Nat.addWordAt(32, c, z, 24);// 进位处理
    }
}

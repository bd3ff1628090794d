/*
 * Float helpers: the rounding methods compute in BigDecimal, fix a decimal scale with a chosen
 * rounding mode and convert back to float, while the rest format counts in 万/亿 units, draw random
 * integers and parse strings with defaults for null or empty input.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigDecimal;
import java.text.DecimalFormat;

//小数位计算工具类
public class DecimalUtil {
    public static float multiply2(float numF, Float mulF){//乘保留两位数
        // The BigDecimal takes the float's exact binary value, so 1.15f is 1.1499999761... and
        // rounding happens only at setScale: multiply2(1.15f, 2f) gives 2.2999999523... and then
        // 2.30. A null mulF throws NullPointerException on unboxing.
        BigDecimal num = new BigDecimal(Float.valueOf(numF));
        BigDecimal mul = new BigDecimal(Float.valueOf(mulF));
        return num.multiply(mul).setScale(2,BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public static float add2(float numF, float mulF){//加保留两位数
        BigDecimal num = new BigDecimal(Float.valueOf(numF));
        BigDecimal mul = new BigDecimal(Float.valueOf(mulF));
        return num.add(mul).setScale(2,BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public static float getFloorFloat(float f) {
        BigDecimal b = new BigDecimal(f);
        // Truncates toward zero at one decimal, so 2.79f gives 2.7 and -2.79f gives -2.7.
        return b.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * HALF_EVEN breaks exact ties toward the even digit, so 0.125f gives 0.12.
     */
    public static float getFloat2(float f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public static float getDOWN2(float f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }

    //更改小数点的精度，不四舍五入
    public static float divideDown(float bignum1, float bignum2, int num) {
        if (num < 0) {
            try {
                throw new IllegalAccessException("精确度不能小于0");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        BigDecimal bb1 = new BigDecimal(Float.valueOf(bignum1));
        BigDecimal bb2 = new BigDecimal(Float.valueOf(bignum2));
        // A zero divisor throws ArithmeticException; divideDown(10f, 3f, 2) gives 3.33.
        return  bb1.divide(bb2, num, BigDecimal.ROUND_DOWN).floatValue();
    }

    //float 除以 float
    public static float divideHalfEven(float bignum1, float bignum2, int num) {
        if (num < 0) {
            try {
                throw new IllegalAccessException("精确度不能小于0");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        BigDecimal bb1 = new BigDecimal(Float.valueOf(bignum1));
        BigDecimal bb2 = new BigDecimal(Float.valueOf(bignum2));
        // 1f / 8f with num 2 is the tie 0.125 and gives 0.12, while 2f / 3f gives 0.67.
        return  bb1.divide(bb2, num, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    //数量转为万、亿显示
    public static String count(int count) {
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        if (count < 10000) {
            return  count + "";
        }
        // Up to and including 100000000 the count is shown in units of 10000 with one decimal, so
        // 12345 becomes 1.2万 and 100000000 becomes 10000.0万.
        if (count <= 100000000) {
            return decimalFormat.format(count / 10000f) + "万";
        }
        // Larger counts are divided by 10000 twice, so 250000000 gives 2.5亿.
        return decimalFormat.format(count / 10000f / 10000f) + "亿";
    }

    //获取随机数  正整数1-- 100000
    public static int random() {
        // Math.random() is in [0, 1), so the product is in [0, 100000) and, after adding 1 and
        // truncating, the result runs from 1 to 100000.
        return (int) (Math.random()*100000+1);
    }

    //字符串转float，空时返回0
    public static float turnFloat(String num) {
        if (num == null || num.equals("")) {
            return 0;
        }
        return Float.parseFloat(num);
    }

    //字符串转float，空或解析失败时返回1
    public static float turnFloatOne(String num) {
        float v = 1;
        try {
            if (num == null || num.equals("")) {
                return 1;
            }
            v = Float.parseFloat(num);
        } catch (Exception E) {
            // On a parse failure a toast shows the message and v keeps its starting value of 1.
            ToastUtils.showError(AppContext.getContext(), E.getMessage());
        }
        return  v;
    }

    //字符串转int，空时返回0
    public static int turnInt(String num) {
        if (num == null || num.equals("")) {
            return 0;
        }
        return Integer.parseInt(num);
    }

    //减法 可以正数和负数
    public static float subtract2(float f1, float f2) {
        BigDecimal b1 = new BigDecimal(Float.valueOf(f1));
        BigDecimal b2 = new BigDecimal(Float.valueOf(f2));
        // 5.1f - 2.05f is exactly 3.0499999523..., which rounds to 3.05.
        return b1.subtract(b2).setScale(2,BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public static long turnLong(String countS) {
        if (countS == null || countS.equals("")) {
            return 0;
        }
        return Long.parseLong(countS);
    }
}

/*
 * Gates every Android Log call behind the constant CONTROL: each method prints only when CONTROL
 * is greater than that method's level, so raising CONTROL turns on the lowest levels first.
 */
package cn.misatix.file.manager.wifi.utils;

import android.util.Log;

/**
 * 日志打印工具
 */
public class LogUtils {
    /**
     * Levels run from 1 to 5; for example, CONTROL set to 3 lets only logV and logD print, and
     * logE needs CONTROL of 6 or more.
     */
    private static final int V = 1;
    private static final int D = 2;
    private static final int I = 3;
    private static final int W = 4;
    private static final int E = 5;

    // CONTROL=0 时关闭一切控制台输出
    private static final int CONTROL = 0;

    public static void logV(String tag, String msg) {
        if (CONTROL > V) {
            Log.v(tag, msg);
        }
    }

    public static void logD(String tag, String msg) {
        if (CONTROL > D) {
            Log.d(tag, msg);
        }
    }

    public static void logI(String tag, String msg) {
        if (CONTROL > I) {
            Log.i(tag, msg);
        }
    }

    public static void logW(String tag, String msg) {
        if (CONTROL > W) {
            Log.w(tag, msg);
        }
    }

    public static void logE(String tag, String msg) {
        if (CONTROL > E) {
            Log.e(tag, msg);
        }
    }
}

/*
 * dpToPx, formatSize and the single-argument overloads only delegate, so all size text comes from
 * formatFileSize and all dp conversion from dp2px.
 */
package cn.zenravio.zipfile.compress;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Context-free helpers for list rows: dp to pixels on the screen's density, and file sizes in
 * 1024-based units ("512B", "1.46MB").
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 2.625, 10dp is 26.25,
        // plus 0.5 gives 26.75, which the cast truncates to 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    /** The size in the given unit, e.g. toUnit(1536, 1024) is 1.5. */
    public static double toUnit(long size, long unit) {
        return (double) size / unit;
    }

    /** Bytes below 1 KB as "nB", larger sizes in KB, MB, GB or TB with the given decimals. */
    public static String formatFileSize(long size, int decimals) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024d;
        int unit = 0;
        // The loop divides until the value falls below 1024 or TB is reached. For 1536000 bytes:
        // 1500 KB, then 1.46484375 MB, shown as "1.46MB" with two decimals. Locale.getDefault()
        // means some locales print a comma as the decimal separator.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%." + decimals + "f", value) + units[unit];
    }

    public static String formatFileSize(long size) {
        return formatFileSize(size, 2);
    }

    public static String formatSize(long size, int decimals) {
        return formatFileSize(size, decimals);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }
}

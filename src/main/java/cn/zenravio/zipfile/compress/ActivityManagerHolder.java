/*
 * Holds an ActivityManager in a final field, next to four int constants: both COUNT constants are
 * 5 and both SIZE constants are 24.
 */
package cn.zenravio.zipfile.compress;

import android.app.ActivityManager;

public class ActivityManagerHolder {
    public static final int CACHE_COUNT_MIN = 5;
    public static final int CACHE_COUNT_SMALL = 5;
    public static final int CACHE_SIZE_LARGE = 24;
    public static final int CACHE_SIZE_XLARGE = 24;
    public final ActivityManager activityManager;

    public ActivityManagerHolder(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }
}

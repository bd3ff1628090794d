package cn.zenravio.zipfile.compress;

import android.annotation.TargetApi;
import android.os.SystemClock;

/**
 * A simple utility class for calculating and returning elapsed time.
 */
public final class ElapsedTimeUtils {

    public static final double timeScale;

    static {
        // On API 17+ the clock counts nanoseconds, so 1e-6 turns it into milliseconds. Older
        // devices already count milliseconds.
        timeScale = android.os.Build.VERSION.SDK_INT >= 17 ? 1 / Math.pow(10, 6) : 1;
    }

    /**
     * Return the elapsed time in <b>milliseconds</b> from start to the current time. Elapsed time is
     * computed by multiplying the time difference by a time scale factor.
     *
     * @param start The initial time.
     * @return The elapsed time in milliseconds from start to the current time.
     */
    public static double getElapsedTime(long start) {
        // start must come from getElapsedRealtime on the same device, since the unit depends on
        // the API level. Example: 2,500,000 ns apart gives 2.5.
        return (getElapsedRealtime() - start) * timeScale;
    }

    /**
     * Return the elapsed real-time (in <b>nanoseconds</b> if possible) since boot.
     *
     * @return elapsed real-time since boot in nanoseconds if possible.
     */
    @TargetApi(17)
    public static long getElapsedRealtime() {
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            return SystemClock.elapsedRealtimeNanos();
        } else {
            return SystemClock.uptimeMillis();
        }
    }
}

/*
 * Wraps System.nanoTime, whose readings only measure elapsed intervals.
 */
package cn.zenravio.zipfile.compress;

public final class NanoTimer {

    public static long currentNanos() {
        return System.nanoTime();
    }
}

package cn.zenravio.zipfile.compress;

/**
 * Time strings for logs, file names and day boundaries; the formatting itself is DateUtil's.
 */
public class TimeUtils {

    public static String millisToString(long millis, String pattern) {
        return DateUtil.formatDateWithPattern(millis, pattern);
    }

    public static long stringToMillis(String time, String pattern) {
        return DateUtil.parseDate(time, pattern);
    }

    public static String getCurrentTime() {
        // HH is the 24-hour clock, so no AM/PM marker is needed.
        return millisToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getNowDateString() {
        return millisToString(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** For file names: no characters that a file system refuses. */
    public static String formatTime(long millis) {
        // Fixed-width fields run from year down to second, so these names sort by time when
        // compared as text.
        return millisToString(millis, "yyyyMMdd_HHmmss");
    }

    /**
     * These three aliases share formatTime's pattern, so changing it changes every file name made
     * afterwards.
     */
    public static String formatTimestamp(long millis) {
        return formatTime(millis);
    }

    public static String formatSaveTime(long millis) {
        return formatTime(millis);
    }

    public static String formatShareTime(long millis) {
        return formatTime(millis);
    }
}

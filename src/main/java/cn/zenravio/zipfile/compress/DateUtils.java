/*
 * Converts between epoch times and date strings with SimpleDateFormat patterns in the device's
 * default time zone. Each method builds its own formatter, so no formatter state is shared between
 * calls. The formatters take milliseconds, except formatEpochSeconds, which takes seconds as text.
 * The parsers return 0, the epoch itself, when the text does not match.
 */
package cn.zenravio.zipfile.compress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    // 秒级时间戳格式化成日期
    public static String formatEpochSeconds(String fileNewTime) {
        // Any exception, such as non-numeric or null input, yields an empty string.
        try {
            long fileNewTimeLong = Long.parseLong(fileNewTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Seconds become milliseconds here: "60" gives 60000, one minute after the epoch.
            return simpleDateFormat.format(fileNewTimeLong * 1000);
        } catch (Exception e) {
            return "";
        }
    }
    // 毫秒格式化为 01-01 00:00:00
    public static String formatMonthDayTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }


    // 毫秒格式化为日期 2023-01-01
    public static String formatDay(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(time));
    }

    // 格式成 2023-01-01 00:00
    public static String formatMinute(long lastModified) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(new Date(lastModified));
    }

    public static String formatDateOnly(long lastModified) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(lastModified));
    }

    public static String formatYearMonth(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatFileStamp(long time) {
        // Leaves out the year and uses no separators apart from the underscore: 5 March 14:07:09
        // gives "0305_140709".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMdd_HHmmss");
        return simpleDateFormat.format(new Date(time));
    }

    public static int toSeconds(long time) {
        // Truncates toward zero (1999 gives 1), and the int cast overflows for times beyond 2^31
        // seconds.
        return (int) (time / 1000);
    }

    // 格式化成 2023-01-01 00:00:00
    public static String formatDateTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    public static long parseDay(String dateTime) {
        // Gives midnight of that day in the default time zone. On a mismatch it prints the stack
        // trace and returns 0, which cannot be told apart from a real epoch date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return simpleDateFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long parseCompactDay(String dateTime) {
        // Same as parseDay, for compact text such as "20230101".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            return simpleDateFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long parseDateTime(String dateTimeString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(dateTimeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}

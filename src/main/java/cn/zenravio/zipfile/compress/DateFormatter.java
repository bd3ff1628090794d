/*
 * Converts between epoch-millisecond times and fixed-pattern text in the default time zone and
 * locale. Each method builds its own SimpleDateFormat, so no formatter instance is shared between
 * calls or threads. The three parse methods return 0 instead of throwing when the text does not
 * match their pattern.
 */
package cn.zenravio.zipfile.compress;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    @SuppressLint("SimpleDateFormat")
    public static String formatMonthDayTime(long time) {
        String formatStr = "MM-dd HH:mm:ss";
        SimpleDateFormat f = new SimpleDateFormat(formatStr);
        return f.format(new Date(time));
    }


    /**
     * Takes epoch seconds as text and multiplies by 1000 because format treats a Number as
     * milliseconds; for example "60" becomes 60000 ms, one minute after the epoch. Any exception,
     * such as non-numeric or null input, is swallowed and yields the empty string.
     */
    public static String formatSecondsString(String second) {
        try {
            long t = Long.parseLong(second);
            String formatStr = "yyyy-MM-dd HH:mm";
            SimpleDateFormat f = new SimpleDateFormat(formatStr);
            return f.format(t * 1000);
        } catch (Exception e) {
        }
        return "";
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long time) {
        String formatStr = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat f = new SimpleDateFormat(formatStr);
        return f.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatMonthDayTimeAlt(long time) {
        String formatStr = "MM-dd HH:mm:ss";
        SimpleDateFormat f = new SimpleDateFormat(formatStr);
        return f.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateMinute(long time) {
        String formatStr = "yyyy-MM-dd HH:mm";
        SimpleDateFormat f = new SimpleDateFormat(formatStr);
        return f.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time) {
        String formatStr = "yyyy-MM-dd";
        SimpleDateFormat f = new SimpleDateFormat(formatStr);
        return f.format(new Date(time));
    }

    /**
     * Same pattern as formatDate, so the two methods are interchangeable.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateAlt(long time) {
        String formatStr = "yyyy-MM-dd";
        SimpleDateFormat f = new SimpleDateFormat(formatStr);
        return f.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatYearMonth(long time) {
        String formatStr = "yyyy-MM";
        SimpleDateFormat f = new SimpleDateFormat(formatStr);
        return f.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatFileTimestamp(long time) {
        // The pattern has no spaces, colons or dashes, only an underscore between the date and
        // time parts, so the text can sit inside a file name.
        String formatStr = "MMdd_HHmmss";
        SimpleDateFormat f = new SimpleDateFormat(formatStr);
        return f.format(new Date(time));
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 and -1999 ms gives -1; the
     * quotient is then narrowed to int.
     */
    public static int toSeconds(long time) {
        return (int)(time / 1000);
    }

    /**
     * Returns local midnight of the parsed day in epoch milliseconds. Text after a matching prefix
     * is not checked, and text that fails to parse has its stack trace printed and yields 0.
     */
    public static long parseDate(String fomatStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        long time = 0;
        try {
            date = format.parse(fomatStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    public static long parseDateTime(String fomatStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        long time = 0;
        try {
            date = format.parse(fomatStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Expects year, month and day as eight digits with no separators, and shares the same
     * 0-on-failure rule.
     */
    public static long parseCompactDate(String fomatStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        Date date = null;
        long time = 0;
        try {
            date = format.parse(fomatStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

}

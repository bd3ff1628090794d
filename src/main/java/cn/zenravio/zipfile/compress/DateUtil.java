/*
 * Turns durations and epoch timestamps into display strings and parses date text back into epoch
 * milliseconds. Duration helpers use integer division and remainder to split an int or long count
 * into hours, minutes, seconds and thousandths, then zero-pad each part to two digits (three for
 * thousandths). Each method takes either seconds or milliseconds, depending on the method. Date
 * helpers build a new SimpleDateFormat on every call with the default locale and time zone, so no
 * formatter is shared between calls.
 */
package cn.zenravio.zipfile.compress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 格式化分钟秒为【00:00】
     */
    public static String formatMinutesSeconds(int time) {
        String result;
        // Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05", because %02d
        // pads but never truncates.
        int minutes = time / 60;
        int seconds = time % 60;
        result = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        return result;
    }

    /**
     * 拆分为时、分、秒、毫秒
     */
    public static int[] splitMillis(int ms) {
        // The sub-second part is dropped before splitting, so 3,723,456 ms gives {1, 2, 3, 456}.
        // Hours keep counting past 24.
        int totalSeconds = ms / 1000;
        int hours = totalSeconds / 3600;
        // 剩余的秒数
        int remainingSeconds = totalSeconds % 3600;
        // 计算分钟数
        int minutes = remainingSeconds / 60;
        // 计算秒数
        int seconds = remainingSeconds % 60;
        // 计算毫秒数
        int milliseconds = ms % 1000;
        return new int[]{hours, minutes, seconds, milliseconds};
    }

    /**
     * @param timeInMillis timeInMillis
     * @return 返回时间格式为2023-02-23
     */
    public static String formatDay(long timeInMillis) {
        return formatDate(new Date(timeInMillis), "yyyy-MM-dd");
    }

    /**
     * @param timeInMillis timeInMillis
     * @param pattern      pattern
     * @return 返回按pattern格式化后的时间
     */
    public static String formatDateWithPattern(long timeInMillis, String pattern) {
        return formatDate(new Date(timeInMillis), pattern);
    }

    /**
     * @param date    date
     * @param pattern pattern
     * @return 返回格式化后的时间
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    /**
     * 格式化小时
     */
    public static String formatHours(long runtime) {
        long hours = runtime / 1000 / 60 / 60;
        // Any positive runtime under one hour shows as 1 hour instead of 0. Longer runtimes
        // truncate: 5,400,000 ms (90 minutes) gives "1小时", and 0 gives "0小时".
        if (runtime > 0 && hours == 0) {
            hours = hours + 1;
        }
        String result = "";
        result = hours + "小时";
        return result;
    }

    /**
     * 格式化分钟秒
     */
    public static String formatMinutesSecondsLong(long time) {
        String result;
        // Input is milliseconds, truncated to whole seconds: 65,000 gives "01:05" and 754,900
        // gives "12:34".
        long totalTime = time / 1000;
        long minutesTime = totalTime / (60);
        long secondsTime = totalTime - minutesTime * 60;
        String formatTime = "";
        if (minutesTime < 10) {
            formatTime = "0" + minutesTime + ":";
        } else {
            formatTime = "" + minutesTime + ":";
        }
        if (secondsTime < 10) {
            formatTime = formatTime + "0" + secondsTime;
        } else {
            formatTime = formatTime + secondsTime;
        }
        result = formatTime;
        return result;
    }

    /**
     * 格式化分钟秒
     */
    public static String formatMinSecShort(int time) {
        String result;
        // Same layout as formatMinutesSecondsLong, but the input is already in seconds: 65 gives
        // "01:05".
        int minutesTime = time / (60);
        int secondsTime = time - minutesTime * 60;
        String formatTime = "";
        if (minutesTime < 10) {
            formatTime = "0" + minutesTime + ":";
        } else {
            formatTime = "" + minutesTime + ":";
        }
        if (secondsTime < 10) {
            formatTime = formatTime + "0" + secondsTime;
        } else {
            formatTime = formatTime + secondsTime;
        }
        result = formatTime;
        return result;
    }

    /**
     * 格式化时分秒
     */
    public static String formatHoursMinutesSeconds(int time) {
        // 3725 seconds gives "01:02:05"; hours are not wrapped at 24.
        int hours = time / 3600; // 计算小时数
        int minutes = (time % 3600) / 60; // 计算分钟数
        int seconds = time % 60; // 计算秒数
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds); // 格式化为00:00:00的形式
    }

    /**
     * 格式化分钟秒
     */
    public static String formatMinSecSpaced(int time) {
        // 125 gives "02 : 05", with spaces on both sides of the colon.
        int minutes = time / 60;
        int seconds = time % 60;
        // Format minutes and seconds with two digits and add spaces between them
        return String.format(Locale.CHINA, "%02d : %02d", minutes, seconds);
    }

    /**
     * 时间字符串转时间戳
     *
     * @param timeStr 时间字符串
     * @param pattern 格式化参数
     */
    public static long parseDate(String timeStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // If parsing fails, the stack trace is printed and this current-time Date is kept. The
        // method then returns the time of the call instead of throwing.
        Date date = new Date();
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String formatMillisHms(int milliseconds) {
        // Milliseconds below a whole second are dropped: 3,723,456 gives "01:02:03".
        int totalSeconds = milliseconds / 1000;
        int hours = totalSeconds / 3600;
        totalSeconds %= 3600;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String formatMillisAuto(int milliseconds) {
        // The layout switches at one hour: 3,599,999 ms gives "59:59" and 3,600,000 ms gives
        // "01:00:00".
        if (milliseconds >= 3600000) { // ≥1 hour
            int totalSeconds = milliseconds / 1000;
            int hours = totalSeconds / 3600;
            totalSeconds %= 3600;
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds) ;
        } else {
            int totalSeconds = milliseconds / 1000;
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
    }
    public static String formatMillisWithFraction(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int hours = totalSeconds / 3600;
        totalSeconds %= 3600;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        // Get the fractional part of the seconds (thousandths of a second)
        int thousandths = milliseconds % 1000;

        // The fraction is padded to three digits below: 3,723,045 ms gives thousandths 45 and the
        // string "01:02:03.045".
        String formattedTime = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);

        // Append the fractional part of the seconds
        if (thousandths < 10) {
            formattedTime += ".00" + thousandths;
        } else if (thousandths < 100) {
            formattedTime += ".0" + thousandths;
        } else {
            formattedTime += "." + thousandths;
        }

        return formattedTime;
    }
    public static String formatMinSecMillis(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int fraction = milliseconds % 1000;

        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        String formattedTime = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);

        // 65,007 ms gives "01:05.007". Minutes are not capped, so an hour or more shows as 60
        // minutes or above.
        if (fraction < 10) {
            formattedTime += ".00" + fraction;
        } else if (fraction < 100) {
            formattedTime += ".0" + fraction;
        } else {
            formattedTime += "." + fraction;
        }
        return formattedTime;
    }

    public static String formatSecondsHms(int seconds) {
        // Same arithmetic as formatHoursMinutesSeconds; 59 gives "00:00:59".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    public static String formatSecondsAuto(int seconds) {
        // 3599 gives "59:59" and 3600 gives "01:00:00".
        if (seconds >= 3600) { // ≥1 hour
            int hours = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            int remainingSeconds = seconds % 60;
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, remainingSeconds);
        } else {
            int minutes = seconds / 60;
            int remainingSeconds = seconds % 60;
            return String.format(Locale.CHINA, "%02d:%02d", minutes, remainingSeconds);
        }
    }

    public static String formatDurationChinese(int seconds) {
        String hourStr = "";
        String minuteStr = "";
        String secondStr = "";
        // 时
        int hour = seconds / 3600;
        // Each unit is subtracted once it is shown, and units equal to zero are left out: 3605
        // gives "1小时5秒", 60 gives "1分", and 0 gives an empty string.
        if (hour > 0) {
            // 时 存在
            hourStr = hour + "小时";
            seconds -= hour * 3600;
        }

        // 分
        int minutes = seconds / 60;
        if (minutes > 0) {
            // 有分
            minuteStr = minutes + "分";
            seconds -= minutes * 60;
        }

        // 秒
        int second = seconds;
        if (second > 0) {
            // 有秒
            secondStr = second + "秒";
        }
        return String.format(Locale.CHINA, "%s%s%s", hourStr, minuteStr, secondStr);
    }

    public static String formatMinutesChinese(int seconds) {
        String minuteStr = "";
        String secondStr = "";
        // 分
        int minutes = seconds / 60;
        // Hours fold into minutes: 3725 gives "62分5秒", and 0 gives an empty string.
        if (minutes > 0) {
            // 有分
            minuteStr = minutes + "分";
            seconds -= minutes * 60;
        }

        // 秒
        int second = seconds;
        if (second > 0) {
            // 有秒
            secondStr = second + "秒";
        }
        return String.format(Locale.CHINA, "%s%s", minuteStr, secondStr);
    }

    /**
     * The pattern has no year and puts underscores between the time fields, so the result contains
     * no colon or slash. The default time zone applies.
     */
    public static String formatFileTimestamp(long lastModified) {
        // Create a SimpleDateFormat object with the desired date format
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH_mm_ss");

        // Create a Date object from the timestamp
        Date date = new Date(lastModified);
        // Format the date and return the result
        return sdf.format(date);
    }
}

/*
 * Turns durations in milliseconds or seconds into clock-style or Chinese-unit text, and formats or
 * parses dates with caller-chosen SimpleDateFormat patterns. Duration methods use integer division
 * and remainders, so partial units are dropped, except that formatChineseHours counts any time
 * under an hour as one hour. String.format with Locale.CHINA pads the fields to two digits. The
 * largest unit in each output is not capped, so minutes can exceed 59 in minute-second forms.
 */
package cn.zenravio.zipfile.compress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeFormat {
    /**
     * 将毫秒拆分为 XX小时XX分XX秒XXX毫秒
     * @param time 毫秒
     * @return {小时, 分, 秒, 毫秒}
     */
    public static int[] splitDuration(int time) {
        // For 3723456 the whole seconds are 3723, giving {1, 2, 3, 456}.
        int seconds = time / 1000;//毫秒转秒
        int hours = seconds / (60 * 60);//取整的小时
        int minutes = (seconds % (60 * 60)) / 60;//取余的分钟
        seconds = (seconds % (60 * 60)) % 60;//取余的秒
        int milli = time % 1000;
        return new int[]{hours, minutes, seconds, milli};
    }

    // 毫秒转换 01：01
    public static String formatMinSecLong(long time) {
        // Here sec holds the whole minutes and min the leftover seconds, so 125000 gives "02:05"
        // and 3700000 gives "61:40".
        long curr = time / 1000;
        long sec = curr / 60;
        long min = curr - 60 * sec;
        return (sec < 10 ? "0" + sec : "" + sec) + ":" + (min < 10 ? "0" + min : "" + min);
    }
    // 秒转换 01：01
    public static String formatMinSecInt(int time) {
        int min = time / 60;
        int sec = time % 60;
        return String.format(Locale.CHINA, "%02d:%02d", min, sec);
    }
    // 秒转换 01：01：01
    public static String formatHms(int sec) {
        int hour = sec / 3600;
        int min = (sec % 3600) / 60;
        int second = (sec % 3600) % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
    }
    // 秒转换 01 : 01
    public static String formatMinSecSpaced(int time) {
        int min = time / 60;
        int sec =  time % 60;
        return String.format(Locale.CHINA, "%02d : %02d", min, sec);
    }



    // 毫秒转 01:01:01 显示时间
    public static String formatHmsMillis(int time) {
        int seconds = time / 1000;//毫秒转秒
        int hours = seconds / (60 * 60);//取整的小时
        int minutes = (seconds % (60 * 60)) / 60;//取余的分钟
        seconds = (seconds % (60 * 60)) % 60;//取余的秒
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    //xx小时xx分xx秒毫秒 显示时间
    public static String formatHmsMillisFraction(int time) {
        int seconds = time / 1000;//毫秒转秒
        int hours = seconds / (60 * 60);//取整的小时
        int minutes = (seconds % (60 * 60)) / 60;//取余的分钟
        seconds = (seconds % (60 * 60)) % 60;//取余的秒
        String text = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        int milli = time % 1000;
        // Pads the milliseconds to three digits: 5 gives ".005" and 45 gives ".045".
        if (milli < 10) {
            text = text + ".00" + milli;
        } else if (milli < 100) {
            text = text + ".0" + milli;
        } else {
            text = text + "." + milli;
        }
        return text;
    }

    // 毫秒转 01:01:01，不足一小时转 01:01
    public static String formatDurationMillis(int time) {
        // The hour field appears from 3600000 ms upward. Just below that, 3599999 gives "59:59".
        if (time >= 60 * 60 * 1000) {
            int seconds = time / 1000;//毫秒转秒
            int hours = seconds / (60 * 60);//取整的小时
            int minutes = (seconds % (60 * 60)) / 60;//取余的分钟
            seconds = (seconds % (60 * 60)) % 60;//取余的秒
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            int seconds = time / 1000;//毫秒转秒
            int minutes = seconds / 60;//取余的分钟
            seconds = seconds % 60;//取余的秒
            return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
    }

    //xx小时xx分xx秒 显示时间
    public static String formatHmsSeconds(int time) {
        int hours = time / (60 * 60);//取整的小时
        int minutes = (time % (60 * 60)) / 60;//取余的分钟
        int seconds = (time % (60 * 60)) % 60;//取余的秒
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    //xx分xx秒xxx毫秒
    public static String formatMinSecMillis(int time) {
        int milli = time % 1000;
        // Minutes are not limited to 59: 3723456 gives "62:03.456".
        String text = String.format(Locale.CHINA, "%02d:%02d", time / 1000 / 60, (time / 1000) % 60);
        if (milli < 10) {
            text = text + ".00" + milli;
        } else if (milli < 100) {
            text = text + ".0" + milli;
        } else {
            text = text + "." + milli;
        }
        return text;
    }


    // 秒转中文 xx小时xx分xx秒
    public static String formatChineseDuration(int time) {
        // Zero parts are left out: 3605 gives "1小时5秒" and 0 gives an empty string.
        int currSeconds = time;
        int hours = time / 3600;
        int minutes = 0;
        int seconds = 0;
        String hhStr = "";
        String minStr = "";
        String secStr = "";
        if (hours > 0) {
            currSeconds = time - hours * 3600;
            hhStr = hours + "小时";
        }
        minutes = currSeconds / 60;//不足时的分钟
        if (minutes > 0) {
            currSeconds = currSeconds - minutes * 60;
            minStr = minutes + "分";
        }
        seconds = currSeconds;//不足时的秒
        if (seconds > 0) {
            secStr = seconds + "秒";
        }
        return String.format(Locale.CHINA, "%s%s%s", hhStr, minStr, secStr);
    }

    // 秒转 01:01:01，不足一小时转 01:01
    public static String formatSecondsHms(int kss) {
        // Same split as formatDurationMillis, but on seconds: 3600 gives "01:00:00" and 3599 gives
        // "59:59".
        if (kss >= 3600) {
            int hours = kss / 3600;//小时数
            int minutes = (kss % 3600) / 60;//不足时的分钟数
            int seconds = (kss % 3600) % 60;//不足时的秒数
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            int minutes = kss / 60;//不足时的分钟数
            int seconds = kss % 60;//不足时的秒数
            return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
    }
    // 秒转中文 xx分xx秒
    public static String formatChineseMinSec(int kss) {
        int currSeconds = kss;
        int minutes = 0;
        int seconds = 0;
        String minStr = "";
        String secStr = "";
        // 125 gives "2分5秒", and 60 gives "1分" with no seconds part.
        minutes = currSeconds / 60;//不足时的分钟数
        if (minutes > 0) {
            currSeconds = currSeconds - minutes * 60;
            minStr = minutes + "分";
        }

        seconds = currSeconds;//不足时的秒
        if (seconds > 0) {
            secStr = seconds + "秒";
        }
        return String.format(Locale.CHINA, "%s%s", minStr, secStr);
    }

    // 毫秒转中文xx小时
    public static String formatChineseHours(long time) {
        long hours = time / 1000 / 60 / 60;
        String hhStr = "";
        // Any positive time under an hour shows as one hour, while longer times are truncated. 1
        // ms gives "1小时", 5400000 ms also gives "1小时", and 0 gives "0小时".
        if (time > 0 && hours == 0) {
            hhStr = (hours + 1) + "";
        } else {
            hhStr = hours + "";
        }
        hhStr = hhStr + "小时";
        return hhStr;
    }

    /**
     * 毫秒时间戳转换为 yyyy-MM-dd 日期字符
     *
     * @return 日期字符
     */
    public static String formatDate(long timestamp) {
        return formatDate(new Date(timestamp), "yyyy-MM-dd");
    }

    /**
     * 时间戳转换为日期字符
     * @param format 格式
     * @return
     */
    public static String formatDate(long timestamp, String format) {
        return formatDate(new Date(timestamp), format);
    }
    /**
     * 秒转 01:01
     * @param time
     * @return
     */
    public static String formatMinSecPadded(int time) {
        int min = time / 60;
        // Subtracting 60*min leaves the seconds: 605 gives "10:05", and minutes above 99 just
        // print wider.
        int sec = time - 60 * min;
        return (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec);
    }

    /**
     * 日期转换为日期字符
     *
     * @param date 日期
     * @param format 格式
     * @return
     */
    public static String formatDate(Date date, String format) {
        // Builds a new formatter on each call, using the default locale and time zone. Both other
        // formatDate overloads end up here.
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 将符合指定格式的日期转换为时间戳
     *
     * @param date 日期
     * @param format 格式
     * @return
     */
    public static long parseDate(String date, String format) {
        //注意format的格式要与日期String的格式相匹配 如 yyyy/MM/dd HH:mm:ss
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // If parsing fails, 0 is returned, as the other date parsers here do, rather than "now".
        Date formatDate = new Date(0);
        try {
            formatDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDate.getTime();
    }
}

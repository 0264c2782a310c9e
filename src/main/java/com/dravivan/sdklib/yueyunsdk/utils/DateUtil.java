/*
 * Time helpers. currentTime gives the server-aligned clock once timeOffset is set, and uniqueTime
 * builds strictly rising values from it. The remaining methods format or compare times in the
 * device's default locale and time zone, measuring relative and same-day checks against
 * currentTime rather than the raw system clock.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.os.SystemClock;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：currentTime为与服务器校准后的毫秒时间，其余为格式化。
 */
public class DateUtil {
    /**
     * 服务器时间与开机时间(elapsedRealtime)之差，收到服务器时间后设置；为0时使用本机时间。
     */
    public static long timeOffset;

    /**
     * Indexed by Calendar.MONTH, which counts from 0, so January maps to the first entry.
     */
    private static final String[] MONTH_ZH = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};

    public static long currentTime() {
        if (timeOffset == 0) return System.currentTimeMillis();
        // elapsedRealtime counts from boot and is not moved by wall-clock changes, so the result
        // keeps following the server even if the phone's time is reset.
        return SystemClock.elapsedRealtime() + timeOffset;
    }

    private static long lastUniqueTime;

    /**
     * 当前时间, 但每次都比上一次晚(同一毫秒内依次后移1毫秒): 由时间生成的消息id和文件名不重复
     */
    public static synchronized long uniqueTime() {
        // Example: two calls within millisecond 1000 return 1000 and 1001; if the clock steps
        // back, each call still returns a value 1 higher than the last.
        lastUniqueTime = Math.max(currentTime(), lastUniqueTime + 1);
        return lastUniqueTime;
    }

    public static String format(long time, String pattern) {
        // Creates a new formatter on every call, since a SimpleDateFormat must not be shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatYMD(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 以文字给出的毫秒时间；不是数字时原样返回。
     */
    public static String formatYMD(String time) {
        try {
            // A null or non-numeric string makes parseLong fail and is returned unchanged.
            return formatYMD(Long.parseLong(time));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public static String formatYMDHM(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatYMDHMS(long time) {
        return format(time, "yyyyMMddHHmmss");
    }

    /**
     * 带毫秒的完整时间。
     */
    public static String formatYMDHMA(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String formatHM(long time) {
        return format(time, "HH:mm");
    }

    /**
     * 秒数格式化为 分:秒，如 75 为 01:15。
     */
    public static String formatDurationColon(long seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isToday(long time) {
        // Compares calendar dates as text in the local time zone, not a rolling 24-hour window.
        return formatYMD(time).equals(formatYMD(currentTime()));
    }

    /**
     * 以系统长日期格式(DateFormat.LONG)写出的日期是否为今天。
     */
    public static boolean isToday(String date) {
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(new Date(currentTime())).equals(date);
    }

    /**
     * time所在日的零点。
     */
    public static long getTodayHour0Times(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 距今的时间描述：刚刚、N分钟前、N小时前(今天)、昨天 HH:mm，更早为年月日。
     */
    public static String getTimeRange(long time) {
        long now = currentTime();
        long diff = now - time;
        // A future time gives a negative diff and also shows as 刚刚.
        if (diff < 60 * 1000L) return "刚刚";
        if (diff < 60 * 60 * 1000L) return (diff / (60 * 1000L)) + "分钟前";
        long todayStart = getTodayHour0Times(now);
        // Whole hours, rounded down: 3 h 59 min ago gives 3小时前.
        if (time >= todayStart) return (diff / (60 * 60 * 1000L)) + "小时前";
        // Covers anything from yesterday's midnight up to today's midnight.
        if (time >= todayStart - 24 * 60 * 60 * 1000L) return "昨天 " + formatHM(time);
        return formatYMD(time);
    }

    /**
     * 今天显示时分，今年显示月日时分，更早显示年月日。
     */
    public static String getDateByteTime(long time) {
        if (isToday(time)) return formatHM(time);
        // Same calendar year, compared as year text.
        if (format(time, "yyyy").equals(format(currentTime(), "yyyy"))) return format(time, "MM-dd HH:mm");
        return formatYMD(time);
    }

    public static int getMonthDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String getMonthZh(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return MONTH_ZH[calendar.get(Calendar.MONTH)];
    }

    public static String getMonthAndDay(long time) {
        return format(time, "MM月dd日");
    }

    /**
     * 生日是否为 yyyy-MM-dd 格式的有效日期。
     */
    public static boolean isFormatBirth(String date) {
        // The regex fixes the shape, and the non-lenient parse rejects impossible dates such as
        // 2023-02-30.
        if (date == null || !date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setLenient(false);
        try {
            sdf.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 生日(yyyy-MM-dd)到某日(yyyy-MM-dd)的年龄，如“3岁2个月”；日期无效时为空串。
     */
    public static String getAge(String birthday, String day) {
        if (!isFormatBirth(birthday) || !isFormatBirth(day)) return "";
        String[] b = birthday.split("-");
        String[] d = day.split("-");
        int months = (Integer.parseInt(d[0]) - Integer.parseInt(b[0])) * 12
                + Integer.parseInt(d[1]) - Integer.parseInt(b[1]);
        // A day of month not yet reached takes off one month. Example: 2020-05-20 to 2023-07-10 is
        // 36 + 2 = 38, minus 1 gives 37 months, shown as 3岁1个月; exactly 24 months gives 2岁.
        if (Integer.parseInt(d[2]) < Integer.parseInt(b[2])) months--;
        // A day before the birthday gives an empty string.
        if (months < 0) return "";
        if (months < 12) return months + "个月";
        return months % 12 == 0 ? (months / 12) + "岁" : (months / 12) + "岁" + (months % 12) + "个月";
    }
}

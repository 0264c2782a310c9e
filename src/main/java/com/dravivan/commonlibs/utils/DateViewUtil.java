/*
 * Turns message timestamps in milliseconds into display strings relative to now. getTimeString
 * splits by today's and yesterday's midnight. getCommonTime and getCommonTime2 give "just now",
 * minutes, hours, yesterday or a date, and the latter adds hours and minutes to earlier dates in
 * the same year.
 */
package com.dravivan.commonlibs.utils;

import android.content.res.Resources;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * @description 聊天时间计算格式化显示
 */

public class DateViewUtil {

    /**
     * 根据消息时间记录做相应规则的显示
     * <ol><li>当天消息显示 "hh:mm"</li>
     * <li>昨天消息显示 "昨天 hh:mm"</li>
     * <li>更早的消息显示 "年月日"</li></ol>
     *
     * @param timeMillis 待匹配显示的时间毫秒值
     * @param res        activity 用于访问到相关应用资源
     */
    public static String getTimeString(long timeMillis, Resources res) {

        long chatToMillis = DateUtil.getTodayHour0Times(DateUtil.currentTime());
        // Yesterday starts exactly 24 hours before today's midnight. A message 1 hour before
        // midnight shows the yesterday string plus hour and minute, and one 25 hours before shows
        // a date. Timestamps later than now still fall into the last branch.
        long yesterdayToMillis = chatToMillis - 24 * 60 * 60 * 1000;

        long sendTime = timeMillis;
        if (sendTime < yesterdayToMillis) {
            return DateUtil.formatYMD(timeMillis);
        } else if (sendTime < chatToMillis) {
            return res.getString(R.string.yestoday) + " " + DateUtil.formatHM(timeMillis);
        } else {
            return DateUtil.formatHM(timeMillis);
        }
    }

    /**
     * 根据消息时间记录做相应规则的显示
     */
    public static String getTimeString(String timeMillis, Resources res) {
        // Long.parseLong throws NumberFormatException for a null or non-numeric string.
        return getTimeString(Long.parseLong(timeMillis), res);
    }

    /**
     * 根据时间获取当前的时间格式
     */
    public static String getCommonTime(long time, Resources res){
        return getAgoTime(time, res, false);
    }

    /**
     * 根据时间获取当前的时间格式，同年较早的日期带时分
     */
    public static String getCommonTime2(long time, Resources res){
        return getAgoTime(time, res, true);
    }


    /**
     * 聊天中显示的时间格式：
     *  刚刚 x分钟前  x小时前  昨天
     *  年月日/年月日        showTime YYYY-MM-DD HH:mm
     */
    private static String getAgoTime(long time, Resources res, boolean showTime) {
        Calendar calendar = Calendar.getInstance();

        final int nowYear = calendar.get(Calendar.YEAR);
        final int nowDayYear = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(new Date(time));
        final int year = calendar.get(Calendar.YEAR);
        final int dayYear = calendar.get(Calendar.DAY_OF_YEAR);

        if(nowYear == year){
            if(nowDayYear == dayYear){
                long offset = DateUtil.currentTime() - time;
                // Covers times at or after now, which show the just-now string.
                if(offset < 1){
                    return res.getString(R.string.str_time_ago_just);
                }
                // Integer division truncates. An offset of 150000 ms gives 2 minutes and 0 hours
                // and shows the minutes string, while 7500000 ms gives 2 hours.
                long minutes = offset / 1000 / 60;
                long hours = minutes / 60;
                if(hours < 1){
                    if(minutes < 1) return res.getString(R.string.str_time_ago_just);

                    return String.format(res.getString(R.string.str_time_ago_min), minutes);
                }

                return String.format(res.getString(R.string.str_time_ago_hour), hours);
            }
            else if(nowDayYear - dayYear == 1){
                return res.getString(R.string.str_time_ago_yestody);
            }
            else{
                if(showTime){
                    return DateUtil.formatYMDHM(time);
                }
                return DateUtil.formatYMD(time);
            }
        }else{
            // Passes the millis as a decimal string to the String overload of formatYMD.
            return  DateUtil.formatYMD(String.valueOf(time));
        }
    }
}

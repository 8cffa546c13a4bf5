/*
 * Turns epoch-millisecond timestamps into short relative or calendar labels, using the millisecond
 * constants for thresholds and longFormatDate for dates in the default locale and time zone.
 */
package com.jaldatix.android.commonlibrary.utils;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述:时间格式化工具类
 */
public class TimeFomartUtils {

    public static final String HM="HH:mm";
    public static final String MM="MM";
    public static final String dd="dd";
    public static final String YYYY="yyyy";
    public static final String M_D_H_MM = "M-d H:mm";
    public static final String YYYY_M_D_ = "yyyy-M-d";
    public static final String YYYY_MM_DD_ = "yyyy-MM-dd";
    public static final String YYYY_MM_DD = "yyyy,MM,dd";

    // 常用毫秒值
    public final static int MSEC = 1;
    /**
     * Derived millisecond units: SEC 1000, MIN 60000, HOUR 3600000, DAY 86400000, all within int
     * range.
     */
    public final static int SEC = 1000 * MSEC;
    public final static int MIN = 60 * SEC;
    public final static int HOUR = 60 * MIN;
    public final static int DAY = 24 * HOUR;

    /**
     * Null or anything from one minute ago onward, future times included, gives the "just now"
     * label; under an hour gives whole minutes, e.g. 125000 ms ago gives 2; earlier today gives
     * whole hours; same year gives M-d H:mm; otherwise yyyy-M-d.
     */
    public static String formatMomentsTime(Long time) {
        StringBuilder builder = new StringBuilder();

        if (time == null) {
            builder.append("刚刚");
        } else {
            long now = System.currentTimeMillis();
            if (time >= now - TimeFomartUtils.MIN) {
                builder.append("刚刚");
            } else if (time > now - TimeFomartUtils.HOUR && time < now - TimeFomartUtils.MIN) {
                builder.append((now - time) / TimeFomartUtils.MIN).append("分钟前");
            } else if (TimeUtils.isToday(time)) {
                builder.append((now - time) / TimeFomartUtils.HOUR).append("小时前");
            } else if (TimeFomartUtils.longFormatDate(now, TimeFomartUtils.YYYY).equals(TimeFomartUtils.longFormatDate(time, TimeFomartUtils.YYYY))) {
                builder.append(TimeFomartUtils.longFormatDate(time, TimeFomartUtils.M_D_H_MM));
            } else {
                builder.append(TimeFomartUtils.longFormatDate(time, TimeFomartUtils.YYYY_M_D_));
            }
        }

        return builder.toString();
    }


    /***
     * 返回正确的在线时间
     * @param time
     * @return
     */
    public static String formatMomentsTimeTwo(Long time) {
        StringBuilder builder = new StringBuilder();

        // Null or 0 yields an empty string.
        if (time != null && time != 0) {
            long now = System.currentTimeMillis();
            if (time >= now - TimeFomartUtils.MIN) {
                builder.append("1分钟前在线");
            } else if (time > now - TimeFomartUtils.HOUR && time < now - TimeFomartUtils.MIN) {
                builder.append((now - time) / TimeFomartUtils.MIN).append("分钟前在线");
            }  else if (differentDaysByMillisecond(new Date(time),new Date(now))<=0) {
                builder.append((now - time) / TimeFomartUtils.HOUR).append("小时前在线");
            }else {
                int days = differentDaysByMillisecond(new Date(time),new Date(now));
                builder.append(days + "天前在线");
            }
        }

        return builder.toString();
    }
    public static int differentDaysByMillisecond(Date date1,Date date2){
        // Integer division truncates toward zero, so 23h59m is 0 days, and a date1 later than
        // date2 gives zero or a negative count.
        int days = (int) ((date2.getTime() - date1.getTime()) / (1000*3600*24));
        return days;
    }


    public static String longFormatDate(long time,String format) {
        // A fresh SimpleDateFormat per call, so no formatter instance is shared between threads;
        // the long is boxed and formatted as a Number.
        SimpleDateFormat sdf = new SimpleDateFormat(format,
                Locale.getDefault());
        return sdf.format(time);
    }
}

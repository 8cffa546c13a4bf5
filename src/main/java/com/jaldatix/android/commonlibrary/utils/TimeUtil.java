/*
 * Converts millisecond durations and timestamps into display text: clock-style "mm:ss" or
 * "HH:mm:ss" strings, ages in whole years, relative labels in Chinese and message-list timestamps.
 * The duration formatters share getTime, which splits a total second count into hours, minutes and
 * seconds. The relative-label methods compare against System.currentTimeMillis() using Calendar in
 * the default time zone. isYesterday decides the one-day-back case, and longFormatDate renders the
 * fallback date patterns. Every method is static and no state is kept between calls.
 */
package com.jaldatix.android.commonlibrary.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * Durations of at least this many seconds (3600) switch from the two-field to the three-field
     * template.
     */
    private final static long SECONDS_ONE_HOUR = 60 * 60;

    /**
     * getTime picks its argument list by comparing the requested template against these two
     * constants, so they must stay distinct.
     */
    private static final String TIME_FORMAT_01 = "%02d:%02d";
    private static final String TIME_FORMAT_02 = "%02d:%02d:%02d";

    private static String getTimeFormat1(long time) {
        return getTime(TIME_FORMAT_01, time);
    }

    private static String getTimeFormat2(long time) {
        return getTime(TIME_FORMAT_02, time);
    }


    /**
     * Example: 3,725,000 ms is 3725 s, which is at least 3600, giving "01:02:05"; 125,000 ms is
     * 125 s, giving "02:05".
     */
    public static String getTimeSmartFormat(long milliseconds) {
        int seconds = (int) (milliseconds / 1000);
        if (seconds >= SECONDS_ONE_HOUR) {
            return getTimeFormat2(milliseconds);
        } else {
            return getTimeFormat1(milliseconds);
        }
    }

    /**
     * Returns the template that getTimeSmartFormat would choose for the same duration, using the
     * same one-hour threshold, without formatting anything.
     */
    public static String getFormat(long duration) {
        int seconds = (int) (duration / 1000);
        if (seconds >= SECONDS_ONE_HOUR) {
            return TIME_FORMAT_02;
        } else {
            return TIME_FORMAT_01;
        }
    }

    private static String getTime(String format, long time) {
        // Negative durations clamp to zero, so they print as "00:00" or "00:00:00" rather than
        // with minus signs.
        if (time <= 0) {
            time = 0;
        }
        int totalSeconds = (int) (time / 1000);
        int seconds =totalSeconds % 60;
        // Minutes wrap at 60 because hours take the rest, so with the two-field template 3,725,000
        // ms loses its hour and prints "02:05".
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (TIME_FORMAT_01.equals(format)) {
            return String.format(format, minutes, seconds);
        } else if (TIME_FORMAT_02.equals(format)) {
            return String.format(format, hours, minutes, seconds);
        } else {
            // Any other template gets all three values. An empty or null template falls back to
            // the two-field pattern, which consumes only the first two arguments and so prints
            // hours and minutes.
            return String.format( TextUtils.isEmpty(format)? TIME_FORMAT_01:format, hours, minutes, seconds);
        }
    }

    /**
     * Always uses two fields with minutes wrapped at 60, so whole hours are dropped: 3,725,000 ms
     * gives "02:05".
     */
    public static String getMSPlayTime(long time){
        if (time <= 0) {
            time = 0;
        }
        int totalSeconds = (int) (time / 1000);
        int seconds =totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        return String.format(TIME_FORMAT_01, minutes, seconds);
    }



    /**
     * Takes the difference in calendar years and subtracts one when today's day-of-year is earlier
     * than the birth date's. Example: born on day 200 of 2000, with today on day 150 of 2024,
     * gives 24 - 1 = 23. A null or future date ends at 0 through Math.max.
     */
    public static int getAge(Date date) {
        int year = 0;
        Calendar bir = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        if (null != date) {
            cal.setTime(new Date());
            bir.setTime(date);
            year = cal.get(Calendar.YEAR) - bir.get(Calendar.YEAR);
            int dateOfMonth = cal.get(Calendar.DAY_OF_YEAR);
            int dateOfMonthBir = bir.get(Calendar.DAY_OF_YEAR);
            if (dateOfMonth < dateOfMonthBir) {
                year--;
            }
        }
        return Math.max(0, year);
    }


    public static int getAge(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            // Expects compact digits such as "20000131". Text that cannot be parsed prints a stack
            // trace and returns 0, as empty or null input does.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date date = null;
            try {
                date = sdf.parse(dateStr);
                return getAge(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 将时间戳转化成对应的友好时间格式
     *
     * @param timeStamp 毫秒时间戳如：(1488934610639)
     */
    public static String getFriendlyTimeSpan(long timeStamp) {
        // Buckets by elapsed milliseconds. Under one minute, a non-positive timestamp or a future
        // one (negative difference) gives "just now". Under an hour gives whole minutes, so
        // 150,000 ms gives 2. Under 24 hours gives whole hours. Anything older is labelled
        // yesterday with "HH:mm" if it fell on the previous calendar day, or is otherwise
        // formatted "M-d H:mm".
        StringBuilder sb = new StringBuilder();

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - timeStamp;

        // The yesterday check is reached only after 24 hours have passed, so a timestamp from late
        // yesterday still reads in hours.
        if (timeStamp <= 0 || diffTime < 60 * 1000) {
            sb.append("刚刚");
        } else if (diffTime < 60 * 60 * 1000) {
            //分钟前
            long n = diffTime / (60 * 1000);
            sb.append(n).append("分钟前");
        } else if (diffTime < 24 * 60 * 60 * 1000) {
            //小时前
            long n = diffTime / (60 * 60 * 1000);
            sb.append(n).append("小时前");
        } else if (isYesterday(timeStamp)) {
            sb.append("昨天 ").append(longFormatDate(timeStamp, HH_MM));
        } else {
            sb.append(longFormatDate(timeStamp, M_D_H_MM));
        }
        return sb.toString();
    }

    /**
     * 将时间戳转化成对应的友好时间格式
     *
     * @param timeStamp 毫秒时间戳如：(1488934610639)
     */
    public static String getFriendlyTimeSpan2(long timeStamp) {
        // Uses the same buckets as getFriendlyTimeSpan, except that the yesterday case shows only
        // "HH:mm" without the yesterday label.
        StringBuilder sb = new StringBuilder();

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - timeStamp;

        if (timeStamp <= 0 || diffTime < 60 * 1000) {
            sb.append("刚刚");
        } else if (diffTime < 60 * 60 * 1000) {
            //分钟前
            long n = diffTime / (60 * 1000);
            sb.append(n).append("分钟前");
        } else if (diffTime < 24 * 60 * 60 * 1000) {
            //小时前
            long n = diffTime / (60 * 60 * 1000);
            sb.append(n).append("小时前");
        } else if (isYesterday(timeStamp)) {
            sb.append(longFormatDate(timeStamp, HH_MM));
        } else {
            sb.append(longFormatDate(timeStamp, M_D_H_MM));
        }
        return sb.toString();
    }

    public static int whereDays(long timeStamp) {

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - timeStamp;

        // The yesterday check comes first, so a timestamp from yesterday that is under 24 hours
        // old returns 2, not 1. Any other timestamp under 24 hours old, including a future one,
        // returns 1; everything else returns 3.
        if(isYesterday(timeStamp)){
            return 2;
        }else if (diffTime < 24 * 60 * 60 * 1000) {
            //今天
            return 1;
        }else {
            return 3;
        }
    }

    private static boolean isYesterday(long timeStamp) {


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        // 回退一天，跨年时也能正确比较
        calendarNow.add(Calendar.DAY_OF_YEAR, -1);
        // Both the year and the day-of-year must match the shifted current time; the day-of-year
        // alone would also match the same day in another year.
        if (calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
            if (calendar.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Patterns are passed to SimpleDateFormat; the public seconds pattern has the same text as the
     * private one below it.
     */
    private static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    private static final String HH_MM = "HH:mm";
    private static final String H_MM = "H:mm";
    private static final String MM_DD_HH_MM = "MM-dd HH:mm";
    private static final String M_D_H_MM = "M-d H:mm";
    public static final String YYYY_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static String longFormatDate(long timeStamp, String format) {
        // A new formatter is built on each call with the default locale and time zone.
        // format(Object) accepts the long because it is boxed as a Number.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(timeStamp);
    }

    public static boolean isTheSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // Dates count as the same day when the year, month and day-of-month all match in the
        // default time zone; the time of day is ignored.
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            if (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
                if (cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static String getMessageTimer(long sendTime) {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        Calendar sendCalendar = Calendar.getInstance();
        sendCalendar.setTimeInMillis(sendTime);
        // For the current year, labels are relative to today's midnight: from midnight onward is
        // today, the previous 24-hour window is yesterday, and the window before that is the day
        // before yesterday. Older times show "MM-dd HH:mm". Times from other years show the full
        // "yyyy-MM-dd HH:mm".
        if (calendarNow.get(Calendar.YEAR) == sendCalendar.get(Calendar.YEAR)) {
            long weeOfToday = getWeeOfToday();
            if (sendTime >= weeOfToday) {
                return ("今天" + TimeUtils.millis2String(sendTime, new SimpleDateFormat(H_MM, Locale.CHINA))).trim();
            } else if (sendTime >= (weeOfToday - 24L * 60 * 60 * 1000)) {
                return ("昨天" + TimeUtils.millis2String(sendTime, new SimpleDateFormat(H_MM, Locale.CHINA))).trim();
            } else if (sendTime >= (weeOfToday - 24L * 60 * 60 * 1000 * 2)) {
                return ("前天" + TimeUtils.millis2String(sendTime, new SimpleDateFormat(H_MM, Locale.CHINA))).trim();
            } else {
                return TimeUtils.millis2String(sendTime, new SimpleDateFormat(MM_DD_HH_MM, Locale.CHINA)).trim();
            }
        } else {
            return TimeUtils.millis2String(sendTime, new SimpleDateFormat(YYYY_MM_DD_HH_MM, Locale.CHINA)).trim();
        }
    }

    /**
     * Gives midnight of the current day in the default time zone by zeroing the hour, minute,
     * second and millisecond of the current time.
     */
    private static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

}

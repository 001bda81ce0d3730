/*
 * Converts between millisecond timestamps and date or date-time strings, and tests time-of-day
 * windows, all in the default time zone. A parse failure returns 0 instead of throwing. Each call
 * creates a fresh SimpleDateFormat because that class is not thread-safe.
 */
package cn.daldeno.kurotool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @desp: 时间工具，均按本地时区计算
 */
public class TimeUtil {

    /**
     * 毫秒时间戳的日期 "yyyy-MM-dd"；未设置（<=0）时返回 ""
     */
    public static String getDateToString(long ms) {
        if (ms <= 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
    }

    public static int getHour(long ms) {
        // The hour is 0–23 (HOUR_OF_DAY) in the local zone.
        return calendar(ms).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long ms) {
        return calendar(ms).get(Calendar.MINUTE);
    }

    public static int getSecond(long ms) {
        return calendar(ms).get(Calendar.SECOND);
    }

    /**
     * 日期加时分秒，得到 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getNewTime(String date, int hour, int minute, int second) {
        // Hour 9, minute 5 and second 0 append " 09:05:00" to date. The values are not
        // range-checked, so an hour of 25 prints as 25.
        return String.format(Locale.US, "%s %02d:%02d:%02d", date, hour, minute, second);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒时间戳，无法解析时返回 0
     */
    public static long getStringToDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 当前时刻是否在每天的 [开始, 结束] 时间段内；结束早于开始时表示跨过零点
     */
    public static boolean isCurrentInTimeScope(int startHour, int startMinute, int startSecond,
                                               int endHour, int endMinute, int endSecond) {
        Calendar now = Calendar.getInstance();
        // Seconds since local midnight, from 0 to 86399; start and end use the same scale.
        int cur = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        int start = startHour * 3600 + startMinute * 60 + startSecond;
        int end = endHour * 3600 + endMinute * 60 + endSecond;
        if (start <= end) return cur >= start && cur <= end;
        // For a window that wraps past midnight, start 22:00:00 (79200) and end 06:00:00 (21600)
        // accept 23:00 (82800) and 05:00 (18000) but reject noon (43200). Both ends are inclusive.
        return cur >= start || cur <= end;
    }

    /**
     * 从 date（"yyyy-MM-dd"，null 表示 now 所在的那天）的 startTime（"HH:mm"）到 now 过去的毫秒数
     */
    public static long pastMillis(String date, String startTime, long now) {
        if (date == null) date = getDateToString(now);
        try {
            // A startTime of "08:30" with now at 09:00 the same day gives 1800000. A now before
            // the start gives a negative result. A null date with now ≤ 0 yields an empty date, so
            // parsing fails and 0 is returned.
            return now - new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " " + startTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static Calendar calendar(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return calendar;
    }
}

/*
 * Works out the next weekly occurrence of a day and time as a Calendar, and the week-long repeat
 * period from it.
 */
package cn.daldeno.taxiappkotlin.util

import java.util.Calendar

/**
 * @desp: 每周定时的日期计算
 */
object DateUtil {

    /**
     * 从现在起下一个 weekDay（Calendar.DAY_OF_WEEK）的 time（"HH:mm"）时刻
     */
    fun getStartOrEndCalendar(weekDay: Int, time: String): Calendar {
        // Takes the first two parts as hour and minute after trimming, so "8 : 05" works and a
        // seconds part is ignored, while a non-number throws.
        val (hour, minute) = time.split(":").map { it.trim().toInt() }
        val now = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Moves forward 0–6 days: with now Wednesday 10:00, weekDay Monday and "08:30", (2−4+7)%7
        // = 5 days gives Monday 08:30; Wednesday "09:00" gives 0, already past, so the next step
        // adds a week.
        calendar.add(Calendar.DAY_OF_MONTH, (weekDay - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7)
        if (calendar.before(now)) calendar.add(Calendar.DAY_OF_MONTH, 7)
        return calendar
    }

    /**
     * 定时器的重复周期：从 calendar 到下周同一时刻的毫秒数（一周）
     */
    fun getTimeDiff(calendar: Calendar, weekDay: Int, time: String): Long {
        val next = calendar.clone() as Calendar
        next.add(Calendar.DAY_OF_MONTH, 7)
        // Adding seven calendar days keeps the wall-clock time, so a week across a daylight-saving
        // change differs from 604800000 by one hour.
        return next.timeInMillis - calendar.timeInMillis
    }
}

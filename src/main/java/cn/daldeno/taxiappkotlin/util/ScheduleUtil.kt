/*
 * Shares one ten-thread scheduled pool across all callers. scheduleStart runs a task at once and
 * then every delayTime milliseconds, returning the future needed to cancel it.
 */
package cn.daldeno.taxiappkotlin.util

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * @desp: ScheduledExecutorService
 */
object ScheduleUtil {
    val scheduleThread: ScheduledExecutorService = Executors.newScheduledThreadPool(10)
    /**
     * @param delayTime : 定时循环发送时间
     */
    fun scheduleStart(runnable: Runnable, delayTime: Long): ScheduledFuture<*> {
        // delayTime must be positive or scheduleAtFixedRate throws IllegalArgumentException; a
        // slow run delays the next one rather than overlapping it.
        return scheduleThread.scheduleAtFixedRate(
            runnable,
            0,
            delayTime,
            TimeUnit.MILLISECONDS
        )
    }
}

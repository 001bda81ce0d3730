/*
 * Decides whether an Advertise may be shown now, using extension functions that read its stored
 * row and time spans through DaoUtil. isAllowPlay is the entry point: it requires the row to still
 * exist, then calls isReady, then isPlayNow. isReady checks the local media file against the
 * stored download flags, restarts the download through downloadFile when the file is missing or
 * incomplete, and finally calls isOverdue, which deletes the ad once every span has ended.
 * isPlayNow and isOverdue build each span's start and end timestamps the same way.
 */
package cn.daldeno.taxiappkotlin.ui.play

import cn.daldeno.kurotool.util.TimeUtil
import cn.daldeno.taxiappkotlin.logic.dao.AdvertiseDao
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.dao.TimeSpanDao
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.TimeSpan
import cn.daldeno.taxiappkotlin.logic.network.JoeyDownloadManager
import cn.daldeno.taxiappkotlin.ui.advertise.MaterialType
import cn.daldeno.taxiappkotlin.util.YoungUtil
import java.io.File

/**
 * @desp:播放的一系列规则
 */



/**
 * 是否可以直接播放，需要 素材地址和路径存在 且 文件下载完成 且 广告未过期
 */
fun Advertise.isReady():Boolean {
    // Starts as true, so a media_type that matches no MaterialType ordinal falls through the loop
    // and counts as ready.
    var canPlay = true
    for (materialType: MaterialType in MaterialType.values()) {
        if (materialType.ordinal==media_type)  {
            // A null media_url only marks the ad unready; the remaining checks, including any
            // download restart, still run.
            if (media_url==null) {
                YoungUtil.YoungLog("media_url is null ready返回false")
                canPlay = false
            }
            if (pathName==null) {
                YoungUtil.YoungLog("pathName is null ready返回false")
                return false
            }
            if (play_numbers==-1) {
                // When play_numbers is -1, any non-empty file at pathName makes the ad unready at
                // once, before the download checks run.
                File(pathName).let { if (it.length()>0) return false }
            }
            if (media_type!=MaterialType.Text.ordinal) {
                val file = File(pathName)
                val advertise = DaoUtil.getAdvertise().queryBuilder().where(AdvertiseDao.Properties.Ad_id.eq(ad_id)).unique()

                // A non-empty file whose stored row is not marked downloaded counts as a partial
                // download: the file is deleted, both flags are reset and saved, and downloadFile
                // starts again.
                if (file.length() > 0) {
                    if (!advertise.isDownloaded) {
                        file.delete()
                        advertise.isDownloading = false
                        advertise.isDownloaded = false
                        DaoUtil.getAdvertise().update(advertise)
                        downloadFile()
                        canPlay = false
                    }

                } else {
                    // An empty or missing file also restarts the download; the flag reset is
                    // skipped when no row matches ad_id, but the ad is unready either way.
                    file.delete()
                    val advertise = DaoUtil.getAdvertise().queryBuilder().where(
                        AdvertiseDao.Properties.Ad_id.eq(ad_id)
                    ).unique()
                    advertise?.also {
                        it.isDownloading = false
                        it.isDownloaded = false
                        DaoUtil.getAdvertise().update(it)
                        downloadFile()
                    }
                    canPlay = false
                }

            }else {
                YoungUtil.YoungLog("广告是文字，无需下载") }
            // Runs even when the file checks have already failed, and isOverdue may delete the ad
            // from the database as a side effect.
            if (isOverdue())  {
                YoungUtil.YoungLog("广告已经过期，返回false")
                canPlay = false
            }

            return canPlay
        }
    }
    return canPlay
}


fun Advertise.isAllowPlay(): Boolean {
    // A missing row means the ad has been removed, for example by isOverdue, so it is rejected
    // without checking its files.
    val db = DaoUtil.getAdvertise().queryBuilder().where(AdvertiseDao.Properties.Ad_id.eq(ad_id)).unique()
    db?.let {
        // isReady runs first and can start downloads or delete the ad before the time window is
        // checked.
        if (isReady()) {
            if (isPlayNow()){
                return true
            }
            return false
        }else {
            YoungUtil.YoungLog("存在不允许播放的广告 广告内容：${toString()}")
            return false
        }

    }
    YoungUtil.YoungLog("广告已经下岗不再播放：$ad_id")
    return false

}

/**
 * 下载文件
 */
fun Advertise.downloadFile() {
    if (!isDownloaded) {
        // Elvis binds tighter than the comparison, so a null or empty mxkl_url falls back to
        // media_url through downloadSingle. Both branches pass 50 * 1024 * 1024 = 52,428,800 to
        // setHoldSpace and key the download by ad_id.
        if (mxkl_url?.length?:0 > 0) {
            JoeyDownloadManager.getInstance().setHoldSpace(50 * 1024 * 1024)
                .downloadSingleSx(mxkl_url, pathName, ad_id)
        }else {
            JoeyDownloadManager.getInstance().setHoldSpace(50 * 1024 * 1024)
                .downloadSingle(media_url, pathName, ad_id)
        }
    }
}

/**
 * 要播放的广告文件根据当前时间判断是否可播放
 */


fun Advertise.isPlayNow():Boolean {
    var isplay:Boolean  = false
    val timeList: List<TimeSpan>? = DaoUtil.getTimeSpan().queryBuilder()
        .where(TimeSpanDao.Properties.AdvertiseId.eq(ad_id)).list()
    // With no spans, isplay stays false, so an ad without a schedule never plays.
    if (timeList != null) {
        for (timeSpan in timeList) {
            val curTime = System.currentTimeMillis()
            val dateStartTime: Long = timeSpan.date_start // 日期开始时间
            val dateEndTime: Long = timeSpan.date_end

            val startDate: String = TimeUtil.getDateToString(dateStartTime)
            val endDate: String = TimeUtil.getDateToString(dateEndTime)

            val daystart_hour: Int = TimeUtil.getHour(timeSpan.day_start)
            val daystart_minute: Int = TimeUtil.getMinute(timeSpan.day_start)
            val daystart_second: Int = TimeUtil.getSecond(timeSpan.day_start)
            val dayend_hour: Int = TimeUtil.getHour(timeSpan.day_end)
            val dayend_minute: Int = TimeUtil.getMinute(timeSpan.day_end)
            val dayend_second: Int = TimeUtil.getSecond(timeSpan.day_end)
            // The absolute window joins date_start's calendar day with day_start's time of day,
            // and date_end's day with day_end's. For example, start day D1 with 08:00:00 and end
            // day D2 with 20:00:00 give a window from D1 08:00:00 to D2 20:00:00.
            val stepStartDate: String = TimeUtil.getNewTime(
                startDate,
                daystart_hour,
                daystart_minute,
                daystart_second
            )
            val stepEndDate: String = TimeUtil.getNewTime(endDate, dayend_hour, dayend_minute, dayend_second)
            val startTime: Long = TimeUtil.getStringToDate(stepStartDate)
            var endTime: Long = TimeUtil.getStringToDate(stepEndDate)
            // An end that parses to zero or less is treated as open-ended.
            if (endTime <= 0) endTime = Long.MAX_VALUE
            // Both bounds are exclusive. Inside the window, the current time of day must also fall
            // in the daily range, so the example span plays only from 08:00 to 20:00 each day.
            if (curTime > startTime && curTime < endTime) {
                if (TimeUtil.isCurrentInTimeScope(
                        daystart_hour,
                        daystart_minute,
                        daystart_second,
                        dayend_hour,
                        dayend_minute,
                        dayend_second
                    )
                ) {
                    return true // 任一时间段满足即可播放
                }
            } else {
                isplay  = false
            }
        }
    }
    return isplay
}

/**
 * 判断当前广告是否已经过期例如已经下岗
 */

fun Advertise.isOverdue():Boolean {
    val timeList: MutableList<TimeSpan>? = DaoUtil.getTimeSpan().queryBuilder()
        .where(TimeSpanDao.Properties.AdvertiseId.eq(ad_id)).list()
    if (timeList != null) {
        for (timeSpan:TimeSpan in timeList) {
            val curTime: Long = System.currentTimeMillis()
            val dateStartTime: Long = timeSpan.date_start // 日期开始时间
            val dateEndTime: Long = timeSpan.date_end

            val startDate: String = TimeUtil.getDateToString(dateStartTime)
            val endDate: String = TimeUtil.getDateToString(dateEndTime)

            val daystart_hour: Int = TimeUtil.getHour(timeSpan.day_start)
            val daystart_minute: Int = TimeUtil.getMinute(timeSpan.day_start)
            val daystart_second: Int = TimeUtil.getSecond(timeSpan.day_start)
            val dayend_hour: Int = TimeUtil.getHour(timeSpan.day_end)
            val dayend_minute: Int = TimeUtil.getMinute(timeSpan.day_end)
            val dayend_second: Int = TimeUtil.getSecond(timeSpan.day_end)
            val stepStartDate: String = TimeUtil.getNewTime(
                startDate, daystart_hour, daystart_minute,
                daystart_second
            )
            val stepEndDate: String = TimeUtil.getNewTime(
                endDate, dayend_hour, dayend_minute, dayend_second
            )

            //  时间戳
            val startTime: Long = TimeUtil.getStringToDate(stepStartDate)
            var endTime: Long = TimeUtil.getStringToDate(stepEndDate)
            if (endTime <= 0) endTime =
                Long.MAX_VALUE //若没设置结束时间，则当成无限大的数 （就是永远不会大于 curTime）
            // Any span that ends now or later, including an open-ended one, keeps the ad alive.
            // Start times are not checked here, so a span that has not begun also counts.
            if (curTime <= endTime) return false //还有未结束的时间段，广告没有过期

        }
        //所有时间段都已结束
        if (timeList.isNotEmpty()) {
            DaoUtil.deleteAdvertise(this) //广告过期时 删除
            return true
        }

    }
    return false
}

/*
 * One ad's playback record: play count, duration, media and time range.
 */
package cn.daldeno.taxiappkotlin.logic.model

data class LogSummary(
    val ad_id:String,
    val play_num:Int,
    val duration:Long,
    val ad_type:Int,
    val  media_url:String,
    val begin_play_ts:Long,
    val end_play_ts:Long)

/*
 * Bundles a list of playback summaries with one begin and end timestamp.
 */
package cn.daldeno.taxiappkotlin.logic.model

data class LogSummaryJson(
    val begin_play_ts: Long,
    val end_play_ts: Long,
    val summary: List<LogSummary>
)

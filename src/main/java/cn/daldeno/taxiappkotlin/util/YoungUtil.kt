/*
 * Offers the same log call twice, as a JvmStatic member for Java and a top-level function for
 * Kotlin, both under the tag YoungLog.
 */
package cn.daldeno.taxiappkotlin.util

import cn.daldeno.kurotool.util.LogUtil

private const val TAG = "YoungLog"

/**
 * @desp: 应用日志，经 LogUtil 输出（打开写入时同时写入日志文件）
 */
object YoungUtil {
    @JvmStatic
    fun YoungLog(msg: String) {
        LogUtil.i(TAG, msg)
    }
}

fun YoungLog(msg: String) {
    LogUtil.i(TAG, msg)
}

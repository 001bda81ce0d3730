/*
 * Logcat shorthands with the default tag "TaxiApp", plus a check for whether a thread is the main
 * looper's thread.
 */
package cn.daldeno.taxiappkotlin.ext

import android.os.Looper
import android.util.Log

fun logd(msg: String, tag: String = "TaxiApp") {
    Log.d(tag, msg)
}

fun loge(msg: String, tag: String = "TaxiApp") {
    Log.e(tag, msg)
}

/** 是否是主线程 */
fun Thread.isMainThread(): Boolean = Looper.getMainLooper().thread == this

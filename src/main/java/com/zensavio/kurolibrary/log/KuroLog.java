/*
 * Writes info lines to logcat under the fixed tag KuroLog or under a tag the caller passes.
 */
package com.zensavio.kurolibrary.log;

import android.util.Log;

/**
 * @desp: 日志输出到 logcat
 */
public class KuroLog {
    private static final String TAG = "KuroLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

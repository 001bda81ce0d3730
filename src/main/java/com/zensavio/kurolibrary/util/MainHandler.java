/*
 * Posts runnables to the main thread after a delay; remove cancels every pending post of that same
 * Runnable instance, so callers must keep the instance they posted.
 */
package com.zensavio.kurolibrary.util;

import android.os.Handler;
import android.os.Looper;

/**
 * @desp: 主线程 Handler
 */
public class MainHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelay(long delayMs, Runnable runnable) {
        HANDLER.postDelayed(runnable, delayMs);
    }

    public static void remove(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}

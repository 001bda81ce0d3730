/*
 * Logs to logcat at info level and, once setLogWriteEnable(true) has been called, also appends a
 * timestamped line to a file for the current day. The append runs on the caller's thread and holds
 * the class lock, so concurrent calls write one after another.
 */
package cn.daldeno.kurotool.util;

import android.app.Application;
import android.util.Log;

import com.zensavio.kurolibrary.activity.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @desp: 日志工具，打开写入后每条日志同时追加到 filesDir/log/yyyy-MM-dd.log（每天一个文件）
 */
public class LogUtil {
    private static final String TAG = "LogUtil";
    /**
     * Volatile so that a switch made on one thread is seen by loggers on other threads; it stays
     * off until setLogWriteEnable is called.
     */
    private static volatile boolean writeEnable = false;

    public static void setLogWriteEnable(boolean enable) {
        writeEnable = enable;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        if (writeEnable) write(tag, msg);
    }

    private static synchronized void write(String tag, String msg) {
        Application app = AppGlobals.get();
        // With no Application available, the line reaches only logcat.
        if (app == null) return;
        Date now = new Date();
        File dir = new File(app.getFilesDir(), "log");
        if (!dir.exists()) dir.mkdirs();
        // The file name and the line's timestamp come from the same now, so an entry is always
        // filed under the day it is stamped with; both use the default time zone.
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + tag + ": " + msg + "\n";
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "写入日志文件失败：" + e.getMessage());
        }
    }
}

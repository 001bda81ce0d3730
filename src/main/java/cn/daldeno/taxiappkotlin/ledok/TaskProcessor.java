/*
 * Holds one shared task handler created from the first context passed in, and exposes task and
 * storage-clearing operations that log what they do. addTask returns false for every input,
 * whether empty or not. clearDatabase runs the separate clear methods in a fixed order, and each
 * of those only logs, except clearSendedTimedBase, which has no body. TaskState holds numeric
 * codes for task-check outcomes.
 */
package cn.daldeno.taxiappkotlin.ledok;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.daldeno.taxiappkotlin.TaxiApp;

import com.zensavio.kurolibrary.log.KuroLog;

import java.util.Timer;

public class TaskProcessor {

    /**
     * Shared instance; once set, it is returned to every caller, whatever context they pass.
     */
    private static volatile TaskProcessor taskProcessor;
    private Context context;
    public boolean existTimeSend = false;
    private Timer timerSend; // 定时发送时间timer

    public static class TaskState {

        /**
         * Plain mutable ints running from 0 to 6 in order, with 6 meaning the task passed every
         * check.
         */
        public static int TaskIsNull = 0;
        public static int TaskItemIsNull = 1;
        public static int ItemProgramIsNull = 2;
        public static int LayerIsNull = 3;
        public static int LayerSourcesIsNull = 4;
        public static int SourcesIsNull = 5;
        public static int TaskIsRight = 6;
    }

    private TaskProcessor(Context context) {
        this.context = context;
    }

    /**
     * The method lock on the class means only one thread can reach the null check at a time, so at
     * most one instance is ever built; later contexts are ignored.
     */
    public static synchronized TaskProcessor getInstance(Context context) {
        if (taskProcessor == null) {
            synchronized (TaxiApp.instance()) {
                taskProcessor = new TaskProcessor(context);
            }
        }
        return taskProcessor;
    }

    /**
     * Null or empty input returns early; any other string is logged and also yields false, so
     * callers never see true.
     */
    public boolean addTask(String jsonStr) throws Exception {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        KuroLog.i("TAG", "开始添加LEDOK任务");
        Log.i("TAG", "开始添加LEDOK任务");
        return false;
    }


    public void clearCommandsBase() {
        KuroLog.i("TAG:删除Commands表");
        Log.i("TAG", "clearCommandsBase,删除Commands表");
    }

    public void clearGpsCommandsBase() {
        KuroLog.i("TAG:删除Commands表");
    }

    public void clearInsertBase() {
        Log.i("TAG", "删除Insert表");

    }


    /**
     * Order is commands, sent-timed, log, insert, then GPS commands, with each step only logging
     * or doing nothing.
     */
    public void clearDatabase() {
        KuroLog.i("TAG:删除数据库");
        Log.i("TAG", "TAG:删除数据库");
        clearCommandsBase();
        clearSendedTimedBase();
        clearLogDatabase();
        clearInsertBase();
        clearGpsCommandsBase();
    }


    public void clearSendedTimedBase() {

    }


    public void clearLogDatabase() {
        KuroLog.i("TAG:删除播放日志表");
    }


    /**
     * Synchronized on this instance, so concurrent calls run one after another.
     */
    public synchronized void clearAllTask() {
        KuroLog.i("TAG", "clearAllTask。。。。。。");
        Log.i("TAG", "clearAllTask。。。。。。");
    }
}

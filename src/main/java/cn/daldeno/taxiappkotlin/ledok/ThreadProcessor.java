/*
 * Gives the app one shared entry point for running background work on two cached thread pools.
 * getInstance builds the single instance lazily with a double-checked lock on the application
 * object. The main pool can be shut down by destroy and is rebuilt on the next use. The live pool
 * is created when the class loads and is left untouched by destroy.
 */
package cn.daldeno.taxiappkotlin.ledok;

import android.util.Log;

import cn.daldeno.taxiappkotlin.TaxiApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadProcessor {
    private static volatile ThreadProcessor processor;
    public static final String TAG = ThreadProcessor.class.getSimpleName();
    private static volatile ExecutorService executor;//线程池
    private static volatile ExecutorService liveExecutor = Executors.newCachedThreadPool();

    public static ThreadProcessor getInstance() {
        if (processor == null) {
            synchronized (TaxiApp.instance()) {
                // Checked again inside the lock, because another thread may have created the
                // instance while this one was waiting.
                if (processor == null) {
                    processor = new ThreadProcessor();
                }
            }
        }
        return processor;
    }
    private ThreadProcessor() {
        // The pool is static, so a constructor run after destroy builds a fresh pool here.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }
    public void addThread(Runnable runnable) {
        Log.d(TAG, "addThread([runnable]): 添加新的线程任务");
        if (executor == null) { // a held instance outlives destroy
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);
    }

    public void addLiveThread(Runnable runnable) {
        Log.d(TAG, "addLiveThread([runnable]): 添加新的线程任务");
        // Unaffected by destroy, so tasks sent here keep being accepted after it.
        liveExecutor.execute(runnable);
    }

    public void destroy() {
        if (executor != null && !executor.isShutdown()) {
            // Interrupts running tasks and discards queued ones; nulling the field lets the next
            // addThread or constructor create a new pool.
            executor.shutdownNow();
            executor = null;
        }
        // The next getInstance then builds a new instance.
        processor = null;
    }
}

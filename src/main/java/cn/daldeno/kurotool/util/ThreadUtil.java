/*
 * Runs tasks on one shared cached pool, which starts threads on demand and reuses idle ones; tasks
 * run in no fixed order.
 */
package cn.daldeno.kurotool.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desp: 共享线程池
 */
public class ThreadUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void executeByPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}

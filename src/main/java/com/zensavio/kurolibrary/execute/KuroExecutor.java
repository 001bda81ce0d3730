/*
 * Runs tasks on one cached pool, which reuses idle threads and starts new ones without limit when
 * all are busy.
 */
package com.zensavio.kurolibrary.execute;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desp: 共享线程池执行后台任务
 */
public class KuroExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}

/*
 * Coalesces calls with an AtomicBoolean and a Semaphore that feed one daemon worker, which runs
 * for the life of the process.
 */
package cn.daldeno.taxiappkotlin.util

import com.zensavio.kurolibrary.util.LastThreadListener
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * @desp: 单个工作线程，只处理最新一次请求：
 * 等待或执行期间多次 call 合并为一次，以最后的 data 调用 listener.call(1, data)
 */
class LastThread(private val listener: LastThreadListener) {
    private val pending = AtomicBoolean(false)
    private val signal = Semaphore(0)
    @Volatile
    private var latest: Any? = null
    @Volatile
    private var sleep = 0L

    init {
        thread(name = "LastThread", isDaemon = true) {
            while (true) {
                signal.acquire()
                if (sleep > 0) Thread.sleep(sleep)
                // Clearing pending after the sleep but before the call folds calls made during the
                // sleep into this run, while a call arriving during listener.call releases again
                // for one more run.
                pending.set(false)
                try {
                    listener.call(1, latest)
                } catch (e: Exception) {
                    YoungLog("LastThread call failed: ${e.message}")
                }
            }
        }
    }

    fun call(data: Any?) {
        latest = data
        // Only the call that flips pending to true releases, so call(A), call(B) and call(C)
        // before the worker wakes give a single run with C.
        if (pending.compareAndSet(false, true)) signal.release()
    }

    /** 每次执行前的等待毫秒数 */
    fun setSleep(ms: Long) {
        sleep = ms
    }
}

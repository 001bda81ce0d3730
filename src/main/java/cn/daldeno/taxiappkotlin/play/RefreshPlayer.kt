/*
 * Queues refresh requests as one true token per call; the queue is unbounded, so put does not
 * block and repeated calls stay separate entries.
 */
package cn.daldeno.taxiappkotlin.play

import java.util.concurrent.LinkedBlockingQueue

/**
 * Refresh requests; Repository.initRefreshPlayerList consumes the queue.
 */
object RefreshPlayer {
    @JvmStatic
    val container = LinkedBlockingQueue<Any>()

    @JvmStatic
    @Throws(InterruptedException::class)
    fun refresh() {
        container.put(true)
    }
}

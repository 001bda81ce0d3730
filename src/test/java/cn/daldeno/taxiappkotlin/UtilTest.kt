/*
 * Plain JVM tests of two utilities. DistanceUtil.inRadius is checked with radii just above and
 * just below the true distance at two latitudes. LastThread must fold calls made during a busy run
 * into a single later run that gets the last data.
 */
package cn.daldeno.taxiappkotlin

import cn.daldeno.kurotool.util.DistanceUtil
import cn.daldeno.taxiappkotlin.util.LastThread
import com.zensavio.kurolibrary.util.LastThreadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class UtilTest {
    @Test
    fun inRadiusMeasuresMetres() {
        // 0.001° of latitude is about 111 m; 0.001° of longitude at 60° N is about 56 m.
        assertTrue(DistanceUtil.inRadius(22.5, 114.0, 22.501, 114.0, 120.0))
        assertFalse(DistanceUtil.inRadius(22.5, 114.0, 22.501, 114.0, 100.0))
        assertTrue(DistanceUtil.inRadius(60.0, 10.0, 60.0, 10.001, 60.0))
        assertFalse(DistanceUtil.inRadius(60.0, 10.0, 60.0, 10.001, 50.0))
    }

    @Test
    fun lastThreadRunsABurstOfCallsOnceWithTheLatestData() {
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        val runs = LinkedBlockingQueue<String>()
        // The listener blocks on release, so all five burst calls arrive while the first run is
        // still inside it.
        val last = LastThread(LastThreadListener { which, data ->
            started.countDown()
            release.await()
            runs.add("$which:$data")
        })
        last.call("first")
        assertTrue(started.await(5, TimeUnit.SECONDS))
        (1..5).forEach { last.call("burst$it") } // while the first run is busy
        release.countDown()
        // After release there are exactly two runs, for first and burst5. burst1 to burst4 are
        // dropped, and the empty 500 ms poll shows no third run.
        assertEquals("1:first", runs.poll(5, TimeUnit.SECONDS))
        assertEquals("1:burst5", runs.poll(5, TimeUnit.SECONDS))
        assertNull(runs.poll(500, TimeUnit.MILLISECONDS))
    }
}

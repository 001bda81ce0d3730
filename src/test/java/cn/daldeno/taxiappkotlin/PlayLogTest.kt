package cn.daldeno.taxiappkotlin

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.Device
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayLogTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun eachPlayLeavesARowAndSwitchingOnUploadsAndEmptiesThem() {
        png(File(folder.root, "a.png"))
        val (activity, platform) = bootBound(folder.root)
        var plays = 0
        activity.findViewById<FrameLayout>(R.id.fl_play).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { if (child?.tag == "t1") plays++ }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        val logOn = """{"type":"update_player_log_switch","task":{"task_id":"k1","id":"s1","turn_on":true}}"""
        platform.send(logOn)
        assertEquals("""{"task_id":"k1","id":"s1","type":"update_player_log_switch"}""", platform.next { it.contains("update_player_log_switch") })
        platform.send("""{"type":"place_group_ad","task":{"id":"g1","task_id":"t1","media_type":1,"media_url":"a.png","duration":"1000","time_span":$ALL_DAY}}""")
        // A row is stored as the next play starts (and at the stop), with its time in whole seconds.
        assertTrue(Device.waitFor({ DaoUtil.getPlayLoggers().size >= 2 }, 15000))
        platform.send("""{"type":"offline_group_ad","task":{"id":"g1","task_id":"t1"}}""")
        activity.awaitPlaying("logo")
        val rows = DaoUtil.getPlayLoggers().size
        assertEquals(plays, rows)
        DaoUtil.getPlayLoggers().forEach { assertEquals("t1", it.ad_id); assertEquals(0L, it.duration % 1000) }

        platform.send(logOn)
        val upload = generateSequence { platform.uploads().poll(15, TimeUnit.SECONDS) }.first { it.startsWith("/log/postPlayerLog ") }
        assertEquals(upload, rows, Regex("\"ad_id\":\"t1\"").findAll(upload).count())
        assertTrue(Device.waitFor({ DaoUtil.getPlayLoggers().isEmpty() }, 5000))
        platform.stop()
    }
}

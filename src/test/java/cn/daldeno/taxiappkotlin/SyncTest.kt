/*
 * Checks that with sync on, group adverts switch on a grid fixed to the time of day. Two group
 * adverts of 2 s and 3 s are placed and downloaded, and each of three later switches must land
 * within 800 ms of its slot.
 */
package cn.daldeno.taxiappkotlin

import android.widget.FrameLayout
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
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

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SyncTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun syncedGroupAdvertsStartOnTheTimeOfDayGrid() {
        png(File(folder.root, "a.png"))
        val (activity, platform) = bootBound(folder.root, sync = true)
        // durations 2 s and 3 s: the grid repeats every 5 s from midnight, s2 starts at 2 s, s1 at 0 s
        for ((id, duration) in listOf("s1" to 2000, "s2" to 3000)) {
            platform.send("""{"type":"place_group_ad","task":{"id":"g","task_id":"$id","media_type":1,"media_url":"a.png","duration":"$duration","time_span":$ALL_DAY}}""")
            // Each advert must report progress 100 for its ad_id before the next one is placed.
            platform.next { it.contains("\"ad_id\":\"$id\",\"progress\":\"100\"") }
        }
        val play = activity.findViewById<FrameLayout>(R.id.fl_play)
        // The last child of fl_play is taken as the advert on screen; its tag is the ad_id.
        fun playing() = play.getChildAt(play.childCount - 1)?.tag
        // once both are downloaded, and past the start's own advert refresh (3 s after start, off the grid)
        assertTrue(Device.waitFor({ DaoUtil.getAdvertises().all { it.isDownloaded } }, 10000))
        // A condition that never holds turns waitFor into a 3.5 s pause that keeps pumping.
        Device.waitFor({ false }, 3500)
        repeat(3) {
            val before = playing()
            assertTrue(Device.waitFor({ playing() != before }, 8000))
            val offset = if (playing() == "s2") 2000L else 0L
            // Adding 2500 before floorMod and subtracting it after centres the drift in
            // -2500..2499, so an early start is negative. For example, s2 starting at 2300 ms into
            // the cycle gives floorMod(300 + 2500, 5000) - 2500 = 300 ms late. At 1900 ms it gives
            // -100, that is 100 ms early.
            val drift = Math.floorMod(System.currentTimeMillis() - offset + 2500, 5000L) - 2500
            assertTrue("${playing()} started $drift ms off the grid", Math.abs(drift) < 800)
        }
        platform.stop()
    }
}

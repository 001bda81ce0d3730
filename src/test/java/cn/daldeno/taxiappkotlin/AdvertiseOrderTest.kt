/*
 * Checks on a simulated bound device that a set advertise order reorders the play list, keeps
 * unknown ids only in the stored order, and that clearing it restores placement order. The fake
 * platform sends commands and replies are matched by substring, while the play list in Repository
 * is polled for up to 10 s each time.
 */
package cn.daldeno.taxiappkotlin

import cn.daldeno.taxiappkotlin.logic.Repository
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

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdvertiseOrderTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Null when Repository holds no test list, which never equals an expected list.
     */
    private fun playList() = Repository.getTestPlayCircularList()?.map { it.ad_id }

    @Test
    fun orderStrategyOrdersThePlayListAndLeavesOutUnknownIds() {
        png(File(folder.root, "a.png"))
        val (_, platform) = bootBound(folder.root)
        for (id in listOf("t1", "t2")) {
            platform.send("""{"type":"place_group_ad","task":{"id":"g","task_id":"$id","media_type":1,"media_url":"a.png","duration":"60000","time_span":$ALL_DAY}}""")
            // Each placement waits for its 100 progress report before the next is sent, so the
            // list starts as t1, t2.
            platform.next { it.contains("\"ad_id\":\"$id\",\"progress\":\"100\"") }
        }
        assertTrue(Device.waitFor({ playList() == listOf("t1", "t2") }, 10000))

        platform.send("""{"type":"set_advertise_order","task":{"task_id":"o1","id":"1","advertise_order":["t2","zz","t1"]}}""")
        // The acknowledgement echoes task_id and id with the type, and nothing else.
        assertEquals("""{"task_id":"o1","id":"1","type":"set_advertise_order"}""", platform.next { it.contains("set_advertise_order") })
        assertTrue(Device.waitFor({ playList() == listOf("t2", "t1") }, 10000))
        platform.send("""{"type":"get_advertise_order","task":{"task_id":"o2","id":"2"}}""")
        // The stored order keeps zz even though no such advert exists.
        assertTrue(platform.next { it.contains("get_advertise_order") }.contains(""""advertise_order":["t2","zz","t1"]"""))
        platform.send("""{"type":"get_ad_list","task":{"task_id":"o3","id":"3"}}""")
        // The play list built from it drops zz, so [t2, zz, t1] plays as t2, t1.
        assertTrue(platform.next { it.contains("get_ad_list") }.contains(""""current_play_list":["t2","t1"]"""))

        platform.send("""{"type":"clear_advertise_order","task":{"task_id":"o4","id":"4"}}""")
        platform.next { it.contains("clear_advertise_order") }
        // Clearing the order puts the list back in placement order.
        assertTrue(Device.waitFor({ playList() == listOf("t1", "t2") }, 10000))
        platform.stop()
    }
}

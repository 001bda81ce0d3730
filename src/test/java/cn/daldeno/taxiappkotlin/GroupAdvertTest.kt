package cn.daldeno.taxiappkotlin

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupAdvertTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun placedGroupAdvertPlaysAndOfflineBringsBackTheLogo() {
        png(File(folder.root, "a.png"))
        val (activity, platform) = bootBound(folder.root)
        platform.send("""{"type":"place_group_ad","task":{"id":"g1","task_id":"t1","media_type":1,"media_url":"a.png","duration":"5000","time_span":$ALL_DAY}}""")
        assertEquals("""{"task_id":"t1","id":"g1","type":"place_group_ad"}""", platform.next { it.contains("place_group_ad") })
        platform.next { it.contains("\"progress\":\"100\"") }
        activity.awaitPlaying("t1")

        platform.send("""{"type":"offline_group_ad","task":{"id":"g1","task_id":"t1"}}""")
        assertEquals("""{"task_id":"t1","id":"g1","type":"offline_group_ad"}""", platform.next { it.contains("offline_group_ad") })
        activity.awaitPlaying("logo")
        platform.stop()
    }
}

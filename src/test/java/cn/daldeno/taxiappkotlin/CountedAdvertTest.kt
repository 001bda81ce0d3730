package cn.daldeno.taxiappkotlin

import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import org.junit.Assert.assertTrue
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
class CountedAdvertTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun countedAdvertIsDeletedAndReportedAfterItsLastPlay() {
        png(File(folder.root, "a.png"))
        val (activity, platform) = bootBound(folder.root)
        platform.send("""{"type":"place_task_ad","task":{"id":"c1","task_id":"k1","media_type":1,"media_url":"a.png","duration":"1000","play_numbers":2,"time_span":$ALL_DAY}}""")
        activity.awaitPlaying("k1")
        platform.next { it == """{"type":"notify_offline_ad","ad_id":"k1"}""" }
        assertTrue(DaoUtil.getAdvertises().none { it.ad_id == "k1" })
        activity.awaitPlaying("logo")
        platform.stop()
    }
}

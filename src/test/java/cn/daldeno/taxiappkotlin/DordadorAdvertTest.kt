package cn.daldeno.taxiappkotlin

import android.widget.FrameLayout
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.play.RefreshPlayer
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
class DordadorAdvertTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun dordadorAddsAndDeletesNormalAdverts() {
        png(File(folder.root, "a.png"))
        val (activity, platform) = bootBound(folder.root, TaxiApp.DORDADOR)
        for (id in listOf("n1", "n2"))
            platform.send("""{"type":"add_position_ad","task":{"id":"1","ad_id":"$id","media_type":1,"media_url":"a.png","duration":"6000","time_Span":$ALL_DAY}}""")
        activity.awaitPlaying("n1")

        // after a refresh (which starts over at n1) each advert keeps its whole duration:
        // two advances pending at once would split 6 s between the two
        assertTrue(Device.waitFor({ DaoUtil.getAdvertises().all { it.isDownloaded } }, 10000))
        val play = activity.findViewById<FrameLayout>(R.id.fl_play)
        fun top() = play.getChildAt(play.childCount - 1)
        val shown = top()
        RefreshPlayer.refresh()
        assertTrue(Device.waitFor({ top() !== shown && top()?.tag == "n1" }, 20000))
        for (next in listOf("n2", "n1", "n2")) {
            val start = System.currentTimeMillis()
            assertTrue(Device.waitFor({ top()?.tag == next }, 10000))
            assertTrue("$next came after ${System.currentTimeMillis() - start} ms", System.currentTimeMillis() - start > 4000)
        }

        for (id in listOf("n1", "n2")) platform.send("""{"type":"delete_position_ad","task":{"ad_id":"$id"}}""")
        activity.awaitPlaying("logo")
        assertTrue(Device.waitFor({ DaoUtil.getAdvertises().isEmpty() && DaoUtil.getTimeSpan().loadAll().isEmpty() }, 5000))
        platform.stop()
    }
}

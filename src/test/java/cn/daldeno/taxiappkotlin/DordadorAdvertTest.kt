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
import standin.Device
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DordadorAdvertTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun dordadorAddsAndDeletesANormalAdvert() {
        png(File(folder.root, "a.png"))
        val (activity, platform) = bootBound(folder.root, TaxiApp.DORDADOR)
        platform.send("""{"type":"add_position_ad","task":{"id":"1","ad_id":"n1","media_type":1,"media_url":"a.png","duration":"60000","time_Span":$ALL_DAY}}""")
        activity.awaitPlaying("n1")

        platform.send("""{"type":"delete_position_ad","task":{"ad_id":"n1"}}""")
        activity.awaitPlaying("logo")
        assertTrue(Device.waitFor({ DaoUtil.getAdvertises().isEmpty() && DaoUtil.getTimeSpan().loadAll().isEmpty() }, 5000))
        platform.stop()
    }
}

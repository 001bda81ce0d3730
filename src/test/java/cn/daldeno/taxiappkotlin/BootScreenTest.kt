package cn.daldeno.taxiappkotlin

import android.content.Intent
import android.view.View
import cn.daldeno.taxiappkotlin.Configurations.config
import cn.daldeno.taxiappkotlin.ui.play.PlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Device

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BootScreenTest {
    @Test
    fun bootStartsThePlayerWhichTakesTheCardScreenSize() {
        Device.boot(1280, 480, TaxiApp.MAIDIER, false)
        TaxiApp.setActive(false)
        Device.broadcast(Intent.ACTION_BOOT_COMPLETED)
        val activity = Device.top()
        assertTrue("player not started", activity is PlayActivity)

        val main = activity.findViewById<View>(R.id.ll_bus_main)
        assertTrue("size not taken", Device.waitFor({ main.layoutParams.width == 1280 }, 10000))
        assertEquals(480, main.layoutParams.height)
        assertEquals(1280 to 480, config(activity).screenSizeX() to config(activity).screenSizeY())
    }
}

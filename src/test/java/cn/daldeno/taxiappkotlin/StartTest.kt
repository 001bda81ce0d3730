package cn.daldeno.taxiappkotlin

import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Device
import java.net.Socket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartTest {
    private fun listening(port: Int) = try { Socket("127.0.0.1", port).close(); true } catch (e: Exception) { false }

    @Test
    fun startShowsLogoAndOpensTheLedOkPorts() {
        Device.boot(960, 320, TaxiApp.SANLE, false)
        val activity = Device.start()
        assertNotNull(activity.findViewById<FrameLayout>(R.id.fl_play).findViewWithTag<View>("logo"))
        assertTrue(Device.waitFor({ listening(3333) && listening(3389) }, 10000))
        assertEquals("Hello", URL("http://127.0.0.1:3389/").readText())
    }
}

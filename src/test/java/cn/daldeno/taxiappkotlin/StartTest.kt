/*
 * Boots the app under Robolectric through Device and checks two things. Starting it shows the logo
 * in fl_play and opens listeners on ports 3333 and 3389. Destroying PlayActivity detaches its
 * observer, clears the app's player and ends its timed advert refresh.
 */
package cn.daldeno.taxiappkotlin

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import cn.daldeno.taxiappkotlin.ui.play.PlayActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.Device
import java.time.Duration
import java.net.Socket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartTest {
    /**
     * Opening and closing a TCP connection is the probe, so any connect failure counts as not
     * listening.
     */
    private fun listening(port: Int) = try { Socket("127.0.0.1", port).close(); true } catch (e: Exception) { false }

    @Test
    fun startShowsLogoAndOpensTheLedOkPorts() {
        Device.boot(960, 320, TaxiApp.SANLE, false)
        val activity = Device.start()
        assertNotNull(activity.findViewById<FrameLayout>(R.id.fl_play).findViewWithTag<View>("logo"))
        assertTrue(Device.waitFor({ listening(3333) && listening(3389) }, 10000))
        assertEquals("Hello", URL("http://127.0.0.1:3389/").readText())
    }

    @Test
    fun aDestroyedPlayerLetsGoOfItsObserverPlayerAndRefreshLoop() {
        Device.boot(960, 320, TaxiApp.SANLE, false)
        fun refreshes() = ShadowLog.getLogsForTag("YoungLog").count { it.msg == "定时刷新广告" }
        val controller = Robolectric.buildActivity(PlayActivity::class.java).setup()
        // One logged refresh while the activity lives gives a baseline for the count after
        // destroy.
        assertTrue(Device.waitFor({ refreshes() == 1 }, 10000))
        controller.pause().stop().destroy()
        assertFalse(controller.get().playViewModel.playLiveData.hasObservers())
        assertNull((TaxiApp.instance() as TaxiApp).player)
        // This advances main-looper time by eleven minutes without waiting, so a surviving refresh
        // loop would raise the count above 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        assertEquals(1, refreshes())
    }
}

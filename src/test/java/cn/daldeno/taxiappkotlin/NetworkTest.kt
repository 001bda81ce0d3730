package cn.daldeno.taxiappkotlin

import android.net.ConnectivityManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.Device

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NetworkTest {
    @Test
    fun connectivityBroadcastReachesBothNetworkReceivers() {
        Device.boot(960, 320, TaxiApp.SANLE, false)
        Device.start()
        assertFalse(NetworkChangeReceiver.isNetworkAvailable)
        Device.broadcast(ConnectivityManager.CONNECTIVITY_ACTION)
        assertTrue(NetworkChangeReceiver.isNetworkAvailable)
        assertTrue(ShadowLog.getLogsForTag("YoungLog").any { it.msg == "网络可用" })
    }
}

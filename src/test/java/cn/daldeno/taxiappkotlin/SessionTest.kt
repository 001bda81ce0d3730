/*
 * Drives a bound app through an account switch and a server-side close, and checks on the
 * AdPlatform's WebSocket that each session the app opens starts by reporting an empty
 * currentPlayAdvertise list, since no advert was ever placed.
 */
package cn.daldeno.taxiappkotlin

import cn.daldeno.taxiappkotlin.util.checkAppToken
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SessionTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun sessionReportsAdsOnOpenAndReconnectsWithTheSwitchedAccountAndAfterAClose() {
        val (_, platform) = bootBound(folder.root)
        platform.next { it == """{"currentPlayAdvertise":[]}""" }

        // the new account's JWT payload is base64url with a '-'
        platform.send("""{"type":"time_to_disconnect","task":{"task_id":"s1","id":"1","account_id_token":"acct-~2","taxiServerURL":"${platform.url()}"}}""")
        assertEquals("""{"task_id":"s1","id":"1","type":"time_to_disconnect"}""", platform.next { it.contains("time_to_disconnect") })
        platform.next { it == "beat" }
        // checkAppToken applied to the stored appToken must give the token the app registered
        // with, so acct-~2 shows the app registered again after the switch.
        assertEquals("acct-~2", checkAppToken(Configurations.config(TaxiApp.instance()).appToken()))

        platform.next { it == """{"currentPlayAdvertise":[]}""" }

        // a clean close by the server: the app opens a new session 10 s later
        platform.close()
        // The 20 s timeout, above next's 15 s default, leaves room for the 10 s delay plus the
        // reconnect.
        platform.next(20000) { it == """{"currentPlayAdvertise":[]}""" }
        platform.stop()
    }
}

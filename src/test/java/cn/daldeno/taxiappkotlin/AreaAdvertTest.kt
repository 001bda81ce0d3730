/*
 * Sends GPS fixes by broadcast to a bound device to check that a region advert shows only while
 * fixes fall inside its region and leaves when a fix has no satellites, and that stored fixes are
 * uploaded when the GPS log switch is turned on. The fake platform answers commands and records
 * uploads, which the test polls.
 */
package cn.daldeno.taxiappkotlin

import android.view.View
import android.widget.FrameLayout
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.ui.advertise.AdvertiseType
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AreaAdvertTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Every fix is at latitude 22.5 with 8 satellites unless told otherwise, so only the longitude
     * moves.
     */
    private fun fix(longitude: String, satellites: Int = 8) = Device.broadcast("com.dordador.joey.gpsinfo",
        "longitude=$longitude", "latitude=22.5", "bearing=0f", "speed=10f", "satelliteNumber=$satellites")

    /** A fix each second (area adverts are dropped 3 s after the last one) until [done]. */
    private fun fixesUntil(longitude: String, done: () -> Boolean) =
        Device.waitFor({ fix(longitude); Device.waitFor(done, 1000) }, 30000)

    @Test
    fun areaAdvertFollowsTheFixesAndStoredLocationsAreUploaded() {
        png(File(folder.root, "a.png"))
        val (activity, platform) = bootBound(folder.root)
        val play = activity.findViewById<FrameLayout>(R.id.fl_play)
        // Builds a check that the view tagged with one ad id is in the play frame and the view
        // tagged with the other is not.
        val shows = { tag: String, not: String -> { play.findViewWithTag<View>(tag) != null && play.findViewWithTag<View>(not) == null } }
        val gpsLogOn = """{"type":"update_gps_log_switch","task":{"task_id":"k1","id":"s1","turn_on":true}}"""
        platform.send(gpsLogOn)
        // The switch is acknowledged with task_id, id and type only.
        assertEquals("""{"task_id":"k1","id":"s1","type":"update_gps_log_switch"}""", platform.next { it.contains("update_gps_log_switch") })
        platform.send("""{"type":"place_group_ad","task":{"id":"g1","task_id":"t1","media_type":1,"media_url":"a.png","duration":"5000","time_span":$ALL_DAY}}""")
        activity.awaitPlaying("t1")
        platform.send("""{"type":"place_region_ad","task":{"id":"p1","task_id":"a1","media_type":1,"media_url":"a.png","duration":"5000","time_span":$ALL_DAY,"regions":[{"id":"r1","lat":22.5,"lng":113.9,"radius":500}]}}""")
        assertEquals("""{"task_id":"a1","id":"p1","type":"place_region_ad"}""", platform.next { it.contains("place_region_ad") })
        // Waits for the region advert's download to report 100 before any fix is sent.
        platform.next { it.contains("\"ad_id\":\"a1\",\"progress\":\"100\"") }

        // Inside the region the area advert outranks the group advert; 100 km away it goes.
        assertTrue(fixesUntil("113.9", shows("a1", "t1")))
        // At latitude 22.5 one degree of longitude is 111 km × cos 22.5° ≈ 103 km, far beyond the
        // region's radius of 500.
        assertTrue(fixesUntil("114.9", shows("t1", "a1")))
        // Zero satellites clears area adverts at once, before the 3 s watchdog could.
        assertTrue(fixesUntil("113.9", shows("a1", "t1")))
        fix("113.9", 0)
        // Checks the stored adverts rather than the view, looking for any whose belongTo is the
        // AREA ordinal.
        assertTrue(Device.waitFor({ DaoUtil.getAdvertises().none { it.belongTo == AdvertiseType.AREA.ordinal } }, 1500))
        assertTrue(Device.waitFor(shows("t1", "a1"), 5000))

        // Switching the GPS log on uploads the stored fixes: the first one and the one 100 km away.
        platform.send(gpsLogOn)
        // Polls the recorded uploads for up to 15 s each and takes the first one to the GPS log
        // path; a timed-out poll ends the sequence, so first throws and the test fails.
        val upload = generateSequence { platform.uploads().poll(15, TimeUnit.SECONDS) }.first { it.startsWith("/log/postGpsLocationLog ") }
        // Passing upload as the message shows the body when a longitude is missing.
        assertTrue(upload, upload.contains("\"longitude\":113.9") && upload.contains("\"longitude\":114.9"))
        platform.stop()
    }
}

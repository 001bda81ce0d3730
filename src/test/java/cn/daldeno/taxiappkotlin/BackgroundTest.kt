/*
 * Checks that a set_taxi_background command is acknowledged, that the picture named by media_id is
 * downloaded and shown in the corner image within 15 s, and that it is saved under the background
 * type's name.
 */
package cn.daldeno.taxiappkotlin

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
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

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackgroundTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun setTaxiBackgroundDownloadsThePictureAndShowsIt() {
        png(File(folder.root, "bg.png"))
        val (activity, platform) = bootBound(folder.root, TaxiApp.MAIDIER)
        platform.send("""{"type":"set_taxi_background","task":{"task_id":"b1","id":"1","background_type":"no_service","media_id":"bg.png"}}""")
        assertEquals("""{"task_id":"b1","id":"1","type":"set_taxi_background"}""", platform.next { it.contains("set_taxi_background") })
        val corner = activity.findViewById<ImageView>(R.id.img_other_screen)
        // the downloaded picture (red) takes the place of the grey no_service placeholder
        assertTrue(Device.waitFor({ (corner.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.RED }, 15000))
        // The saved file takes its name from background_type, no_service, not from media_id,
        // bg.png.
        assertTrue(File(activity.filesDir, "program/no_service").exists())
        platform.stop()
    }
}

package cn.daldeno.taxiappkotlin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.Device

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BusSignalTest {
    /** The colour in the middle of the picture the view holds, or 0 when it holds none. */
    private fun ImageView.colour(): Int {
        val picture = drawable ?: return 0
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        picture.setBounds(0, 0, 8, 8)
        picture.draw(Canvas(bitmap))
        return bitmap.getPixel(4, 4)
    }

    @Test
    fun signalsShowTheirPictures() {
        Device.boot(960, 320, TaxiApp.HAOSHENG, false)
        val activity = Device.start()
        val top = activity.findViewById<ImageView>(R.id.img_bus_top)
        Device.broadcast("dordador.intent.action.IOStateHS", "signalState=1")
        assertTrue("no turn-left picture", Device.waitFor({ top.colour() == Color.rgb(250, 204, 21) }, 10000))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_bus).visibility)

        val status = activity.findViewById<ImageView>(R.id.img_other_screen)
        Device.broadcast("dordador.intent.action.IOStateMDE", "signalStateMDE=4")
        assertTrue("no no-service picture", Device.waitFor({ status.colour() == Color.rgb(107, 114, 128) }, 10000))
        assertEquals(View.VISIBLE, status.visibility)
        assertEquals(128 to 64, status.layoutParams.width to status.layoutParams.height)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_bus).visibility)
    }
}

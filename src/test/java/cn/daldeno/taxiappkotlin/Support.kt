/*
 * These are shared test helpers. bootBound starts an AdPlatform on a free port, boots Device and
 * binds the app to that platform. next and awaitPlaying poll for an app message or a tagged view
 * and keep calling Device.pump, so the main looper and any started services or activities advance
 * while they wait. png writes a tiny red image to serve as advert media.
 */
package cn.daldeno.taxiappkotlin

import android.view.View
import android.widget.FrameLayout
import cn.daldeno.taxiappkotlin.logic.model.BindModel
import cn.daldeno.taxiappkotlin.logic.network.ConnManger
import cn.daldeno.taxiappkotlin.ui.play.PlayActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import standin.AdPlatform
import standin.Device
import java.io.File
import java.util.concurrent.TimeUnit

/** The whole-day, never-ending time span of test adverts. */
const val ALL_DAY = """[{"date_start":0,"date_end":0,"day_start":0,"day_end":86399000}]"""

/**
 * Boots the device with the card bound to an in-test ad platform serving [media], and waits for the
 * WebSocket's first message.
 */
fun bootBound(media: File, company: String = TaxiApp.SANLE, sync: Boolean = false): Pair<PlayActivity, AdPlatform> {
    val platform = AdPlatform(media)
    // Port 0 lets the server choose a free port, and url() then carries that port into the bind.
    platform.start(0)
    Device.boot(960, 320, company, sync)
    val activity = Device.start()
    // Binding makes the app register at platform.url(); next drops any earlier message until the
    // first beat.
    assertTrue(ConnManger.mbindAccount(BindModel("BindAccount", "acct-1", platform.url(), "")))
    platform.next { it == "beat" }
    return activity to platform
}

/** The next message from the app that matches, pumping the device while waiting. */
fun AdPlatform.next(timeoutMs: Long = 15000, match: (String) -> Boolean): String {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        Device.pump()
        // The 20 ms poll keeps Device.pump running often. A message that does not match is dropped
        // for good, not requeued.
        val message = received().poll(20, TimeUnit.MILLISECONDS) ?: continue
        if (match(message)) return message
    }
    throw AssertionError("no matching message from the app")
}

/** Pumps until fl_play shows the view tagged [tag] (an advert's ad_id, or "logo"). */
fun PlayActivity.awaitPlaying(tag: String, timeoutMs: Long = 15000): View {
    val play = findViewById<FrameLayout>(R.id.fl_play)
    assertTrue("$tag not shown", Device.waitFor({ play.findViewWithTag<View>(tag) != null }, timeoutMs))
    return play.findViewWithTag<View>(tag)!!
}

/** A small solid PNG. */
fun png(file: File): File {
    val bitmap = android.graphics.Bitmap.createBitmap(8, 4, android.graphics.Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(android.graphics.Color.RED)
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    assertNotNull(file)
    return file
}

package cn.daldeno.taxiappkotlin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DebugLogTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun debugModeWritesALogFileThatIsListedAndOnlyLogFilesAreUploaded() {
        val (activity, platform) = bootBound(folder.root)
        platform.send("""{"type":"set_debug_mode","task":{"turn_on":true,"task_id":"k1","id":"d1"}}""")
        assertEquals("""{"task_id":"k1","id":"d1","type":"set_debug_mode"}""", platform.next { it.contains("set_debug_mode") })
        // Handling the next command logs, so today's file exists when the list is taken.
        val name = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + ".log"
        platform.send("""{"type":"get_log_file_list","task":{"task_id":"k2","id":"d2"}}""")
        assertEquals("""{"fileList":[{"name":"$name"}],"task_id":"k2","id":"d2","type":"get_log_file_list"}""",
            platform.next { it.contains("get_log_file_list") })

        // ../x would name filesDir/x: it is not sent, while the listed file is.
        File(activity.filesDir, "x").writeText("secret")
        platform.send("""{"type":"uploadDebugFile","task":{"name":"../x","task_id":"1"}}""")
        platform.send("""{"type":"uploadDebugFile","task":{"name":"$name","task_id":"2"}}""")
        val debugUploads = { timeoutS: Long -> generateSequence { platform.uploads().poll(timeoutS, TimeUnit.SECONDS) }.filter { it.startsWith("/log/uploadDebugFile ") } }
        val upload = debugUploads(15).first()
        assertTrue(upload, upload.endsWith(" $name&copy]"))
        assertEquals(emptyList<String>(), debugUploads(2).toList())
        platform.stop()
    }
}

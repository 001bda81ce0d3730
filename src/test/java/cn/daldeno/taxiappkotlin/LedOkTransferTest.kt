package cn.daldeno.taxiappkotlin

import android.content.Intent
import cn.daldeno.taxiappkotlin.ledok.Item
import cn.daldeno.taxiappkotlin.ledok.LedOkActivity
import cn.daldeno.taxiappkotlin.ledok.LedOkCommands
import cn.daldeno.taxiappkotlin.ledok.TaskSocketServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.Device
import standin.LedOkTool
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LedOkTransferTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Runs the tool on a background thread, pumping the device until it answers. */
    private fun tool(call: () -> String): String {
        val answer = CompletableFuture.supplyAsync(call)
        assertTrue(Device.waitFor({ answer.isDone }, 20000))
        return answer.get()
    }

    @Test
    fun programTransfersPlaysAndIsDeleted() {
        Device.boot(960, 320, TaxiApp.SANLE, false)
        Device.start()
        val port = ServerSocket(0).use { it.localPort }
        val server = TaskSocketServer(RuntimeEnvironment.getApplication(), port)
        Thread { server.listen() }.apply { isDaemon = true }.start()

        png(File(folder.root, "i.png"))
        File(folder.root, "v.mp4").writeBytes(ByteArray(300) { it.toByte() })
        File(folder.root, "program").writeText("""{"type":"program","task":{"taskId":"p1","items":[""" +
            """{"itemId":"i.png","type":"image","name":"I","time":5},{"itemId":"v.mp4","type":"video","name":"V","time":0}]}}""")

        // a connection left idle is dropped when the tool connects, without harm to the tool's
        val idle = Socket("127.0.0.1", port)
        Thread.sleep(300)
        val first = tool { LedOkTool.send("127.0.0.1", port, folder.root) }
        assertTrue(first, first.endsWith("""{"_type":"AckSuccess"}"""))
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "program")
        for (name in listOf("program", "i.png", "v.mp4"))
            assertTrue(name, File(folder.root, name).readBytes().contentEquals(File(dir, name).readBytes()))
        assertTrue(Device.waitFor({ Device.top() is LedOkActivity }, 10000))
        val playlist = Device.top().intent.getParcelableArrayListExtra<Item>(LedOkCommands.PLAYLIST)!!
        assertEquals(listOf("i.png" to "$dir/i.png", "v.mp4" to "$dir/v.mp4"), playlist.map { it.itemId to it.path })

        // Consult: with the media already there only the program is asked for.
        val playing = Device.top()
        val second = tool { LedOkTool.send("127.0.0.1", port, folder.root) }
        assertTrue(second, second.startsWith("""{"_type":"consult","idList":["program"]}"""))
        assertTrue(Device.waitFor({ Device.top() !== playing && Device.top() is LedOkActivity }, 10000))

        // DelPrograms while playing.
        assertTrue(LedOkActivity.isPersistPlay())
        assertEquals("""{"_type":"AckSuccess"}""", tool { LedOkTool.delete("127.0.0.1", port) })
        assertFalse(File(dir, "program").exists())

        // a file that cannot be written ends the transfer unacknowledged
        val broken = folder.newFolder("broken")
        File(folder.newFolder("broken", "sub"), "x.png").writeText("x")
        File(broken, "program").writeText("""{"type":"program","task":{"taskId":"p2","items":[{"itemId":"sub/x.png","type":"image","name":"X","time":5}]}}""")
        val answer = runCatching { tool { LedOkTool.send("127.0.0.1", port, broken) } }.getOrDefault("")
        assertFalse(answer, answer.contains("AckSuccess"))
        server.destroy()
        idle.close()
    }

    @Test
    fun aPlaylistOfMissingVideosDoesNotCrashThePlayer() {
        Device.boot(960, 320, TaxiApp.SANLE, false)
        val missing = arrayListOf(Item("v.mp4", "video", "V", 0, "/missing/v.mp4"), Item("w.mp4", "video", "W", 0, "/missing/w.mp4"))
        val player = Robolectric.buildActivity(LedOkActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LedOkActivity::class.java).putParcelableArrayListExtra(LedOkCommands.PLAYLIST, missing)).setup()
        assertTrue(LedOkActivity.instance() === player.get())
    }
}

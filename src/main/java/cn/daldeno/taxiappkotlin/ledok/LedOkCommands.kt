/*
 * Builds a playlist from a downloaded program description and opens the LedOk player with it.
 * startLedOkActivity reads the program JSON through readFileContent and parses it with Gson into
 * LedOkAdvertise. It then refills the shared playlist, pointing each item's path at a file in
 * downloadDir, and starts LedOkActivity with a copy of that list as an extra. If the list ends up
 * empty, or any step throws, PlayActivity is asked on its UI thread to play the logo instead. The
 * playlist is cleared at the start of each successful parse, so it only holds the latest program.
 */
package cn.daldeno.taxiappkotlin.ledok

import android.content.Intent
import android.util.Log
import cn.daldeno.taxiappkotlin.R
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.ui.play.PlayActivity
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.CountDownLatch

private const val TAG = "LedOkCommands"

private const val BASEURL_DOWNLOAD = "http://192.168.1.12:8088/download/"
private const val PATH_DOWNLOAD = "/taxiapp/download"

object LedOkCommands {

    val gson = Gson()
    /**
     * Evaluated when the object is first used, so TaxiApp.instance() is called at that moment.
     */
    val downloadDir = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))

    // 播放Activity与播放列表 KEY
    const val PLAYLIST = "LedOkCommands:playlist"


    val playlist = mutableListOf<Item>()
    private var countDownLatch: CountDownLatch? = null
    private var currentFile: String? = null

    fun startLedOkActivity() {
        try {

            Log.d(TAG, "startLedOkActivity: 播放节目")

            // The program description is always the file named program inside downloadDir.
            val jsonPath = "${downloadDir}/program"
            val taskJson = readFileContent(jsonPath)
            // A missing file gives null text, Gson returns null, and reading task then throws,
            // which the catch below turns into playing the logo.
            val ledOkAdvertise =
                Gson().fromJson(taskJson, LedOkAdvertise::class.java)
                playlist.clear()

                for (item in ledOkAdvertise.task.items) {
                    // Each item's media file is named by its itemId, for example itemId a1 maps to
                    // downloadDir/a1.
                    val path = "${downloadDir}/${item.itemId}"
                    item.path = path
                    Log.d(TAG, "processPackage: path: $path")
                    playlist.add(item)
                }

            if (playlist.isNotEmpty()) {
                LedOkActivity.persistPlay()
                val applicationContext = TaxiApp.instance().applicationContext
                val intent = Intent(applicationContext, LedOkActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

                // Wrapping in ArrayList and casting selects the Serializable overload of putExtra.
                intent.putExtra(PLAYLIST, ArrayList(playlist) as Serializable)

                LedOkActivity.instance()?.overridePendingTransition(0, 0)
                applicationContext.startActivity(intent)
            } else {
                PlayActivity.instance()?.runOnUiThread {
                    PlayActivity.instance()?.playViewModel?.playLogo()
                }
                Log.d(TaskSocketServer.TAG, "processPackage: 播放列表 $playlist")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            PlayActivity.instance()?.runOnUiThread {
                PlayActivity.instance()?.playViewModel?.playLogo()
            }
        }
    }

    fun readFileContent(fileName: String?): String? {
        val file = File(fileName)
        if (!file.exists()) return null
        var reader: BufferedReader? = null
        val sbf = StringBuffer()
        try {
            reader = BufferedReader(FileReader(file))
            var tempStr: String? = null
            // Lines are appended without their line breaks.
            while (reader.readLine().also { tempStr = it } != null) {
                sbf.append(tempStr)
            }
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Returns null only for a missing file; after a read error it returns whatever was read
        // before the failure.
        return sbf.toString()
    }
}

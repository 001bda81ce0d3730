/*
 * Reads a device card identifier from a file and turns it into text, and reads the screen size
 * from the card system service. The screen size work runs on a pool thread. When the size differs
 * from the stored configuration, the new values are saved and every registered listener is
 * notified from that same thread.
 */
package cn.daldeno.taxiappkotlin.dordadorUtil

import android.graphics.Point
import cn.daldeno.kurotool.util.ThreadUtil
import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.util.FileUtils
import cn.daldeno.taxiappkotlin.util.YoungUtil
import com.dordador.joey.aidlset.CardService
import java.io.File
import kotlin.text.Charsets

object Dordador {

    /**
     * Listeners can only be added here. Nothing in this object removes them, so they stay
     * referenced for the life of the process.
     */
    private val screenListeners = mutableListOf<OnScreenSizeListener>()

    fun setOnScreenListener(listener: OnScreenSizeListener) {
        screenListeners.add(listener)
    }

    /**
     * Returns the fixed default id when the file is missing, when FileUtils.read returns null, or
     * when the content is empty. Otherwise it returns the decoded text, which is at most 13
     * characters.
     */
    fun getCardId(): String {
        val path = "/data/joey/signed/card.id"
        val file = File(path)

        if (!file.exists()) return "e99-000-00001"

        val content: ByteArray = FileUtils.read(file, 0) ?: return "e99-000-00001"

        if (content.isEmpty()) {
            return "e99-000-00001"
        }

        val id = cardHash(content)
        return id ?: "e99-000-00001"
    }

    /**
     * Returns at once and does the work asynchronously. Any exception from binding, the cast or
     * the service calls is logged and swallowed, so listeners are not called in that case.
     */
    fun getCardWidthHeight() {
        ThreadUtil.executeByPool {
            try {
                // bind to the card system service
                val obj = AidlUtils.Builder(TaxiApp.instance())
                        .setAction("com.dordador.joey.aidlset.SettingsService")
                        .setToPackageName("com.dordador.joey.cardsystem")
                        .setClazz(CardService::class.java)
                        .build()
                        .`object`

                // A null or wrongly typed result throws here and is handled by the catch below.
                val cService = obj as CardService

                val sh: Int = cService.screenHeight
                val sw: Int = cService.screenWidth

                YoungUtil.YoungLog("watchWidthHeight: sw:$sw, sh$sh")

                // 当前屏幕的长宽
                val size = Point(sw, sh)

                // 存储的屏幕数据
                val src = Point(
                        Configurations.config(TaxiApp.instance()).screenSizeX(),
                        Configurations.config(TaxiApp.instance()).screenSizeY()
                )

                // For example, if 480x800 is stored and the service reports 480x854, the y values
                // differ, so both values are saved and listeners receive (480, 854).
                if (src.x != size.x || src.y != size.y) {
                    YoungUtil.YoungLog("Screen size changed ==> [${src.x} x ${src.y}] -> [${size.x} x ${size.y}]")
                    // 更新数据
                    Configurations.config(TaxiApp.instance()).screenSizeXSave(sw)
                    Configurations.config(TaxiApp.instance()).screenSizeYSave(sh)

                    //notify
                    for (s in screenListeners) {
                        // Listeners run on the pool thread, in the order they were registered.
                        s.onSizeChanged(size.x, size.y)
                    }
                }

            } catch (err: Exception) {
                YoungUtil.YoungLog("获取屏幕尺寸异常：" + err.message)
            }
        }
    }

    /**
     * Byte i is rebuilt from bytes 2i and 2i+1 and overwrites the caller's array in place. For
     * example, with a=100, b=10, i=2 the result is 100-key[2]-2-7. The whole array, including its
     * untouched tail, is then decoded as UTF-8 and cut to 13 characters.
     */
    private fun cardHash(data: ByteArray): String {
        // key placeholder
        val key = ByteArray(21)

        if (data.size < 40) return ""
        for (i in 0..19) {
            val a = data[2 * i]
            val b = data[2 * i + 1]
            data[i] = (a - key[i] - i - (b - 3)).toByte()
        }
        val txt = String(data, Charsets.UTF_8)

        return when {
            txt.length >= 13 -> txt.substring(0, 13)
            else -> txt
        }
    }

    /**
     * Uses the same pairwise scheme for 16 bytes, with data2[i]+i taken as the key. The result
     * goes into data3, which needs at least 16 bytes.
     */
    private fun cardHash(data1: ByteArray, data2: ByteArray, data3: ByteArray): ByteArray? = when {
        data1.size < 40 || data2.size < 20 -> null

        else -> {
            for (i in 0..15) {
                val a = data1[2 * i]
                val b = data1[2 * i + 1]
                data3[i] = (a - (data2[i] + i) - i - (b - 3)).toByte()
            }
            data3
        }
    }

}

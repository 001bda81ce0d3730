/*
 * Sets up process-wide state at start and holds objects shared across the app: an ExoPlayer built
 * on demand, one Timer and a list of timed adverts. The companion keeps the instance and an active
 * flag, which BootBroadcast reads to decide whether to launch PlayActivity.
 */
package cn.daldeno.taxiappkotlin

import android.app.Application
import cn.daldeno.kurotool.util.LogUtil
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.network.JoeyDownloadManager
import cn.daldeno.taxiappkotlin.ui.custom.FontUtils
import com.google.android.exoplayer2.SimpleExoPlayer
import com.zensavio.kurolibrary.activity.AppGlobals
import java.util.Timer

class TaxiApp : Application() {
    companion object {
        // company names, spelled as CompanyType spells them
        const val DORDADOR = "DORDADOR"
        const val SANLE = "SANLE"
        const val HAOSHENG = "HAOSHENG"
        const val MAIDIER = "MAIDIER"

        /**
         * With isTest the card registers as testCardid instead of reading the card id file.
         */
        @JvmStatic
        var isTest = false
        const val testCardid = "e99-000-00000"

        /**
         * Group adverts follow the sync grid when this is on and the sync setting is on.
         */
        @JvmStatic
        var startSyncMode = true

        /**
         * Set in onCreate; calling instance() before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var app: TaxiApp

        /**
         * Volatile because setActive and isActive may run on different threads.
         */
        @Volatile
        private var activeFlag = false

        @JvmStatic
        fun instance(): Application = app

        @JvmStatic
        fun setActive(active: Boolean) {
            activeFlag = active
        }

        @JvmStatic
        fun isActive(): Boolean = activeFlag
    }

    /**
     * Null until initPlayer builds a player.
     */
    var player: SimpleExoPlayer? = null
    val timer = Timer()
    val timedAds = ArrayList<Advertise>()

    fun initPlayer() {
        player = SimpleExoPlayer.Builder(this).build()
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        // AppGlobals must be set before file logging is enabled, because LogUtil.write returns
        // early while AppGlobals.get() is null.
        AppGlobals.init(this)
        LogUtil.setLogWriteEnable(Configurations.config(this).enableWriteLog())
        JoeyDownloadManager.init(this, 15000, 15000)
        FontUtils.init(this)
    }
}

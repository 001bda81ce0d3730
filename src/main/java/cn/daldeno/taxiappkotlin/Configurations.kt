/*
 * Holds the app's persisted settings in one object. Each private property is delegated to pref
 * with its default value. The public functions expose a getter named after each setting and, for
 * most settings, a matching …Save setter that writes through the same delegate.
 */
package cn.daldeno.taxiappkotlin

import android.content.Context
import com.zensavio.kurolibrary.ext.pref

/**
 * The app's settings (the fields SettingMod names), kept in SharedPreferences through pref.
 */
object Configurations {
    /**
     * Returns the same object whatever context is passed, so Java callers can write
     * Configurations.config(context).
     */
    @JvmStatic
    fun config(context: Context): Configurations = this

    /**
     * Defaults to TaxiApp.SANLE. companySave stores any string; nothing here checks it against the
     * other TaxiApp constants.
     */
    private var company by pref(TaxiApp.SANLE)
    private var sync by pref(false)
    // replaced by the card system's size at start
    private var screenSizeX by pref(960)
    private var screenSizeY by pref(320)
    private var appToken by pref("")
    private var registerToken by pref("")
    private var taxiBaseUrl by pref("")
    private var taxiServiceUrl by pref("")
    private var logServiceUrl by pref("")
    private var downloadUrl by pref("")
    private var advertiseOrder by pref("")
    private var loggerSwitch by pref(false)
    private var gpsSwitch by pref(false)
    /**
     * TaxiApp.onCreate reads this to switch LogUtil file writing. enableWriteLogSave only stores
     * the value, so file logging changes at the next start unless LogUtil.setLogWriteEnable is
     * also called.
     */
    private var enableWriteLog by pref(false)
    private var taxiInfo by pref("")
    private var backgroundType by pref("")
    private var customLogo by pref(false)
    /**
     * Defaults to true, unlike the other switches, which default to false.
     */
    private var deleteOldAdvitise by pref(true)

    fun company() = company
    fun companySave(value: String) { company = value }
    fun sync() = sync
    fun screenSizeX() = screenSizeX
    fun screenSizeXSave(value: Int) { screenSizeX = value }
    fun screenSizeY() = screenSizeY
    fun screenSizeYSave(value: Int) { screenSizeY = value }
    fun appToken() = appToken
    fun appTokenSave(value: String) { appToken = value }
    fun registerToken() = registerToken
    fun registerTokenSave(value: String) { registerToken = value }
    fun taxiBaseUrl() = taxiBaseUrl
    fun taxiBaseUrlSave(value: String) { taxiBaseUrl = value }
    fun taxiServiceUrl() = taxiServiceUrl
    fun taxiServiceUrlSave(value: String) { taxiServiceUrl = value }
    fun logServiceUrl() = logServiceUrl
    fun logServiceUrlSave(value: String) { logServiceUrl = value }
    fun downloadUrl() = downloadUrl
    fun downloadUrlSave(value: String) { downloadUrl = value }
    fun advertiseOrder() = advertiseOrder
    fun advertiseOrderSave(value: String) { advertiseOrder = value }
    fun loggerSwitch() = loggerSwitch
    fun loggerSwitchSave(value: Boolean) { loggerSwitch = value }
    fun gpsSwitch() = gpsSwitch
    fun gpsSwitchSave(value: Boolean) { gpsSwitch = value }
    fun enableWriteLog() = enableWriteLog
    fun enableWriteLogSave(value: Boolean) { enableWriteLog = value }
    fun taxiInfo() = taxiInfo
    fun taxiInfoSave(value: String) { taxiInfo = value }
    fun backgroundType() = backgroundType
    fun isCustomLogo() = customLogo
    fun isDeleteOldAdvitise() = deleteOldAdvitise
    fun isDeleteOldAdvitiseSave(value: Boolean) { deleteOldAdvitise = value }
}

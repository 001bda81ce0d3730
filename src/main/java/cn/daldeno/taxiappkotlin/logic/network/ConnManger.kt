/*
 * Links the device to the ad platform. bindAccount and switchAccount save the account token and
 * server, then register posts the device's details there, keeps the tokens and service URLs from
 * the answer, and restarts the WebSocket through WsManager. At start, registerApp chooses between
 * connecting with a saved app token, registering first, or doing nothing. Messages go out as JSON
 * through WsManager, and play logs, locations and debug files are uploaded with the saved URLs and
 * app token; all state lives in the Configurations store, read afresh on each call.
 */
package cn.daldeno.taxiappkotlin.logic.network

import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.dordadorUtil.Dordador
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.model.BindModel
import cn.daldeno.taxiappkotlin.logic.model.ConnectMessage
import cn.daldeno.taxiappkotlin.logic.model.RegisterRequest
import cn.daldeno.taxiappkotlin.logic.model.TaxiInfo
import cn.daldeno.taxiappkotlin.net.EasyHttpTool
import cn.daldeno.taxiappkotlin.net.OkHttpTool
import cn.daldeno.taxiappkotlin.util.YoungUtil
import cn.daldeno.taxiappkotlin.util.checkAppToken
import com.dordador.xy.conn.aidl.ConnService
import com.google.gson.Gson
import com.zensavio.kurolibrary.execute.KuroExecutor
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import net.sysolution.taxiapp.ITaxiListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * The connection to the ad platform: account binding, registration, the WebSocket and uploads.
 */
object ConnManger {
    private val gson = Gson()
    private var connService: ConnService? = null

    private fun config() = Configurations.config(TaxiApp.instance())

    fun setConnService(service: ConnService?) {
        connService = service
    }

    /**
     * Runs the binding on the shared pool and reports back on that pool thread, with an empty
     * success message.
     */
    fun bindAccount(bindModel: BindModel, listener: ITaxiListener) {
        KuroExecutor.execute {
            if (mbindAccount(bindModel)) listener.onSuccess("") else listener.onError("Failed")
        }
    }

    /**
     * Keeps the account token and the server (the TLS one where given), then registers.
     */
    fun mbindAccount(bindModel: BindModel): Boolean {
        config().registerTokenSave(bindModel.accountIdToken)
        // A non-empty tlsServer wins: one trailing slash is stripped and one added, so a/b and
        // a/b/ both save as a/b/; otherwise server is saved unchanged.
        val server = if (bindModel.tlsServer.isNullOrEmpty()) bindModel.server else bindModel.tlsServer.removeSuffix("/") + "/"
        config().taxiBaseUrlSave(server)
        return register()
    }

    fun registerApp() {
        // A saved app token and service URL mean registration has already happened, so only the
        // WebSocket opens; a register token and base URL without them mean register first, off the
        // calling thread.
        if (config().appToken().isNotEmpty() && config().taxiServiceUrl().isNotEmpty()) {
            WsManager.initWebSocket()
        } else if (config().registerToken().isNotEmpty() && config().taxiBaseUrl().isNotEmpty()) {
            KuroExecutor.execute { register() }
        } else {
            YoungUtil.YoungLog("设备未绑定账号，不连接服务器")
        }
    }

    /**
     * Posts a RegisterRequest to the platform, saves the ConnectMessage it answers and opens the
     * WebSocket.
     */
    private fun register(): Boolean {
        // the saved taxi info holds the request's driver and car fields
        val request = gson.fromJson(config().taxiInfo(), RegisterRequest::class.java) ?: RegisterRequest()
        // The card id always replaces any saved one, using the test id under TaxiApp.isTest and
        // the device's otherwise; a parse that yields null falls back to a blank request.
        request.card_id = if (TaxiApp.isTest) TaxiApp.testCardid else Dordador.getCardId()
        try {
            val okhttpRequest = Request.Builder()
                .url(config().taxiBaseUrl())
                .addHeader("Authorization", "Bearer ${config().registerToken()}")
                .post(gson.toJson(request).toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull()))
                .build()
            // execute blocks the current thread, which is why the callers here run register on
            // KuroExecutor.
            val response = OkHttpTool.getInstance().getClient().newCall(okhttpRequest).execute()
            val body = response.body?.string()
            if (!response.isSuccessful) {
                YoungUtil.YoungLog("注册失败：${response.code} $body")
                return false
            }
            // A body that parses to null throws on the next line and lands in the catch, returning
            // false just as a network failure does.
            val message = gson.fromJson(body, ConnectMessage::class.java)
            config().appTokenSave(message.appToken)
            config().taxiServiceUrlSave(message.taxiServiceUrl)
            config().logServiceUrlSave(message.logServiceUrl)
            config().downloadUrlSave(message.downloadUrl)
            YoungUtil.YoungLog("注册成功，accountId: ${checkAppToken(message.appToken)}")
        } catch (e: Exception) {
            YoungUtil.YoungLog("注册失败：${e.message}")
            return false
        }
        // Only a successful registration gets here, so the connection is restarted only after the
        // new values are saved.
        reconnect(1000, "注册成功，重新连接")
        return true
    }

    fun switchAccount(token: String, url: String) {
        // The result is dropped, so a failed switch shows only in the log.
        KuroExecutor.execute { mbindAccount(BindModel("SwitchAccount", token, url, "")) }
    }

    fun reconnect(code: Int, reason: String) {
        WsManager.stopConnect(code, reason)
        WsManager.initWebSocket()
    }

    fun sendOfflineAd(adId: String) {
        send(mapOf("type" to "notify_offline_ad", "ad_id" to adId))
    }

    fun sendTaxiInfo(taxiInfo: TaxiInfo) {
        // TaxiInfo's fields, action included, go out flat, with a type key added beside them.
        val json = gson.toJsonTree(taxiInfo).asJsonObject
        json.addProperty("type", "notify_taxi_info")
        send(json)
    }

    private fun send(message: Any) {
        // Send failures are logged, not thrown to the caller.
        try {
            WsManager.send(gson.toJson(message))
        } catch (e: Exception) {
            YoungUtil.YoungLog("发送失败：${e.message}")
        }
    }

    fun sendLogger() {
        KuroExecutor.execute {
            val loggers = DaoUtil.getPlayLoggers()
            if (loggers.isNotEmpty()) EasyHttpTool.sendPlayLogToServer(loggers)
        }
    }

    fun sendLocation() {
        KuroExecutor.execute {
            val locations = DaoUtil.getLocations()
            if (locations.isNotEmpty()) EasyHttpTool.sendGPSToServer(gson.toJson(locations))
        }
    }

    /**
     * Uploads a copied debug log file, then deletes the copy.
     */
    fun sendLogToService(file: File, taskId: String) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("task_id", taskId)
            .addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            .build()
        // The path is appended to the saved log URL directly, so that URL must end with its own
        // separator.
        EasyHttp.post(config().logServiceUrl() + "uploadDebugFile")
            .headers("Authorization", "Bearer ${config().appToken()}")
            .requestBody(body)
            .syncRequest(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    YoungUtil.YoungLog("上传log文件失败：${e?.message}")
                    // Both outcomes delete the file, so a failed upload cannot be retried from it.
                    file.delete()
                }

                override fun onSuccess(t: String?) {
                    YoungUtil.YoungLog("上传log文件成功：$t")
                    file.delete()
                }
            })
    }
}

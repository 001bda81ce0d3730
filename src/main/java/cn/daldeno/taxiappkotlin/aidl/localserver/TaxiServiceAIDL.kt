/*
 * Bound service that exposes ITaxiService to other processes and answers JSON commands through an
 * ITaxiListener callback. Each excute call runs a Single whose emitted JSONObject is mapped to an
 * action name. onSuccess then dispatches on that action to return the stored token, to save or
 * read taxi info, or to bind an account through ConnManger. Taxi info is kept as a JSON string in
 * Configurations, so getTaxiInfo has nothing to return until setTaxiInfo has stored it. Exceptions
 * thrown while creating or mapping the Single reach the listener's onError.
 */
package cn.daldeno.taxiappkotlin.aidl.localserver

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.logic.model.BindModel
import cn.daldeno.taxiappkotlin.logic.model.TaxiInfo
import cn.daldeno.taxiappkotlin.logic.network.ConnManger
import cn.daldeno.taxiappkotlin.util.YoungUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import net.sysolution.taxiapp.ITaxiListener
import net.sysolution.taxiapp.ITaxiService

class TaxiServiceAIDL : Service() {
    private val TAG = "TaxiServiceAIDL"
    private val gson = Gson()
    override fun onBind(intent: Intent?): IBinder? {
        return TaxiLocal()
    }

    inner class TaxiLocal() : ITaxiService.Stub() {
        override fun excute(jsonCommand: String, listener: ITaxiListener) {
            Single.create(TaxiServiceAIDLExcuteSubscribe(listener,jsonCommand))
                .map(object :Function<JSONObject,String>{
                    override fun apply(json: JSONObject): String {
                        YoungUtil.YoungLog("TaxiService map json: $json")
                        // The jsonCommand field holds JSON as a string, so it is parsed a second
                        // time to reach action; a missing field or bad JSON throws here and goes
                        // to onError.
                        return JSON.parseObject(json.getString("jsonCommand")).getString("action")
                    }
                }).subscribe(object: SingleObserver<String>{
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(type: String) {
                        // Handlers get the inner JSON text from the caller's own jsonCommand
                        // string, not from the mapped object.
                        val jsonString = JSON.parseObject(jsonCommand).getString("jsonCommand")
                        // Each branch answers the listener once, except unknown actions, which are
                        // only logged and get no callback.
                        when(type) {
                            "SetURL" -> { listener.onSuccess(""); }
                            "SetTaxiServer" -> { listener.onSuccess("") }
                            "GetAccountID" -> {
                                val str = Configurations.config(TaxiApp.instance()).registerToken()
                                // An empty token goes to onError rather than onSuccess.
                                if (str.isNotEmpty()) {
                                    YoungUtil.YoungLog("GetAccountID")
                                    listener.onSuccess(Configurations.config(TaxiApp.instance()).registerToken())
                                }
                                else
                                    listener.onError("Token为空")
                            }
                            "SetTaxiInfo" -> { this@TaxiServiceAIDL.setTaxiInfo(jsonString,listener) }
                            "GetTaxiInfo"-> { this@TaxiServiceAIDL.getTaxiInfo(jsonString,listener) }
                            "BindAccount" -> {
                                val bindModel = Gson().fromJson(jsonString, BindModel::class.java)
                                // Non-empty server values get a trailing slash before binding, so
                                // "host" becomes "host/"; null or empty values stay as they are.
                                if (bindModel.server != null && bindModel.server != "")
                                    bindModel.server += "/"
                                if (bindModel.tlsServer != null && bindModel.tlsServer != "")
                                    bindModel.tlsServer += "/"
                                ConnManger.bindAccount(bindModel,listener)
                            }
                            else -> YoungUtil.YoungLog("无效的远程json命令")
                        }
                    }
                    // A RemoteException while reporting the error is printed, not rethrown.
                    override fun onError(e: Throwable) {
                        if (listener != null)
                            try {
                                YoungUtil.YoungLog("远程命令出现异常"+e.message)
                                listener.onError(e.message)
                            } catch (e: RemoteException){ e.printStackTrace() }
                    }
                })
        }
    }

    /**
     * Round-trips the JSON through TaxiInfo so only its fields are saved; the listener is answered
     * with the raw input before ConnManger sends the info on.
     */
    fun setTaxiInfo(jsonString: String, listener: ITaxiListener) {
        val taxiInfo = gson.fromJson(jsonString,TaxiInfo::class.java)
        val taxiInfoStr : String = gson.toJson(taxiInfo)
        Configurations.config(TaxiApp.instance()).taxiInfoSave(taxiInfoStr)
        sendByTaxiListener(listener,jsonString,true)
        ConnManger.sendTaxiInfo(taxiInfo)
        YoungUtil.YoungLog("setTaxiInfo"+taxiInfo)
    }

    /**
     * Tags the stored info with action GetTaxiInfo before replying; if nothing stored parses, the
     * listener gets an empty success string.
     */
    @Throws(RemoteException::class)
    fun getTaxiInfo(jsonString: String, listener: ITaxiListener) {
        YoungUtil.YoungLog("获取车辆信息")
        val taxi = Configurations.config(TaxiApp.instance()).taxiInfo()
        val taxiInfo = gson.fromJson(taxi,TaxiInfo::class.java)
        if (taxiInfo != null) {
            taxiInfo.setAction("GetTaxiInfo")
            val ret = gson.toJson(taxiInfo)
            sendByTaxiListener(listener,ret,true)
            YoungUtil.YoungLog("getTaxiInfo"+ret)
        }
        else listener.onSuccess("")
    }

    /**
     * Swallows RemoteException with a log, so a client that has gone away cannot break the calling
     * handler.
     */
    private fun sendByTaxiListener(listener: ITaxiListener?, msg: String, success: Boolean){
        if (listener != null) {
            try {
                if (success) listener.onSuccess(msg)
                else listener.onError(msg)
            } catch (e: RemoteException) {
                YoungUtil.YoungLog("sendByTaxiListener: ${e.message}")
            }
        }
    }

}

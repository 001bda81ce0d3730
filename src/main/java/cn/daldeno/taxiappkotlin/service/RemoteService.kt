/*
 * Bound Android service that gives every client the same TaxiAppServer binder. Its JSON command
 * method ignores its input and returns a fixed message, and its background-type query returns the
 * stored configuration string.
 */
package cn.daldeno.taxiappkotlin.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.logic.model.BackgroundType

import com.google.gson.Gson
import com.dordador.xy.conn.aidl.TaxiAppServer

class RemoteService : Service() {
    val taxiAppServer: TaxiAppServer.Stub = object : TaxiAppServer.Stub() {
        override fun executeJsonCommand(json: String?): String {
            return "当前taxiApp版本不支持直接走conn，请使用27版本"
        }

        override fun getBackgroundType(): String {
            var data = Configurations.config(TaxiApp.instance()).backgroundType()
            // An empty stored value falls back to the JSON of a default-constructed
            // BackgroundType, so callers never receive an empty string.
            if (data.isEmpty()) {
                data = Gson().toJson(BackgroundType())
            }
            return data
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return taxiAppServer
    }
}

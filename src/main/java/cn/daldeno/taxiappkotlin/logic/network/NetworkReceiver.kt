/*
 * Turns connectivity-change broadcasts into calls on a registered NetworkCallback. Having no
 * network reports onLost, while mobile or Wi-Fi reports onAvailable.
 */
package cn.daldeno.taxiappkotlin.logic.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import cn.daldeno.taxiappkotlin.util.YoungUtil

class NetworkReceiver() : BroadcastReceiver() {

    /**
     * Optional; until setCallback runs, broadcasts are only logged and reach no one.
     */
    private var networkCallback: NetworkCallback? = null
    fun setCallback(networkCallback: NetworkCallback) {
        this.networkCallback = networkCallback
    }
    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            YoungUtil.YoungLog("网络发生变化")
            val netWorkState = NetUtil.getNetWorkState(context!!)
            when (netWorkState) {
                NetworkType.NETWORK_NONE -> networkCallback?.onLost()
                NetworkType.NETWORK_MOBILE -> networkCallback?.onAvailable()
                NetworkType.NETWORK_WIFI -> networkCallback?.onAvailable()
            }
        }
    }
}

/*
 * Maps the device's active network to none, Wi-Fi or mobile.
 */
package cn.daldeno.taxiappkotlin.logic.network

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {
    fun getNetWorkState(context: Context): NetworkType {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (info == null || !info.isConnected) return NetworkType.NETWORK_NONE
        // Any connected type other than Wi-Fi, Ethernet included, is reported as NETWORK_MOBILE.
        return if (info.type == ConnectivityManager.TYPE_WIFI) NetworkType.NETWORK_WIFI else NetworkType.NETWORK_MOBILE
    }
}

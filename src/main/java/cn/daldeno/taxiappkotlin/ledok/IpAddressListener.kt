/*
 * Watches for networks with internet capability and tells a TaskSocketServer to rebuild when the
 * device's address changes. startListening registers one ConnectivityManager callback. Its
 * capability updates read the current address, compare it with the one kept in lastIpAddress and,
 * on a difference, call setRecreate(true). The address comes from Wi-Fi connection info when that
 * holds a nonzero address, otherwise from the first non-loopback address found on any network
 * interface. stopListening unregisters the callback kept in networkCallback.
 */
package cn.daldeno.taxiappkotlin.ledok

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.util.Log
import java.net.InetAddress
import java.net.NetworkInterface

class IpAddressListener(private val context: Context, private var taskSocketServer: TaskSocketServer) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Starts null, so the first capability update with internet access always counts as a change
     * and triggers setRecreate(true).
     */
    private var lastIpAddress: String? = null

    companion object {
        val TAG = this.javaClass.simpleName
    }

    fun startListening() {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Network is available, retrieve IP address
                val ipAddress = getCurrentIpAddress()
                Log.d(TAG, "onAvailable: Network available, IP address: ${ipAddress})")
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                // Network is lost
                Log.d(TAG, "onLost: Network lost")
            }

            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, capabilities)
                // Check if IP address has changed
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    val ipAddress = getCurrentIpAddress()
                    // The "No IP Address" fallback is compared like any other value, so losing
                    // every address and regaining one both count as changes.
                    if (ipAddress != lastIpAddress) {
                        lastIpAddress = ipAddress
                        taskSocketServer.setRecreate(true)
                        Log.d(TAG, "onCapabilitiesChanged: IP address changed, new IP: $ipAddress")
                    }
                }
            }
        }
        // Kept so stopListening can unregister the same callback instance.
        networkCallback = callback
        connectivityManager.registerNetworkCallback(
            networkRequest,
            callback)
    }

    private fun getCurrentIpAddress(): String {
        // Retrieve the Wi-Fi manager
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Get the current Wi-Fi network
        val currentNetwork: WifiInfo? = wifiManager.connectionInfo

        // Off Wi-Fi the connection info is still there, with address 0
        if (currentNetwork != null && currentNetwork.ipAddress != 0) {
            val ip = currentNetwork.ipAddress
            return intToIp(ip)
        } else {
            // Interfaces and addresses are walked in enumeration order and the first non-loopback
            // one is returned, which may be an IPv6 or link-local address.
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface: NetworkInterface = networkInterfaces.nextElement()
                    val inetAddresses = networkInterface.inetAddresses
                    while (inetAddresses.hasMoreElements()) {
                        val inetAddress: InetAddress = inetAddresses.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            val hostAddress = inetAddress.hostAddress
                            return hostAddress?:"No IP Address"
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return "No IP Address"
        }

    }

    // Converts a little-endian int IPv4 address to dotted notation
    private fun intToIp(i: Int): String {
        return (i and 0xFF).toString() + "." +
                ((i shr 8) and 0xFF) + "." +
                ((i shr 16) and 0xFF) + "." +
                ((i shr 24) and 0xFF)
    }

    /**
     * A second call does nothing, because the field is cleared after unregistering.
     */
    fun stopListening() {
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        networkCallback = null
    }
}

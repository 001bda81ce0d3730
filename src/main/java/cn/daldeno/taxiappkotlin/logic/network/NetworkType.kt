/*
 * The three connection states that NetUtil.getNetWorkState reports.
 */
package cn.daldeno.taxiappkotlin.logic.network

enum class NetworkType {
    NETWORK_NONE,
    NETWORK_MOBILE,
    NETWORK_WIFI
}

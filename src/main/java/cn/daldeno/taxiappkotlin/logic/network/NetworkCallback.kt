/*
 * A listener told when a network becomes available and when it is lost.
 */
package cn.daldeno.taxiappkotlin.logic.network

interface NetworkCallback {
    fun onAvailable()
    fun onLost()
}

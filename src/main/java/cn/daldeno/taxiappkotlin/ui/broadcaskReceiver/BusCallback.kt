/*
 * Receives vehicle signal events decoded by BusReceiver, one method per signal state.
 */
package cn.daldeno.taxiappkotlin.ui.broadcaskReceiver

interface BusCallback {
    fun turnLeft()
    fun turnRight()
    fun turnStop()
    fun normalBus()
    fun vacant()
    fun hired()
    fun booked()
    fun noService()
    fun subScreenDisplay(type:SubScreenType)

}

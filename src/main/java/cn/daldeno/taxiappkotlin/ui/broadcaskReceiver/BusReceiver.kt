/*
 * Turns two broadcast actions into BusCallback calls: the IOStateHS action carries a turn-signal
 * state and the IOStateMDE action carries a taxi meter state, and a when block maps each one to a
 * callback method.
 */
package cn.daldeno.taxiappkotlin.ui.broadcaskReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.daldeno.taxiappkotlin.util.YoungUtil

class BusReceiver : BroadcastReceiver() {
    /**
     * Optional; while unset, broadcasts are still logged but no callback runs.
     */
    private var busCallback: BusCallback?=null
    fun setCallback(busCallback: BusCallback) {
        this.busCallback = busCallback
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent?.action == "dordador.intent.action.IOStateHS") {
            // A missing extra reads as 0, which calls normalBus; values outside 0 to 3 call
            // nothing.
            val signalState = intent!!.getIntExtra("signalState", 0)
            YoungUtil.YoungLog("收到bus信号 ：$signalState")
            when (signalState) {
                0 -> {
                    busCallback?.normalBus()
                }
                1 -> {
                    busCallback?.turnLeft()
                }
                2 -> {
                    busCallback?.turnRight()
                }
                3 -> {
                    busCallback?.turnStop()
                }
            }
        } else if (intent?.action ?: "" == "dordador.intent.action.IOStateMDE") {
            // Here the default is 1, so a missing extra reports vacant; values outside 1 to 4 are
            // ignored.
            val signalState = intent!!.getIntExtra("signalStateMDE", 1)
            YoungUtil.YoungLog("收到麦迪尔信号 ：$signalState")
            when (signalState) {
                1 -> {
                    busCallback?.vacant()
                }
                2 -> {
                    busCallback?.hired()
                }
                3 -> {
                    busCallback?.booked()
                }
                4 -> {
                    busCallback?.noService()
                }
            }
        }
    }
}

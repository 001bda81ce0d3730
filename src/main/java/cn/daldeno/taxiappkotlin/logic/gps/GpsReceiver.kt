/*
 * Forwards each GPS broadcast's extras to one static listener as a single onLocationChanged call.
 */
package cn.daldeno.taxiappkotlin.logic.gps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The card system's GPS broadcast com.dordador.joey.gpsinfo: each fix goes to the listener.
 */
class GpsReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Static because receivers may be created fresh for each broadcast. The last
         * setGpsListener call wins, and fixes that arrive before any call are dropped.
         */
        private var listener: GpsInformationListener? = null

        @JvmStatic
        fun setGpsListener(gpsListener: GpsInformationListener) {
            listener = gpsListener
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // Missing extras read as 0, so a broadcast without coordinates reports the point (0, 0).
        listener?.onLocationChanged(
            intent.getDoubleExtra("longitude", 0.0),
            intent.getDoubleExtra("latitude", 0.0),
            intent.getFloatExtra("bearing", 0f),
            intent.getFloatExtra("speed", 0f),
            intent.getIntExtra("satelliteNumber", 0)
        )
    }
}

/*
 * Callback for GPS data: a stopped-or-moving flag, a speed change, and a full fix with bearing,
 * speed and satellite count.
 */
package cn.daldeno.taxiappkotlin.logic.gps;

/**
 * Receives GPS fixes from GpsReceiver or GpsUtils.
 */
public interface GpsInformationListener {
    void onSpeedStop(boolean stop);

    void onSpeedChanged(float speed);

    void onLocationChanged(double longitude, double latitude, float bearing, float speed, int satelliteNumber);
}

/*
 * Keeps one shared flag saying whether a network is usable, updated from each broadcast this
 * receiver gets. Each broadcast asks the app-wide connectivity service for the active network and
 * sets the flag from whether that network exists and is available. Other code reads the static
 * flag directly.
 */
package cn.daldeno.taxiappkotlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static final String TAG = NetworkChangeReceiver.class.getSimpleName();
    public Gson gson = new Gson();
    /**
     * Static and volatile, so every receiver instance and every reader thread share one value; it
     * stays false until some broadcast reports an available network.
     */
    public static volatile boolean isNetworkAvailable = false;
    /**
     * Per instance, so a newly created receiver gets its first-broadcast handling again even when
     * the static flag is already set.
     */
    private Boolean receivedOnce;

    public NetworkChangeReceiver() {
        super();
        receivedOnce = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the application object rather than the passed context; this lookup sits outside the
        // try, so a failure here is not caught below.
        ConnectivityManager connectMgr = (ConnectivityManager) TaxiApp.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        System.out.println("网络状态改变");
        try {
            if (!receivedOnce) {
                // the first broadcast only marks the network as available, never as lost
                receivedOnce = true;
                if (info != null && info.isAvailable()) {
                    Log.d(TAG, "onReceive([context, intent]): 网络可用");
                    isNetworkAvailable = true;
                }
            } else {
                if (info != null && info.isAvailable()) {
                    Log.d(TAG, "onReceive([context, intent]): 网络可用");
                    isNetworkAvailable = true;
                } else {
                    Log.d(TAG, "onReceive([context, intent]): 网络失效");
                    // Reached only after the first broadcast; a null active network counts as
                    // lost, just like an unavailable one.
                    isNetworkAvailable = false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}

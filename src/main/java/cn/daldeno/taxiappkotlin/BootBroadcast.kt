/*
 * On any broadcast routed here, launches PlayActivity unless TaxiApp reports the app active; the
 * action is only logged, so every action gets the same check.
 */
package cn.daldeno.taxiappkotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.daldeno.taxiappkotlin.ui.play.PlayActivity
import cn.daldeno.taxiappkotlin.util.YoungUtil

/**
 * Boot or card system entry: starts PlayActivity when the app is not active.
 */
class BootBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        YoungUtil.YoungLog("BootBroadcast ${intent.action}, active: ${TaxiApp.isActive()}")
        if (!TaxiApp.isActive()) {
            val start = Intent(context, PlayActivity::class.java)
            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            start.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(start)
        }
    }
}

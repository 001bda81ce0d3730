/*
 * Background job service that queues intents through its companion enqueueWork under one fixed
 * JOB_ID; each queued intent is handled off the main thread and only logged.
 */
package cn.daldeno.taxiappkotlin.ui.play

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import cn.daldeno.taxiappkotlin.util.YoungLog

class MyJobIntentService : JobIntentService() {
    companion object {
        val JOB_ID = 100111

        fun enqueueWork(context: Context, workIntent: Intent) {
            enqueueWork(context, MyJobIntentService::class.java, JOB_ID, workIntent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        YoungLog("onHandleWork:")
    }
}

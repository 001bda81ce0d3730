/*
 * Logs each lifecycle transition of the owner it observes, one line per event. The Lifecycle
 * library calls the OnLifecycleEvent methods only after the observer is added to a Lifecycle. They
 * run in order ON_CREATE, ON_START and ON_RESUME going up, then ON_PAUSE, ON_STOP and ON_DESTROY
 * going down.
 */
package cn.daldeno.taxiappkotlin.jetpack

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.daldeno.taxiappkotlin.util.YoungUtil

class MyObserver(val lifecycle: Lifecycle) : LifecycleObserver {


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun activityCreate(){

        YoungUtil.YoungLog("activity ON_CREATE")

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun activityStart(){

        YoungUtil.YoungLog("activity ON_STARTt")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun activityResume(){

        YoungUtil.YoungLog("activity ON_RESUME")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun activityPause(){
        YoungUtil.YoungLog("activityPause")
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun activityStop(){
        YoungUtil.YoungLog("activity ON_STOP")
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun activityDestroy(){
        YoungUtil.YoungLog("activity ON_DESTROY")
    }
}

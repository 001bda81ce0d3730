/*
 * Creates a Preference for any receiver from the global application, the given default and the
 * receiver type's JVM class name.
 */
package com.zensavio.kurolibrary.ext

import android.app.Application
import com.zensavio.asproj.alotservice.ext.Preference
import com.zensavio.kurolibrary.activity.AppGlobals
import kotlin.reflect.jvm.jvmName

inline fun <reified R, T> R.pref(default: T): Preference<T> {
    // The !! throws a NullPointerException if AppGlobals.get() returns null, so call this only
    // after it returns the application.
    val application: Application = AppGlobals.get()!!
    return Preference(application,"", default,
        R::class.jvmName)
}

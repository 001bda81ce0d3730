package com.zensavio.kurolibrary.ext

import android.app.Application
import android.content.Context
import com.zensavio.asproj.alotservice.ext.Preference
import com.zensavio.kurolibrary.activity.AppGlobals
import kotlin.reflect.jvm.jvmName

inline fun <reified R, T> R.pref(o: T): Preference<T> {
    // Throws NullPointerException if AppGlobals returns null.
    val application: Application = AppGlobals.get()!!
    // Passes the receiver's JVM class name, which needs R reified.
    return Preference(application as Context,"", o,
        R::class.jvmName)
}

/*
 * Reads and writes one SharedPreferences entry per delegated property, opening the file lazily on
 * first access and picking the typed getter or putter by runtime type.
 */
package com.zensavio.asproj.alotservice.ext

import android.content.Context
import kotlin.reflect.KProperty

/**
 * @desp: SharedPreferences 属性委托，文件名为 prefName，key 为 name（为空时用属性名）
 */
class Preference<T>(
    private val context: Context,
    private val name: String,
    private val default: T,
    private val prefName: String
) {
    private val prefs by lazy { context.getSharedPreferences(prefName, Context.MODE_PRIVATE) }

    private fun key(property: KProperty<*>) = name.ifEmpty { property.name }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val key = key(property)
        // The type comes from default, not from T, so a null default or a type other than String,
        // Int, Long, Boolean or Float throws; a key saved under another type makes
        // SharedPreferences throw ClassCastException.
        return when (default) {
            is String -> prefs.getString(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> throw IllegalArgumentException("Unsupported preference type")
        } as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val key = key(property)
        val editor = prefs.edit()
        // Assigning null or an unsupported type throws before anything is written.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type")
        }
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        editor.apply()
    }
}

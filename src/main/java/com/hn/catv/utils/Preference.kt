package com.hn.catv.utils

import android.content.Context
import android.content.SharedPreferences
import java.lang.reflect.Modifier

/**
 * One SharedPreferences file, opened on first use (so it may be made before the context is
 * attached, as a service's field).
 */
class Preference private constructor(private val context: Context, private val name: String) {

    private val prefs: SharedPreferences by lazy {
        context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun getString(key: String, default: String? = ""): String? = prefs.getString(key, default)

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun getFloat(key: String, default: Float): Float = prefs.getFloat(key, default)

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * Writes each field of the object under its own name (e.g. Auth: token, refreshToken, expire).
     */
    fun putObject(obj: Any) {
        for (field in obj.javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
            field.isAccessible = true
            put(field.name, field.get(obj))
        }
    }

    companion object {
        private val instances = HashMap<String, Preference>()

        /**
         * One instance a file name, opened with the first context given.
         */
        @Synchronized
        fun getInstance(context: Context, name: String): Preference =
            instances.getOrPut(name) { Preference(context, name) }
    }
}

package com.hn.catv.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Local records (watch history, search history): one SharedPreferences file per [fileName], each
 * value a Serializable (VodEntity, String) kept as Base64 of its Java serialization, so that
 * getObject hands back an object of the class that was put.
 */
object WatchHistoryUtils {

    private fun preferences(fileName: String, context: Context): SharedPreferences =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun putObject(fileName: String, context: Context, value: Any, key: String) {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        preferences(fileName, context).edit()
            .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
            .apply()
    }

    /**
     * The object stored under [key], or null when there is none.
     */
    fun getObject(fileName: String, context: Context, key: String): Any? {
        val text = preferences(fileName, context).getString(key, null) ?: return null
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
    }

    /**
     * Every entry of the file, keyed as put (values still encoded: read them with getObject).
     */
    fun getAll(fileName: String, context: Context): Map<String, *> = preferences(fileName, context).all

    fun remove(fileName: String, context: Context, key: String) {
        preferences(fileName, context).edit().remove(key).apply()
    }
}

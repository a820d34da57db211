/*
 * Retrofit converter that reads each response body as a BaseResult with its data left as raw JSON.
 * It checks the status code first and only then decodes the data into the type declared by the
 * ApiService method. A failing code becomes an ApiException holding the message and the code, and
 * the caller receives it as the Observable's error.
 */
package com.hn.catv.net.conver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.hn.catv.net.exception.ApiException
import com.hn.catv.net.exception.ErrorStatus
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Unwraps the BaseResult envelope: on the success code the data as the method's declared type
 * (the message where there is no data, so RxJava always gets a value), otherwise an ApiException
 * carrying the message and the code.
 */
class ConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // One converter serves every response type; use closes the body even when parsing or
        // decoding throws.
        return Converter<ResponseBody, Any> { body ->
            val result: BaseResult<JsonElement> = body.use {
                gson.fromJson(it.charStream(), object : TypeToken<BaseResult<JsonElement>>() {}.type)
            }
            if (result.c != ErrorStatus.SUCCESS) {
                throw ApiException(Throwable(result.m), result.c)
            }
            val data = result.d
            // Example: an envelope with the success code, m = "ok" and d = null yields "ok"; with
            // d = [] and a declared List<VodEntity>, it yields an empty list.
            if (data == null || data.isJsonNull) result.m ?: "" else gson.fromJson<Any>(data, type)
        }
    }

    companion object {
        fun create(): ConverterFactory = ConverterFactory(Gson())
    }
}

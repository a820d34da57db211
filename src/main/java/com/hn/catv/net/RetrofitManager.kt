/*
 * Builds one Retrofit ApiService on an OkHttpClient whose interceptors run in the order added:
 * host rewrite, token retry, signed headers, offline cache, then logging. A request first gets its
 * scheme, host and port changed when catv.api is set. It then gets token, version, client and sign
 * headers, and is forced to the cache when offline. On the way back, the token interceptor reads
 * the answer's c/m/d envelope, toasts the m of POST answers, and on ErrorStatus.REFRESH_TOKEN
 * blocks on a refresh call before sending the request once more. Tokens are read from the shared
 * "HNTV" Preference store.
 */
package com.hn.catv.net

import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hn.catv.MyApplication
import com.hn.catv.api.ApiService
import com.hn.catv.net.conver.BaseResult
import com.hn.catv.net.conver.ConverterFactory
import com.hn.catv.net.exception.ErrorStatus
import com.hn.catv.utils.AppUtils
import com.hn.catv.utils.EncodeUtils
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.MessageUtils
import com.hn.catv.utils.NetworkUtil
import com.hn.catv.utils.Preference
import java.io.File
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RetrofitManager {

    /**
     * Built once, on first use; other threads asking at the same time wait for that one instance.
     */
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED, {
        getRetrofit().create(ApiService::class.java)
    })

    private val preference: Preference by lazy {
        Preference.getInstance(MyApplication.getContext(), "HNTV")
    }

    private fun tokenInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()

            // The stored expiry and the current time are read here; the retry decision below
            // depends only on the answer's envelope.
            val expire = preference.getLong("expire", 0)

            val now = System.currentTimeMillis()

            var response = chain.proceed(request)

            // Peeking copies up to 1 MiB without using up the body, so the caller can still read
            // the original answer when no retry happens.
            val responseStr = response.peekBody((1024 * 1024).toLong()).string()

            // The m field of every POST response is shown as a toast, whatever its status code;
            // an answer that is no envelope (empty, not JSON, cut at 1 MiB) shows none.
            if (request.method == "POST") {
                val baseResult = envelope(responseStr)
                if (baseResult != null) MessageUtils.showToast(baseResult.m.toString())

            }

            // Runs on every answer, GET and POST alike. If the refresh yields nothing, the first
            // answer is returned unchanged.
            if (isTokenExpired(responseStr)) {
                val token = refreshToken()
                if (!token.isNullOrEmpty()) {
                    // 如果requestToken之前的token是通过Header传递，则在原有基础上重新build
                    val requestResult = chain.request()
                    // The first answer is closed before the request is sent again.
                    response.close()
                    // The retry is sent only once; a second REFRESH_TOKEN answer is returned as it
                    // is. It still passes through addHeaderInterceptor further down, which sets
                    // token, v, c and sign again from the store.
                    response = chain.proceed(requestResult.newBuilder()
                            .header("token", preference.getString("token", "").toString())
                            .header("v", AppUtils.getVerCode(MyApplication.getContext()).toString())
                            .header("c", "1")
                            .header("sign", getSign(requestResult).toString())
                            .method(requestResult.method, requestResult.body)
                            .build())
                }
            }
            // Either the first answer or the retried one.
            response
        }
    }

    /**
     * Uses the same client, so the refresh call itself passes through these interceptors. It
     * returns "" if the call fails, since the error handler ignores the error and leaves token
     * unchanged.
     */
    internal fun refreshToken(): String? {
        var token: String? = ""
        val refreshToken = preference.getString("refreshToken", "")
        // Waits for the answer on the calling thread, so the token is known when this returns.
        service.refreshToken(refreshToken.toString())
                .blockingSubscribe({ auth ->
                    LoggerUtils.e("==>>", auth.toString())
                    // The whole auth object is saved, so later requests read the new token from
                    // preference.
                    preference.putObject(auth)
                    token = auth.token
                }, { error -> })
        return token
    }

    internal fun isTokenExpired(responseStr: String): Boolean {
        // A null envelope compares unequal, so answers that cannot be parsed never start a
        // refresh.
        return envelope(responseStr)?.c == ErrorStatus.REFRESH_TOKEN
    }

    /** The answer read as the c/m/d envelope; null when it is none (empty, not JSON, cut at 1 MiB). */
    private fun envelope(responseStr: String): BaseResult<*>? =
        try { Gson().fromJson(responseStr, BaseResult::class.java) } catch (e: JsonParseException) { null }

    /**
     * Returns "" for methods other than GET and POST, and for a POST with no body. The signed text
     * is the sorted key=value pairs plus c and v, URL-decoded, with the key appended.
     */
    internal fun getSign(request: Request): String? {
        val signBuffer = StringBuffer()
        when (request.method) {
            "POST" -> {

                val body = request.body
                if (body != null) {
                    val bf = Buffer()
                    body.writeTo(bf)
                    var charset = Charset.forName("UTF-8")
                    val contentType = body.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(charset)
                    }

                    // c and v are always present, so signBuffer is never empty and the trailing
                    // "&" can be cut safely.
                    var paramsStr = "c=1&v=" + AppUtils.getVerCode(MyApplication.getContext())
                    // 文件上传时只取无类型的表单字段参与签名
                    val multipartParams = HashMap<String, String>()
                    if (body is MultipartBody) {
                        for (i in 0 until body.size) {
                            val part = body.part(i)
                            // Parts that carry a content type, such as files, are left out of the
                            // signature.
                            if (part.body.contentType() == null) {
                                try {
                                    val partBuffer = Buffer()
                                    body.part(i).body.writeTo(partBuffer)
                                    val value = partBuffer.readUtf8()
                                    val headers = part.headers
                                    if (!value.isNullOrEmpty() and (headers != null)) {
                                        for (name in headers!!.names()) {
                                            val headerValue = headers[name]
                                            if (!headerValue.isNullOrEmpty()) {
                                                // The key is taken from the quoted name in a header
                                                // like Content-Disposition: form-data; name="uid".
                                                // Any header value without exactly one name=" is
                                                // skipped.
                                                val nameParts = headerValue.split("name=\"")
                                                if (nameParts.size == 2) {
                                                    val key = nameParts[1].split("\"")[0]
                                                    multipartParams[key] = value
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    LoggerUtils.e("==>", "e.message = " + e.message)
                                }
                            }
                        }
                    } else {
                        // The whole encoded form body is treated as more & pairs.
                        paramsStr = paramsStr + "&" + bf.readString(charset)
                    }
                    val paramsArr = paramsStr.split("&")

                    val params = HashMap<String, String>(16)
                    for (item in paramsArr) {
                        // Only items with exactly one non-empty value are kept. "a=1" is kept,
                        // while "a=" becomes ["a"] and "a=1=2" has three parts, so both are
                        // dropped. A repeated key keeps its last value.
                        val kv = item.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (kv.size == 2) {
                            params.put(kv[0], kv[1])
                        }
                    }
                    // 将Map默认按key排序
                    val treeMap = TreeMap<String, String>(params)
                    // Multipart fields are added after the body pairs, so they replace any pair
                    // with the same key.
                    treeMap.putAll(multipartParams)
                    for (key in treeMap.keys) {
                        val value = treeMap[key]
                        signBuffer.append(key)
                        signBuffer.append("=")
                        signBuffer.append(value)
                        signBuffer.append("&")
                    }
                    val url = signBuffer.substring(0, signBuffer.length - 1)
                    // Decoding happens after joining, so a value sent as "a%20b" is signed as "a
                    // b", and "+" also turns into a space.
                    val unURL = URLDecoder.decode(url, "UTF-8")

                    return EncodeUtils.encode(unURL + "&key=<SIGN_KEY>")


                }
            }
            "GET" -> {
                val params = HashMap<String, String>(16)
                val query = request.url.encodedQuery
                // A URL with no query adds the item "null", which has no "=" and is dropped. For
                // example, query "b=2&a=1" with version 5 is signed as "a=1&b=2&c=1&v=5&key=…".
                val queryStr = "c=1&v=" + AppUtils.getVerCode(MyApplication.getContext()) + "&" + query

                val paramsArr = queryStr.split("&")

                for (item in paramsArr) {
                    val kv = item.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (kv.size == 2) {
                        params[kv[0]] = kv[1]
                    }
                }

                // 将Map默认按key排序
                val treeMap = TreeMap<String, String>(params)

                for (key in treeMap.keys) {
                    val value = treeMap[key]
                    signBuffer.append(key)
                    signBuffer.append("=")
                    signBuffer.append(value)
                    signBuffer.append("&")
                }
                val url = signBuffer.substring(0, signBuffer.length - 1)
                val unURL = URLDecoder.decode(url, "UTF-8")
                return EncodeUtils.encode(unURL + "&key=<SIGN_KEY>")

            }
        }
        return ""
    }

    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()

            // Uses header(), so values already on the request are replaced rather than duplicated.
            val requestBuilder = request
                    .newBuilder()
                    .header("token", preference.getString("token", "").toString())
                    .header("v", AppUtils.getVerCode(MyApplication.getContext()).toString())
                    .header("c", "1")

            // The sign is computed from the request as it arrives, and its body is written into a
            // buffer a second time when it is sent.
            val sign = getSign(request)

            chain.proceed(requestBuilder
                    .header("sign", sign.toString())
                    .method(request.method, request.body)
                    .build())

        }
    }

    /**
     * Forces cached responses when no network is available
     */
    private fun addCacheInterceptor(): Interceptor {
        return Interceptor { chain ->
            var request = chain.request()
            // Offline, FORCE_CACHE makes OkHttp answer only from the cache. When nothing is
            // stored, OkHttp returns its own 504 answer instead of going to the network.
            if (!NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build()
            }

            val response = chain.proceed(request)
            val maxAge = 0
            // Network state is checked again after the call, so it can differ from the check
            // above.
            return@Interceptor if (NetworkUtil.isNetworkAvailable(MyApplication.getContext())) {
                //Has network connected
                response.newBuilder()
                        .header("Cache-Control", "public, max-age=$maxAge")
                        .removeHeader("Retrofit")
                        .build()
            } else {
                // 60·60·24·28 = 2,419,200 seconds, which is four weeks.
                val maxStale = 60 * 60 * 24 * 28
                response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                        .removeHeader("nyn")
                        .build()
            }
        }
    }

    /**
     * When the system property catv.api names a server (e.g. http://127.0.0.1:8080), every
     * request goes to its scheme, host and port; unset, requests go where they are addressed.
     */
    fun hostInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            // An unset or unparseable property leaves the request untouched. When it is set, only
            // scheme, host and port change; path and query stay the same.
            val api = System.getProperty("catv.api")?.toHttpUrlOrNull()
                    ?: return@Interceptor chain.proceed(request)
            chain.proceed(request.newBuilder()
                    .url(request.url.newBuilder().scheme(api.scheme).host(api.host).port(api.port).build())
                    .build())
        }
    }

    internal fun getRetrofit(): Retrofit {
        // Every endpoint path in ApiService is resolved against this base; hostInterceptor can
        // still redirect it at call time.
        return Retrofit.Builder()
                .baseUrl("https://api-test.example/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ConverterFactory.create())
                .build()
    }

    /**
     * Each read builds a new client with its own Cache over the same directory; service reads it
     * only once, through its lazy Retrofit.
     */
    private val okHttpClient: OkHttpClient
        get() {
            val interceptor = HttpLoggingInterceptor()
            // Debuggable builds log full request and response bodies (added last, it sees the
            // headers set by the earlier interceptors); other builds log nothing.
            interceptor.level = if (MyApplication.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
                HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

            val cacheDirectory = File(MyApplication.getContext().cacheDir, "cache")
            // 50 × 1024 × 1024 = 52,428,800 bytes of disk cache under cacheDir/cache.
            val cacheSize = 50 * 1024 * 1024L
            val cache = Cache(cacheDirectory, cacheSize)

            // The order matters: tokenInterceptor wraps the later interceptors, so its retry gets
            // fresh headers and cache handling too.
            return OkHttpClient.Builder()
                    .addInterceptor(hostInterceptor())
                    .addInterceptor(tokenInterceptor())
                    .addInterceptor(addHeaderInterceptor())
                    .addInterceptor(addCacheInterceptor())
                    .addInterceptor(interceptor)
                    .cache(cache)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
        }
}

/*
 * Backend stand-in of this app's API (com.hn.catv.api.ApiService), test scope: an HTTP server on
 * loopback (one free port chosen at start) that keeps its state in memory, seeded from seed.json
 * beside this file, and answers every ApiService path from that state. Tests start it and point the
 * app at it with System.setProperty("catv.api", server.url()); main() does the same for the start.
 *
 * Answers: always HTTP 200 with {"c":<code>,"m":"<message>","d":<data>}, d in the shape of the
 * method's declared type. Codes: 200 success; 400 a wrong or malformed argument (wrong SMS code,
 * bad phone, date or id list, a taken channel name, an unknown upload); 401 no or unknown token on a
 * protected call, or an unknown refresh token; 403 an expired token (the app refreshes it and
 * retries); 404 an unknown id, key or path; 500 a failure of this server.
 * Protected calls (header token): member/info, member/edit, member/ca/untie, member/usersign,
 * tv/exclusive/..., subscribe, subscribe/list, collect, collect/list, activity/mine,
 * activity/participate, activity/upload/sign, activity/upload, like. All other calls answer anyone;
 * where they carry per-user state (join, subscription, collection and like status) they read the
 * token when it is valid and answer as for a guest when there is none (an expired one still 403).
 * version/upgrade names the update's apkUrl only when the seed's versionCode is above the app's (header v).
 * SMS gateway stand-in: member/sms keeps the code it issues (smsCode(phone)) and prints it.
 *
 * Files: GET img/<name> (a small PNG, or the uploaded avatar), media/<name> (a few bytes: the
 * players here don't fetch), page/<name>?title= (a small HTML page), apk/<version's file>
 * (realSize bytes).
 * Video upload (the app's videoupload.TXUGCPublish): POST vod/upload, multipart with form field
 * `signature` (issued by activity/upload/sign), file part `video` and optional file part `cover`;
 * answers {"c":200,"m":"...","d":{"videoId":"...","videoURL":"...","coverURL":"..."}}. The app then
 * registers the videoId with activity/upload (fileId), which adds it to the activity's videos.
 *
 * Seed: times are minutes from the server's start ("start", "end"; "ago" for publication); "$/"
 * in a string is this server's url; an entry with "repeat": n stands for n copies with ids
 * id*100+1.. and titles "<title> 1".. ; image and media URLs are made from kind and id.
 */
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tencent.imsdk.UserSigRule
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okio.buffer
import okio.source

class BackendServer {

    private class Fail(val code: Int, message: String) : Exception(message)

    private class Ok(val d: Any?, val m: String = "成功")

    private class Req(val path: String, val params: Map<String, String>, val files: Map<String, ByteArray>, val token: String?,
                      val version: String?) {
        operator fun get(name: String) = params[name]
        fun need(name: String) = params[name] ?: throw Fail(400, "缺少参数 $name")
    }

    /** A piece of content: a row of the feeds (VodEntity), with the columns it is listed in. */
    private class Item(val type: Int, val id: Int, val cols: List<Int>, val seed: JsonObject, val vod: Map<String, Any?>)

    private class Member(val id: Int, val phone: String, var nickName: String, var avatarUrl: String, var card: String)

    private class Session(var token: String, var refreshToken: String, val memberId: Int, var expires: Long)

    /** A video of an activity (JoinVod). */
    private class Clip(val id: Int, val activityId: Int, val memberId: Int, val name: String, val fileId: String,
                       val cover: String, val media: String, val size: Int, val likes: Int, val cTime: String, val state: Int)

    private class Upload(val size: Int, val media: String, val cover: String)

    private val gson = Gson()
    private val random = Random()
    private val startedAt = System.currentTimeMillis()
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null
    private var base = ""
    private var serial = 0
    private lateinit var seed: JsonObject
    private val items = mutableListOf<Item>()
    private val members = mutableListOf<Member>()
    private val sessions = mutableListOf<Session>()
    private val clips = mutableListOf<Clip>()
    private val smsCodes = HashMap<String, String>()
    private val signatures = HashMap<String, Int>()
    private val uploads = HashMap<String, Upload>()
    private val images = HashMap<String, ByteArray>()
    /** Per user and kind ("collect1", "sub3", "join", "like", "zs", ...): key -> what was kept. */
    private val marks = HashMap<String, LinkedHashMap<String, Any>>()
    private val png: ByteArray by lazy {
        val image = BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 160) for (y in 0 until 90) image.setRGB(x, y, 0x9AA5B1)
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    // ---------- test API ----------

    fun start(): BackendServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        base = "http://127.0.0.1:${server.address.port}/"
        load()
        pool = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        return this
    }

    fun url(): String = base

    fun shutdown() {
        http?.stop(0)
        pool?.shutdownNow()
    }

    /** The code the SMS gateway stand-in last sent to phone (null when none is pending). */
    @Synchronized
    fun smsCode(phone: String): String? = smsCodes[phone]

    /** Makes every token of the member with this phone expired (refresh tokens stay valid). */
    @Synchronized
    fun expireTokens(phone: String) {
        val member = members.find { it.phone == phone } ?: return
        sessions.filter { it.memberId == member.id }.forEach { it.expires = 0 }
    }

    /** Ids the member has collected, by content type ("1" news, "2" album, "3" channel, "4" live). */
    @Synchronized
    fun collected(phone: String, contentType: String): List<String> = keys(phone, "collect$contentType")

    /** What the member has subscribed: "3" programme scheduleIds, "4" live ids, "5" activity ids. */
    @Synchronized
    fun subscribed(phone: String, contentType: String): List<String> = keys(phone, "sub$contentType")

    /** Ids of the activities the member takes part in. */
    @Synchronized
    fun joined(phone: String): List<String> = keys(phone, "join")

    /** Ids of the activity videos the member has voted for. */
    @Synchronized
    fun liked(phone: String): List<String> = keys(phone, "like")

    /** Titles of the member's exclusive channels. */
    @Synchronized
    fun exclusiveTitles(phone: String): List<String> = keys(phone, "zs")

    /** The member's MemberInfo (nickName, avatarUrl, smartCardCode, ...), null for an unknown phone. */
    @Synchronized
    fun memberInfo(phone: String): Map<String, Any?>? = members.find { it.phone == phone }?.let { info(it) }

    /** Names of an activity's videos, uploads included. */
    @Synchronized
    fun videoNames(activityId: Int): List<String> = clips.filter { it.activityId == activityId }.map { it.name }

    private fun keys(phone: String, kind: String): List<String> =
        members.find { it.phone == phone }?.let { marks["${it.id}/$kind"]?.keys?.toList() } ?: emptyList()

    // ---------- seed ----------

    private fun load() {
        val text = javaClass.getResourceAsStream("seed.json")!!.reader(Charsets.UTF_8).use { it.readText() }
        seed = JsonParser.parseString(text.replace("$/", base)).asJsonObject
        for (o in list("members")) members += Member(o.int("id"), o.str("phone"), o.str("nickName"), img("avatar${o.int("id")}"), o.str("smartCardCode"))
        for (o in list("news")) {
            val id = o.int("id")
            add(1, o, "newsId" to id, "title" to o.str("title"), "description" to o.str("title"), "picMinivideo" to img("news$id"),
                "cover" to img("news$id"), "duration" to o.str("duration"), "pubTime" to at(-o.int("ago")) / 1000,
                "url" to videoUrls("news$id"), "top" to (o["top"]?.asBoolean ?: false))
        }
        for (o in list("albums")) {
            val id = o.int("id")
            add(2, o, "albumId" to id, "name" to o.str("title"), "title" to o.str("title"), "coverUrl" to img("album$id"),
                "cover" to img("album$id"), "description" to o.str("description"), "director" to o.str("director"),
                "performer" to o.str("performer"), "region" to o.str("region"), "years" to o.int("years"),
                "videoNumber" to o.int("episodes"), "updateExplain" to "全${o.int("episodes")}集", "pubTime" to at(-o.int("ago")) / 1000,
                "url" to videoUrls("album$id-1"), "openChat" to (if (o.has("chat")) 1 else 0), "groupId" to o.str("chat"))
        }
        for ((index, o) in list("channels").withIndex()) {
            val id = o.int("id")
            val slot = (System.currentTimeMillis() - day(fmt("yyyyMMdd", System.currentTimeMillis()))) / 7_200_000
            add(3, o, "liveId" to id, "channelId" to o.str("channelId"), "title" to o.str("title"), "channelTitle" to o.str("title"),
                "cover" to img("ch$id"), "icon" to img("ch$id-icon"), "broadcast" to media("ch$id"), "liveStatus" to 1,
                "program" to titleAt(index, slot.toInt()))
        }
        for (o in list("lives")) {
            val id = o.int("id")
            val start = at(o.int("start"))
            val end = at(o.int("end"))
            val now = System.currentTimeMillis()
            add(4, o, "liveId" to id, "title" to o.str("title"), "description" to o.str("description"), "cover" to img("live$id"),
                "broadcast" to media("live$id"), "liveStatus" to (if (now < start) 0 else if (now < end) 1 else 2),
                "startTime" to "$start", "endTime" to "$end", "cTime" to fmt(CTIME, start), "playMode" to o.str("playMode"),
                "channelId" to o.str("channelId"), "openChat" to (if (o.has("chat")) 1 else 0), "groupId" to o.str("chat"),
                "roomId" to "room$id", "count" to o.int("count"))
        }
        for (o in list("activities")) {
            val id = o.int("id")
            add(5, o, "activityId" to "$id", "title" to o.str("title"), "description" to o.str("describe"), "cover" to img("act$id"),
                "startTime" to "${at(o.int("start")) / 1000}", "endTime" to "${at(o.int("end")) / 1000}",
                "url" to videoUrls("act$id"), "joinNum" to o.int("joinNum").toLong())
            for (v in o["videos"]?.asJsonArray ?: JsonArray()) {
                val c = v.asJsonObject
                val vid = c.int("id")
                clips += Clip(vid, id, c.int("member"), c.str("title"), "f$vid", img("clip$vid"), "clip$vid", 2048, c.int("likes"),
                    fmt(CTIME, startedAt - 3_600_000), 1)
            }
        }
    }

    /** A seed list, each entry with "repeat": n spread into its n copies. */
    private fun list(kind: String): List<JsonObject> = seed[kind].asJsonArray.flatMap { e ->
        val o = e.asJsonObject
        val n = o["repeat"]?.asInt ?: return@flatMap listOf(o)
        (1..n).map { i -> o.deepCopy().apply { addProperty("id", o.int("id") * 100 + i); addProperty("title", "${o.str("title")} $i") } }
    }

    private fun add(type: Int, o: JsonObject, vararg fields: Pair<String, Any?>) {
        val cols = o["col"]?.asJsonArray?.map { it.asInt } ?: emptyList()
        val vod = bean(VOD, "contentType" to type, "columnId" to (cols.firstOrNull() ?: 0), "state" to 1,
            "shareLink" to page("share-${o.int("id")}"), *fields)
        items += Item(type, o.int("id"), cols, o, vod)
    }

    // ---------- HTTP ----------

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.removePrefix("/")
            val query = form(ex.requestURI.rawQuery)
            val (type, bytes) = when {
                // Every image name without an uploaded file gets the same plain grey PNG, so
                // covers, icons and avatars all look alike here, unlike the app's backend, which
                // serves each picture's own content.
                path.startsWith("img/") -> "image/png" to synchronized(this) { images[path] ?: png }
                path.startsWith("media/") -> "video/mp4" to ByteArray(1024)
                path.startsWith("page/") -> "text/html; charset=utf-8" to
                    "<html><head><title>${query["title"] ?: path}</title></head><body><h3>${query["title"] ?: path}</h3></body></html>".toByteArray()
                // The package is realSize zero bytes, so a download has the expected length but is
                // not an installable APK, unlike the update file the app's backend serves.
                path == apkPath() -> "application/vnd.android.package-archive" to ByteArray(seed["version"].asJsonObject.int("realSize"))
                path.startsWith("apk/") -> {
                    ex.sendResponseHeaders(404, -1)
                    return
                }
                else -> "application/json; charset=utf-8" to gson.toJson(answer(ex, path, query)).toByteArray()
            }
            ex.responseHeaders["Content-Type"] = type
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun answer(ex: HttpExchange, path: String, query: Map<String, String>): Map<String, Any?> {
        val params = HashMap(query)
        val files = HashMap<String, ByteArray>()
        val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
        if (contentType.startsWith("multipart/")) {
            MultipartReader(ex.requestBody.source().buffer(), contentType.toMediaType().parameter("boundary")!!).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"] ?: continue
                    val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                    val bytes = part.body.readByteArray()
                    if (disposition.contains("filename=")) files[name] = bytes else params[name] = String(bytes, Charsets.UTF_8)
                }
            }
        } else if (ex.requestMethod == "POST") {
            params.putAll(form(String(ex.requestBody.readBytes(), Charsets.UTF_8)))
        }
        return try {
            val ok = synchronized(this) { api(Req(path, params, files, ex.requestHeaders.getFirst("token"), ex.requestHeaders.getFirst("v"))) }
            mapOf("c" to 200, "m" to ok.m, "d" to ok.d)
        } catch (e: Fail) {
            mapOf("c" to e.code, "m" to e.message)
        } catch (e: JsonParseException) {
            mapOf("c" to 400, "m" to "参数格式错误")
        } catch (e: Exception) {
            e.printStackTrace()
            mapOf("c" to 500, "m" to "服务器错误: $e")
        }
    }

    private fun api(r: Req): Ok = when (r.path) {
        "init/ad", "init/nav", "init/html", "init/hotword", "init/column" -> Ok(keyed(r.path.substringAfter('/'), r.need("key")))
        "column/list" -> Ok(keyed("column", r.need("type")))
        "version/upgrade" -> Ok(seed["version"].asJsonObject.deepCopy().apply {
            if (int("versionCode") > (r.version?.toIntOrNull() ?: 0)) addProperty("apkUrl", base + apkPath())
            addProperty("size", "${int("realSize") / 1024} KB")
        })

        "member/sms" -> {
            val phone = r.need("phone")
            if (!phone.matches(Regex("1\\d{10}"))) throw Fail(400, "手机号格式不正确")
            val code = String.format("%06d", random.nextInt(1_000_000))
            smsCodes[phone] = code
            println("[sms stand-in] code for $phone: $code")
            Ok(true, "验证码已发送")
        }
        "member/login" -> {
            val phone = r.need("phone")
            if (smsCodes[phone] == null || smsCodes[phone] != r["code"]) throw Fail(400, "验证码错误")
            smsCodes.remove(phone)
            val member = members.find { it.phone == phone }
                ?: Member(members.maxOf { it.id } + 1, phone, "用户" + phone.takeLast(4), "", "").also {
                    it.avatarUrl = img("avatar${it.id}")
                    members += it
                }
            val session = Session("", "", member.id, 0)
            sessions += session
            Ok(mapOf("auth" to renew(session), "member" to info(member)), "登录成功")
        }
        "member/logout" -> {
            sessions.removeAll { it.refreshToken == r["refreshToken"] }
            Ok(null, "已退出登录")
        }
        "member/token" -> Ok(renew(sessions.find { it.refreshToken == r["refreshToken"] } ?: throw Fail(401, "请重新登录")))
        "member/info" -> Ok(info(me(r)))
        "member/edit" -> {
            val member = me(r)
            r["nickName"]?.let { member.nickName = it }
            r.files["headImg"]?.let {
                val path = "img/avatar${member.id}-${++serial}.png"
                images[path] = it
                member.avatarUrl = base + path
            }
            Ok(true, "修改成功")
        }
        "member/ca/untie" -> {
            val member = me(r)
            if (member.card.isEmpty()) throw Fail(400, "未绑定CA卡")
            member.card = ""
            Ok(null, "解绑成功")
        }
        "member/usersign" -> Ok(UserSigRule.sign("u${me(r).id}", System.currentTimeMillis() / 1000 + 86_400))

        "api/feed", "api/live/list" -> {
            val member = guest(r)
            val column = r["columnId"]?.toIntOrNull()?.takeIf { it > 0 }
            val type = r["type"]?.toIntOrNull() ?: 0
            val liveStatus = r["liveStatus"]
            Ok(page(items.filter {
                (column == null || column in it.cols) && (type <= 0 || it.type == type) &&
                    (it.type != 4 || liveStatus.isNullOrEmpty() || liveStatus == "${it.vod["liveStatus"]}")
            }.map { row(it, member) }, r))
        }
        "search" -> {
            val member = guest(r)
            val words = r.need("words").trim()
            Ok(page(items.filter { words.isNotEmpty() && it.vod["title"].toString().contains(words, true) }.map { row(it, member) }, r))
        }
        "vod/more" -> {
            val album = item(2, r["albumId"])
            Ok((1..album.seed.int("episodes")).map { n ->
                bean(VOD, "contentType" to 2, "albumId" to album.id, "newsId" to album.id * 100 + n, "title" to "${album.vod["name"]} 第${n}集",
                    "name" to album.vod["name"], "description" to album.vod["description"], "cover" to img("album${album.id}-$n"),
                    "url" to videoUrls("album${album.id}-$n"), "openChat" to album.vod["openChat"], "groupId" to album.vod["groupId"], "state" to 1)
            })
        }

        "tv/play" -> {
            val channel = channel(r.need("channelId"))
            val from = r["sTime"]
            Ok(mapOf("playAddress" to media(if (from.isNullOrEmpty()) "ch${channel.id}" else "ch${channel.id}-$from-${r["eTime"]}")))
        }
        "tv/top" -> Ok(items.filter { it.vod["top"] == true }.map { it.vod })
        "tv/xw" -> Ok(items.filter { it.seed["xw"]?.asBoolean == true }.map { it.vod })
        "tv/week" -> Ok((0..6).map { d ->
            val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, d) }
            mapOf("date" to fmt("MM-dd", c.timeInMillis), "time" to fmt("yyyyMMdd", c.timeInMillis),
                "week" to if (d == 0) "今天" else "周" + "日一二三四五六"[c.get(Calendar.DAY_OF_WEEK) - 1], "select" to (d == 0))
        })
        "tv/program" -> {
            val all = programmes(channel(r.need("channelId")), r.need("time"))
            val page = page(all, r)
            Ok(mapOf("pageNo" to "${page["pageNum"]}", "total" to all.size, "data" to page["list"]))
        }
        "tv/exclusive/titles" -> Ok(marks(me(r), "zs").keys.toList())
        "tv/exclusive/detail" -> Ok(marks(me(r), "zs")[r.need("title")] ?: throw Fail(404, "专属频道不存在"))
        "tv/exclusive/create" -> {
            val zs = marks(me(r), "zs")
            val title = r.need("title").trim()
            if (title.isEmpty()) throw Fail(400, "请填写频道名称")
            if (title in zs) throw Fail(400, "频道名称已存在")
            zs[title] = JsonParser.parseString(r.need("array")) as? JsonArray ?: throw Fail(400, "节目列表格式错误")
            Ok(null, "创建成功")
        }
        "tv/exclusive/edit" -> {
            val zs = marks(me(r), "zs")
            val from = r.need("preTitle")
            val title = r.need("title").trim()
            if (from !in zs) throw Fail(404, "专属频道不存在")
            if (title.isEmpty() || (title != from && title in zs)) throw Fail(400, "频道名称已存在")
            val entries = zs.toList()
            zs.clear()
            entries.forEach { (k, v) -> zs[if (k == from) title else k] = v }
            Ok(true, "修改成功")
        }

        "live/detail" -> Ok(row(item(4, r["liveId"]), guest(r)))

        "subscribe" -> {
            val type = r.need("contentType")
            val subs = marks(me(r), "sub$type")
            val add = r["flag"] == "1"
            for (e in ids(r.need("contentId"))) {
                val key = subKey(type, e)
                if (add) subs[key] = if (type == "3") e.asJsonObject.apply { addProperty("follow", true) } else true else subs.remove(key)
            }
            Ok(true, if (add) "预约成功" else "已取消预约")
        }
        "subscribe/status" -> {
            val type = r.need("contentType")
            val key = subKey(type, ids(r.need("contentId")).first())
            val seeded = when (type) {
                "4" -> item(4, key).seed.int("count")
                "5" -> item(5, key).seed.int("subscribeNum")
                else -> 0
            }
            Ok(mapOf("status" to marked(guest(r), "sub$type", key), "count" to seeded + count("sub$type", key)))
        }
        "subscribe/list" -> {
            val type = r.need("contentType")
            val subs = marks(me(r), "sub$type")
            Ok(if (type == "3") subs.values.toList() else subs.keys.map { subRow(item(type.toInt(), it)) })
        }

        "collect" -> {
            val type = r.need("contentType")
            val collects = marks(me(r), "collect$type")
            val add = r["flag"] == "1"
            for (e in ids(r.need("contentId"))) {
                if (add) collects[item(type.toIntOrNull() ?: 0, e.asString).id.toString()] = System.currentTimeMillis()
                else collects.remove(e.asString)
            }
            Ok(null, if (add) "收藏成功" else "已取消收藏")
        }
        "collect/status" -> Ok(marked(guest(r), "collect${r.need("contentType")}", r.need("contentId")))
        "collect/list" -> {
            val member = me(r)
            val type = r.need("contentType").toIntOrNull() ?: 0
            Ok(page(marks(member, "collect$type").entries.reversed().map { (id, time) ->
                mapOf("cTime" to fmt(CTIME, time as Long), "content" to row(item(type, id), member))
            }, r))
        }

        "activity/list" -> {
            val member = guest(r)
            Ok(page(items.filter { it.type == 5 }.map { activity(it, member) }, r))
        }
        "activity/info" -> Ok(activity(item(5, r["activityId"]), guest(r)))
        "activity/status" -> {
            val activity = item(5, r["activityId"])
            Ok(mapOf("status" to marked(guest(r), "join", "${activity.id}"), "count" to joinNum(activity)))
        }
        "activity/mine" -> {
            val member = me(r)
            Ok(marks(member, "join").keys.map { row(item(5, it), member) })
        }
        "activity/participate" -> {
            val joins = marks(me(r), "join")
            val id = "${item(5, r["activityId"]).id}"
            if (r["flag"] == "1") joins[id] = true else joins.remove(id)
            Ok(null, if (r["flag"] == "1") "参与成功" else "已取消参与")
        }
        "activity/videos" -> {
            val activity = item(5, r["activityId"])
            val member = guest(r)
            Ok(page(clips.filter { it.activityId == activity.id }.map { joinVod(it, member) }, r))
        }
        "activity/upload/sign" -> {
            val signature = "sig-" + UUID.randomUUID().toString().replace("-", "")
            signatures[signature] = me(r).id
            Ok(signature)
        }
        "activity/upload" -> {
            val member = me(r)
            val fileId = r.need("fileId")
            val upload = uploads[fileId] ?: throw Fail(400, "视频未上传")
            val activity = item(5, r["activityId"])
            val id = (clips.maxOfOrNull { it.id } ?: 600) + 1
            clips += Clip(id, activity.id, member.id, "${member.nickName}的作品", fileId, r["cover"]?.takeIf { it.isNotEmpty() } ?: upload.cover,
                upload.media, upload.size, 0, fmt(CTIME, System.currentTimeMillis()), 0)
            Ok("$id", "上传成功，等待审核")
        }
        "like/status" -> Ok(likes(clip(r["itemId"]), guest(r)))
        "like" -> {
            val likes = marks(me(r), "like")
            val id = "${clip(r["itemId"]).id}"
            if (r["collectType"] == "1") likes[id] = true else likes.remove(id)
            Ok(null, if (r["collectType"] == "1") "投票成功" else "已取消投票")
        }

        "vod/upload" -> {
            if (signatures[r.need("signature")] == null) throw Fail(400, "上传签名无效")
            val video = r.files["video"] ?: throw Fail(400, "缺少视频文件")
            val videoId = "v${++serial}"
            val cover = r.files["cover"]?.let {
                images["img/upload-$videoId.png"] = it
                img("upload-$videoId")
            } ?: img("upload-$videoId")
            uploads[videoId] = Upload(video.size, "upload-$videoId", cover)
            Ok(mapOf("videoId" to videoId, "videoURL" to media("upload-$videoId"), "coverURL" to cover), "上传成功")
        }
        else -> throw Fail(404, "接口不存在: ${r.path}")
    }

    // ---------- users ----------

    /** The caller, who must be logged in. */
    private fun me(r: Req): Member = user(r, true)!!

    /** The caller when logged in, else null. */
    private fun guest(r: Req): Member? = user(r, false)

    private fun user(r: Req, required: Boolean): Member? {
        val session = sessions.find { !r.token.isNullOrEmpty() && it.token == r.token }
        if (session == null) {
            if (required) throw Fail(401, "请先登录")
            return null
        }
        if (session.expires <= System.currentTimeMillis()) throw Fail(403, "登录已过期")
        return members.first { it.id == session.memberId }
    }

    /** A new token pair for the session (Auth; expire is the token's lifetime in ms). */
    private fun renew(session: Session): Map<String, Any> {
        session.token = UUID.randomUUID().toString().replace("-", "")
        session.refreshToken = UUID.randomUUID().toString().replace("-", "")
        session.expires = System.currentTimeMillis() + TOKEN_MS
        return mapOf("refreshToken" to session.refreshToken, "token" to session.token, "expire" to TOKEN_MS)
    }

    private fun info(m: Member) = mapOf("nickName" to m.nickName, "phone" to m.phone, "identifier" to "u${m.id}",
        "avatarUrl" to m.avatarUrl, "memberId" to m.id, "smartCardCode" to m.card)

    private fun marks(m: Member, kind: String) = marks.getOrPut("${m.id}/$kind") { LinkedHashMap() }

    private fun marked(m: Member?, kind: String, key: String) = m != null && marks["${m.id}/$kind"]?.containsKey(key) == true

    private fun count(kind: String, key: String) = marks.count { it.key.endsWith("/$kind") && it.value.containsKey(key) }

    // ---------- content ----------

    private fun keyed(kind: String, key: String): JsonElement =
        seed[kind].asJsonObject[key] ?: throw Fail(404, "未知的key: $key")

    private fun item(type: Int, id: String?): Item =
        items.find { it.type == type && "${it.id}" == id } ?: throw Fail(404, "内容不存在: $type/$id")

    private fun channel(channelId: String): Item =
        items.find { it.type == 3 && it.vod["channelId"] == channelId } ?: throw Fail(404, "频道不存在: $channelId")

    private fun clip(id: String?): Clip = clips.find { "${it.id}" == id } ?: throw Fail(404, "视频不存在: $id")

    /** A feed row for this member: activities carry the member's join state. */
    private fun row(item: Item, m: Member?): Map<String, Any?> {
        if (item.type != 5) return item.vod
        return HashMap(item.vod).apply {
            put("join", joined(item, m))
            put("joinNum", joinNum(item).toLong())
        }
    }

    private fun started(activity: Item) = activity.vod["startTime"].toString().toLong() * 1000 < System.currentTimeMillis()

    /** As the activity list shows it: taking part once it has started, subscribed before. */
    private fun joined(activity: Item, m: Member?) = marked(m, if (started(activity)) "join" else "sub5", "${activity.id}")

    private fun joinNum(activity: Item) = activity.seed.int("joinNum") + count("join", "${activity.id}")

    private fun activity(a: Item, m: Member?) = mapOf("activityId" to a.id, "cover" to a.vod["cover"],
        "startTime" to a.vod["startTime"].toString().toLong(), "endTime" to a.vod["endTime"].toString().toLong(),
        "joinNum" to joinNum(a), "subscribeNum" to a.seed.int("subscribeNum") + count("sub5", "${a.id}"),
        "title" to a.vod["title"], "join" to joined(a, m), "shareLink" to a.vod["shareLink"], "describe" to a.seed.str("describe"))

    /** A live or activity as the subscription lists show it (ProgramEntity, times in seconds). */
    private fun subRow(item: Item) = bean(PROGRAM, "contentType" to item.type, "title" to item.vod["title"],
        "cover" to item.vod["cover"], "icon" to item.vod["cover"], "follow" to true, "shareLink" to item.vod["shareLink"],
        "describe" to item.vod["description"], "liveId" to if (item.type == 4) "${item.id}" else "",
        "activityId" to if (item.type == 5) "${item.id}" else "",
        "startTime" to "${item.vod["startTime"].toString().toLong().let { if (item.type == 4) it / 1000 else it }}",
        "endTime" to "${item.vod["endTime"].toString().toLong().let { if (item.type == 4) it / 1000 else it }}",
        "subscribeNum" to (if (item.type == 4) item.seed.int("count") else item.seed.int("subscribeNum")),
        "joinNum" to item.seed.int("joinNum"))

    /** The key of a subscription: a programme's scheduleId (3), a live (4) or activity (5) id. */
    private fun subKey(type: String, e: JsonElement): String = when (type) {
        "3" -> (e as? JsonObject)?.get("scheduleId")?.asString ?: throw Fail(400, "节目信息不完整")
        "4", "5" -> "${item(type.toInt(), e.asString).id}"
        else -> throw Fail(400, "不支持的类型: $type")
    }

    /** The ids a call names: one id, a list ("[1, 2]" or ["1","2"]), or JSON object(s). */
    private fun ids(s: String): List<JsonElement> {
        val t = s.trim()
        return when {
            t.startsWith("[") -> JsonParser.parseString(t).asJsonArray.toList()
            t.startsWith("{") -> listOf(JsonParser.parseString(t))
            else -> listOf(JsonPrimitive(t))
        }
    }

    /** A channel's programmes on a day (yyyyMMdd): twelve of two hours, titles from the seed. */
    private fun programmes(channel: Item, date: String): List<Map<String, Any?>> {
        if (!date.matches(Regex("\\d{8}"))) throw Fail(400, "日期格式应为yyyyMMdd")
        val index = items.filter { it.type == 3 }.indexOf(channel)
        return (0 until 12).map { i ->
            val start = day(date) + i * 7_200_000L
            val title = titleAt(index, i)
            bean(PROGRAM, "contentType" to 3, "channelId" to channel.vod["channelId"], "channelTitle" to channel.vod["title"],
                "scheduleId" to "${channel.vod["channelId"]}-${fmt("yyyyMMddHHmm", start)}", "title" to title,
                "startTime" to fmt(STAMP, start), "endTime" to fmt(STAMP, start + 7_200_000), "duration" to 120,
                "desc" to "${channel.vod["title"]} $title", "liveId" to "${channel.id}", "icon" to channel.vod["icon"],
                "thumb0" to img("ch${channel.id}-$i"), "thumb1" to img("ch${channel.id}-$i"))
        }
    }

    private fun titleAt(channelIndex: Int, slot: Int): String {
        val titles = seed["programmes"].asJsonArray
        return titles[(slot + channelIndex) % titles.size()].asString
    }

    private fun joinVod(c: Clip, m: Member?) = mapOf("activityId" to c.activityId, "cTime" to c.cTime, "cover" to c.cover,
        "fileId" to c.fileId, "id" to c.id, "member" to info(members.first { it.id == c.memberId }), "state" to c.state,
        "video" to mapOf("cTime" to c.cTime, "cover" to c.cover, "duration" to "00:30", "fId" to c.id, "fileId" to c.fileId,
            "isActivity" to 1, "name" to c.name, "seq" to 0, "size" to "${c.size}", "state" to c.state, "type" to 1,
            "url" to videoUrls(c.media), "likeStatus" to likes(c, m)))

    private fun likes(c: Clip, m: Member?) = mapOf("like" to marked(m, "like", "${c.id}"), "count" to c.likes + count("like", "${c.id}"))

    // ---------- helpers ----------

    private fun <T> page(list: List<T>, r: Req): Map<String, Any> {
        val p = (r["pageNum"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val size = (r["pageSize"]?.toIntOrNull() ?: 10).coerceAtLeast(1)
        val more = p * size < list.size
        return mapOf("pageNum" to p, "nextPage" to (if (more) p + 1 else p), "hasNextPage" to more,
            "list" to list.drop((p - 1) * size).take(size))
    }

    private fun bean(defaults: Map<String, Any>, vararg fields: Pair<String, Any?>): Map<String, Any?> =
        LinkedHashMap<String, Any?>(defaults).apply { fields.forEach { (k, v) -> put(k, v ?: defaults[k]) } }

    /** The four definitions of a video (VideoUrl as JSON text, as VodEntity.url and Video.url hold it). */
    private fun videoUrls(name: String) = gson.toJson(mapOf("FHD" to 1080, "HD" to 720, "SD" to 480, "FLU" to 360).mapValues { (q, h) ->
        mapOf("height" to "$h", "width" to "${h * 16 / 9}", "url" to media("$name-${q.lowercase()}"))
    })

    private fun img(name: String) = "${base}img/$name.png"

    private fun media(name: String) = "${base}media/$name.mp4"

    private fun page(name: String) = "${base}page/$name.html"

    private fun apkPath() = "apk/catv-${seed["version"].asJsonObject.str("versionName")}.apk"

    private fun at(minutes: Int) = startedAt + minutes * 60_000L

    private fun day(date: String) = SimpleDateFormat("yyyyMMdd").parse(date).time

    private fun fmt(pattern: String, time: Long): String = SimpleDateFormat(pattern).format(time)

    private fun form(s: String?): Map<String, String> = (s ?: "").split("&").filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun JsonObject.str(key: String) = get(key)?.asString ?: ""

    private fun JsonObject.int(key: String) = get(key)?.asInt ?: 0

    companion object {
        private const val TOKEN_MS = 2 * 3_600_000L
        private const val CTIME = "yyyy/MM/dd HH:mm:ss"
        private const val STAMP = "yyyyMMddHHmmss"

        private fun fields(vararg groups: Pair<String, Any>) = groups.flatMap { (names, v) -> names.split(" ").map { it to v } }.toMap()

        /** Every field of VodEntity, with its empty value. */
        private val VOD = fields(
            "columnId contentType state liveId liveStatus openChat albumId ascription charge videoNumber videoState years newsId count" to 0,
            "pubTime joinNum" to 0L,
            "channelTitle descHead cTime description title broadcast cover icon program roomId groupId coverUrl director name performer " +
                "region updateExplain duration fileId picMinivideo shareLink url activityId channelId playMode" to "",
            "startTime endTime" to "0",
            "follow join screen top check checkShow" to false)

        /** Every field of ProgramEntity, with its empty value. */
        private val PROGRAM = fields(
            "duration contentType joinNum state subscribeNum" to 0,
            "channelId channelTitle creationTime desc descHead firstLang scheduleId thumb0 thumb1 title updateTime liveId activityId " +
                "icon cTime cover shareLink describe" to "",
            "startTime endTime" to "0",
            "follow check checkShow" to false)

        /** Starts the server, prints its url and keeps running (SMS codes are printed as they are sent). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer().start()
            println("Backend stand-in: ${server.url()}")
            Thread.currentThread().join()
        }
    }
}

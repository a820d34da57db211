/*
 * Declares the Retrofit calls the app makes to its backend, each returning an RxJava Observable
 * that emits one decoded value or fails with the ApiException that ConverterFactory throws on a
 * non-success code. Paths are relative to the Retrofit base URL, except in getColumnFeed, whose
 * @Url parameter supplies the whole path. Paging goes out as strings (pageNum, pageSize), and
 * pages come back either as a BaseList or as a plain List. Nullable query and field parameters are
 * left out of the request when null, which is how the optional filters and the optional push token
 * are sent.
 */
package com.hn.catv.api

import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.mvp.model.bean.Ad
import com.hn.catv.mvp.model.bean.Auth
import com.hn.catv.mvp.model.bean.CollectBean
import com.hn.catv.mvp.model.bean.HTML
import com.hn.catv.mvp.model.bean.JoinVod
import com.hn.catv.mvp.model.bean.LikeAndCount
import com.hn.catv.mvp.model.bean.MemberInfo
import com.hn.catv.mvp.model.bean.Nav
import com.hn.catv.mvp.model.bean.PlayUrl
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.ProgremList
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.mvp.model.bean.TabInfoBean
import com.hn.catv.mvp.model.bean.UserBean
import com.hn.catv.mvp.model.bean.Version
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.model.bean.WeekEntity
import com.hn.catv.net.conver.BaseList
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The backend's API: reads are GET, actions are form POSTs. Every answer is the envelope of
 * BaseResult, unwrapped by ConverterFactory to the declared type.
 */
interface ApiService {

    // ---------- start: ads, navigation, pages, version ----------

    @GET("init/ad")
    fun getInit(@Query("key") key: String): Observable<List<Ad>>

    /**
     * Same key query parameter as getInit; the answer is the navigation list.
     */
    @GET("init/nav")
    fun getNav(@Query("key") key: String): Observable<List<Nav>>

    @GET("init/html")
    fun getHtml(@Query("key") key: String): Observable<HTML>

    /**
     * The hot words arrive as plain strings, so they can be shown as tappable search terms without
     * any mapping.
     */
    @GET("init/hotword")
    fun getHotWord(@Query("key") key: String): Observable<List<String>>

    @GET("init/column")
    fun getHomeColumn(@Query("key") key: String): Observable<List<TabInfoBean>>

    /**
     * Takes no key, unlike the init calls above.
     */
    @GET("version/upgrade")
    fun upgrade(): Observable<Version>

    // ---------- member ----------

    @FormUrlEncoded
    @POST("member/sms")
    fun sendSms(@Field("phone") phone: String, @Field("type") type: Int): Observable<Boolean>

    /**
     * phone, code and type are always sent as form fields; a null pushToken is left out of the
     * form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("member/login")
    fun login(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("type") type: Int,
        @Field("pushToken") pushToken: String?
    ): Observable<UserBean>

    /**
     * Declared as Observable<Any>: when the envelope carries no data, ConverterFactory emits its
     * message string (or an empty string) instead, so the caller still gets a value.
     */
    @FormUrlEncoded
    @POST("member/logout")
    fun logout(@Field("refreshToken") refreshToken: String): Observable<Any>

    /**
     * Trades a refresh token for a new Auth; a non-success code reaches the caller as an
     * ApiException carrying that code.
     */
    @FormUrlEncoded
    @POST("member/token")
    fun refreshToken(@Field("refreshToken") refreshToken: String): Observable<Auth>

    /**
     * Takes no parameters, so this declaration itself carries nothing that names the member.
     */
    @GET("member/info")
    fun getInfo(): Observable<MemberInfo>

    /**
     * Either part may be null, because Retrofit skips a null part; this lets a caller send only
     * the nickname or only the head image.
     */
    @Multipart
    @POST("member/edit")
    fun editInfo(@Part nickName: MultipartBody.Part?, @Part headImg: MultipartBody.Part?): Observable<Boolean>

    /**
     * Like logout, a success without data emits the envelope's message.
     */
    @FormUrlEncoded
    @POST("member/ca/untie")
    fun untieCa(@Field("cardNo") cardNo: String): Observable<Any>

    @GET("member/usersign")
    fun getUserSign(): Observable<String>

    // ---------- columns, feeds, search ----------

    @GET("column/list")
    fun getColumn(@Query("type") type: String): Observable<List<TabInfoBean>>

    /**
     * A column's feed: the column's own url (TabInfoBean.url) on the api host.
     */
    @GET
    fun getColumnFeed(
        @Url url: String,
        @Query("columnId") columnId: String?,
        @Query("type") type: Int?,
        @Query("pageNum") pageNum: String,
        @Query("liveStatus") liveStatus: String,
        @Query("pageSize") pageSize: String
    ): Observable<BaseList<VodEntity>>

    /**
     * Example request: words=news&pageNum=1&pageSize=20; the results come back as one BaseList
     * page.
     */
    @GET("search")
    fun getSearchData(
        @Query("words") words: String,
        @Query("pageNum") page: String,
        @Query("pageSize") size: String
    ): Observable<BaseList<VodEntity>>

    /**
     * The whole list comes back in one answer, unpaged.
     */
    @GET("vod/more")
    fun getMoreVod(@Query("albumId") albumId: String): Observable<List<VodEntity>>

    // ---------- TV: channels, programmes, exclusive channels ----------

    @GET("tv/play")
    fun getPlayUrl(
        @Query("type") type: String,
        @Query("channelId") channelId: String?,
        @Query("sTime") sTime: String?,
        @Query("eTime") eTime: String?
    ): Observable<PlayUrl>

    @GET("tv/top")
    fun getTop(): Observable<List<VodEntity>>

    @GET("tv/xw")
    fun xwList(): Observable<List<VodEntity>>

    @GET("tv/week")
    fun getWeek(): Observable<List<WeekEntity>>

    /**
     * Paged like the feeds, but the answer is decoded as ProgremList rather than BaseList.
     */
    @GET("tv/program")
    fun getProgramList(
        @Query("channelId") channelId: String,
        @Query("time") time: String,
        @Query("pageNum") pageNum: String,
        @Query("pageSize") pageSize: String
    ): Observable<ProgremList>

    /**
     * Returns titles only; the entries behind a title come from exclusiveDetail, which is passed
     * that title.
     */
    @GET("tv/exclusive/titles")
    fun zsList(): Observable<List<String>>

    @GET("tv/exclusive/detail")
    fun exclusiveDetail(@Query("title") title: String): Observable<List<ProgramEntity>>

    /**
     * array is a single form field, so the caller must encode the whole selection into one string
     * before the call.
     */
    @FormUrlEncoded
    @POST("tv/exclusive/create")
    fun createExclusive(@Field("title") title: String, @Field("array") array: String): Observable<Any>

    /**
     * preTitle identifies the existing entry and title carries its new value; both are sent as
     * form fields.
     */
    @FormUrlEncoded
    @POST("tv/exclusive/edit")
    fun editExclusive(@Field("preTitle") preTitle: String, @Field("title") title: String): Observable<Boolean>

    // ---------- live ----------

    @GET("live/detail")
    fun getDetail(@Query("liveId") liveId: Int): Observable<VodEntity>

    // ---------- subscriptions and collections ----------

    @FormUrlEncoded
    @POST("subscribe")
    fun subscribe(
        @Field("flag") flag: String,
        @Field("contentType") contentType: String,
        @Field("contentId") contentId: String
    ): Observable<Boolean>

    @GET("subscribe/status")
    fun getSubscribeStatus(
        @Query("contentType") contentType: String,
        @Query("contentId") contentId: String
    ): Observable<SubAndCount>

    /**
     * Unpaged, unlike getCollectList.
     */
    @GET("subscribe/list")
    fun getSubList(@Query("contentType") contentType: String): Observable<List<ProgramEntity>>

    /**
     * Takes the same three fields as subscribe, in a different parameter order; Retrofit names
     * each field by its annotation, so the order matters only to callers.
     */
    @FormUrlEncoded
    @POST("collect")
    fun collect(
        @Field("contentId") contentId: String,
        @Field("contentType") contentType: String,
        @Field("flag") flag: String
    ): Observable<Any>

    @GET("collect/status")
    fun collectStatus(
        @Query("contentId") contentId: String,
        @Query("contentType") contentType: String
    ): Observable<Boolean>

    /**
     * contentType comes last here but first in getSubList; both are sent by name.
     */
    @GET("collect/list")
    fun getCollectList(
        @Query("pageNum") pageNum: String,
        @Query("pageSize") pageSize: String,
        @Query("contentType") contentType: String
    ): Observable<BaseList<CollectBean>>

    // ---------- activities ----------

    @GET("activity/list")
    fun getActivity(@Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String): Observable<BaseList<ActivityBean>>

    @GET("activity/info")
    fun getActivityInfo(@Query("activityId") activityId: String): Observable<ActivityBean>

    /**
     * Returns the same SubAndCount shape as getSubscribeStatus.
     */
    @GET("activity/status")
    fun getActivityStatus(@Query("activityId") activityId: String): Observable<SubAndCount>

    @GET("activity/mine")
    fun getMyActivityList(): Observable<List<VodEntity>>

    @FormUrlEncoded
    @POST("activity/participate")
    fun participate(@Field("flag") flag: String, @Field("activityId") activityId: String): Observable<Any>

    /**
     * activityId sits between the two paging parameters, unlike in the other paged calls.
     */
    @GET("activity/videos")
    fun getVideoList(
        @Query("pageNum") pageNum: String,
        @Query("activityId") activityId: String,
        @Query("pageSize") pageSize: String
    ): Observable<BaseList<JoinVod>>

    @GET("activity/upload/sign")
    fun getSign(): Observable<String>

    /**
     * Only the fileId, activityId and cover strings are posted here, as form fields; no file
     * content is part of this request.
     */
    @FormUrlEncoded
    @POST("activity/upload")
    fun upload(
        @Field("fileId") fileId: String,
        @Field("activityId") activityId: String,
        @Field("cover") cover: String
    ): Observable<String>

    @GET("like/status")
    fun getLikeStatus(@Query("itemId") itemId: String, @Query("type") type: String): Observable<LikeAndCount>

    /**
     * collectType, itemId and type are all strings; the reply is read as Any, so an envelope
     * without data yields its message.
     */
    @FormUrlEncoded
    @POST("like")
    fun like(
        @Field("collectType") collectType: String,
        @Field("itemId") itemId: String,
        @Field("type") type: String
    ): Observable<Any>
}

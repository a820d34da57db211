/*
 * Checks the app's Retrofit client against a MockWebServer whose queued answers are used in order,
 * one per request. The tests cover the sign header computed over the sorted parameters, the
 * refresh and retry on code 403, and how the c/m/d envelope is unwrapped or turned into an error.
 * The last test covers the offline cache. setUp points catv.api at the server before any call, and
 * each test must queue exactly one answer per request it makes.
 */
package com.hn.catv.net

import android.net.ConnectivityManager
import com.hn.catv.idleUntil
import com.hn.catv.mvp.contract.LauncherContract
import com.hn.catv.mvp.model.bean.Ad
import com.hn.catv.mvp.presenter.LauncherPresenter
import com.hn.catv.utils.EncodeUtils
import com.hn.catv.utils.Preference
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("catv.api", server.url("/").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("catv.api")
        server.shutdown()
    }

    private fun answer(body: String) = server.enqueue(MockResponse().setBody(body))

    /**
     * Builds the expected header: the sorted pair string with the key appended, encoded by the
     * same EncodeUtils the client uses.
     */
    private fun sign(plain: String) = EncodeUtils.encode("$plain&key=<SIGN_KEY>")

    @Test
    fun signsQueryFormAndMultipartByTheStatedRules() {
        // One page answer for the search, then three true answers for the two subscribes and the
        // edit.
        answer("""{"c":200,"m":"ok","d":{"pageNum":2,"nextPage":0,"hasNextPage":false,"list":[]}}""")
        repeat(3) { answer("""{"c":200,"m":"ok","d":true}""") }

        RetrofitManager.service.getSearchData("a b", "2", "").blockingFirst()
        val get = server.takeRequest()
        // pairs sorted by key, the empty pageSize dropped, the value decoded
        assertEquals(sign("c=1&pageNum=2&v=1&words=a b"), get.getHeader("sign"))
        // The v header carries the same 1 as the signed v pair.
        assertEquals("1", get.getHeader("v"))

        RetrofitManager.service.subscribe("1", "3", "42").blockingFirst()
        assertEquals(sign("c=1&contentId=42&contentType=3&flag=1&v=1"), server.takeRequest().getHeader("sign"))

        RetrofitManager.service.subscribe("0", "3", "").blockingFirst()
        // The empty contentId is dropped just as an empty query value is, so only four pairs are
        // signed.
        assertEquals(sign("c=1&contentType=3&flag=0&v=1"), server.takeRequest().getHeader("sign"))

        // only the text parts of a multipart body are signed
        val image = MultipartBody.Part.createFormData("headImg", "a.png", "png".toByteArray().toRequestBody("image/png".toMediaTypeOrNull()))
        RetrofitManager.service.editInfo(MultipartBody.Part.createFormData("nickName", "Tom"), image).blockingFirst()
        // The headImg file part adds nothing, which leaves c, nickName and v.
        assertEquals(sign("c=1&nickName=Tom&v=1"), server.takeRequest().getHeader("sign"))
    }

    @Test
    fun code403IsRefreshedAndRetriedOnceWithTheNewToken() {
        val preference = Preference.getInstance(RuntimeEnvironment.getApplication(), "HNTV")
        preference.put("token", "old")
        preference.put("refreshToken", "r1")
        // The answers are consumed in order: the 403, the refresh result, then the member that the
        // retried call receives.
        answer("""{"c":403,"m":"expired"}""")
        answer("""{"c":200,"m":"ok","d":{"refreshToken":"r2","token":"t2","expire":7200}}""")
        answer("""{"c":200,"m":"ok","d":{"nickName":"Tom","phone":"","identifier":"","avatarUrl":"","memberId":1,"smartCardCode":""}}""")

        val member = RetrofitManager.service.getInfo().blockingFirst()

        assertEquals("Tom", member.nickName)
        // There are three requests in order: the first with the old token, the refresh with the
        // stored refresh token as its form body, then the retry with the new token.
        assertEquals("old", server.takeRequest().getHeader("token"))
        assertEquals("refreshToken=r1", server.takeRequest().body.readUtf8())
        assertEquals("t2", server.takeRequest().getHeader("token"))
        assertEquals(3, server.requestCount)
        // The refresh result is stored, so r2 replaces r1.
        assertEquals("r2", preference.getString("refreshToken"))
    }

    @Test
    fun envelopeIsUnwrappedAndAFailureCodeReachesTheView() {
        answer("""{"c":200,"m":"ok","d":[{"img":"http://img/1.png","link":"app://x","type":1}]}""")
        answer("""{"c":4001,"m":"无此广告位"}""")
        val view = object : LauncherContract.View {
            var ads: List<Ad>? = null
            var error: Pair<String, Int>? = null
            override fun setInit(initInfo: List<Ad>) { ads = initInfo }
            override fun showError(errorMsg: String, errorCode: Int) { error = errorMsg to errorCode }
            override fun showLoading() {}
            override fun dismissLoading() {}
        }
        val presenter = LauncherPresenter()
        presenter.attachView(view)

        presenter.getInitWithKey("app_init_start")
        // The presenter hands the view only the d list, decoded into Ad values.
        idleUntil { view.ads != null }
        assertEquals(listOf(Ad("http://img/1.png", "app://x", 1)), view.ads)

        presenter.getInitWithKey("nothing")
        idleUntil { view.error != null }
        // The m text and c code of a failed envelope reach showError unchanged.
        assertEquals("无此广告位" to 4001, view.error)
    }

    @Test
    fun aPostsMessageIsToastedAndOfflineAGetIsAnsweredFromTheCache() {
        answer("""{"c":200,"m":"订阅成功","d":true}""")
        RetrofitManager.service.subscribe("1", "3", "42").blockingFirst()
        // A subscribe's m text is shown as a toast once the main looper runs.
        idleUntil { ShadowToast.getTextOfLatestToast() == "订阅成功" }
        // an answer that is no envelope fails with its HTTP status
        server.enqueue(MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>"))
        // test() with awaitDone collects the error instead of throwing it, as blockingFirst would.
        val failure = RetrofitManager.service.subscribe("1", "3", "42").test().awaitDone(5, TimeUnit.SECONDS).errors().single()
        assertEquals(502, (failure as HttpException).code())

        answer("""{"c":200,"m":"ok","d":{"pageNum":1,"nextPage":0,"hasNextPage":false,"list":[]}}""")
        RetrofitManager.service.getSearchData("cached", "1", "").blockingFirst()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network, the second search must come from the cached first answer. The
        // count stays at three: the subscribe, the failed subscribe and the first search.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(1, RetrofitManager.service.getSearchData("cached", "1", "").blockingFirst().pageNum)
        assertEquals(3, server.requestCount)
    }
}

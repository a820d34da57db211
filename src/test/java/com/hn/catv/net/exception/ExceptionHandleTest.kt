/*
 * Checks how ExceptionHandle maps a throwable to a user message and sets its shared errorCode. The
 * test class subscribes itself to EventBus only while the ApiException cases run, so Token events
 * posted then collect in tokens. The finally block undoes the registration even when an assertion
 * fails.
 */
package com.hn.catv.net.exception

import com.google.gson.JsonParseException
import com.hn.catv.event.Token
import java.net.ConnectException
import java.net.SocketTimeoutException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExceptionHandleTest {

    private val tokens = mutableListOf<Token>()

    @Subscribe
    fun onToken(token: Token) {
        tokens.add(token)
    }

    @Test
    fun connectionFailuresAreNetworkErrors() {
        assertEquals("网络连接异常", ExceptionHandle.handleException(SocketTimeoutException()))
        assertEquals(ErrorStatus.NETWORK_ERROR, ExceptionHandle.errorCode)
        // errorCode is shared static state, so it is reset here to show that the second call sets
        // it again rather than keeping the first value.
        ExceptionHandle.errorCode = 0
        assertEquals("网络连接异常", ExceptionHandle.handleException(ConnectException()))
        assertEquals(ErrorStatus.NETWORK_ERROR, ExceptionHandle.errorCode)
    }

    @Test
    fun parseFailuresAreServerErrors() {
        assertEquals("数据解析异常", ExceptionHandle.handleException(JsonParseException("bad")))
        assertEquals(ErrorStatus.SERVER_ERROR, ExceptionHandle.errorCode)
    }

    @Test
    fun apiExceptionCarriesServerMessageAndCode() {
        EventBus.getDefault().register(this)
        try {
            assertEquals("库存不足", ExceptionHandle.handleException(ApiException(Throwable("库存不足"), 4001)))
            assertEquals(4001, ExceptionHandle.errorCode)
            // An ordinary failure code posts no Token. Only ERROR_TOKEN posts one, with isLogin
            // false.
            assertTrue(tokens.isEmpty())

            assertEquals("请登录", ExceptionHandle.handleException(ApiException(Throwable("请登录"), ErrorStatus.ERROR_TOKEN)))
            assertEquals(ErrorStatus.ERROR_TOKEN, ExceptionHandle.errorCode)
            assertEquals(1, tokens.size)
            assertFalse(tokens[0].isLogin)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun anythingElseIsUnknownWithEmptyMessage() {
        // Anything unmapped yields an empty message, not the exception's own text.
        assertEquals("", ExceptionHandle.handleException(IllegalStateException("x")))
        assertEquals(ErrorStatus.UNKNOWN_ERROR, ExceptionHandle.errorCode)
    }
}

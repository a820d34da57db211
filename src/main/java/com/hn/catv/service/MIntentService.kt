/*
 * Registers the device with XGPush when an intent is handled and saves the returned device token
 * as "pushToken" in the "HNTV" preferences. Registration takes the application context. The
 * callback sends success to success(), and a failure is only logged with its error code and
 * message. The lifecycle overrides only log and then delegate to the superclass.
 */
package com.hn.catv.service

import android.app.IntentService
import android.content.Intent
import com.hn.catv.MyApplication
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.Preference
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager

/**
 * Description:信鸽服务接口
 */
class MIntentService : IntentService {

    constructor() : super("XGPush")
    /**
     * The name argument is ignored, so both constructors name the worker thread "XGPush".
     */
    constructor(name: String?) : super("XGPush")

    private val preference = Preference.getInstance(this, "HNTV")

    override fun onHandleIntent(intent: Intent?) {
        XGPushManager.registerPush(MyApplication.context,
                object : XGIOperateCallback {
                    override fun onSuccess(data: Any, flag: Int) = success(data, flag)

                    override fun onFail(data: Any, errCode: Int, msg: String) {
                        LoggerUtils.e("XGPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg)
                    }
                }
        )
    }

    private fun success(data: Any, flag: Int) {
        LoggerUtils.e("XGPush", "注册成功，设备token为：" + data)
        // The token is stored as data.toString(), whatever object type the callback delivers.
        preference?.put("pushToken", data.toString())
        // Reads the value back from the preferences, so the log shows what was actually stored.
        LoggerUtils.e("XGPush", "注册成功，设备token为：" + preference.getString("pushToken"))
    }

    override fun onCreate() {
        LoggerUtils.e("XGPush", "onCreate")
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int):Int {
        LoggerUtils.e("XGPush", "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        LoggerUtils.e("XGPush", "onDestroy")
        super.onDestroy()
    }
}

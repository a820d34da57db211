/*
 * Receives Tencent XG push callbacks for registration, tags, accounts, notifications and
 * pass-through messages, mostly logging the outcome under LogTag. The notification-shown,
 * set/delete tag and set/delete account callbacks broadcast a TEST_ACTION intent whose "step"
 * extra says which event happened, so a listener registered for that action can follow progress. A
 * shown notification also broadcasts UPDATE_LISTVIEW_ACTION. Callbacks with nullable parameters
 * return early when the context or result is null. Custom JSON on clicks and text messages is
 * parsed only to log one field.
 */
package com.hn.catv.receiver

import android.content.Context
import android.content.Intent
import android.util.Log
import com.hn.catv.Constants
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

class MessageReceiver : XGPushBaseReceiver() {
    override fun onNotificationShowedResult(
        context: Context?,
        notifiShowedRlt: XGPushShowedResult?
    ) {
        if (context == null || notifiShowedRlt == null) {
            return
        }
        // Copies the shown result into a notification record, fixes the target activity name, and
        // stamps update_time using the pattern yyyy-MM-dd HH:mm:ss.
        val notification = XGNotification().apply {
            msg_id = notifiShowedRlt.msgId
            title = notifiShowedRlt.title
            content = notifiShowedRlt.content
            notificationActionType = notifiShowedRlt.notificationActionType
            activity = "com.hn.catv.ui.activity.ActivityDetailActivity"
            // The formatter uses the device's default time zone and locale.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = Calendar.getInstance()
            update_time = format.format(date.time)
        }

        val intent = Intent(TEST_ACTION)
        // A title matching LOCAL_NOTIFICATION_TITLE reports step TEST_LOCAL_NOTIFICATION; any
        // other title reports TEST_NOTIFICATION.
        if (notifiShowedRlt.title == Constants.LOCAL_NOTIFICATION_TITLE) {
            intent.putExtra("step", Constants.TEST_LOCAL_NOTIFICATION)
        } else {
            intent.putExtra("step", Constants.TEST_NOTIFICATION)
        }
        // The step report is broadcast first, followed by the list-refresh action.
        context.sendBroadcast(intent)
        context.sendBroadcast(Intent(UPDATE_LISTVIEW_ACTION))
        val show = "您有" + 1 + "条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString()+ ", PushChannel:" + notifiShowedRlt.pushChannel
        Log.d(LogTag, show)
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        if (context == null) {
            return
        }
        // Code 0 means success; any other code is appended to the failure text, so code 3 logs
        // 反注册失败3.
        val text: String? = if (errorCode == 0) {
            "反注册成功"
        } else {
            "反注册失败" + errorCode
        }
        Log.d(LogTag, text)
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String) {
        if (context == null) {
            return
        }
        // The tag name is quoted in the log, and step TEST_SET_TAG is broadcast whether or not the
        // call succeeded.
        val text: String? =
            if (errorCode == 0) {
                "\"" + tagName + "\"设置成功"
            } else {
                "\"" + tagName + "\"设置失败,错误码：" + errorCode
            }
        Log.d(LogTag, text)
        val intent = Intent(TEST_ACTION)
        intent.putExtra("step", Constants.TEST_SET_TAG)
        context.sendBroadcast(intent)
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String) {
        if (context == null) {
            return
        }
        val text: String? =
            if (errorCode == 0) {
                "\"" + tagName + "\"删除成功"
            } else {
                "\"" + tagName + "\"删除失败,错误码：" + errorCode
            }
        Log.d(LogTag, text)
        // As with setting a tag, the step is broadcast on failure too.
        val intent = Intent(TEST_ACTION)
        intent.putExtra("step", Constants.TEST_DEL_TAG)
        context.sendBroadcast(intent)
    }

    override fun onNotificationClickedResult(context: Context?, message: XGPushClickedResult?) {
        if (context == null || message == null) {
            return
        }
        var text = ""
        // actionType is a Long, so the enum type values are widened before comparing; an action
        // other than clicked or delete leaves text empty.
        if (message.actionType == NotificationAction.clicked.type.toLong()) { //通知在通知栏被点击
            text = "通知被打开 :$message"
        } else if (message.actionType == NotificationAction.delete.type.toLong()) {  //通知被清除
            text = "通知被清除 :$message"
        }
        Log.d(LogTag, "广播接收到通知被点击:$message")
        //获取自定义key-value
        val customData = message.customContent
        // A null or empty payload skips parsing. Only the activity key is read and logged, and a
        // JSONException from malformed input is printed rather than thrown.
        if (customData != null && customData.isNotEmpty()) {
            try {
                val json = JSONObject(customData)
                if (!json.isNull("activity")) {
                    val activityTo = json.getString("activity")
                    Log.d(LogTag, "get custom value:" + activityTo)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        Log.d(LogTag, text)
    }

    private fun show(context: Context, text: String?) {
    }

    override fun onRegisterResult(context: Context?, errorCode: Int, message: XGPushRegisterResult?) {
        if (context == null || message == null) {
            return
        }
        var text = ""
        if (errorCode == 0) {
            text = "注册成功1. token：" + message.token
        } else {
            text = message.toString() + "注册失败，错误码：" + errorCode
        }
        Log.d(LogTag, text)
    }

    /**
     * Context is non-null in this signature, so there is no guard, and step TEST_SET_ACCOUNT is
     * broadcast regardless of errorCode.
     */
    override fun onSetAccountResult(context: Context, errorCode: Int, account: String) {
        val intent = Intent(TEST_ACTION)
        intent.putExtra("step", Constants.TEST_SET_ACCOUNT)
        context.sendBroadcast(intent)
    }

    /**
     * Behaves like onSetAccountResult but reports TEST_DEL_ACCOUNT.
     */
    override fun onDeleteAccountResult(context: Context, errorCode: Int, account: String) {
        val intent = Intent(TEST_ACTION)
        intent.putExtra("step", Constants.TEST_DEL_ACCOUNT)
        context.sendBroadcast(intent)
    }

    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        var text:String? = "收到消息:$message"
        //获取自定义key-value
        val customContent = message.customContent
        // Only the "key" field is read; after a parse failure the message is still logged and
        // passed to show.
        if (customContent != null && customContent.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(customContent)
                if (!jsonObject.isNull("key")) {
                    val value = jsonObject.getString("key")
                    Log.d(LogTag, "get custom value:" + value)
                }
            } catch (e: JSONException) {
                e.printStackTrace()

            }
        }
        Log.d(LogTag, "消息透传处理" + text)
        show(context, text)
    }

    /**
     * The action names and log tag are shared by every callback, so any listener must register for
     * these exact action strings.
     */
    companion object {
        val UPDATE_LISTVIEW_ACTION = "com.qq.xgdemo.activity.UPDATE_LISTVIEW"
        val TEST_ACTION = "com.qq.xgdemo.activity.TEST_ACTION"
        val LogTag = "xg.test"
    }
}

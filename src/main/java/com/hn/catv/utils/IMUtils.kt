/*
 * Wraps the Tencent IM SDK for logging in and out, joining and leaving groups, and reaching group
 * conversations. The SDK answers asynchronously, so these methods return nothing. Each callback
 * logs the outcome and posts an EventBus event whose first argument is the success flag, and
 * callers learn the result by subscribing to that event. Conversation lookup and deletion happen
 * right away without a callback. The group list result is only logged, and its errors are shown as
 * a toast.
 */
package com.hn.catv.utils

import com.hn.catv.event.IMJoinGroupEvent
import com.hn.catv.event.IMLoginEvent
import com.hn.catv.event.IMQuitEvent
import com.hn.catv.event.IMQuitGroupEvent
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo
import org.greenrobot.eventbus.EventBus

object IMUtils {

    /**
     * 登录 IM 服务器
     */
    fun loginIM(userId: String, userSign: String) {
        // The result comes later as an IMLoginEvent; its second argument is always empty here,
        // even on failure.
        TIMManager.getInstance().login(userId, userSign, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                LoggerUtils.i("IMUtils==>>>", "login failed. code: $code errmsg: $desc")
                EventBus.getDefault().post(IMLoginEvent(false, ""))
            }

            override fun onSuccess() {
                LoggerUtils.i("IMUtils==>>>", "login succ")
                EventBus.getDefault().post(IMLoginEvent(true, ""))
            }
        })
    }

    /**
     * 登出IM服务器
     */
    fun quitIM() {
        // Reports through IMQuitEvent; the error code and description appear only in the log.
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                LoggerUtils.i("IMUtils==>>>", "logout failed. code: $code errmsg: $desc")
                EventBus.getDefault().post(IMQuitEvent(false, ""))
            }

            override fun onSuccess() {
                LoggerUtils.i("IMUtils==>>>", "out succ")
                EventBus.getDefault().post(IMQuitEvent(true, ""))
            }
        })
    }

    /**
     * 加入群聊
     */
    fun joinGroup(groupId: String) {
        // "some reason" is sent as the application message with the join request. Only the failure
        // event carries the SDK's description.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "some reason", object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                LoggerUtils.i("IMUtils==>>>", "applyJoinGroup err code = $code, desc = $desc")
                EventBus.getDefault().post(IMJoinGroupEvent(false, desc.toString()))
            }

            override fun onSuccess() {
                LoggerUtils.i("IMUtils==>>>", "applyJoinGroup success")
                EventBus.getDefault().post(IMJoinGroupEvent(true, ""))
            }
        })
    }

    /**
     * 退出群聊
     */
    fun quitGroup(groupId: String) {
        TIMGroupManager.getInstance().quitGroup(groupId, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                LoggerUtils.i("IMUtils==>>>", "quitGroup err code = $code, desc = $desc")
                // Unlike joinGroup, the failure event here carries no description.
                EventBus.getDefault().post(IMQuitGroupEvent(false, ""))
            }

            override fun onSuccess() {
                LoggerUtils.i("IMUtils==>>>", "quit group succ")
                EventBus.getDefault().post(IMQuitGroupEvent(true, ""))
            }
        })
    }

    /**
     * 加载聊天室
     */
    fun getGroupConversation(groupId: String): TIMConversation {
        // Returns the SDK's group conversation for this id directly, with no login check or
        // callback.
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId)
    }

    /**
     * 删除会话以及会话消息
     */
    fun del(groupId: String) {
        // Removes the conversation together with its locally stored messages; the outcome is not
        // reported.
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId)
    }

    /**
     * 获取群组列表
     */
    fun getGroupList() {
        // The fetched list is neither stored nor returned; only its size is logged.
        TIMGroupManager.getInstance().getGroupList(object : TIMValueCallBack<List<TIMGroupBaseInfo>> {
            override fun onError(code: Int, desc: String) {
                LoggerUtils.i("IMUtils==>>>", "getGroupList err code = $code, desc = $desc");
                MessageUtils.showToast("Error code = $code, desc = $desc");
            }

            override fun onSuccess(resultInfos: List<TIMGroupBaseInfo>) {
                LoggerUtils.i("IMUtils==>>>", "getGroupList success: ${resultInfos.size}")
                if (resultInfos.isEmpty()) {
                    LoggerUtils.i("IMUtils==>>>", "getGroupList success but no data")
                }
            }
        })
    }
}

// Stand-in for the push SDK (com.tencent.android.tpush): the app's push receiver base, written
// from this app's calls. Everything the push service tells the app comes as one broadcast, ACTION,
// to the app's package: EXTRA_EVENT names what happened and the other extras carry its data;
// onReceive turns it into the matching callback. An EVENT_NOTIFICATION is a notification that
// arrives: it goes to the app's XGPushNotifactionCallback (which shows it with doNotify), or is
// shown at once; showing, opening and clearing it come back as EVENT_SHOWED / EVENT_CLICKED.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH";
    public static final String EXTRA_EVENT = "event";
    public static final String EVENT_TEXT_MESSAGE = "text_message";
    public static final String EVENT_NOTIFICATION = "notification";
    public static final String EVENT_SHOWED = "showed";
    public static final String EVENT_CLICKED = "clicked";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_UNREGISTER = "unregister";
    public static final String EVENT_SET_TAG = "set_tag";
    public static final String EVENT_DELETE_TAG = "delete_tag";
    public static final String EVENT_SET_ACCOUNT = "set_account";
    public static final String EVENT_DELETE_ACCOUNT = "delete_account";
    /** int, 0: success */
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** String: the tag or account of a tag/account event */
    public static final String EXTRA_NAME = "name";
    /** long */
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    /** String, JSON */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TOKEN = "token";
    /** long: a NotificationAction type */
    public static final String EXTRA_ACTION_TYPE = "action_type";
    /** int */
    public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notification_action_type";
    /** int */
    public static final String EXTRA_PUSH_CHANNEL = "push_channel";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (!ACTION.equals(intent.getAction()) || event == null) return;
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String name = intent.getStringExtra(EXTRA_NAME);
        switch (event) {
            case EVENT_TEXT_MESSAGE: onTextMessage(context, new XGPushTextMessage(intent)); break;
            case EVENT_NOTIFICATION:
                XGNotifaction notifaction = new XGNotifaction(context, intent);
                if (XGPushManager.notifactionCallback != null) XGPushManager.notifactionCallback.handleNotify(notifaction);
                else notifaction.doNotify();
                break;
            case EVENT_SHOWED: onNotificationShowedResult(context, new XGPushShowedResult(intent)); break;
            case EVENT_CLICKED: onNotificationClickedResult(context, new XGPushClickedResult(intent)); break;
            case EVENT_REGISTER: onRegisterResult(context, errorCode, new XGPushRegisterResult(intent)); break;
            case EVENT_UNREGISTER: onUnregisterResult(context, errorCode); break;
            case EVENT_SET_TAG: onSetTagResult(context, errorCode, name); break;
            case EVENT_DELETE_TAG: onDeleteTagResult(context, errorCode, name); break;
            case EVENT_SET_ACCOUNT: onSetAccountResult(context, errorCode, name); break;
            case EVENT_DELETE_ACCOUNT: onDeleteAccountResult(context, errorCode, name); break;
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    /** Sends an event to the app's receivers. */
    static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setAction(ACTION).setPackage(context.getPackageName()));
    }
}

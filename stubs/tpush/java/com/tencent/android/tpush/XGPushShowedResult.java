// Stand-in for the push SDK (com.tencent.android.tpush): a notification that was shown, written from this app's calls.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult extends PushResult {
    public XGPushShowedResult(Intent intent) {
        super(intent);
    }

    public long getMsgId() {
        return extras.getLong(XGPushBaseReceiver.EXTRA_MSG_ID);
    }

    public String getTitle() {
        return extras.getString(XGPushBaseReceiver.EXTRA_TITLE);
    }

    public String getContent() {
        return extras.getString(XGPushBaseReceiver.EXTRA_CONTENT);
    }

    public int getNotificationActionType() {
        return extras.getInt(XGPushBaseReceiver.EXTRA_NOTIFICATION_ACTION_TYPE);
    }

    public int getPushChannel() {
        return extras.getInt(XGPushBaseReceiver.EXTRA_PUSH_CHANNEL);
    }
}

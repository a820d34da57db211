// Stand-in for the push SDK (com.tencent.android.tpush): a notification that was opened or cleared (NotificationAction types), written from this app's calls.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult extends PushResult {
    public XGPushClickedResult(Intent intent) {
        super(intent);
    }

    public long getActionType() {
        return extras.getLong(XGPushBaseReceiver.EXTRA_ACTION_TYPE);
    }

    public String getCustomContent() {
        return extras.getString(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }
}

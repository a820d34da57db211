// Stand-in for the push SDK (com.tencent.android.tpush): a pass-through (text) message, written from this app's calls.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage extends PushResult {
    public XGPushTextMessage(Intent intent) {
        super(intent);
    }

    public String getCustomContent() {
        return extras.getString(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }
}

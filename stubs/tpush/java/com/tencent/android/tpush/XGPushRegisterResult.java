// Stand-in for the push SDK (com.tencent.android.tpush): the outcome of a registration, written from this app's calls.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult extends PushResult {
    public XGPushRegisterResult(Intent intent) {
        super(intent);
    }

    public String getToken() {
        return extras.getString(XGPushBaseReceiver.EXTRA_TOKEN);
    }
}

// Stand-in for the push SDK (com.tencent.android.tpush): base of the results a receiver is handed,
// read from the broadcast's extras (XGPushBaseReceiver), written from this app's calls.
package com.tencent.android.tpush;

import android.content.Intent;
import android.os.Bundle;

abstract class PushResult {
    final Bundle extras;

    PushResult(Intent intent) {
        extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        for (String key : extras.keySet()) sb.append(key).append('=').append(extras.get(key)).append("; ");
        return sb.append('}').toString();
    }
}

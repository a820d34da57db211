// Stand-in for the push SDK (com.tencent.android.tpush): SDK settings, written from this app's calls.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;

    /** When on, the SDK logs what it does (tag "XGPush"). */
    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}

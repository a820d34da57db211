// Stand-in for the push SDK (com.tencent.android.tpush): registration and the notification hook,
// written from this app's calls. The push service is not rebuilt: registering makes this
// install's device token (kept in the app's preferences), hands it to the callback and reports it
// to the app's receiver (XGPushBaseReceiver.EVENT_REGISTER).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    static XGPushNotifactionCallback notifactionCallback;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        if (XGPushConfig.debug) Log.d("XGPush", "registered, token " + token);
        // The callback runs on the caller's thread before registerPush returns, unlike the SDK,
        // which reports the result after contacting the push server.
        if (callback != null) callback.onSuccess(token, 0);
        XGPushBaseReceiver.send(context, new Intent()
                .putExtra(XGPushBaseReceiver.EXTRA_EVENT, XGPushBaseReceiver.EVENT_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }
}

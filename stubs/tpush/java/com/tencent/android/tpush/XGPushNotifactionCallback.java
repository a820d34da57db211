// Stand-in for the push SDK (com.tencent.android.tpush): takes each arriving notification before it is shown (it shows it with doNotify), written from this app's calls.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}

// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from this app's calls:
// the result of a call that hands back no value, delivered on the main thread.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}

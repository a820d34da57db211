// Stand-in for the push SDK (com.tencent.android.tpush): result of an asynchronous push operation, written from this app's calls.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

package com.hn.screen.callback;

/**
 * 投屏控制结果: onError carries the code and the renderer's or the manager's message.
 */
public interface ControlCallback {
    void onSuccess();

    void onError(int code, String msg);
}

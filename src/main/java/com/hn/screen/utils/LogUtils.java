/*
 * Thin wrappers over android.util.Log; e takes any object, null included, through String.valueOf.
 */
package com.hn.screen.utils;

import android.util.Log;

/**
 * 日志: logs through android.util.Log.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

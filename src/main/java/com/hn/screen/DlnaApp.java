package com.hn.screen;

import android.content.Context;

import com.hn.screen.manager.DLNAManager;

/**
 * 投屏初始化: starts the UPnP service with a first search for devices.
 */
public class DlnaApp {

    public static void init(Context context) {
        DLNAManager.getInstance().startClingService();
    }
}

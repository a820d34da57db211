/*
 * Stand-in for the maker's player module: the controller for TV channels and lives, written from
 * this app's calls. A live stream has no position to move to, so slides seek only once
 * setCanChangePosition(true) is called.
 */
package com.qykj.videocontroller;

import android.content.Context;
import com.qykj.videoplayer.controller.GestureVideoController;

public class TvVideoController extends GestureVideoController {

    public TvVideoController(Context context) {
        super(context);
    }
}

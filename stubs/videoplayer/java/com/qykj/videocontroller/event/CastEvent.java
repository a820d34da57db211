/*
 * Stand-in for the maker's player module: posted on EventBus to start (true) or stop (false)
 * casting, written from this app's calls.
 */
package com.qykj.videocontroller.event;

public class CastEvent {

    private final boolean mCast;

    public CastEvent(boolean cast) {
        mCast = cast;
    }

    public boolean getmCast() {
        return mCast;
    }
}

/*
 * Stand-in for the maker's player module: a controller that answers touches on the video,
 * written from this app's calls. A tap shows or hides the controls, a double tap plays or
 * pauses, and a horizontal slide (where the position may change) goes to the gesture components,
 * which seek.
 */
package com.qykj.videoplayer.controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class GestureVideoController extends BaseVideoController {

    private final GestureDetector mDetector;
    private boolean mCanChangePosition;
    private boolean mSliding;

    public GestureVideoController(Context context) {
        super(context);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPlayer != null && mPlayer.isInPlaybackState()) toggleShowState();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mPlayer != null && mPlayer.isInPlaybackState() && !isLocked()) togglePlay();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float dx = e2.getX() - e1.getX();
                if (!mCanChangePosition || isLocked() || mPlayer == null || !mPlayer.isInPlaybackState()
                        || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                mSliding = true;
                for (IGestureComponent component : gestureComponents()) component.onSlide(dx / getWidth());
                return true;
            }
        });
    }

    /** Whether a slide may seek. */
    public void setCanChangePosition(boolean canChangePosition) {
        mCanChangePosition = canChangePosition;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (mSliding && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mSliding = false;
            for (IGestureComponent component : gestureComponents()) component.onStopSlide();
        }
        return handled;
    }
}

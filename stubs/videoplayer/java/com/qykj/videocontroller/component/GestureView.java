/*
 * Stand-in for the maker's player module: follows a horizontal slide on the video, shows the
 * position it leads to and seeks there when the finger lifts (a full width is the whole
 * duration); a live stream (setIsLive) is not sought. Written from this app's calls.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import com.qykj.videoplayer.controller.IGestureComponent;
import com.qykj.videoplayer.player.VideoView;
import com.qykj.videoplayer.util.PlayerUtils;

public class GestureView extends ComponentView implements IGestureComponent {

    private final TextView mPosition;
    private boolean mIsLive;
    private long mStart = -1;
    private long mTarget = -1;

    public GestureView(Context context) {
        super(context);
        mPosition = new TextView(context);
        mPosition.setTextColor(Color.WHITE);
        mPosition.setBackgroundColor(0x99000000);
        mPosition.setVisibility(GONE);
        addView(mPosition, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    @Override
    public void onSlide(float fraction) {
        if (mIsLive) return;
        VideoView<?> player = mController.getPlayer();
        long duration = player.getDuration();
        if (mStart < 0) mStart = player.getCurrentPosition();
        mTarget = Math.max(0, Math.min(duration, mStart + (long) (fraction * duration)));
        mPosition.setText(PlayerUtils.stringForTime(mTarget) + " / " + PlayerUtils.stringForTime(duration));
        mPosition.setVisibility(VISIBLE);
    }

    @Override
    public void onStopSlide() {
        if (mTarget >= 0) mController.getPlayer().seekTo(mTarget);
        mStart = mTarget = -1;
        mPosition.setVisibility(GONE);
    }
}

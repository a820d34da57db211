/*
 * Stand-in for the maker's player module: the stock controller for on-demand video, written from
 * this app's calls. A slide seeks, and in full screen a lock button beside the controls locks
 * them (isLocked).
 */
package com.qykj.videocontroller;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import com.qykj.videoplayer.controller.GestureVideoController;
import com.qykj.videoplayer.util.PlayerUtils;

public class StandardVideoController extends GestureVideoController {

    private final ImageView mLock;

    public StandardVideoController(Context context) {
        super(context);
        setCanChangePosition(true);
        mLock = new ImageView(context);
        mLock.setImageResource(R.drawable.player_lock);
        mLock.setVisibility(GONE);
        mLock.setOnClickListener(v -> {
            setLocked(!isLocked());
            mLock.setSelected(isLocked());
            show();
        });
        int size = PlayerUtils.dp2px(context, 40);
        LayoutParams params = new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        params.leftMargin = size / 2;
        addView(mLock, params);
    }

    @Override
    public void show() {
        super.show();
        mLock.setVisibility(mPlayer != null && mPlayer.isFullScreen() ? VISIBLE : GONE);
    }

    @Override
    public void hide() {
        super.hide();
        mLock.setVisibility(GONE);
    }
}

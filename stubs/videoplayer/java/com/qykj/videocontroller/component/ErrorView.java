/*
 * Stand-in for the maker's player module: shown when the media fails, with a retry button,
 * written from this app's calls.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import com.qykj.videoplayer.player.VideoView;

public class ErrorView extends ComponentView {

    public ErrorView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        TextView retry = new TextView(context);
        retry.setText("播放出错，点击重试");
        retry.setTextColor(Color.WHITE);
        retry.setOnClickListener(v -> mController.getPlayer().replay2(true));
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }
}

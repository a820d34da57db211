/*
 * Stand-in for the maker's player module: the on-demand control bar (iv_play, curr_time, seekBar,
 * total_time, cast_screen, fullscreen in one LinearLayout), written from this app's calls. The
 * cast button posts ContractEvent(SCREEN), which asks for the TV picker.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.qykj.videocontroller.R;
import com.qykj.videoplayer.player.VideoView;
import com.qykj.videoplayer.util.PlayerUtils;
import org.greenrobot.eventbus.EventBus;

public class VodControlView extends ComponentView implements SeekBar.OnSeekBarChangeListener {

    private final View mPlay;
    private final View mFullScreen;
    private final TextView mCurrTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;
    private boolean mTracking;

    public VodControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_vod_control_view, this);
        setVisibility(GONE);
        mPlay = findViewById(R.id.iv_play);
        mFullScreen = findViewById(R.id.fullscreen);
        mCurrTime = findViewById(R.id.curr_time);
        mTotalTime = findViewById(R.id.total_time);
        mSeekBar = findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlay.setOnClickListener(v -> mController.togglePlay());
        mFullScreen.setOnClickListener(v -> mController.toggleFullScreen());
        findViewById(R.id.cast_screen).setOnClickListener(
                v -> EventBus.getDefault().post(new ContractEvent(ScreenEnum.SCREEN)));
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlay.setSelected(playState == VideoView.STATE_PLAYING);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mFullScreen.setSelected(playerState == VideoView.PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
        if (mTracking) return;
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mTotalTime.setText(PlayerUtils.stringForTime(duration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mCurrTime.setText(PlayerUtils.stringForTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        mController.getPlayer().seekTo(seekBar.getProgress());
    }
}

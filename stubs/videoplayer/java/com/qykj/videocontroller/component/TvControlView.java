/*
 * Stand-in for the maker's player module: the live control bar (iv_play, mute, cast_screen,
 * fullscreen), written from this app's calls. The cast button posts ContractEvent(SCREEN), which
 * asks for the TV picker.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.qykj.videocontroller.R;
import com.qykj.videoplayer.player.VideoView;
import org.greenrobot.eventbus.EventBus;

public class TvControlView extends ComponentView {

    private final View mPlay;
    private final View mMute;
    private final View mFullScreen;
    public TvControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_tv_control_view, this);
        setVisibility(GONE);
        mPlay = findViewById(R.id.iv_play);
        mMute = findViewById(R.id.mute);
        mFullScreen = findViewById(R.id.fullscreen);
        mPlay.setOnClickListener(v -> mController.togglePlay());
        mMute.setOnClickListener(v -> setMute(!mMute.isSelected()));
        mFullScreen.setOnClickListener(v -> mController.toggleFullScreen());
        findViewById(R.id.cast_screen).setOnClickListener(
                v -> EventBus.getDefault().post(new ContractEvent(ScreenEnum.SCREEN)));
    }

    /** Mutes or unmutes the player (also one started later). */
    public void setMute(boolean isMute) {
        mMute.setSelected(isMute);
        mController.getPlayer().setMute(isMute);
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
}

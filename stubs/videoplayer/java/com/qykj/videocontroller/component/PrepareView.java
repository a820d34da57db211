/*
 * Stand-in for the maker's player module: the cover shown before playing (thumb, start_play),
 * written from this app's calls. It also sits in list rows' layouts; there its start button takes
 * no clicks until the row's playback adds it to a controller.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.qykj.videocontroller.R;
import com.qykj.videoplayer.controller.BaseVideoController;
import com.qykj.videoplayer.controller.IControlComponent;
import com.qykj.videoplayer.player.VideoView;

public class PrepareView extends FrameLayout implements IControlComponent {

    private final View mStartPlay;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_prepare_view, this);
        mStartPlay = findViewById(R.id.start_play);
    }

    @Override
    public void attach(BaseVideoController controller) {
        mStartPlay.setOnClickListener(controller == null ? null : v -> controller.getPlayer().start());
        mStartPlay.setClickable(controller != null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        boolean before = playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING;
        setVisibility(before ? VISIBLE : GONE);
    }
}

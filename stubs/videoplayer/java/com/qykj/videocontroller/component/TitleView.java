/*
 * Stand-in for the maker's player module: the title bar shown with the controls in full screen
 * (back, title, iv_share), written from this app's calls. Back leaves full screen; share posts
 * a ShareEvent.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.qykj.videocontroller.R;
import com.qykj.videocontroller.event.ShareEvent;
import com.qykj.videoplayer.controller.BaseVideoController;
import com.qykj.videoplayer.controller.IControlComponent;
import org.greenrobot.eventbus.EventBus;

public class TitleView extends FrameLayout implements IControlComponent {

    private final TextView mTitle;
    private BaseVideoController mController;

    public TitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_title_view, this);
        setVisibility(GONE);
        mTitle = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(v -> mController.getPlayer().stopFullScreen());
        findViewById(R.id.iv_share).setOnClickListener(v -> EventBus.getDefault().post(new ShareEvent()));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void attach(BaseVideoController controller) {
        mController = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        setVisibility(isVisible && mController.getPlayer().isFullScreen() ? VISIBLE : GONE);
    }
}

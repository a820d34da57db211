/*
 * Stand-in for the maker's player module: the title bar shown with the controls in full screen
 * (back, title, iv_share), written from this app's calls. Back leaves full screen; share posts
 * a ShareEvent.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import com.qykj.videocontroller.R;
import com.qykj.videocontroller.event.ShareEvent;
import org.greenrobot.eventbus.EventBus;

public class TitleView extends ComponentView {

    private final TextView mTitle;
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
    public void onVisibilityChanged(boolean isVisible) {
        setVisibility(isVisible && mController.getPlayer().isFullScreen() ? VISIBLE : GONE);
    }
}

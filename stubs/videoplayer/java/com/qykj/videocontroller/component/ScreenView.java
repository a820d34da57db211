/*
 * Stand-in for the maker's player module: shown over the video while it is cast to a TV
 * (VideoView.screen()), with the TV's name, written from this app's calls. "换设备" posts
 * ContractEvent(SCREEN) for the TV picker; "退出投屏" posts CastEvent(false) and plays on here.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;
import com.qykj.videocontroller.R;
import com.qykj.videocontroller.event.CastEvent;
import com.qykj.videoplayer.player.VideoView;
import org.greenrobot.eventbus.EventBus;

public class ScreenView extends ComponentView {

    private final TextView mDeviceName;
    public ScreenView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_screen_view, this);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        mDeviceName = findViewById(R.id.device_name);
        findViewById(R.id.switch_device).setOnClickListener(
                v -> EventBus.getDefault().post(new ContractEvent(ScreenEnum.SCREEN)));
        findViewById(R.id.exit_screen).setOnClickListener(v -> {
            EventBus.getDefault().post(new CastEvent(false));
            mController.getPlayer().resume();
        });
    }

    public String getDeviceName() {
        return mDeviceName.getText().toString();
    }

    public void setDeviceName(String deviceName) {
        mDeviceName.setText(deviceName);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == VideoView.STATE_SCREEN ? VISIBLE : GONE);
    }
}

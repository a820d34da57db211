/*
 * Stand-in for the maker's player module: the controller over a VideoView, written from this
 * app's calls. It holds the components, hands them the play and player states, shows and hides
 * the controls (hidden again after 4 s), and feeds them the progress while playing.
 * Components added as private stay where they are (e.g. a list row's PrepareView) and are let go
 * when the player goes back to idle.
 */
package com.qykj.videoplayer.controller;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.qykj.videoplayer.player.VideoView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout {

    protected VideoView<?> mPlayer;
    private final LinkedHashMap<IControlComponent, Boolean> mComponents = new LinkedHashMap<>();
    private boolean mShowing;
    private boolean mIsLocked;
    private OrientationEventListener mOrientationListener;
    private final Runnable mFadeOut = this::hide;
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) return;
            int duration = (int) mPlayer.getDuration();
            int position = (int) mPlayer.getCurrentPosition();
            for (IControlComponent component : mComponents.keySet()) component.setProgress(duration, position);
            if (mPlayer.isPlaying()) postDelayed(this, 1000);
        }
    };

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setMediaPlayer(VideoView<?> player) {
        mPlayer = player;
    }

    public VideoView<?> getPlayer() {
        return mPlayer;
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) addControlComponent(component, false);
    }

    /** A private component gets the states but its view stays where it is. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mComponents.put(component, isPrivate);
        component.attach(this);
        View view = component.getView();
        if (view == null || isPrivate) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : new ArrayList<>(mComponents.keySet())) {
            component.onPlayStateChanged(playState);
        }
        switch (playState) {
            case VideoView.STATE_IDLE:
                hide();
                for (Map.Entry<IControlComponent, Boolean> e : new ArrayList<>(mComponents.entrySet())) {
                    if (e.getValue()) {
                        mComponents.remove(e.getKey());
                        e.getKey().attach(null);
                    }
                }
                break;
            case VideoView.STATE_PLAYING:
                removeCallbacks(mShowProgress);
                post(mShowProgress);
                break;
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_SCREEN:
                hide();
                break;
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : mComponents.keySet()) component.onPlayerStateChanged(playerState);
    }

    public void show() {
        mShowing = true;
        dispatchVisibility(!mIsLocked);
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, 4000);
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mFadeOut);
        dispatchVisibility(false);
    }

    public void toggleShowState() {
        if (mShowing) hide();
        else show();
    }

    protected List<IGestureComponent> gestureComponents() {
        List<IGestureComponent> list = new ArrayList<>();
        for (IControlComponent component : mComponents.keySet()) {
            if (component instanceof IGestureComponent) list.add((IGestureComponent) component);
        }
        return list;
    }

    private void dispatchVisibility(boolean isVisible) {
        for (IControlComponent component : mComponents.keySet()) component.onVisibilityChanged(isVisible);
    }

    public void togglePlay() {
        if (mPlayer.isPlaying()) mPlayer.pause();
        else mPlayer.resume();
    }

    public void toggleFullScreen() {
        if (mPlayer.isFullScreen()) mPlayer.stopFullScreen();
        else mPlayer.startFullScreen();
    }

    /** While locked, touches show no controls (FullScreenActivity also ignores back). */
    public boolean isLocked() {
        return mIsLocked;
    }

    protected void setLocked(boolean locked) {
        mIsLocked = locked;
    }

    /** When enabled, turning the device to landscape enters full screen and back to portrait leaves it. */
    public void setEnableOrientation(boolean enableOrientation) {
        if (enableOrientation && mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int degrees) {
                    if (mPlayer == null || degrees < 0) return;
                    boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                    boolean portrait = degrees < 30 || degrees > 330;
                    if (landscape && !mPlayer.isFullScreen()) mPlayer.startFullScreen();
                    else if (portrait && mPlayer.isFullScreen()) mPlayer.stopFullScreen();
                }
            };
        }
        if (mOrientationListener == null) return;
        if (enableOrientation) mOrientationListener.enable();
        else mOrientationListener.disable();
    }
}

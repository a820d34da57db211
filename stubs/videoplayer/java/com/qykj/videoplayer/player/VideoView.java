/*
 * Stand-in for the maker's player module: the video view, written from this app's calls. It
 * drives a player from the configured PlayerFactory through the play states below and tells its
 * controller and listeners; showing the picture is the renderer's, so the render surface is a
 * plain View sized to the video. Full screen moves the player (surface and controller) into the
 * window's decor view in landscape.
 */
package com.qykj.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.qykj.videoplayer.controller.BaseVideoController;
import com.qykj.videoplayer.util.PlayerUtils;
import java.util.ArrayList;
import java.util.List;

public class VideoView<P extends AbstractPlayer> extends FrameLayout
        implements AbstractPlayer.PlayerEventListener {

    /** Keeps the video's aspect ratio inside the view; any other type fills the view. */
    public static final int SCREEN_SCALE_DEFAULT = 0;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    /** Casting to a TV: local playback is paused (see screen()). */
    public static final int STATE_SCREEN = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    protected P mPlayer;
    private String mUrl;
    private BaseVideoController mVideoController;
    private final FrameLayout mPlayerContainer;
    private final View mRenderView;
    private final int[] mVideoSize = {0, 0};
    private int mScreenScaleType = SCREEN_SCALE_DEFAULT;
    private int mCurrentPlayState = STATE_IDLE;
    private int mCurrentPlayerState = PLAYER_NORMAL;
    private boolean mIsFullScreen;
    private boolean mIsMute;
    private long mSeekOnPrepared;
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRenderView = new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int w = mVideoSize[0], h = mVideoSize[1];
                if (mScreenScaleType == SCREEN_SCALE_DEFAULT && w > 0 && h > 0) {
                    if ((long) w * height > (long) width * h) height = width * h / w;
                    else width = height * w / h;
                }
                setMeasuredDimension(width, height);
            }
        };
        mPlayerContainer.addView(mRenderView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** Opens the URL set last; on a paused player, plays on. */
    public void start() {
        if (mPlayer == null) {
            mPlayer = (P) VideoViewManager.getConfig().mPlayerFactory.createPlayer();
            mPlayer.setPlayerEventListener(this);
            mPlayer.initPlayer();
            mPlayer.setVolume(mIsMute ? 0f : 1f);
            prepare(0);
        } else if (isInPlaybackState()) {
            resume();
        }
    }

    private void prepare(long seekTo) {
        mSeekOnPrepared = seekTo;
        setPlayState(STATE_PREPARING);
        mPlayer.setDataSource(mUrl);
        if (mCurrentPlayState == STATE_ERROR) return;
        mPlayerContainer.setKeepScreenOn(true);
        mPlayer.prepareAsync();
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            mPlayerContainer.setKeepScreenOn(false);
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mPlayer.isPlaying()) {
            mPlayer.start();
            mPlayerContainer.setKeepScreenOn(true);
            setPlayState(STATE_PLAYING);
        }
    }

    /** Stops and frees the player; the view goes back to STATE_IDLE. */
    public void release() {
        if (mCurrentPlayState == STATE_IDLE) return;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mVideoSize[0] = mVideoSize[1] = 0;
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_IDLE);
    }

    /** Opens the current URL again in the same player, from the start or from where it is. */
    public void replay2(boolean resetPosition) {
        if (mPlayer == null) {
            start();
            return;
        }
        long position = resetPosition ? 0 : getCurrentPosition();
        mPlayer.reset();
        mPlayer.setVolume(mIsMute ? 0f : 1f);
        prepare(position);
    }

    /** Casting starts: local playback pauses and the controller shows the cast state. */
    public void screen() {
        if (isPlaying()) mPlayer.pause();
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_SCREEN);
    }

    public boolean isInPlaybackState() {
        return mPlayer != null && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE && mCurrentPlayState != STATE_PREPARING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    public long getDuration() {
        return isInPlaybackState() ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) mPlayer.seekTo(position);
    }

    public void setMute(boolean isMute) {
        mIsMute = isMute;
        if (mPlayer != null) mPlayer.setVolume(isMute ? 0f : 1f);
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        mRenderView.requestLayout();
    }

    /** The video's width and height, 0 until the player reports them. */
    public int[] getVideoSize() {
        return mVideoSize;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }

    /** Puts a controller (or none) on top of the video; it drives this view. */
    public void setVideoController(BaseVideoController controller) {
        mPlayerContainer.removeView(mVideoController);
        mVideoController = controller;
        if (controller == null) return;
        if (controller.getParent() instanceof ViewGroup) ((ViewGroup) controller.getParent()).removeView(controller);
        controller.setMediaPlayer(this);
        mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    /** Replaces every listener with this one. */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.clear();
        mListeners.add(listener);
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void startFullScreen() {
        Activity activity = getActivity();
        if (activity == null || mIsFullScreen) return;
        mIsFullScreen = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        removeView(mPlayerContainer);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mPlayerContainer,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = getActivity();
        if (activity == null || !mIsFullScreen) return;
        mIsFullScreen = false;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    /** Back leaves full screen; true when it did. */
    public boolean onBackPressed() {
        if (!mIsFullScreen) return false;
        stopFullScreen();
        return true;
    }

    /** The view's own Activity, else its controller's (a view made with the application context). */
    private Activity getActivity() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null && mVideoController != null) {
            activity = PlayerUtils.scanForActivity(mVideoController.getContext());
        }
        return activity;
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (VideoViewManager.getConfig().mIsEnableLog) Log.d("VideoView", "playState " + playState);
        if (mVideoController != null) mVideoController.setPlayState(playState);
        for (OnStateChangeListener listener : mListeners) listener.onPlayStateChanged(playState);
    }

    private void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) mVideoController.setPlayerState(playerState);
        for (OnStateChangeListener listener : mListeners) listener.onPlayerStateChanged(playerState);
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mSeekOnPrepared > 0) mPlayer.seekTo(mSeekOnPrepared);
        mPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onError() {
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onCompletion() {
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setPlayState(STATE_BUFFERING);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setPlayState(STATE_PLAYING);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoSize[0] = width;
        mVideoSize[1] = height;
        mRenderView.requestLayout();
    }
}

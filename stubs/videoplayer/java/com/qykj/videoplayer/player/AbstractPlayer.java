/*
 * Stand-in for the maker's player module: the player a VideoView drives, written from this
 * app's calls (the app's TsPlayerFactory makes one over android.media.MediaPlayer).
 */
package com.qykj.videoplayer.player;

public abstract class AbstractPlayer {

    /** What the player reports; onInfo's codes are android.media.MediaPlayer's. */
    public interface PlayerEventListener {
        void onPrepared();

        void onError();

        void onCompletion();

        void onInfo(int what, int extra);

        void onVideoSizeChanged(int width, int height);
    }

    protected PlayerEventListener mPlayerEventListener;

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    public abstract void initPlayer();

    /** A source that can't be opened is reported through onError. */
    public abstract void setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setVolume(float volume);
}

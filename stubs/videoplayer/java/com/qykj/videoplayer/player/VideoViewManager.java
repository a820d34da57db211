/*
 * Stand-in for the maker's player module: holds the global VideoViewConfig and the VideoViews
 * the screens share by tag, written from this app's calls.
 */
package com.qykj.videoplayer.player;

import java.util.HashMap;

public class VideoViewManager {

    private static VideoViewConfig sConfig;
    private static VideoViewManager sInstance;

    private final HashMap<String, VideoView> mVideoViews = new HashMap<>();

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static VideoViewConfig getConfig() {
        return sConfig;
    }

    public static VideoViewManager instance() {
        if (sInstance == null) sInstance = new VideoViewManager();
        return sInstance;
    }

    public void add(VideoView videoView, String tag) {
        mVideoViews.put(tag, videoView);
    }

    public VideoView get(String tag) {
        return mVideoViews.get(tag);
    }

    public void releaseByTag(String tag) {
        releaseByTag(tag, true);
    }

    /** Releases the tag's VideoView and, with isRemove, forgets it. */
    public void releaseByTag(String tag, boolean isRemove) {
        VideoView videoView = get(tag);
        if (videoView == null) return;
        videoView.release();
        if (isRemove) mVideoViews.remove(tag);
    }

    /** True when the tag's VideoView used the back press (it left full screen). */
    public boolean onBackPress(String tag) {
        VideoView videoView = get(tag);
        return videoView != null && videoView.onBackPressed();
    }
}

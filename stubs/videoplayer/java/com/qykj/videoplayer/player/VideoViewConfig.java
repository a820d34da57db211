/*
 * Stand-in for the maker's player module: the global player settings, written from this app's
 * calls (MyApplication builds one).
 */
package com.qykj.videoplayer.player;

public class VideoViewConfig {

    public final PlayerFactory mPlayerFactory;
    /** VideoViews log their state changes when set. */
    public final boolean mIsEnableLog;

    private VideoViewConfig(Builder builder) {
        mPlayerFactory = builder.mPlayerFactory;
        mIsEnableLog = builder.mIsEnableLog;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PlayerFactory mPlayerFactory;
        private boolean mIsEnableLog;

        public Builder setLogEnabled(boolean enabled) {
            mIsEnableLog = enabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory factory) {
            mPlayerFactory = factory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}

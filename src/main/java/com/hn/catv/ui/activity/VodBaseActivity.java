/*
 * Base class for screens that embed a player. It holds the player field and the danmaku component,
 * gives access to the shared VideoViewManager, and offers showDanMu and hideDanMu to switch the
 * danmaku layer. initView creates that layer as an empty FrameLayout wrapped in an
 * IControlComponent.
 */
package com.hn.catv.ui.activity;

import com.hn.catv.base.BaseActivity;

import android.view.View;
import android.widget.FrameLayout;

import com.qykj.videoplayer.controller.IControlComponent;
import com.qykj.videoplayer.player.VideoView;
import com.qykj.videoplayer.player.VideoViewManager;

/**
 * A screen with a player: the player (mVideoView, which the screen assigns), the shared
 * VideoViewManager, and the danmaku layer the detail screens add to their controller, shown only
 * in landscape. In Java, as its screens use mVideoView both as nullable and as not null.
 */
public abstract class VodBaseActivity<T extends VideoView<?>> extends BaseActivity {

    /**
     * Set by the subclass; it can be null before that.
     */
    protected T mVideoView;

    protected IControlComponent mDanmakuView;

    protected VideoViewManager getVideoViewManager() {
        // The library's shared instance, the same one BaseFragment returns.
        return VideoViewManager.instance();
    }

    @Override
    public void initView() {
        // The lambda implements IControlComponent through getView and returns the same layer every
        // time. Subclasses that override initView must call super, or mDanmakuView stays null.
        final View layer = new FrameLayout(this);
        mDanmakuView = () -> layer;
    }

    protected void showDanMu() {
        // Null-checked, so these do nothing if initView's super call never ran.
        if (mDanmakuView != null) mDanmakuView.getView().setVisibility(View.VISIBLE);
    }

    protected void hideDanMu() {
        if (mDanmakuView != null) mDanmakuView.getView().setVisibility(View.GONE);
    }
}

/*
 * Stand-in for the maker's player module: a part of a controller (a view over the video, or a
 * plain listener with no view), written from this app's calls.
 */
package com.qykj.videoplayer.controller;

import android.view.View;

public interface IControlComponent {

    /** The controller it was added to; null when it is taken off again. */
    default void attach(BaseVideoController controller) {
    }

    /** The view the controller shows, or null. */
    View getView();

    /** The controller's controls were shown or hidden. */
    default void onVisibilityChanged(boolean isVisible) {
    }

    /** VideoView.STATE_* */
    default void onPlayStateChanged(int playState) {
    }

    /** VideoView.PLAYER_* */
    default void onPlayerStateChanged(int playerState) {
    }

    /** Every second while playing, in milliseconds. */
    default void setProgress(int duration, int position) {
    }
}

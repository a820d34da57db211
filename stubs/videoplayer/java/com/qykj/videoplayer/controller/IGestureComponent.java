/*
 * Stand-in for the maker's player module: a component that follows a horizontal slide on the
 * video (GestureVideoController), written from this app's calls.
 */
package com.qykj.videoplayer.controller;

public interface IGestureComponent extends IControlComponent {

    /** The finger has moved this fraction of the view's width from where it went down. */
    void onSlide(float fraction);

    void onStopSlide();
}

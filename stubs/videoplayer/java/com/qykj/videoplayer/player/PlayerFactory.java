/*
 * Stand-in for the maker's player module: makes the players of every VideoView (set through
 * VideoViewConfig), written from this app's calls.
 */
package com.qykj.videoplayer.player;

public abstract class PlayerFactory<P extends AbstractPlayer> {

    public abstract P createPlayer();
}

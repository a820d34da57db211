/*
 * Stand-in for the maker's player module: posted on EventBus when the title bar's share button
 * is used, written from this app's calls.
 */
package com.qykj.videocontroller.event;

public class ShareEvent {
}

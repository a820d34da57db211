/*
 * Stand-in for the maker's player module: what a ContractEvent asks for, written from this app's
 * calls. SCREEN: pick the TV to cast to.
 */
package com.qykj.videocontroller.component;

public enum ScreenEnum {
    SCREEN
}

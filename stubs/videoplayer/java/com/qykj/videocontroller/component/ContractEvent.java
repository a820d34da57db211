/*
 * Stand-in for the maker's player module: posted on EventBus by the cast buttons, written from
 * this app's calls.
 */
package com.qykj.videocontroller.component;

public class ContractEvent {

    private final ScreenEnum mEventStatus;

    public ContractEvent(ScreenEnum eventStatus) {
        mEventStatus = eventStatus;
    }

    public ScreenEnum getEventStatus() {
        return mEventStatus;
    }
}

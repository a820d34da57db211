package com.hn.screen.event;

/**
 * Carries the volume in a public int, which starts at 0.
 */
public class VolunceEvent {
    public int volume;
}

package com.hn.screen.event;

/**
 * Carries volunce in a public int, which starts at 0.
 */
public class VolunceEvent {
    public int volunce;
}

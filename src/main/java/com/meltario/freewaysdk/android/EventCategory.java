package com.meltario.freewaysdk.android;

/**
 * When a tracked event is uploaded: at once, by the upload timer, or on Wi-Fi.
 */
public enum EventCategory {
    ImmediateEvents,
    TimerBasedEvents,
    WifiBasedEvents
}

/*
 * Mutable carrier for one event and its category, filled in while an EventDispatchTask routes it.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;

public class EventHolder {

    public EventPayload event;
    public EventCategory eventMode;
    final FreewayMetricsTracker tracker;

    EventHolder(FreewayMetricsTracker tracker) {
        this.tracker = tracker;
    }
}

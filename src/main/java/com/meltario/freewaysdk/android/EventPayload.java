package com.meltario.freewaysdk.android;

import java.util.Map;

/**
 * One metric event: its data map (sent at the top level of the event JSON), its timing map
 * (sent as methodArguments), its type and its upload category (timer based unless given).
 */
public class EventPayload {

    private final Map data;
    private final Map timing;
    private final EventType eventType;
    private final EventCategory category;

    public EventPayload(Map data, Map timing, EventType eventType) {
        this(data, timing, eventType, EventCategory.TimerBasedEvents);
    }

    public EventPayload(Map data, Map timing, EventType eventType, EventCategory category) {
        this.data = data;
        this.timing = timing;
        this.eventType = eventType;
        this.category = category;
    }

    public Map getEventData() {
        return data;
    }

    public Map getMethodArguments() {
        return timing;
    }

    public EventType getEventType() {
        return eventType;
    }

    public EventCategory getCategory() {
        return category;
    }
}

/*
 * Carries one event through the tracker on whatever thread runs the task. It records the event
 * with its type, converts it to JSON, then routes it by target: to the local event store, to
 * handleEvent plus sendEvent, or to both. An EventHolder carries the event and its category
 * between these calls. Events in the immediate category are flushed straight after routing.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatchTask implements Runnable {

    final FreewayMetricsTracker tracker;
    final EventPayload event;
    final EventType eventType;
    final EventTarget target;

    public EventDispatchTask(FreewayMetricsTracker tracker, EventPayload event, EventType eventType, EventTarget target) {
        super();
        this.tracker = tracker;
        this.event = event;
        this.eventType = eventType;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            EventHolder holder = new EventHolder(tracker);
            holder.event = event;

            // The holder is handed only to recordEvent here, so that call is where eventMode can
            // be filled before the routing and flush below read it.
            FreewayMetricsTracker.recordEvent(tracker, eventType, holder);

            JSONObject eventJson = FreewayMetricsTracker.buildEventJson(tracker, holder.event);
            FreewayLogger.debug("freeway FreewayMetricsTracker", "", "Event json: " + eventJson.toString());

            switch (target) {
                case Freeway:
                    FreewayMetricsTracker.getEventStore(tracker).trackEvent(holder.eventMode, eventJson, EventTarget.Freeway);
                    break;
                case CleverTap:
                    FreewayMetricsTracker.handleEvent(tracker, holder.event);
                    FreewayMetricsTracker.getEventStore(tracker).sendEvent(holder.event, eventType.toString());
                    break;
                case All:
                    FreewayMetricsTracker.handleEvent(tracker, holder.event);
                    FreewayMetricsTracker.getEventStore(tracker).sendEvent(holder.event, eventType.toString());
                    FreewayMetricsTracker.getEventStore(tracker).trackEvent(holder.eventMode, eventJson, EventTarget.Freeway);
                    break;
            }

            // Immediate events are flushed right away
            if (holder.eventMode == EventCategory.ImmediateEvents) {
                FreewayMetricsTracker.getEventStore(tracker).flush(holder.eventMode);
            }

        } catch (JSONException e) {
            // When recording or building the JSON throws, the exception is only printed, and the
            // event is neither routed nor flushed.
            e.printStackTrace();
        }
    }
}

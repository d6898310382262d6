/*
 * Runs on MetricsTracker's executor to upload one category of cached events. Under that category's
 * lock it reads the Freeway branch of the tree. Only when no key there still holds the
 * missing-token marker does it snapshot the branch as a string and clear the category. Outside the
 * lock it parses the snapshot, runs it through EventMerger.normalize and passes it to
 * MetricsTracker.uploadEvents. A JSON error is printed and the task ends.
 */
package com.meltario.freewaysdk.android;

import org.json.JSONException;
import org.json.JSONObject;

class FlushTask implements Runnable {
    final MetricsTracker owner;
    final EventCategory eventType;

    FlushTask(MetricsTracker metrics, EventCategory type) {
        owner = metrics;
        eventType = type;
    }

    @Override
    public void run() {
        String data = null;
        boolean isReady = false;
        try {
            switch (eventType) {
                case ImmediateEvents:
                    synchronized (owner.immediateLock) {
                        // isNull is true both when the Freeway key is absent and when it maps to
                        // JSON null, so either case uploads nothing and leaves the tree alone.
                        if (!owner.immediateEvents.isNull(EventTarget.Freeway.toString())) {
                            JSONObject eventObject = owner.immediateEvents
                                    .optJSONObject(EventTarget.Freeway.toString());
                            // A single key such as "ACCESS_TOKEN_NOT_AVAILABLE:k1:-1" holds back
                            // the whole branch, which stays cached until a later tracked event
                            // with a carrier name set rewrites that key.
                            if (eventObject != null && owner.isTokenReady(eventObject)) {
                                isReady = true;
                                data = eventObject.toString();
                                // clearEvents enters this same monitor again, which Java allows,
                                // so snapshot and clear act as one step; it empties the whole
                                // category tree, other targets included.
                                owner.clearEvents(eventType);
                            }
                        }
                    }
                    break;
                case TimerBasedEvents: {
                    synchronized (owner.timerLock) {
                        if (!owner.timerEvents.isNull(EventTarget.Freeway.toString())) {
                            JSONObject eventObject = owner.timerEvents
                                    .optJSONObject(EventTarget.Freeway.toString());
                            if (eventObject != null && owner.isTokenReady(eventObject)) {
                                isReady = true;
                                data = eventObject.toString();
                                owner.clearEvents(eventType);
                            }
                        }
                        break;
                    }
                }
                case WifiBasedEvents: {
                    synchronized (owner.wifiLock) {
                        if (!owner.wifiEvents.isNull(EventTarget.Freeway.toString())) {
                            JSONObject eventObject = owner.wifiEvents
                                    .optJSONObject(EventTarget.Freeway.toString());
                            if (eventObject != null && owner.isTokenReady(eventObject)) {
                                isReady = true;
                                data = eventObject.toString();
                                owner.clearEvents(eventType);
                            }
                        }
                    }
                    break;
                }
            }
            // Parsing outside the lock lets new events be tracked into the fresh tree while this
            // upload is prepared.
            if (isReady && data != null && data.length() > 0) {
                JSONObject events =  new JSONObject(data);

                EventMerger merger = new EventMerger();
                merger.normalize(events);
                if (events != null) {
                    owner.uploadEvents(events, events.toString(), eventType);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

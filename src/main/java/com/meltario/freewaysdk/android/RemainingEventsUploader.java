/*
 * Runs one ConnectTimeReporter pass on a separate thread. The new reporter's interval starts at
 * its own construction, and the pass also flushes immediate and timer-based events.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;

public class RemainingEventsUploader extends Thread {

    final FreewayMetricsTracker tracker;

    public RemainingEventsUploader(FreewayMetricsTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void run() {
        FreewayLogger.debug("freeway FreewayMetricsTracker", "", "Going to upload remaining events");
        new ConnectTimeReporter(tracker, null).run();
    }
}

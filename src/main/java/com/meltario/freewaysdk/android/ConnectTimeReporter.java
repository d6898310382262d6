/*
 * Each run turns the connect times held by the tracker into one native connect event for the
 * interval since the previous run. It then flushes the event store's immediate and timer-based
 * categories. The only state kept between runs is lastRunTime.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;
import com.meltario.freewaysdk.android.event.NativeEventSetter;

import java.util.Collections;
import java.util.List;

public class ConnectTimeReporter implements Runnable {

    /**
     * Start of the interval the next run reports. It is set at construction and moves forward on
     * every run, even when no connect times were found.
     */
    private long lastRunTime;
    final FreewayMetricsTracker tracker;

    private ConnectTimeReporter(FreewayMetricsTracker tracker) {
        super();
        this.tracker = tracker;
        this.lastRunTime = System.currentTimeMillis();
    }

    public ConnectTimeReporter(FreewayMetricsTracker tracker, RemainingEventsUploader uploader) {
        this(tracker);
    }

    @Override
    public void run() {
        List<Long> connectTimeList = FreewayMetricsTracker.getConnectTimes(tracker);
        long currentTime = System.currentTimeMillis();
        FreewayLogger.debug("freeway FreewayMetricsTracker", "", "1.connectTimeList->" + connectTimeList);
        if (connectTimeList != null && connectTimeList.size() > 0) {
            // Sorting puts the minimum first and the maximum last. For example, [120, 80, 100]
            // becomes [80, 100, 120], which is reported as min 80, max 120 and average 300/3 =
            // 100. The average division truncates, so [1, 2] gives 1.
            Collections.sort(connectTimeList);
            long sumConnectTime = 0;
            for (long t : connectTimeList)
                sumConnectTime += t;
            long avgConnectTime = sumConnectTime / connectTimeList.size();
            NativeEventSetter.setNativeConnectEvent(connectTimeList.get(0).intValue(),
                    connectTimeList.get(connectTimeList.size() - 1).intValue(),
                    (int) avgConnectTime, lastRunTime, currentTime);
        }
        lastRunTime = currentTime;

        FreewayMetricsTracker.getEventStore(tracker).flush(EventCategory.ImmediateEvents);
        FreewayMetricsTracker.getEventStore(tracker).flush(EventCategory.TimerBasedEvents);
    }

}

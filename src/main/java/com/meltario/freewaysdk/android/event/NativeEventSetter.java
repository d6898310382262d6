/*
 * Provides static entry points that forward network-failure and connect results to the
 * MetricsReporter. The reporter is looked up from ModuleRegistry on the first call of either
 * method and cached in a static field for all later calls.
 */
package com.meltario.freewaysdk.android.event;

import com.meltario.freewaysdk.android.MetricsReporter;
import com.meltario.freewaysdk.android.ModuleRegistry;

public class NativeEventSetter {
    private static MetricsReporter eventReporter;
    private static final String tag = "freeway " + NativeEventSetter.class.getSimpleName();

    public static void setNetworkFailureEvent(String serviceURL, String domain, int networkState, int networkType, int failureCount, long startTime, long endTime) {
        // The lookup happens only while the cache is empty, so any reporter registered after the
        // first successful lookup is never picked up.
        if (eventReporter == null) {
            eventReporter = ModuleRegistry.getComponent(MetricsReporter.class);
        }
        eventReporter.reportNetworkFailure(serviceURL, domain, networkState, networkType, failureCount, startTime, endTime);
    }

    public static void setNativeConnectEvent(int networkTechnology, int destinationType, int connectResult, long startTime, long endTime) {
        if (eventReporter == null) {
            eventReporter = ModuleRegistry.getComponent(MetricsReporter.class);
        }
        eventReporter.reportConnect(networkTechnology, destinationType, connectResult, startTime, endTime);
    }
}

/*
 * Turns SDK lifecycle and network outcomes into EventPayload objects and hands them to a
 * FreewayMetricsTracker. Each report method fills a data map with event-specific fields and a
 * timing map with a status, adds formatted request and response times for most kinds, then tags
 * the payload with its EventType. The tracker lives in a static field set by init, so every
 * instance shares it. Until init has run, or when the registry yields null, each report is built
 * and then dropped.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.net.ConnectivityManager;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NETWORK_STATES;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;
import com.meltario.freewaysdk.android.event.FreewayMetricsTracker;
import com.meltario.freewaysdk.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MetricsReporter implements Initializable {

    /**
     * Shared by all instances; written only by init.
     */
    private static FreewayMetricsTracker tracker;

    /**
     * The caller supplies min, max and average already computed. Here the status is the integer 0,
     * unlike the string status of init and sponsorship events, and the timing map carries no
     * request or response times.
     */
    public void reportConnect(int minConnectTime, int maxConnectTime, int avgConnectTime, long requestStartTime, long responseReceivedTime) {

        Map<String, Object> data = new HashMap<>();
        data.put(EventField.minConnectTime.toString(), minConnectTime);
        data.put(EventField.maxConnectTime.toString(), maxConnectTime);
        data.put(EventField.avgConnectTime.toString(), avgConnectTime);

        Map<String, Object> timing = new HashMap<>();
        timing.put(EventField.status.toString(), 0);

        EventPayload event = new EventPayload(data, timing, EventType.connect);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * Records the init outcome with the caller's keys, the app metadata read from the context, and
     * the ErrorCode as text. String.valueOf turns a null status into "null" rather than throwing.
     */
    public void reportInit(Context context, String devKey, String userId, String sponsorId, long requestStartTime, long responseReceivedTime, ErrorCode status) {

        Map<String, Object> data = new HashMap<>();
        data.put(EventField.DevKey.toString(), devKey);
        data.put(EventField.UserId.toString(), userId);
        data.put(EventField.SponsorId.toString(), sponsorId);

        Object appMetaData = Utils.getAppMetadata(context);
        data.put(EventField.appMetaData.toString(), appMetaData);

        Map<String, Object> timing = new HashMap<>();
        String statusCode = String.valueOf(status);
        timing.put(EventField.status.toString(), statusCode);
        timing.put(EventField.requestStartTime.toString(), Utils.formatTimestamp(requestStartTime));
        timing.put(EventField.responseReceivedTime.toString(), Utils.formatTimestamp(responseReceivedTime));

        EventPayload event = new EventPayload(data, timing, EventType.init);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * Stores the current eligibility status in data and the response ErrorCode as the timing
     * status, both as strings.
     */
    public void reportStartSponsorship(Status status, ErrorCode resStatus, long requestStartTime, long responseReceivedTime) {

        Map<String, Object> data = new HashMap<>();
        String currentEligibilityStatus = String.valueOf(status);
        data.put(EventField.currentEligibilityStatus.toString(), currentEligibilityStatus);

        Map<String, Object> timing = new HashMap<>();
        String statusCode = String.valueOf(resStatus);
        timing.put(EventField.status.toString(), statusCode);
        timing.put(EventField.requestStartTime.toString(), Utils.formatTimestamp(requestStartTime));
        timing.put(EventField.responseReceivedTime.toString(), Utils.formatTimestamp(responseReceivedTime));

        EventPayload event = new EventPayload(data, timing, EventType.startSponsorship);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * The previous status is stored as a string but the new one as the Status object itself. The
     * timing status comes from the new eligibility status, not from an error code.
     */
    public void reportSponsorshipStatusChange(Status previousStatus, Status newStatus, long requestStartTime, long responseReceivedTime) {

        Map<String, Object> data = new HashMap<>();
        data.put(EventField.previousEligibilityStatus.toString(), String.valueOf(previousStatus));
        data.put(EventField.newEligibilityStatus.toString(), newStatus);

        Map<String, Object> timing = new HashMap<>();
        String statusCode = String.valueOf(newStatus);
        timing.put(EventField.status.toString(), statusCode);
        timing.put(EventField.requestStartTime.toString(), Utils.formatTimestamp(requestStartTime));
        timing.put(EventField.responseReceivedTime.toString(), Utils.formatTimestamp(responseReceivedTime));

        EventPayload event = new EventPayload(data, timing, EventType.sponsorshipStatusChange);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * Like reportStartSponsorship, plus keepActiveConnections stored as a boolean.
     */
    public void reportSponsorshipStop(Status status, boolean keepActiveConnections, ErrorCode resStatus, long requestStartTime, long responseReceivedTime) {

        Map<String, Object> data = new HashMap<>();
        String currentEligibilityStatus = String.valueOf(status);
        data.put(EventField.currentEligibilityStatus.toString(), currentEligibilityStatus);
        data.put(EventField.keepActiveConnections.toString(), keepActiveConnections);

        Map<String, Object> timing = new HashMap<>();
        String statusCode = String.valueOf(resStatus);
        timing.put(EventField.status.toString(), statusCode);
        timing.put(EventField.requestStartTime.toString(), Utils.formatTimestamp(requestStartTime));
        timing.put(EventField.responseReceivedTime.toString(), Utils.formatTimestamp(responseReceivedTime));

        EventPayload event = new EventPayload(data, timing, EventType.sponsorshipStop);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * Derives one networkStatus label from currentNetworkState; the timing status is always 0.
     */
    public void reportNetworkChange(NetworkStateManager$NetworkState prevNetworkState, NetworkStateManager$NetworkState currentNetworkState, long requestStartTime, long responseReceivedTime) {

        Map<String, Object> data = new HashMap<>();

        // A null state keeps -1, which the switch maps to NONE.
        int currentNetworkType = -1;
        if (currentNetworkState != null) {
            currentNetworkType = currentNetworkState.getNetworkType();
        }

        String newNetworkStatus = null;
        // A disconnected state wins over the type: NO_CONNECTION or NOT_CONNECTED gives NO_NETWORK
        // even when the type is TYPE_WIFI.
        if (currentNetworkState != null && (currentNetworkState.getNetworkState() == NetworkStateManager$NETWORK_STATES.NO_CONNECTION || currentNetworkState.getNetworkState() == NetworkStateManager$NETWORK_STATES.NOT_CONNECTED)) {
            newNetworkStatus = NetworkType.NO_NETWORK.toString();
        } else {
            // TYPE_MOBILE gives WWAN, TYPE_WIFI gives WLAN, and -1 or -4 give NONE. Any other
            // type, such as TYPE_ETHERNET, gives the plain string Other, which is not a
            // NetworkType constant.
            switch (currentNetworkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    newNetworkStatus = NetworkType.WWAN.toString();
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    newNetworkStatus = NetworkType.WLAN.toString();
                    break;
                case -1:
                case -4:
                    newNetworkStatus = NetworkType.NONE.toString();
                    break;
                default:
                    newNetworkStatus = "Other";
                    break;
            }
        }

        data.put(EventField.networkStatus.toString(), newNetworkStatus);

        Map<String, Object> timing = new HashMap<>();
        timing.put(EventField.status.toString(), 0);
        timing.put(EventField.requestStartTime.toString(), Utils.formatTimestamp(requestStartTime));
        timing.put(EventField.responseReceivedTime.toString(), Utils.formatTimestamp(responseReceivedTime));

        EventPayload event = new EventPayload(data, timing, EventType.network_change);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * The only report that passes the caller's EventCategory into EventPayload; apiStatus is
     * stored unchanged as an integer.
     */
    public void reportApiCall(String apiName, int apiStatus, long requestStartTime, long responseReceivedTime, EventCategory eventCategory) {

        Map<String, Object> data = new HashMap<>();
        data.put(EventField.apiName.toString(), apiName);

        Map<String, Object> timing = new HashMap<>();
        timing.put(EventField.status.toString(), apiStatus);
        timing.put(EventField.requestStartTime.toString(), Utils.formatTimestamp(requestStartTime));
        timing.put(EventField.responseReceivedTime.toString(), Utils.formatTimestamp(responseReceivedTime));

        EventPayload event = new EventPayload(data, timing, EventType.freewayAPIcall, eventCategory);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * Records a failed network attempt: type, destination address and port, and errno go into
     * data, and the caller's status goes into timing.
     */
    public void reportNetworkFailure(String type, String destinationIp, int destinationPort, int errorNo, int status, long requestStartTime, long responseReceivedTime) {

        Map<String, Object> data = new HashMap<>();
        data.put(EventField.type.toString(), type);
        data.put(EventField.destIP.toString(), destinationIp);
        data.put(EventField.destPort.toString(), destinationPort);
        data.put(EventField.errNo.toString(), errorNo);

        Map<String, Object> timing = new HashMap<>();
        timing.put(EventField.status.toString(), status);
        timing.put(EventField.requestStartTime.toString(), Utils.formatTimestamp(requestStartTime));
        timing.put(EventField.responseReceivedTime.toString(), Utils.formatTimestamp(responseReceivedTime));

        EventPayload event = new EventPayload(data, timing, EventType.network_failure);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * The request and response are put in the map as JSONObject values, not converted to text.
     */
    public void reportValidation(JSONObject requestJson, JSONObject responseJson, int status, long requestStartTime, long responseReceivedTime) {

        Map<String, Object> data = new HashMap<>();
        data.put(EventField.requestJson.toString(), requestJson);
        data.put(EventField.responseJson.toString(), responseJson);

        Map<String, Object> timing = new HashMap<>();
        timing.put(EventField.status.toString(), status);
        timing.put(EventField.requestStartTime.toString(), Utils.formatTimestamp(requestStartTime));
        timing.put(EventField.responseReceivedTime.toString(), Utils.formatTimestamp(responseReceivedTime));

        EventPayload event = new EventPayload(data, timing, EventType.validation);

        if (tracker != null)
            tracker.trackEvent(event);
    }

    /**
     * Looks the tracker up in ModuleRegistry; calling this again replaces the shared tracker for
     * every instance.
     */
    @Override
    public void init() {
        tracker = ModuleRegistry.getComponent(FreewayMetricsTracker.class);
    }
}

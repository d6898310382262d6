/*
 * Builds SDK analytics events, adds common fields such as the event name, connection type, device
 * and operator metadata and the operator id, and converts them to JSON. Storage and upload are
 * handed to a MetricsTracker store. The connection type follows network snapshots from
 * NetworkStateManager. Events are queued only while client events are enabled. Enabling them
 * starts a fixed-rate ConnectTimeReporter task, and stopping that task launches a
 * RemainingEventsUploader. init must run before events are filled, because the store, the network
 * manager and the first connection type are set there.
 */
package com.meltario.freewaysdk.android.event;

import android.content.Context;
import android.net.ConnectivityManager;

import com.meltario.freewaysdk.android.AuthService;
import com.meltario.freewaysdk.android.EventCategory;
import com.meltario.freewaysdk.android.EventDispatchTask;
import com.meltario.freewaysdk.android.EventField;
import com.meltario.freewaysdk.android.EventHolder;
import com.meltario.freewaysdk.android.EventPayload;
import com.meltario.freewaysdk.android.EventTarget;
import com.meltario.freewaysdk.android.EventType;
import com.meltario.freewaysdk.android.ConnectTimeReporter;
import com.meltario.freewaysdk.android.FreewayLogger;
import com.meltario.freewaysdk.android.Initializable;
import com.meltario.freewaysdk.android.MetricsTracker;
import com.meltario.freewaysdk.android.ModuleRegistry;
import com.meltario.freewaysdk.android.NetworkType;
import com.meltario.freewaysdk.android.OperatorInfo;
import com.meltario.freewaysdk.android.RemainingEventsUploader;
import com.meltario.freewaysdk.android.SdkSettings;
import com.meltario.freewaysdk.android.SdkStateHolder;
import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NETWORK_STATES;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FreewayMetricsTracker implements Initializable {

    private long lastUploadTime = 0L;

    private Context context;
    private MetricsTracker eventStore;
    private Executor eventExecutor;
    /**
     * Both intervals are in minutes, because they are scheduled with TimeUnit.MINUTES.
     */
    private final long fastUploadInterval = 1;
    private final long slowUploadInterval = 5;
    /**
     * connectionType is null until init's first status update. fillEventData calls toString on it,
     * so filling events before init would throw, and the catch would swallow it.
     */
    private NetworkType connectionType;

    public FreewayMetricsTracker(Context context) {
        this.context = context;
        this.eventExecutor = Executors.newSingleThreadExecutor();
    }

    private ScheduledExecutorService uploadScheduler;
    private ScheduledFuture uploadTask;
    private boolean enableClientEvents = false;

    /**
     * Implemented in native code and reached through getConnectTimes.
     */
    private native List getConnectTimeList();

    private AuthService configService;
    private NetworkStateManager networkStateManager;

    @Override
    public void init() {
        this.configService = ModuleRegistry.getComponent(AuthService.class);
        this.networkStateManager = ModuleRegistry.getComponent(NetworkStateManager.class);
        this.eventStore = new MetricsTracker();

        // The connection type is seeded from the current status, so events built before the first
        // broadcast still carry a type. Pending events for every target are then uploaded.
        onNetworkStateChanged(networkStateManager.getCurrentStatus(context));
        uploadEvents(EventTarget.All);
    }

    /**
     * CONNECTED or CONNECTING maps to WWAN for mobile type 0 and to WLAN for any other type.
     * NO_CONNECTION or NOT_CONNECTED maps to NO_NETWORK. A null state or any other state leaves
     * NONE.
     */
    private void updateConnectionType(NetworkStateManager$NetworkState state) {
        connectionType = NetworkType.NONE;

        if (state != null) {
            if (state.getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTED
                    || state.getNetworkState() == NetworkStateManager$NETWORK_STATES.CONNECTING) {
                if (state.getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                    connectionType = NetworkType.WWAN;
                } else {
                    connectionType = NetworkType.WLAN;
                }
            } else if (state.getNetworkState() == NetworkStateManager$NETWORK_STATES.NO_CONNECTION
                    || state.getNetworkState() == NetworkStateManager$NETWORK_STATES.NOT_CONNECTED) {
                connectionType = NetworkType.NO_NETWORK;
            }
        }
    }

    public void trackEvent(EventPayload eventPayload) {
        EventType type = eventPayload.getEventType();
        queueEvent(type, eventPayload, EventTarget.All);
    }

    public void onNetworkStateChanged(NetworkStateManager$NetworkState state) {
        updateConnectionType(state);
    }

    private void onEventSent(EventPayload event) {
    }

    public void uploadEvents(EventTarget type) {
        eventStore.init(configService, context, type);
    }

    /**
     * While client events are disabled, the event is silently dropped. Otherwise it is built and
     * dispatched on a single background thread, so events are processed in submission order.
     */
    public void queueEvent(EventType type, EventPayload metric, EventTarget target) {
        if (enableClientEvents) {

            if (eventExecutor == null) {
                eventExecutor = Executors.newSingleThreadExecutor();
            }
            eventExecutor.execute(new EventDispatchTask(this, metric, type, target));
        }
    }

    private void startUploadWorker() {
        new RemainingEventsUploader(this).start();
    }

    public void setEnableClientEvents(boolean enabled) {
        FreewayLogger.debug("freeway " + FreewayMetricsTracker.class.getSimpleName(), "",
                "enableClientEvents=> " + "Previous: " + this.enableClientEvents
                        + ", Current: " + enabled);
        // Only a real change restarts the timer, so setting the same value again does not reset
        // the upload schedule.
        if (this.enableClientEvents != enabled) {
            this.enableClientEvents = enabled;
            startEventUploadTimer();
        }

    }

    public void startEventUploadTimer() {
        FreewayLogger.debug("freeway " + FreewayMetricsTracker.class.getSimpleName(), "", "startEventUploadTimer=> " + "enableClientEvents: " + enableClientEvents);
        // Stopping first ensures that at most one periodic task exists. Starting again also
        // triggers one remaining-events upload whenever a task was running.
        stopEventUploadTimer();
        if (enableClientEvents) {
            if (uploadScheduler == null || uploadScheduler.isShutdown()) {
                uploadScheduler = Executors.newSingleThreadScheduledExecutor();
            }

            // Example: with the slow-interval setting the interval is 5, so the first run happens
            // after 5 minutes and then every 5 minutes, because the initial delay equals the
            // period.
            long eventUploadTimeInterval = SdkStateHolder.useSlowUploadInterval() ? slowUploadInterval : fastUploadInterval;
            FreewayLogger.debug("freeway " + FreewayMetricsTracker.class.getSimpleName(), "", "Event Upload TimeInterval = " + eventUploadTimeInterval + " Minutes.");
            uploadTask = uploadScheduler.scheduleAtFixedRate(new ConnectTimeReporter(this, null), eventUploadTimeInterval, eventUploadTimeInterval, TimeUnit.MINUTES);
        }
    }

    /**
     * The uploader starts only when a task was actually cancelled, so repeated stop calls start it
     * at most once.
     */
    public void stopEventUploadTimer() {
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
            startUploadWorker();
        }
    }

    // Adds the common event fields and picks the event's category
    private void fillEventData(EventType type, EventHolder eventHolder) {
        try {
            // An event holder without a payload gets an empty one, so the field writes below have
            // a map to fill.
            if (eventHolder.event == null) {
                eventHolder.event = new EventPayload(new HashMap(), new HashMap(), null);

            }


            // Without a type, no fields are added and the payload's own category is kept. With a
            // type, a timeout of zero or less forces ImmediateEvents.
            EventCategory mode = eventHolder.event.getCategory();
            if (type != null) {

                SdkSettings settings = SdkSettings.getInstance();

                Map eventObject = eventHolder.event.getEventData();

                eventObject.put(EventField.event.toString(), type.name());
                eventObject.put(EventField.connectionType.toString(), connectionType.toString());

                eventObject.put(EventField.deviceMetadata.toString(), buildDeviceMetadata());
                eventObject.put(EventField.operatorId.toString(), settings.getNetworkType());
                if (type.getTimeout() <= 0) {
                    mode = EventCategory.ImmediateEvents;
                }
            }
            eventHolder.eventMode = mode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method arguments are nested as one object under the methodArguments key, while event-data
     * entries are placed at the top level. Null values become empty strings. Example: arguments
     * {a: null} and data {event: X} give {"methodArguments":{"a":""},"event":"X"}. All map keys
     * must be Strings because of the cast.
     */
    private JSONObject toJson(EventPayload event) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        if (event != null) {

            Map eventArguments = event.getMethodArguments();
            JSONObject argumentJson = new JSONObject();
            if (eventArguments != null && eventArguments.size() > 0) {


                for (Object entryKey : eventArguments.keySet()) {
                    String key = (String) entryKey;
                    Object value = eventArguments.get(key) != null ? eventArguments.get(key) : "";


                    if (value != null) {
                        argumentJson.put(key, value);
                    }

                }

            }
            jsonObject.put(EventField.methodArguments.toString(), argumentJson);

            Map eventData = event.getEventData();
            if (eventData != null && eventData.size() > 0) {
                for (Object entryKey : eventData.keySet()) {
                    String key = (String) entryKey;

                    Object value = eventData.get(key) != null ? eventData.get(key) : "";
                    jsonObject.put(key, value);
                }
            }

        }

        return jsonObject;
    }

    private JSONObject buildDeviceMetadata() throws JSONException {

        // The status is queried fresh for each event rather than using the tracked connectionType,
        // so the operator codes reflect the moment the event is built.
        NetworkStateManager$NetworkState state = networkStateManager.getCurrentStatus(context);

        // "-1" remains in place when there is no snapshot or no operator info, which happens on
        // non-mobile connections or when the operator codes were unavailable.
        String mcc = "-1";
        String mnc = "-1";
        String networkMnc = "-1";
        String networkMcc = "-1";
        boolean isRoaming = false;
        if (state != null) {

            OperatorInfo operatorInfo = state.getOperatorInfo();

            if (operatorInfo != null) {
                mcc = operatorInfo.mcc;
                mnc = operatorInfo.mnc;
                isRoaming = operatorInfo.roaming;
                networkMcc = operatorInfo.networkMcc;
                networkMnc = operatorInfo.networkMnc;
            }

        }


        SdkSettings settings = SdkSettings.getInstance();
        String devKey = settings.getDevKey();

        String userId = settings.getUserId();
        String osUserId = settings.getDeviceId();
        String osVersion = settings.getCountryCode();
        String device = settings.getDeviceModel();


        JSONObject object = new JSONObject();
        object.put(EventField.mcc.toString(), mcc);
        object.put(EventField.mnc.toString(), mnc);
        object.put(EventField.roaming.toString(), isRoaming);

        // The serving-network codes are added only while roaming. Otherwise they would match the
        // SIM codes already written.
        if (isRoaming) {
            object.put(EventField.networkMcc.toString(), networkMcc);
            object.put(EventField.networkMnc.toString(), networkMnc);
        }
        object.put(EventField.DevKey.toString(), devKey);
        object.put(EventField.UserId.toString(), userId);
        object.put(EventField.osUserId.toString(), osUserId);
        object.put(EventField.sdkID.toString(), devKey);
        object.put(EventField.sdkVersion.toString(), "2.0.1");
        object.put(EventField.osVersion.toString(), osVersion);
        object.put(EventField.deviceInfo.toString(), device);

        return object;
    }

    /**
     * The static bridges below give other classes access to private members of a tracker they
     * receive as an argument.
     */
    public static void recordEvent(FreewayMetricsTracker tracker, EventType type, EventHolder eventHolder) {
        tracker.fillEventData(type, eventHolder);
    }

    public static void handleEvent(FreewayMetricsTracker tracker, EventPayload event) {
        tracker.onEventSent(event);
    }

    public static MetricsTracker getEventStore(FreewayMetricsTracker tracker) {
        return tracker.eventStore;
    }

    public static JSONObject buildEventJson(FreewayMetricsTracker tracker, EventPayload event) throws JSONException {
        return tracker.toJson(event);
    }

    public static List getConnectTimes(FreewayMetricsTracker tracker) {
        return tracker.getConnectTimeList();
    }


}

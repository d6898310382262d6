/*
 * Receives tracked events, files them by category, target, token key and report, and keeps each
 * category tree both in memory and in AuthService until a flush uploads it. trackEvent runs
 * cacheEvent, which builds the updated tree through addEvent, and then persistEvents. flush queues
 * a FlushTask on a single-thread executor, and that task calls back into isTokenReady, clearEvents
 * and uploadEvents. When the uploader reports a failure through onUploadFailed, the returned data
 * is merged back into its tree and persisted. The tree fields are swapped for new objects, not
 * only changed, so every reader and writer holds the matching lock.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.text.TextUtils;

import com.meltario.freewaysdk.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches tracked events in three JSON trees, one per EventCategory, each guarded by its own lock,
 * and mirrors each tree into AuthService. Tree shape: target name -> "token:devKey:operatorId"
 * -> {"reports": [{appMetaData, deviceMetadata, events: [...]}]}. init must run before trackEvent
 * or flush, since storage and uploader are only set there.
 */
public class MetricsTracker implements UploadListener {

    private static final String LOG_TAG = "freeway MetricsTracker";

    /**
     * Category trees read and replaced by FlushTask and by this class; touch each only while
     * holding its lock below.
     */
    JSONObject wifiEvents = new JSONObject();
    JSONObject timerEvents = new JSONObject();
    JSONObject immediateEvents = new JSONObject();

    private final int batchLimit = 110;
    private final int retryLimit = 40;
    /**
     * Placeholder token for timer and wifi events tracked before a carrier name exists;
     * isTokenReady blocks a flush while any key contains it, and substituteAccessToken rewrites it
     * once a name is known.
     */
    private final String missingTokenMarker = "ACCESS_TOKEN_NOT_AVAILABLE";
    /**
     * Placeholder for immediate events tracked without a token; isTokenReady does not check for it
     * and substituteAccessToken does not rewrite it, so such keys upload with this string as the
     * access token.
     */
    private final String invalidTokenMarker = "INVALID_TOKEN";
    /**
     * One worker thread, so flush tasks run one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private EventUploader uploader;
    private Context context;
    /**
     * All admits every target; any other value makes cacheEvent and mergeEventData ignore events
     * for other targets.
     */
    private EventTarget sourceFilter = EventTarget.All;

    /**
     * Separate lock objects are needed because the tree fields they guard are replaced with new
     * objects.
     */
    final Object timerLock = new Object();
    final Object wifiLock = new Object();
    final Object immediateLock = new Object();
    private AuthService storage;

    /**
     * Rebuilds every key of one target branch by replacing the missing-token marker with
     * carrierName, then puts the rebuilt entries back. Keys without the marker map to themselves
     * but are still removed and re-added as copies. When two keys meet at one new key, the later
     * one gets the earlier one's reports appended: "ACCESS_TOKEN_NOT_AVAILABLE:k1:-1" and
     * "tokenA:k1:-1" with carrierName "tokenA" end as a single "tokenA:k1:-1" entry holding both
     * report lists.
     */
    private JSONObject substituteAccessToken(JSONObject events, String carrierName, EventTarget eventTarget)
            throws JSONException {
        Iterator<String> keys = events.keys();
        Map<String, JSONObject> toAdd = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            // When carrierName equals the marker itself, no key is touched and the branch is
            // returned unchanged.
            if (!TextUtils.equals(carrierName, missingTokenMarker)) {
                String newKey = key.replace(missingTokenMarker, carrierName);
                JSONObject value = events.optJSONObject(key);
                if (value != null) {
                    JSONObject copy = new JSONObject(value.toString());
                    JSONObject prior = toAdd.get(newKey);
                    if (prior != null) {
                        JSONArray priorReports = prior.optJSONArray("reports");
                        JSONArray copyReports = copy.optJSONArray("reports");
                        if (copyReports == null) {
                            copyReports = new JSONArray();
                            copy.put("reports", copyReports);
                        }
                        for (int i = 0; priorReports != null && i < priorReports.length(); i++) {
                            copyReports.put(priorReports.get(i));
                        }
                    }
                    toAdd.put(newKey, copy);
                    // Removed through the iterator and re-added after the loop, so the object is
                    // never written to directly while its keys are walked; values that are not
                    // JSON objects stay where they are.
                    keys.remove();
                }
            }
        }
        for (Map.Entry<String, JSONObject> entry : toAdd.entrySet()) {
            events.put(entry.getKey(), entry.getValue());
        }
        return events;
    }

    /**
     * Appends one event to a category tree and returns that tree. The path is target, then the key
     * "token:devKey:operatorId", then reports, then the matching report, then its events array.
     * With carrier name "tokenA", devKey "k1" and no operatorId, the key is "tokenA:k1:-1". With
     * no carrier name it is "INVALID_TOKEN:k1:-1" for immediate events and
     * "ACCESS_TOKEN_NOT_AVAILABLE:k1:-1" for the others.
     */
    private JSONObject addEvent(JSONObject interfaceToEvents, JSONObject event, EventTarget target,
            EventCategory eventType) throws JSONException {
        JSONObject accountEvents = interfaceToEvents.optJSONObject(target.toString());
        if (accountEvents == null) {
            accountEvents = new JSONObject();
        }

        String currentToken = SdkSettings.getInstance().getCarrierName();
        String tokenKey;
        if (TextUtils.isEmpty(currentToken)) {
            // Without a token, events are keyed by a placeholder marker
            if (eventType == EventCategory.ImmediateEvents) {
                tokenKey = invalidTokenMarker;
            } else {
                tokenKey = missingTokenMarker;
            }
        } else {
            tokenKey = currentToken;
        }

        // Placeholders are rewritten only once a real carrier name exists, so events cached
        // earlier join the current token's entry.
        if (!TextUtils.isEmpty(currentToken)) {
            accountEvents = substituteAccessToken(accountEvents, tokenKey, target);
        }

        // find the report for this key
        JSONObject deviceMetaData = event.optJSONObject(EventField.deviceMetadata.toString());
        // The event must carry a deviceMetadata object, since it is dereferenced here. Neither the
        // token nor devKey may contain ':', because uploadEvents splits the key on it and skips
        // keys that don't give exactly three parts.
        String devKey = deviceMetaData.optString(EventField.DevKey.toString());
        // optInt yields -1 when the event has no operator id.
        int operatorId = event.optInt(EventField.operatorId.toString(), -1);
        List<String> keyVals = new ArrayList<>();
        keyVals.add(tokenKey);
        keyVals.add(devKey);
        keyVals.add(String.valueOf(operatorId));
        String key = TextUtils.join(":", keyVals);

        JSONObject eventInfo = accountEvents.optJSONObject(key);
        if (eventInfo == null) {
            eventInfo = new JSONObject();
            accountEvents.put(key, eventInfo);
        }

        // find the appropriate report
        JSONArray reports = eventInfo.optJSONArray("reports");
        if (reports == null) {
            reports = new JSONArray();
            eventInfo.put("reports", reports);
        }

        JSONObject report = null;

        JSONObject comparingappInfo = Utils.getAppMetadata(context);
        // check if the event matches any existing reports events. If no report is found, this will create a new one
        boolean foundReport = false;
        // Reuses the first report whose device metadata and app metadata JsonComparator treats as
        // the same; the app metadata compared is the running app's, not anything read from the
        // event.
        for (int i = 0; i < reports.length(); i++) {
            report = reports.optJSONObject(i);
            if (report != null) {
                JSONObject comparingdeviceMetaData = report.optJSONObject(EventField.deviceMetadata.toString());
                JSONObject comparingappMetaData = report.optJSONObject(EventField.appMetaData.toString());

                if (JsonComparator.isSameUserContext(comparingdeviceMetaData, deviceMetaData)) {
                    if (JsonComparator.isSameAppInfo(comparingappMetaData, comparingappInfo)) {
                        foundReport = true;
                        break;
                    }
                }
            }
        }

        // With no match, or no reports yet, a new report is appended holding the current app
        // metadata and this event's device metadata.
        if (!foundReport) {
            report = new JSONObject();
            reports.put(report);
            report.put(EventField.appMetaData.toString(), comparingappInfo);
            report.put(EventField.deviceMetadata.toString(), deviceMetaData);
        }

        JSONArray eventsArray = report.optJSONArray(EventField.events.toString());
        if (eventsArray == null) {
            eventsArray = new JSONArray();
            report.put(EventField.events.toString(), eventsArray);
        }

        //remove device metadata and operator id from the event
        event.remove(EventField.deviceMetadata.toString());
        event.remove(EventField.operatorId.toString());

        eventsArray.put(event);

        // Needed when accountEvents was created above; for an existing branch it stores the same
        // object again.
        interfaceToEvents.put(target.toString(), accountEvents);
        return interfaceToEvents;
    }

    /**
     * Builds the uploader on the store and registers this class for its failure callbacks, then
     * restores each category tree from its stored string. An empty or missing string keeps the
     * current tree. One try covers all three, so a malformed timer string also leaves the wifi and
     * immediate trees unloaded.
     */
    private void loadPersistedEvents() {
        uploader = new EventUploader(storage);
        uploader.setListener(this);
        String timerbasedSavedEvents = storage.get(SettingKey.TIMER_BASED_EVENTS);
        String wifiBasedSavedEvents = storage.get(SettingKey.WIFI_BASED_EVENTS);
        String immediateEventsSot = storage.get(SettingKey.IMMEDIATE_EVENTS);

        try {
            if (!TextUtils.isEmpty(timerbasedSavedEvents)) {
                synchronized (timerLock) {
                    timerEvents = new JSONObject(timerbasedSavedEvents);
                }
            }

            if (!TextUtils.isEmpty(wifiBasedSavedEvents)) {
                synchronized (wifiLock) {
                    wifiEvents = new JSONObject(wifiBasedSavedEvents);
                }
            }

            if (!TextUtils.isEmpty(immediateEventsSot)) {
                synchronized (immediateLock) {
                    immediateEvents = new JSONObject(immediateEventsSot);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one target branch, keyed by "token:devKey:operatorId", into {"eventData": [...]} with
     * one entry per key. Key "tokenA:k1:-1" gives
     * {"accessToken":"tokenA","devKey":"k1","events":[value]}, while "tokenA:k1:7" sends
     * "operatorId":7 in place of devKey.
     */
    void uploadEvents(JSONObject event, String rawJson, EventCategory eventType)
            throws JSONException {
        if (event != null) {
            JSONObject payload = new JSONObject();
            JSONArray eventData = new JSONArray();
            payload.put("eventData", eventData);
            Iterator<?> keys = event.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject value = event.optJSONObject(key);
                String[] tokens = key.split(":");
                // String.split drops trailing empty parts, so "tokenA:k1:" gives two parts and is
                // skipped, while "tokenA::-1" gives three with an empty devKey, which is handled
                // below.
                if (tokens != null && tokens.length == 3) {
                    String accessToken = tokens[0];
                    String devKey = tokens[1];
                    if(TextUtils.isEmpty(devKey)){
                        //This should not happen. Added to avoid crash.
                        devKey = SdkSettings.getInstance().getDevKey();
                        FreewayLogger.debug(LOG_TAG,"","devKey not found in cached event json. So assigning current devKey. This should not happen. Current devKey =  " + devKey);
                    }
                    // A non-numeric operator id leaves -1, so devKey is sent instead.
                    int operatorId = -1;
                    try {
                         operatorId = Integer.parseInt(tokens[2]);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    JSONObject entry = new JSONObject();
                    entry.put("accessToken", accessToken);

                    if(operatorId < 0){
                        entry.put("devKey", devKey);
                    }else{
                        entry.put("operatorId", operatorId);
                    }
                    JSONArray events = new JSONArray();
                    entry.put("events", events);
                    events.put(value);

                    eventData.put(entry);
                }
            }
            // The upload runs whenever the branch has any key, even if no key split into three
            // parts and eventData is empty; rawJson goes with it.
            if (event.length() > 0) {
                uploader.uploadEvents(payload.toString(), eventType, rawJson);
            }
        }
    }

    /**
     * True when no key contains the missing-token marker, and an empty branch counts as ready.
     * "INVALID_TOKEN:k1:-1" does not block a flush; "ACCESS_TOKEN_NOT_AVAILABLE:k1:-1" does.
     */
    boolean isTokenReady(JSONObject event) {
        boolean tokenReady = true;
        Iterator<?> keys = event.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (key.contains(missingTokenMarker)) {
                tokenReady = false;
                break;
            }
        }
        return tokenReady;
    }

    /**
     * Empties the category tree and writes null to its storage slot under the same lock, so memory
     * and store are cleared together; FlushTask calls this while already holding that lock.
     */
    final void clearEvents(EventCategory eventType) {
        switch (eventType) {
            case ImmediateEvents: {
                synchronized (immediateLock) {
                    immediateEvents = new JSONObject();
                    storage.put(SettingKey.IMMEDIATE_EVENTS, null);
                }
                break;
            }
            case TimerBasedEvents: {
                synchronized (timerLock) {
                    timerEvents = new JSONObject();
                    storage.put(SettingKey.TIMER_BASED_EVENTS, null);
                }
                break;
            }
            case WifiBasedEvents: {
                synchronized (wifiLock) {
                    wifiEvents = new JSONObject();
                    storage.put(SettingKey.WIFI_BASED_EVENTS, null);
                }
                break;
            }
        }
    }

    /**
     * Puts data that failed to upload back into its category tree and saves it, so it stays cached
     * for a later flush. Empty data is ignored, and data that does not parse is printed and
     * dropped.
     */
    private void handleUploadFailure(EventCategory eventType, String eventData,
            EventTarget target) {
        FreewayLogger.debug(LOG_TAG,"", "Handle upload data failure");
        FreewayLogger.debug(LOG_TAG,"", "eventType => " + eventType + "\n eventData => " + eventData);
        try {
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject event = new JSONObject(eventData);
                saveEvent(eventType, event, target);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveEvent(EventCategory eventType, JSONObject event, EventTarget target)
            throws JSONException {
        // Merging comes first so that the stored string includes the restored data; each step
        // takes the lock separately.
        mergeEventData(eventType, event, target);
        persistEvents(eventType);
    }

    /**
     * Writes the whole category tree as one string, taken under the lock so it reflects a single
     * moment.
     */
    private void persistEvents(EventCategory eventType) {
        switch (eventType) {
            case ImmediateEvents: {
                synchronized (immediateLock) {
                    storage.put(SettingKey.IMMEDIATE_EVENTS, immediateEvents.toString());
                }
                break;
            }
            case TimerBasedEvents: {
                synchronized (timerLock) {
                    storage.put(SettingKey.TIMER_BASED_EVENTS, timerEvents.toString());
                }
                break;
            }
            case WifiBasedEvents: {
                synchronized (wifiLock) {
                    storage.put(SettingKey.WIFI_BASED_EVENTS, wifiEvents.toString());
                }
                break;
            }
        }
    }

    /**
     * Works on a string copy of the tree and swaps it in only after addEvent returns, so a
     * JSONException partway through leaves the field as it was.
     */
    private void cacheEvent(EventCategory eventType, JSONObject event, EventTarget target)
            throws JSONException {
        if (sourceFilter == EventTarget.All || target == sourceFilter) {
            switch (eventType) {
                case ImmediateEvents: {
                    synchronized (immediateLock) {
                        JSONObject eventsFromOldImmediateEvents =
                                new JSONObject(immediateEvents.toString());
                        immediateEvents =
                                addEvent(eventsFromOldImmediateEvents, event, target, eventType);
                    }
                    break;
                }
                case TimerBasedEvents: {
                    synchronized (timerLock) {
                        JSONObject eventsFromOldTimerEvents =
                                new JSONObject(timerEvents.toString());
                        timerEvents = addEvent(eventsFromOldTimerEvents, event, target, eventType);
                    }
                    break;
                }
                case WifiBasedEvents: {

                    synchronized (wifiLock) {
                        JSONObject eventsToOldwifiEvents = new JSONObject(wifiEvents.toString());
                        wifiEvents = addEvent(eventsToOldwifiEvents, event, target, eventType);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Unlike cacheEvent, this changes the target branch in place through EventMerger.merge,
     * creating the branch when absent and storing it back under the target name.
     */
    private void mergeEventData(EventCategory eventType, JSONObject event, EventTarget target)
            throws JSONException {
        if (sourceFilter == EventTarget.All || target == sourceFilter) {
            EventMerger merger = new EventMerger();
            switch (eventType) {
                case ImmediateEvents: {
                    synchronized (immediateLock) {
                        JSONObject oldevents = immediateEvents.optJSONObject(target.toString());
                        if (oldevents == null) {
                            oldevents = new JSONObject();
                        }
                        merger.merge(oldevents, event);
                        immediateEvents.put(target.toString(), oldevents);
                    }
                    break;
                }
                case TimerBasedEvents: {
                    synchronized (timerLock) {
                        JSONObject oldevents = timerEvents.optJSONObject(target.toString());
                        if (oldevents == null) {
                            oldevents = new JSONObject();

                        }
                        merger.merge(oldevents, event);

                        timerEvents.put(target.toString(), oldevents);
                    }
                    break;
                }
                case WifiBasedEvents: {
                    synchronized (wifiLock) {
                        JSONObject oldevents = wifiEvents.optJSONObject(target.toString());
                        if (oldevents == null) {
                            oldevents = new JSONObject();
                        }
                        merger.merge(oldevents, event);
                        wifiEvents.put(target.toString(), oldevents);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Storage and context must be set before loadPersistedEvents, which reads the store and builds
     * the uploader; addEvent also needs context. Calling init again builds a new uploader and
     * reloads the trees.
     */
    public void init(AuthService eventsStore, final Context context,
            EventTarget eventTarget) {
        storage = eventsStore;
        this.context = context;
        sourceFilter = eventTarget;
        loadPersistedEvents();
    }

    public void onDataReceived(DataInfo dataInfo, String data) {
    }

    /**
     * Returns at once; the work runs later on the executor thread.
     */
    public void flush(final EventCategory eventType) {
        executor.submit(new FlushTask(this, eventType));
    }

    /**
     * Sends an event to the CleverTap target. The SDK carries no CleverTap client, so the event
     * is only logged there; the Freeway copy is stored by trackEvent.
     */
    public void sendEvent(EventPayload event, String eventName) {
        FreewayLogger.debug(LOG_TAG, "", "CleverTap event " + eventName + " => " + event.getEventData());
    }

    @Override
    public void onUploadFailed(EventCategory eventType, String eventData, EventTarget target) {
        handleUploadFailure(eventType, eventData, target);
    }

    /**
     * Runs on the caller's thread and changes the event passed in. The tree is persisted even when
     * sourceFilter drops the event, which just rewrites the unchanged tree.
     */
    public void trackEvent(EventCategory eventType, JSONObject event, EventTarget target)
            throws JSONException {
        cacheEvent(eventType, event, target);
        persistEvents(eventType);
    }
}

/*
 * Builds playback analytics beacons for player events and periodic intervals, turns them into a
 * query string on a background thread, and requests the resulting URL through an AsyncTask.
 * creatingBeaconData either sends one beacon at once or schedules a reusable TimerTask; the
 * timer's first run sends a follow-up interval and every later run sends a one-minute interval.
 * sendBeaconData merges an auth map with an event or interval map, hands both to systemUtils for
 * marshalling, and postBeaconData builds the request URL from the marshalled text. The response
 * handler can switch the endpoint and interval period held on Session.observer, then always pulls
 * the next state from Observer.queue and calls nextJob, so each sent beacon drives the next queued
 * job. Shared state lives in systemUtils (last state, durations, flags), in the static
 * TelviNexImplProxy.discreteDurationWatchStartTime, and in this object's beaconType and i, which
 * the timer rewrites.
 */
package com.android.pisces;

import android.os.AsyncTask;

import com.android.pisces.observer.Observer;
import com.android.pisces.proxy.TelviNexImplProxy;
import com.android.pisces.session.Session;
import com.android.pisces.system.Message;
import com.android.pisces.system.SystemTasks;
import com.android.pisces.utils.AppConstant;
import com.android.pisces.utils.BackgroundThreadWithParameters;
import com.android.pisces.utils.PiscesSettings;
import com.android.pisces.utils.SystemUtils;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The class constructs the data which needs to be sent relevant to every event.
 */
public class BeaconImplementation {

    private final String TAG = getClass().getSimpleName();
    private SystemUtils systemUtils = null;
    private SystemTasks api = null;
    private Session session = null;
    /**
     * Optional asset metadata; every read below guards it for null and falls back to an empty
     * string, a zero or VOD.
     */
    private PiscesMetadata metaData = null;
    /**
     * Not set by the constructor; it is stored on each creatingBeaconData call.
     */
    private PiscesSettings piscesSettings = null;
    private PiscesProxy piscesProxy = null;
    /**
     * Null until creatingBeaconData runs; it is copied into every event and interval map as the
     * unique session id.
     */
    private String sessionID;
    public String ip;
    /**
     * Last beacon type seen; the timer task overwrites it on every run, so it does not keep the
     * value passed to creatingBeaconData.
     */
    private String beaconType;

    /**
     * Created once by initializeTimerFollowedWithEvent and then handed back unchanged on every
     * later call, so all scheduled intervals share this one task.
     */
    public TimerTask timerTask;
    /**
     * Set to 0 by the timer's first run; nothing in this class sets it back to 1, so only the
     * first run of the task sends a follow-up interval.
     */
    private int i = 1; // for initial interval only

    /**
     * Only stores the collaborators; sessionID and piscesSettings stay unset until
     * creatingBeaconData is called.
     */
    public BeaconImplementation(final Session session,
                                final SystemUtils systemUtils,
                                final SystemTasks api,
                                final PiscesMetadata metaData,
                                final PiscesProxy piscesProxy) {
        this.session = session;
        this.systemUtils = systemUtils;
        this.api = api;
        this.metaData = metaData;
        this.piscesProxy = piscesProxy;
    }

    /**
     * This method either starts the interval timer following an event or sends
     * the beacon data for the given beacon type directly
     *
     * @param sessionUID         : The unique id for a particular instance running
     * @param piscesSettings : contains application settings
     * @param beaconType         : Current beacon type under consideration
     * @param isPlaying       : Status of the {@link SystemUtils#isPlay()}
     */
    public void creatingBeaconData(final String sessionUID,
                                   final PiscesSettings piscesSettings,
                                   final String beaconType,
                                   final boolean isPlaying) {
        this.piscesSettings = piscesSettings;
        this.beaconType = beaconType;
        // An empty last state is swapped for the no-state marker, so the state checks below
        // compare against a named value and not an empty string.
        if ("".equals(systemUtils.getLastSate())) {
            systemUtils.setLastState(AppConstant.NO_STATE_MONITORED);
        }
        systemUtils.LOG(TAG, "Last state wassssssssssssssssss: "
                + systemUtils.getLastSate());

       this.sessionID = sessionUID;
        boolean interval;
        // The interval path is chosen only when the type is INTERVAL_FOLLOWED_EVENT (any case) and
        // isPlaying is true; for example a pause type with isPlaying true gives false and is sent
        // at once.
        if (beaconType != null) {
            interval = beaconType
                    .equalsIgnoreCase(AppConstant.INTERVAL_FOLLOWED_EVENT) ? isPlaying
                    : false;
        } else {
            // A null type falls back to isPlaying, but the test below also needs a non-null type,
            // so a null type always ends in sendBeaconData.
            interval = isPlaying;
        }
        if (beaconType != null && interval) {
            systemUtils.LOG(
                    TAG,
                    "Interval after 60000 ms is about to start!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            // The session's play timer is cleared before a new interval schedule is set up.
            session.cleanTimerStartWithPlay();
            systemUtils.LOG(TAG,
                    "Value of isPlay() in BeaconImplementation.creatingBeacon.. is: "
                    + systemUtils.isPlay());
            int delay = 1;
            // The live isPlay() value is checked again here, not the isPlaying argument; if they
            // disagree, no timer is made and no beacon is sent on this call.
            if (systemUtils.isPlay()) {
                // The shared task is scheduled with a delay of 1 and a period of the observer's
                // current intervalBeaconGenerationTime, which the beacon response can later
                // change.
                api.createTimer(initializeTimerFollowedWithEvent(),
                        delay, Session.observer.intervalBeaconGenerationTime);
            }
        } else {
            // Event beacons, and interval types when not playing, go out at once with the discrete
            // duration already stored in systemUtils.
            sendBeaconData(beaconType,
                systemUtils.getDiscreteDurationWatched());
        }
    }

    /**
     * This is used to get the timer task instance
     *
     * @return timerTask : TimerTask instance
     */
    public TimerTask initializeTimerFollowedWithEvent() {
        systemUtils.LOG(TAG,
                "Value of timerTask when entered in method: " + timerTask);
        // Only the first call builds the task; later calls return the same instance, which still
        // carries the i counter from earlier runs.
        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    systemUtils
                            .LOG(TAG, "Value of timerTask when it was null: "
                                    + timerTask);
                    systemUtils
                            .LOG(TAG,
                                    "Value of lastState in timer when timerTask was null: "
                                            + systemUtils.getLastSate());
                    // The first run reports a follow-up interval; every run after it reports a
                    // one-minute interval and records when that interval was generated.
                    if (i == 1) {
                        beaconType = AppConstant.INTERVAL_FOLLOWED_EVENT;
                        i = 0;
                    } else {
                        beaconType = AppConstant.ONE_MINUTE_INTERVAL;
                        systemUtils.intervalOneMinGenTimeStamp = systemUtils
                                .currentTimeMillis();
                    }

                    systemUtils.LOG(TAG, "Value of beaconType: " + beaconType);
                    systemUtils
                            .LOG(TAG,
                                    "Value of systemUTILS.isEBVSPassed(), systemUTILS.isVSF() and systemUTILS.isPFAVSPassed() is: "
                                            + systemUtils.isEBVSPassed()
                                            + systemUtils.isVSF()
                                            + systemUtils.isPFAVSPassed());
                    if (beaconType
                            .equalsIgnoreCase(AppConstant.INTERVAL_FOLLOWED_EVENT)) {
                        // The watch window restarts here, so the first one-minute run measures
                        // from this run and not from the original event.
                        TelviNexImplProxy.discreteDurationWatchStartTime = systemUtils
                                .currentTimeMillis();
                        // The follow-up interval is always sent, with the stored duration and not
                        // a freshly measured one.
                        sendBeaconData(beaconType,
                            systemUtils.getDiscreteDurationWatched()); // send
                        // directly
                    } else {
                        // no interval beacon after stop or any terminal error
                        if (!(systemUtils.isStopPassed()
                                || systemUtils.isEBVSPassed()
                                || systemUtils.isVSF() || systemUtils
                                .isPFAVSPassed()))
                            timerImplementation();
                    }
                }
            };
        }
        return timerTask;
    }

    /**
     * This method calculates the duration watched and calls the method to send
     * the data to server
     */
    private void timerImplementation() {
        // Works out the time watched since the window start: while paused it counts only if the
        // last state is the pause event, else 0; while not paused it is the full elapsed time.
        if (systemUtils.isPause()) {
            if (AppConstant.PAUSE_EVENT
                    .equalsIgnoreCase(systemUtils.getLastSate())) {
                // For example, a start of 1,000,000 ms and a current time of 1,060,000 ms give
                // 60,000 ms, logged below as 60 seconds.
                systemUtils
                        .setDiscreteDurationWatched(systemUtils
                                .currentTimeMillis()
                                - TelviNexImplProxy.discreteDurationWatchStartTime);
            } else {
                systemUtils.setDiscreteDurationWatched(0L);
            }
        } else {
            systemUtils.setDiscreteDurationWatched(systemUtils
                    .currentTimeMillis()
                    - TelviNexImplProxy.discreteDurationWatchStartTime);
        }
        // Restarting the window at now makes each one-minute beacon report only its own span, not
        // a running total.
        TelviNexImplProxy.discreteDurationWatchStartTime = systemUtils
                .currentTimeMillis();
        systemUtils.LOG(
                TAG,
                "discreteDurationWatched in miliseconds from timer generated for interval which comes with any event: "
                        + systemUtils.getDiscreteDurationWatched());
        systemUtils.LOG(
                TAG,
                "discreteDurationWatched in seconds from timer generate forer interval which comes with any event: "
                        + TimeUnit.MILLISECONDS.toSeconds(systemUtils
                        .getDiscreteDurationWatched()));
        // Sends with the field beaconType, which the timer has just set to the one-minute
        // interval.
        sendBeaconData(beaconType,
            systemUtils.getDiscreteDurationWatched());
    }

    /**
     * This method sends the beacon data to the server
     *
     * @param beaconType              : current event type (Ex- Load, play, pause etc.)
     * @param accumalatedDuration : The discrete duration watched for interval beacons
     */
    public void sendBeaconData(final String beaconType,
                               final long accumalatedDuration) {
        // With no observer, nothing is built or sent.
        if (Session.observer != null) {
            TreeMap<String, Object> authMap = prepareAuthKey();
            TreeMap<String, Object> secondMap;
            // Both interval types use the interval map; every other type, null included, uses the
            // event map.
            if ((AppConstant.ONE_MINUTE_INTERVAL.equalsIgnoreCase(beaconType)
                    || AppConstant.INTERVAL_FOLLOWED_EVENT
                    .equalsIgnoreCase(beaconType))) {
                secondMap = makeBeaconMetaDataForInterval(beaconType,
                        accumalatedDuration);
            } else {
                secondMap = makeBeaconMetaDataForEvent(beaconType);
            }
            // Both builders here always return a new map, so this check passes whenever the
            // observer exists.
            if (authMap != null && secondMap != null) {
                // Marshalling runs on a background thread; the URL is posted only when the
                // marshaller calls back with the result.
                marshallBeaconData(authMap, secondMap,
                        new BackgroundThreadWithParameters.Use1<String>() {
                            @Override
                            public void execute(String marshalledData) {
                                systemUtils
                                        .LOG(TAG,
                                                "Successfully marshalled and going for postBeaconData");
                                // String concatenation turns a null result into the text "null"
                                // rather than passing null on.
                                postBeaconData("" + marshalledData);
                            }
                        });
            }
        }
    }

    /**
     * This method creates the part of the beacon data which contains the
     * authentication key
     *
     * @return result : Beacon data for authentication part
     */
    private TreeMap<String, Object> prepareAuthKey() {
        // A TreeMap iterates in sorted key order, so the auth fields come out in a fixed order
        // however they were put.
        TreeMap<String, Object> result = new TreeMap<String, Object>();
        result.put(AppConstant.KEY_AUTH,
                systemUtils.getSystemMetadata().get(AppConstant.KEY_AUTH_MAC));
        // Both ids fall back to an empty string when there is no metadata; present values are
        // lowercased.
        result.put(AppConstant.KEY_DEVICE_AUTH_ID,
                (metaData != null) ? (metaData.viewerId.toLowerCase()) : "");
        result.put(AppConstant.KEY_PROVIDER_AUTH_ID,
                (metaData != null) ? (metaData.providerID.toLowerCase()) : "");
        return result;
    }

    /**
     * This creates the interval Beacon data. This collects all the related data
     * and prepares it for marshalling
     *
     * @param beaconType                  : The current assert type to be sent to the server
     * @param accumulatedDurationWatched : The amount of time for which the video is in play state
     * @return eventData : Interval Beacon data Map collection
     */
    private TreeMap<String, Object> makeBeaconMetaDataForInterval(
            final String beaconType, long accumulatedDurationWatched) {
        systemUtils.LOG(
                TAG,
                "Value of metadata (assetData from client) before printing is: "
                        + (metaData != null ? metaData.tags : null));
        systemUtils
                .LOG(TAG,
                        "Value of metadata.streamURL (assetData from client) before printing is: "
                                + (metaData != null ? metaData.streamUrl : null));
        systemUtils
                .LOG(TAG,
                        "Value of category from metadata (assetData from client) before printing is: "
                                + (metaData != null ? metaData.tags.get(AppConstant.KEY_CATEGORY) : null));
        TreeMap<String, Object> eventData = new TreeMap<String, Object>();
        // Both interval variants report the same INTERVAL beacon type; the variant only changes
        // the bitrate and buffer fields below.
        eventData.put(AppConstant.KEY_BEACON_TYPE, AppConstant.INTERVAL);
        eventData.put(AppConstant.KEY_CUSTOMER_ID,
                (metaData != null ? metaData.providerID.toLowerCase() : ""));
        eventData.put(AppConstant.KEY_UNIQUE_SESSION_ID, sessionID);
        // The millisecond timestamp is cut to whole seconds by truncation, for example 90,500 ms
        // becomes 90.
        eventData.put(
                AppConstant.KEY_CLIENT_BEACON_TIMESTAMP,
                TimeUnit.MILLISECONDS.toSeconds(systemUtils
                        .getClientBeaconGenTimeStamp(beaconType)));
        eventData.put(AppConstant.KEY_CLIENT_TIMEZONE, getTimeZoneDifference());
        eventData.put(
                AppConstant.KEY_CDN_NAME,
                (metaData != null ? metaData.defaultReportingCdnName
                .toLowerCase() : ""));
        eventData.put(AppConstant.KEY_CONNECTION_TYPE, systemUtils
                .getConnectionType().toLowerCase());
        // Live wins over DVR, and anything else, no metadata included, is reported as VOD.
        if (metaData != null && metaData.isLive) {
            eventData.put(AppConstant.KEY_PLAYBACK_TYPE, AppConstant.LINEAR);
        } else if (metaData != null && metaData.isDVR) {
            eventData.put(AppConstant.KEY_PLAYBACK_TYPE, AppConstant.DVR);
        } else {
            eventData.put(AppConstant.KEY_PLAYBACK_TYPE, AppConstant.VOD);
        }
        // The duration is zeroed after the error, EBVS or VSF states, and after a seek when not
        // loaded; see getDiscreteDurationWatched.
        accumulatedDurationWatched = getDiscreteDurationWatched(
                systemUtils.getLastSate(), accumulatedDurationWatched);
        eventData.put(AppConstant.KEY_DURATION_WATCHED,
                accumulatedDurationWatched);
        // VMS and DVR streams take the max from highBitrate and the min from bitrate in metadata;
        // other streams read the proxy, using 0 when there is no proxy.
        if (metaData != null && (metaData.isVMS || metaData.isDVR)) {
            eventData.put(AppConstant.KEY_OBSERVED_MAX_BITRATE,
                    metaData.highBitrate);
            eventData.put(AppConstant.KEY_OBSERVED_MIN_BITRATE,
                    metaData.bitrate);
        } else {
            eventData.put(AppConstant.KEY_OBSERVED_MAX_BITRATE,
                    piscesProxy != null ? (piscesProxy.getMaxBitRate()) : 0L);
            eventData.put(AppConstant.KEY_OBSERVED_MIN_BITRATE,
                    piscesProxy != null ? (piscesProxy.getMinBitRate()) : 0L);
        }

        // The observed bitrate is written only for a follow-up interval whose last state allows
        // it, else 0; a one-minute interval then overwrites it.
        if (metaData != null && (metaData.isVMS || metaData.isDVR)) {
            if (beaconType
                    .equalsIgnoreCase(AppConstant.INTERVAL_FOLLOWED_EVENT)
                    && isAverageBitrateValidForThisInterval(systemUtils
                    .getLastSate())) {
                eventData.put(AppConstant.KEY_OBSERVED_BITRATE,
                        metaData.bitrate);
            } else {
                eventData.put(AppConstant.KEY_OBSERVED_BITRATE, 0);
            }
            // TreeMap.put replaces the earlier value, so a one-minute interval always reports
            // metadata.bitrate here whatever the branch above wrote.
            if (beaconType.equalsIgnoreCase(AppConstant.ONE_MINUTE_INTERVAL))
            {
                eventData.put(AppConstant.KEY_OBSERVED_BITRATE,
                        metaData.bitrate);
            }
        } else {
            if (beaconType
                    .equalsIgnoreCase(AppConstant.INTERVAL_FOLLOWED_EVENT)
                    && isAverageBitrateValidForThisInterval(systemUtils
                    .getLastSate())) {
                eventData.put(AppConstant.KEY_OBSERVED_BITRATE,
                        piscesProxy != null ? (piscesProxy.getAverageBitRate()) : 0L);
            } else {
                eventData.put(AppConstant.KEY_OBSERVED_BITRATE, 0);
            }

            // As in the VMS/DVR case, this put replaces the 0 written just above for one-minute
            // intervals.
            if (beaconType.equalsIgnoreCase(AppConstant.ONE_MINUTE_INTERVAL))
            {
                eventData.put(AppConstant.KEY_OBSERVED_BITRATE,
                        piscesProxy != null ? (piscesProxy.getAverageBitRate()) : 0L);
            }
        }
        // Buffer duration is reported only after a buffer start was seen; otherwise it is 0.
        if (systemUtils.isBufferStartPassedForAccuBuffDur()) {
            if (beaconType
                    .equalsIgnoreCase(AppConstant.INTERVAL_FOLLOWED_EVENT)
                    && AppConstant.BUFFER_END_EVENT.equalsIgnoreCase(systemUtils
                    .getLastSate())) {
                // The accumulated buffering time goes only on the follow-up interval right after a
                // buffer end, and clearing the flag keeps it off later intervals.
                eventData.put(AppConstant.KEY_BUFFER_DURATION,
                        systemUtils.getAccumulatedBufferingDurationEndTime());
                systemUtils.setBufferStartPassedForAccuBuffDur(false);// only 1
                // interval
                // after
                // buffer
                // end
            } else if (beaconType
                    .equalsIgnoreCase(AppConstant.ONE_MINUTE_INTERVAL)) {
                // One-minute intervals report the buffering in their own window, and the window
                // start is moved to now so the next minute counts afresh.
                eventData
                        .put(AppConstant.KEY_BUFFER_DURATION,
                                piscesProxy != null ? piscesProxy.getDiscreteBufferingDurationTime() : 0L);
                if (piscesProxy != null) {
                    piscesProxy.setDiscreteBufferingDurationStartTime(systemUtils
                            .currentTimeMillis());
                }
            } else {
                eventData.put(AppConstant.KEY_BUFFER_DURATION, 0);
            }
        } else {
            eventData.put(AppConstant.KEY_BUFFER_DURATION, 0);
        }
        // The title is the asset name with its first bracketed segment removed; see getAssetName.
        eventData.put(AppConstant.KEY_ASSET_TITLE, getAssetName());
        systemUtils.LOG(TAG,
                "Value of getAssetName is in Event data creation: "
                        + getAssetName());
        // The manifest URL is passed as given, not lowercased like most other string fields.
        eventData
                .put(AppConstant.KEY_MANIFEST_URL,
                        (metaData != null && metaData.streamUrl != null ? (metaData.streamUrl)
                                : ""));
        eventData
                .put(AppConstant.KEY_STREAM_TYPE,
                        (metaData != null && metaData.tags
                                .get(AppConstant.KEY_STREAM_PROTOCOL) != null ? (metaData.tags
                                .get(AppConstant.KEY_STREAM_PROTOCOL)
                                .toLowerCase()) : ""));
        eventData.put(
                AppConstant.KEY_VIEWER_ID,
                (metaData != null && metaData.userName != null ? (metaData.userName
                        .toLowerCase()) : ""));
        // Live streams send the literal text "null" as content id, while non-live streams send the
        // literal "null" as channel id and callsign.
        if (metaData != null && metaData.isLive) {
            eventData.put(AppConstant.KEY_CONTENT_ID, "null");
        } else {
            eventData
                    .put(AppConstant.KEY_CONTENT_ID,
                            (metaData != null && metaData.tags
                                    .get(AppConstant.KEY_CONTENTID) != null ? (metaData.tags
                                    .get(AppConstant.KEY_CONTENTID)
                                    .toLowerCase()) : ""));
        }
        if (metaData != null && metaData.isLive) {
            eventData
                    .put(AppConstant.KEY_CHANNEL_ID,
                            (metaData != null && metaData.tags
                                    .get(AppConstant.KEY_CHANNEL_NUMBER) != null ? (metaData.tags
                                    .get(AppConstant.KEY_CHANNEL_NUMBER)
                                    .toLowerCase()) : ""));
        } else {
            eventData.put(AppConstant.KEY_CHANNEL_ID, "null");
        }
        if (metaData != null && metaData.isLive) {
            eventData.put(AppConstant.KEY_CALLSIGN,
                    (metaData != null
                            && 
                            metaData.tags
                            .get(AppConstant.KEY_CALL_SIGN) != null ? (metaData.tags
                            .get(AppConstant.KEY_CALL_SIGN).toLowerCase())
                            : ""));
        } else {
            eventData.put(AppConstant.KEY_CALLSIGN, "null");
        }
        eventData
                .put(AppConstant.KEY_CONTENT_TYPE,
                        (metaData != null && metaData.tags
                                .get(AppConstant.KEY_CATEGORY) != null ? (metaData.tags
                                .get(AppConstant.KEY_CATEGORY)
                                .toLowerCase()) : ""));
        // Brand and OS version are copied as stored; manufacturer, model and platform are
        // lowercased.
        eventData.put(AppConstant.KEY_DEVICE_BRAND,
                systemUtils.getSystemMetadata().get(AppConstant.KEY_BRAND));
        eventData.put(
                AppConstant.KEY_DEVICE_MANUFACTURER,
                systemUtils.getSystemMetadata().get(
                        AppConstant.KEY_MANUFACTURER).toLowerCase());
        eventData.put(AppConstant.KEY_DEVICE_MODEL,
                systemUtils.getSystemMetadata().get(
                        AppConstant.KEY_MODEL).toLowerCase());
        // Any device that is not a tablet is reported as mobile.
        if (systemUtils.isTablet()) {
            eventData.put(AppConstant.KEY_DEVICE_PLATFORM, AppConstant.TABLET);
        } else {
            eventData.put(AppConstant.KEY_DEVICE_PLATFORM, AppConstant.MOBILE);
        }
        eventData
                .put(AppConstant.KEY_OPERATING_SYSTEM,
                        systemUtils.getSystemMetadata().get(
                                AppConstant.KEY_PLATFORM).toLowerCase());
        eventData.put(AppConstant.KEY_OPERATING_SYSTEM_VERSION, systemUtils
                .getSystemMetadata().get(AppConstant.KEY_OSVERSION));
        eventData
                .put(AppConstant.KEY_PLAYER_NAME,
                        (metaData != null && metaData.playerName != null ? (metaData.playerName
                                .toLowerCase()) : ""));
        eventData
                .put(AppConstant.KEY_PLAYERVERSION,
                        (metaData != null && metaData.tags
                                .get(AppConstant.KEY_PLAYER_VERSION) != null ? (metaData.tags
                                .get(AppConstant.KEY_PLAYER_VERSION)
                                .toLowerCase()) : ""));

        systemUtils
                .LOG(TAG,
                        "Value sending for interval beacon for isInHome is: "
                                + (metaData != null ? metaData.tags
                                .get(AppConstant.KEY_ISINHOME) : null));

        // The device id uses the same viewerId as the auth map's device auth id.
        eventData.put(AppConstant.KEY_DEVICE_ID,
                (metaData != null && metaData.viewerId != null ? (metaData.viewerId
                        .toLowerCase()) : ""));
        // The in-home field is added only when the tag exists; any value other than TRUE (any
        // case) counts as out of home, and a missing tag leaves the key out.
        if (metaData != null
                && metaData.tags.get(AppConstant.KEY_ISINHOME) != null) {
            if (metaData.tags.get(AppConstant.KEY_ISINHOME)
                    .equalsIgnoreCase(AppConstant.TRUE)) {
                eventData.put(AppConstant.KEY_IN_HOME_OUT_HOME,
                        AppConstant.IN_HOME);
            } else {
                eventData.put(AppConstant.KEY_IN_HOME_OUT_HOME,
                        AppConstant.OUT_OF_HOME);
            }
        }

        // The region id tag fills the video hub office field, with an empty string when it is
        // missing.
        eventData.put(AppConstant.KEY_VIDEO_HUB_OFFICE,
                (metaData != null
                        && metaData.tags.get(AppConstant.KEY_REGION_ID) != null ? (metaData.tags
                        .get(AppConstant.KEY_REGION_ID).toLowerCase()) : ""));
        return eventData;
    }

    /**
     * This creates the event Beacon data. This collects all the related data
     * and prepares it for marshalling
     *
     * @param beaconType                  : The current assert type to be sent to the server
     * @return eventData : Event Beacon data Map collection
     */
    private TreeMap<String, Object> makeBeaconMetaDataForEvent(
            final String beaconType) {
        systemUtils.LOG(
                TAG,
                "Value of metadata (assetData from client) before printing is: "
                        + (metaData != null ? metaData.tags : null));
        systemUtils
                .LOG(TAG,
                        "Value of category from metadata (assetData from client) before printing is: "
                                + (metaData != null ? metaData.tags.get(AppConstant.KEY_CATEGORY) : null));
        TreeMap<String, Object> eventData = new TreeMap<String, Object>();
        // A type equal to INTERVAL gets no beacon-type key at all; every other type is marked as
        // an event.
        if (!AppConstant.INTERVAL.equalsIgnoreCase(beaconType))
            eventData
                    .put(AppConstant.KEY_BEACON_TYPE, AppConstant.EVENT);
        // The generic error and the three terminal error types are all reported as an ERROR player
        // event, split by getErrorSubType; other types use systemUtils.getEventName.
        if (AppConstant.ERROR_EVENT.equalsIgnoreCase(beaconType)
                || AppConstant.EBVS_EVENT.equalsIgnoreCase(beaconType)
                || AppConstant.VSF_EVENT.equalsIgnoreCase(beaconType)
                || AppConstant.PFAVS_EVENT.equalsIgnoreCase(beaconType)) {
            eventData.put(AppConstant.KEY_PLAYER_EVENT, AppConstant.ERROR);
            eventData.put(AppConstant.KEY_ERROR_EVENT_TYPE,
                    getErrorSubType(beaconType));
        } else {
            eventData.put(AppConstant.KEY_PLAYER_EVENT,
                    systemUtils.getEventName(beaconType));
        }
        // Sub type and detail come from the error stored in systemUtils, so they reflect the
        // latest recorded error, not the type argument.
        if (AppConstant.ERROR_EVENT.equalsIgnoreCase(beaconType)
                || AppConstant.EBVS_EVENT.equalsIgnoreCase(beaconType)
                || AppConstant.VSF_EVENT.equalsIgnoreCase(beaconType)
                || AppConstant.PFAVS_EVENT.equalsIgnoreCase(beaconType)) {
            eventData.put(AppConstant.KEY_ERROR_EVENT_SUB_TYPE,
                    systemUtils.getErrorSubType());
            eventData.put(AppConstant.KEY_ERROR_EVENT_SUB_TYPE_DETAIL,
                    systemUtils.getErrorDetail());
        }
        eventData.put(AppConstant.KEY_CUSTOMER_ID,
                (metaData != null ? metaData.providerID.toLowerCase() : ""));
        eventData.put(AppConstant.KEY_UNIQUE_SESSION_ID, sessionID);
        eventData.put(
                AppConstant.KEY_CLIENT_BEACON_TIMESTAMP,
                TimeUnit.MILLISECONDS.toSeconds(systemUtils
                        .getClientBeaconGenTimeStamp(beaconType)));
        eventData.put(AppConstant.KEY_CLIENT_TIMEZONE, getTimeZoneDifference());
        eventData.put(
                AppConstant.KEY_CDN_NAME,
                (metaData != null ? metaData.defaultReportingCdnName
                .toLowerCase() : ""));
        eventData.put(AppConstant.KEY_CONNECTION_TYPE, systemUtils
                .getConnectionType().toLowerCase());

        if (metaData != null && metaData.isLive) {
            eventData.put(AppConstant.KEY_PLAYBACK_TYPE, AppConstant.LINEAR);
        } else if (metaData != null && metaData.isDVR) {
            eventData.put(AppConstant.KEY_PLAYBACK_TYPE, AppConstant.DVR);
        } else {
            eventData.put(AppConstant.KEY_PLAYBACK_TYPE, AppConstant.VOD);
        }
        // Only load beacons carry the startup time.
        if (AppConstant.LOAD_EVENT.equalsIgnoreCase(beaconType)) // load
        {
            eventData.put(AppConstant.KEY_STARTUP_TIME,
                    systemUtils.getVSTTime());
        }
        // Only stop beacons carry a duration, and it is the accumulated total rather than a
        // per-interval value.
        if (AppConstant.STOP_EVENT.equalsIgnoreCase(beaconType)) // stop
        {
            eventData.put(AppConstant.KEY_DURATION_WATCHED,
                    systemUtils.getAccumulatedDurationWatched());
        }
        // Only buffer-end beacons carry the accumulated buffering time, 0 when there is no proxy.
        if (AppConstant.BUFFER_END_EVENT.equalsIgnoreCase(beaconType)) // buffer
        // end
        {
            eventData.put(AppConstant.KEY_BUFFER_DURATION,
                    piscesProxy != null ? piscesProxy.getAccumulatedBufferingDurationTime() : 0L);
        }
        // From here on the fields match the interval map, with no bitrate fields.
        eventData.put(AppConstant.KEY_ASSET_TITLE, getAssetName());
        systemUtils.LOG(TAG,
                "Value of getAssetName is in Event data creation: "
                        + getAssetName());
        eventData
                .put(AppConstant.KEY_MANIFEST_URL,
                        (metaData != null && metaData.streamUrl != null ? (metaData.streamUrl)
                                : ""));
        eventData
                .put(AppConstant.KEY_STREAM_TYPE,
                        (metaData != null && metaData.tags
                                .get(AppConstant.KEY_STREAM_PROTOCOL) != null ? (metaData.tags
                                .get(AppConstant.KEY_STREAM_PROTOCOL)
                                .toLowerCase()) : ""));
        eventData
                .put(AppConstant.KEY_VIEWER_ID,
                        (metaData != null && metaData.userName != null ? (metaData.userName
                                .toLowerCase()) : ""));
        if (metaData != null && metaData.isLive) {
            eventData.put(AppConstant.KEY_CONTENT_ID, "null");
        } else {
            eventData
                    .put(AppConstant.KEY_CONTENT_ID,
                            (metaData != null && metaData.tags
                                    .get(AppConstant.KEY_CONTENTID) != null ? (metaData.tags
                                    .get(AppConstant.KEY_CONTENTID)
                                    .toLowerCase()) : ""));
        }
        if (metaData != null && metaData.isLive) {
            eventData
                    .put(AppConstant.KEY_CHANNEL_ID,
                            (metaData != null && metaData.tags
                                    .get(AppConstant.KEY_CHANNEL_NUMBER) != null ? (metaData.tags
                                    .get(AppConstant.KEY_CHANNEL_NUMBER)
                                    .toLowerCase()) : ""));
        } else {
            eventData.put(AppConstant.KEY_CHANNEL_ID, "null");
        }
        if (metaData != null && metaData.isLive) {
            eventData.put(AppConstant.KEY_CALLSIGN,
                    (metaData != null
                            && 
                            metaData.tags
                            .get(AppConstant.KEY_CALL_SIGN) != null ? (metaData.tags
                            .get(AppConstant.KEY_CALL_SIGN).toLowerCase())
                            : ""));
        } else {
            eventData.put(AppConstant.KEY_CALLSIGN, "null");
        }
        eventData
                .put(AppConstant.KEY_CONTENT_TYPE,
                        (metaData != null && metaData.tags
                                .get(AppConstant.KEY_CATEGORY) != null ? (metaData.tags
                                .get(AppConstant.KEY_CATEGORY)
                                .toLowerCase()) : ""));
        eventData.put(AppConstant.KEY_DEVICE_BRAND, systemUtils
                .getSystemMetadata().get(AppConstant.KEY_BRAND));
        eventData.put(
                AppConstant.KEY_DEVICE_MANUFACTURER,
                systemUtils.getSystemMetadata().get(
                        AppConstant.KEY_MANUFACTURER).toLowerCase());
        eventData.put(AppConstant.KEY_DEVICE_MODEL,
                systemUtils.getSystemMetadata().get(
                        AppConstant.KEY_MODEL).toLowerCase());
        if (systemUtils.isTablet()) {
            eventData.put(AppConstant.KEY_DEVICE_PLATFORM, AppConstant.TABLET);
        } else {
            eventData.put(AppConstant.KEY_DEVICE_PLATFORM, AppConstant.MOBILE);
        }
        eventData
                .put(AppConstant.KEY_OPERATING_SYSTEM,
                        systemUtils.getSystemMetadata().get(
                                AppConstant.KEY_PLATFORM).toLowerCase());
        eventData.put(AppConstant.KEY_OPERATING_SYSTEM_VERSION, systemUtils
                .getSystemMetadata().get(AppConstant.KEY_OSVERSION));
        eventData
                .put(AppConstant.KEY_PLAYER_NAME,
                        (metaData != null && metaData.playerName != null ? (metaData.playerName
                                .toLowerCase()) : ""));
        eventData
                .put(AppConstant.KEY_PLAYERVERSION,
                        (metaData != null && metaData.tags
                                .get(AppConstant.KEY_PLAYER_VERSION) != null ? (metaData.tags
                                .get(AppConstant.KEY_PLAYER_VERSION)
                                .toLowerCase()) : ""));

        systemUtils
                .LOG(TAG,
                        "Value sending into event beacon for isInHome is: "
                                + (metaData != null ? metaData.tags
                                .get(AppConstant.KEY_ISINHOME) : null));
        eventData.put(AppConstant.KEY_DEVICE_ID,
                (metaData != null && metaData.viewerId != null ? (metaData.viewerId
                        .toLowerCase()) : ""));
        if (metaData != null
                && metaData.tags.get(AppConstant.KEY_ISINHOME) != null) {
            // The constant is the receiver here, but the result is the same as in the interval map
            // because the tag is already known to be non-null.
            if (AppConstant.TRUE
                    .equalsIgnoreCase(metaData.tags
                            .get(AppConstant.KEY_ISINHOME))) {
                eventData.put(AppConstant.KEY_IN_HOME_OUT_HOME,
                        AppConstant.IN_HOME);
            } else {
                eventData.put(AppConstant.KEY_IN_HOME_OUT_HOME,
                        AppConstant.OUT_OF_HOME);
            }
        }

        eventData.put(AppConstant.KEY_VIDEO_HUB_OFFICE,
                (metaData != null
                        && metaData.tags.get(AppConstant.KEY_REGION_ID) != null ? (metaData.tags
                        .get(AppConstant.KEY_REGION_ID).toLowerCase()) : ""));
        return eventData;
    }

    /**
     * Validating the asset name and returning the data after the validation
     *
     * @return the asset name without its first bracketed part, trimmed
     */
    private String getAssetName() {
        String tempAssetName;

        // A missing name or missing metadata is treated as an empty string, which comes back
        // unchanged.
        tempAssetName = metaData != null && metaData.assetName != null ? metaData.assetName : "";

        // The name is changed only if a ']' appears at or after the first '['; for example "]x["
        // is returned as is.
        if (tempAssetName.contains("[") && tempAssetName.indexOf("]", tempAssetName.indexOf("[")) != -1) {
            int firstIndex = tempAssetName.indexOf("[");
            int lastIndex = tempAssetName.indexOf("]", firstIndex);
            String removedString = "";
            // For "Movie [HD] Title" the first '[' is at 6 and the matching ']' at 9, so the
            // segment is "[HD]".
            removedString = tempAssetName.substring(firstIndex, (lastIndex + 1));

            // replace removes every copy of that exact segment, giving "Movie  Title"; a different
            // later bracket such as "[b]" in "[a] x [b]" is kept.
            tempAssetName = tempAssetName.replace(removedString, "");
        }

        // trim only cleans the ends, so a double space left in the middle stays.
        return tempAssetName.trim();
    }

    /**
     * Method to calculate the time difference from the Universal time
     *
     * @return the offset of the default time zone in whole hours
     */
    private String getTimeZoneDifference() {
        // The offset is taken for the current local date and time, so daylight saving in force now
        // is included.
        Calendar rightnow = Calendar
                .getInstance(TimeZone.getDefault());
        // The first argument is the AD era, and the last is the time of day rebuilt in
        // milliseconds from its fields.
        int timezoneOffsetInMiliSec = TimeZone
                .getDefault().getOffset(1, rightnow.get(Calendar.YEAR),
                        rightnow.get(Calendar.MONTH),
                        rightnow.get(Calendar.DAY_OF_MONTH),
                        rightnow.get(Calendar.DAY_OF_WEEK),
                        rightnow.get(Calendar.HOUR_OF_DAY) * 3600000
                                + rightnow.get(Calendar.MINUTE) * 60000
                                + rightnow.get(Calendar.SECOND) * 1000
                                + rightnow.get(Calendar.MILLISECOND));

        // Whole-number division truncates toward zero: +19,800,000 ms gives 19,800 s and then "5",
        // and -12,600,000 ms gives "-3".
        long timezoneOffsetInMiliSecL = timezoneOffsetInMiliSec / 1000;
        return "" + (timezoneOffsetInMiliSecL / (3600));
    }

    /**
     * This method marshalls the data into a suitable format for the server end
     * consumption
     *
     * @param authParams        : The authentication key required to send through URL which needs to be sent
     *                            with every data set
     * @param eventParams : The beacon event metadata in Map form
     * @param onMarshalled           : onMarshalled interface which defines the data to be passed to the block
     */
    private void marshallBeaconData(
            final TreeMap<String, Object> authParams,
            final TreeMap<String, Object> eventParams,
            final BackgroundThreadWithParameters.Use1<String> onMarshalled) {
        // The conversion runs through systemUtils.runBackground under the name
        // "marshallBeaconData", and onMarshalled is passed on so the marshaller decides when to
        // call it.
        systemUtils.runBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                systemUtils.logOverConsole(TAG,
                        "In marshallBeaconData");
                systemUtils.mapConversionInString(authParams,
                        eventParams, onMarshalled);
                return null;
            }
        }, "marshallBeaconData");
    }

    /**
     * This method will send the whole data to the server through URL
     *
     * @param marshalledData : The whole marshalled data to be sent here and it will be
     *                    sent in conjunction with the server url
     */
    private void postBeaconData(String marshalledData) {
        String str = systemUtils.getBeaconURL() + "?";
        // The URL is built twice, once for the log and once for the request; each call does the
        // full build again.
        systemUtils.logOverConsole(TAG,
                "beacon data to be sent: " + createURLForServer(marshalledData));
        // Each beacon gets a new task instance; the task reads its URL from the constructor and
        // not from the execute argument.
        new ExecuteBeaconAsync(false, createURLForServer(marshalledData))
                .execute(true);
    }

    private String createURLForServer(String marshalledData) {
        String url = null;
        URI uri = null;
        URL beaconUrl = null;
        // Only a beacon URL containing the HTTP or HTTPS constant is used; otherwise uri stays
        // null and the method returns null.
        if ((systemUtils.getBeaconURL() != null)
                && (systemUtils.getBeaconURL().contains(AppConstant.HTTPS) || systemUtils
                .getBeaconURL().contains(AppConstant.HTTP))) {
            // If parsing fails, uri stays null; the null-pointer catch below then absorbs the
            // field write and the method returns null.
            try {
                beaconUrl = new URL(systemUtils.getBeaconURL());
                uri = beaconUrl.toURI();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // If the fields cannot be found or written, the exception is printed and the URL goes
            // out as the plain beacon URL without the marshalled query.
            try {
                // sets the raw query without encoding and clears the cached string form
                Field uriField = URI.class.getDeclaredField("query");
                uriField.setAccessible(true);
                uriField.set(uri, marshalledData);

                uriField = URI.class.getDeclaredField("string");
                uriField.setAccessible(true);
                uriField.set(uri, null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // toASCIIString percent-encodes any non-ASCII characters in the rebuilt string.
        url = uri != null ? uri.toASCIIString() : url;
        return url;
    }

    /**
     * Maps the four error type codes to the client error, EBVS, VSF and PFAVS sub-type constants.
     */
    public String getErrorSubType(String beaconType) {
        String errorSubType = null;
        // A switch on a String throws NullPointerException for null; any code other than the four
        // listed returns null.
        switch (beaconType) {
            case "11":
                errorSubType = AppConstant.CLIENT_ERROR;
                break;
            case "12":
                errorSubType = AppConstant.EBVS;
                break;
            case "13":
                errorSubType = AppConstant.VSF;
                break;
            case "14":
                errorSubType = AppConstant.PFAVS;
                break;
            default:
                break;
        }

        return errorSubType;

    }

    /**
     * Returns the duration to report for an interval, given the last state, and a null state
     * leaves it unchanged.
     */
    public long getDiscreteDurationWatched(String lastState,
                                           long accumalatedTimerDuration) {

        if (lastState != null) {

            // After the error, EBVS or VSF state the duration becomes 0, but the PFAVS state is
            // not in this list and its duration passes through.
            if (AppConstant.ERROR_EVENT.equalsIgnoreCase(lastState)
                    || AppConstant.EBVS_EVENT.equalsIgnoreCase(lastState)
                    || AppConstant.VSF_EVENT.equalsIgnoreCase(lastState)) {
                accumalatedTimerDuration = 0;
            } else if (AppConstant.SEEK_EVENT.equalsIgnoreCase(lastState)) {
                // After a seek the duration becomes 0 only when not loaded; for example a seek
                // with isLoad() true keeps 60,000 ms as is.
                if (!systemUtils.isLoad()) {
                    accumalatedTimerDuration = 0;
                }
            }
        }
        return accumalatedTimerDuration;
    }

    /**
     * Decides whether the follow-up interval may report an average bitrate.
     */
    private boolean isAverageBitrateValidForThisInterval(String lastState) {
        boolean isValid = true;
        // A pause, a buffer end or any of the four error states gives false; every other state,
        // null included, gives true.
        if (AppConstant.PAUSE_EVENT.equalsIgnoreCase(lastState)
                || AppConstant.BUFFER_END_EVENT.equalsIgnoreCase(lastState)
                || AppConstant.ERROR_EVENT.equalsIgnoreCase(lastState)
                || AppConstant.EBVS_EVENT.equalsIgnoreCase(lastState)
                || AppConstant.VSF_EVENT.equalsIgnoreCase(lastState)
                || AppConstant.PFAVS_EVENT.equalsIgnoreCase(lastState)) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Makes the beacon request off the main thread, then handles the reply and moves the
     * observer's queue on.
     */
    public class ExecuteBeaconAsync extends AsyncTask<Boolean, Integer, String> {

        private boolean method;
        private String strURL;
        /**
         * Stays null when there is no connection or the request throws, which leads onPostExecute
         * into the no-response branch.
         */
        private String returnResponse;

        public ExecuteBeaconAsync(boolean method, String strURL) {
            this.method = method;
            this.strURL = strURL;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Boolean... arg0) {
            try {
                systemUtils.LOG(TAG,
                        "Internet connectivity is: "
                                + systemUtils.isConnected());
                // The request is made only while connected; offline beacons are not retried here.
                if (systemUtils.isConnected()) {
                    returnResponse = systemUtils.httpRequestAsync(false,
                            strURL);
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, so onPostExecute still runs with whatever
                // response was stored.
                e.printStackTrace();
            }
            return returnResponse;
        }

        @Override
        protected void onPostExecute(final String res) {
            // AsyncTask runs this on the main thread; the parsing below is moved back to a
            // background thread.
            super.onPostExecute(res);

            systemUtils.logOverConsole(TAG, "onBeaconDataResponse: data = "
                    + res);

            // Only a non-null, non-empty reply is parsed; the queue is advanced further down in
            // either case.
            if (res != null && !res.equalsIgnoreCase("")) {
                systemUtils.runBackground(new Callable<Object>() {
                    @Override
                    public Void call() throws Exception {
                        // Only the first parsed message is read.
                        List<Message> messages = systemUtils
                                .responseParsing(res);
                        systemUtils.LOG(
                                TAG,
                                "Value of Auth from beacon response is: "
                                        + messages.get(0).getAuth());
                        systemUtils.LOG(
                                TAG,
                                "Value of frequency from beacon response is: "
                                        + messages.get(0).getFrequency());
                        systemUtils.LOG(
                                TAG,
                                "Value of endpoint from beacon response is: "
                                        + messages.get(0).getEndpoint());
                        systemUtils.LOG(TAG,
                                "Value of endpoint from metadata is: "
                                        + systemUtils.getBeaconURL());
                        // The reply is acted on only when its auth value matches the stored auth
                        // confirmation; otherwise the endpoint and frequency stay as they were.
                        if (messages
                                .get(0)
                                .getAuth()
                                .equalsIgnoreCase(
                                        systemUtils
                                                .getSystemMetadata()
                                                .get(AppConstant.KEY_AUTH_MAC_CONFIRMATION)))
                        {
                            // A new endpoint is used for every later beacon, since
                            // createURLForServer reads getBeaconURL each time.
                            if (messages.get(0).getEndpoint() != null) {
                                systemUtils.setBeaconURL(messages.get(0)
                                        .getEndpoint()); // sending beacon
                                // to new endpoint
                            }
                            systemUtils.LOG(TAG,
                                    "Value of endpoint from beacon response is: "
                                            + messages.get(0).getEndpoint());
                            // The frequency is in seconds, and 0 leaves the period unchanged; for
                            // example 30 gives 30,000 ms.
                            if (messages.get(0).getFrequency() != 0) {
                                if ((messages.get(0).getFrequency() * 1000) != Session.observer.intervalBeaconGenerationTime) {
                                    Session.observer.intervalBeaconGenerationTime = (messages
                                            .get(0).getFrequency() * 1000);
                                    systemUtils.LOG(TAG,
                                            "Value of frequency from response is: "
                                                    + Session.observer.intervalBeaconGenerationTime);
                                    // A running play timer is cancelled and started again so the
                                    // new period applies at once.
                                    if (session.timerStartWithPlay != null) {
                                        session.timerStartWithPlay.cancel();
                                        session.timerStartWithPlay();
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }, "onBeaconResponse");
            } else {
                systemUtils
                        .LOG(TAG,
                                "Received no response (or a bad response) to a POST request.");
            }
            // This runs on the main thread right away, while the response parsing above may still
            // be running in the background.
            if (Session.observer != null) {
                systemUtils
                        .LOG(TAG,
                                "Before going to nextJob() lastState was: "
                                        + systemUtils.getLastSate());
                // After a stop or a terminal error, the interval timers are torn down before the
                // next job.
                if (AppConstant.STOP_EVENT.equalsIgnoreCase(systemUtils
                        .getLastSate())
                        || AppConstant.EBVS_EVENT.equalsIgnoreCase(systemUtils
                        .getLastSate())
                        || AppConstant.VSF_EVENT.equalsIgnoreCase(systemUtils
                        .getLastSate())
                        || AppConstant.PFAVS_EVENT
                        .equalsIgnoreCase(systemUtils.getLastSate())) {
                    systemUtils
                            .LOG(TAG,
                                    "Before going to nextJob() lastState was: "
                                            + systemUtils.getLastSate()
                                            + " so clearing out timer for interval beacon which was following any event");
                    api.cleanup();
                }
                // The outgoing last state is kept as the state before the interval, before it is
                // replaced.
                systemUtils.setStateBeforeInterval(systemUtils.getLastSate());
                // The head is read and then removed, so the state handed to nextJob is the one
                // just taken off the queue.
                systemUtils.setLastState(Observer.queue.peek());
                Observer.queue.poll();
                try {
                    systemUtils
                            .LOG(TAG,
                                    "Taking next element from the Queue...(if any)");
                    // The next queued job is started with the new last state; any exception is
                    // printed so it does not escape this callback.
                    Session.observer.nextJob(true,
                            systemUtils.getLastSate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute when the task is cancelled, so a cancelled
         * beacon does not move the queue on.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}

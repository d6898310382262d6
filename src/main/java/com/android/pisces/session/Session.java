/*
 * Runs one playback measurement session. The constructor makes a random 32-character id, turns
 * null tag values into the text "null", picks a platform API by reflection or falls back to the
 * settings' observer API, and creates the Observer. start() refreshes metadata, builds a
 * BeaconImplementation, and either fetches a seed through GetAuthenticationKey, whose
 * onPostExecute calls runBeacons, or calls runBeacons at once. Two timers share state with
 * SystemUtils: timerStartWithPlay sends repeating interval beacons after play, and
 * timerSeedRegeneration refetches the seed, with accumulatedTimerTime tracking seed lifetime used
 * across play events. The api and observer fields are static and so are shared by every Session.
 */
package com.android.pisces.session;

import android.content.Context;
import android.os.AsyncTask;

import com.android.pisces.BeaconImplementation;
import com.android.pisces.PiscesMetadata;
import com.android.pisces.PiscesProxy;
import com.android.pisces.PiscesStreaming;
import com.android.pisces.observer.Observer;
import com.android.pisces.proxy.TelviNexImplProxy;
import com.android.pisces.system.AndroidSystemAPI;
import com.android.pisces.system.SystemTasks;
import com.android.pisces.utils.AppConstant;
import com.android.pisces.utils.PiscesSettings;
import com.android.pisces.utils.SystemUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Session {
    private final String TAG = this.getClass().getSimpleName();
    private PiscesMetadata metaData = null;
    private String sessionId;
    public static Observer observer = null;
    private PiscesProxy piscesProxy = null;
    private BeaconImplementation beaconImplementation = null;
    private SystemUtils systemUTILS = null;
    private PiscesSettings piscesSettings = null;
    /**
     * Static, so a later Session replaces the API for all instances, and the static cleanup() acts
     * on whichever was set last.
     */
    private static SystemTasks api = null;
    private String timerSeedResponse = null;
    private double startTimeMillis = 0;
    private boolean startTimeWithPlay;
    public Timer timerStartWithPlay = null;
    public Timer timerSeedRegeneration = null;
    /**
     * Milliseconds of the current seed's lifetime already used, summed over regeneration timer
     * spans that play events interrupted; reset to 0 whenever a seed fetch starts.
     */
    public long accumulatedTimerTime = 0;
    public long startTimeForCheckSeedReGeneration, stopTimeForCheckSeedReGeneration;

    public Session(Object host, PiscesMetadata piscesMetadata, SystemUtils dSystemUTILS)
            throws Exception {
        this.metaData = piscesMetadata;
        this.systemUTILS = dSystemUTILS;
        this.sessionId = generateSessionID();

        systemUTILS.LOG(TAG, "Value of metadata (assetData from client) is: " + metaData.tags );

        systemUTILS.LOG(TAG, "Value of category from metadata (assetData from client) is: "
                + (metaData.tags != null ? metaData.tags.get("category") : null) );
        // An empty map stands in for null tags so the loop below and later readers can call
        // keySet() directly.
        if (metaData.tags == null) {
            systemUTILS.Error(TAG, "tags are null");
            metaData.tags = new HashMap<>();
        }

        // Each null value becomes the string "null"; keys are left unchanged.
        Iterator<String> iterator = metaData.tags.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            if (metaData.tags.get(key) == null){
                metaData.tags.put(key, "null");
            }
        }

        piscesSettings = systemUTILS.getSettings();
        String strAPI  = systemUTILS.getSettings().platformApiName;

        // A non-empty platformApiName is loaded by reflection; the class needs a public
        // constructor taking one Object, which receives host. Any failure is printed and leaves
        // api as it was, so the fallback below applies only when api is still null.
        if (strAPI!=null && !strAPI.isEmpty()) {

            try {
                Class c = Class.forName(strAPI);
                if (c != null)
                    api = (AndroidSystemAPI) c.getConstructor(Object.class).newInstance(host);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null == api)
            api = systemUTILS.getSettings().observerAPI;
        observer = new Observer(this, host, metaData, sessionId, api,
                systemUTILS);
        startTimeWithPlay = true;
        // Marks the seed as needing a fetch, so the first start() goes through
        // GetAuthenticationKey.
        systemUTILS.setSeedCheckedForSession(true);
    }

    public void start(Session session, String beaconTypeAndEvent, boolean beaconFlag, PiscesProxy datastreamerProxy)
            throws Exception {

        // Metadata is reloaded from PiscesStreaming on every start, replacing the object the
        // constructor received.
        this.metaData = PiscesStreaming.refreshMetaData();

        this.piscesProxy = datastreamerProxy;
        if (piscesProxy != null)
            piscesProxy.contentLive(metaData.isLive);

        // A new BeaconImplementation is built on each start, so beacons use the refreshed metadata
        // and proxy.
        beaconImplementation = new BeaconImplementation(session, systemUTILS, api,
                metaData, piscesProxy);
        systemUTILS.LOG(TAG, "Session.start assetName=" + metaData.assetName);

        startTimeMillis = systemUTILS.currentTimeMillis();
        if (session != null) {
            systemUTILS.LOG(TAG, "Value of isSeedCheckedForSession in start method for running the beacon: "+
                    systemUTILS.isSeedCheckedForSession());
            /**
             * Get regeneration timer's last remaining time
             * */
            if (beaconTypeAndEvent.equalsIgnoreCase(AppConstant.PLAY_EVENT)) {
                // On play, a running regeneration timer is stopped and its elapsed time banked
                // before the seed check below, since timerSeedRegeneration sets the seed flag to
                // true when the seed's lifetime is used up.
                timerSeedRegeneration(session);
            }
            /**
             * Get Seed if required
             * */
            if (systemUTILS.isSeedCheckedForSession()) {
                // The flag is cleared before the async fetch, so a start() arriving before it
                // finishes runs beacons directly instead of starting a second fetch.
                systemUTILS.setSeedCheckedForSession(false);
                accumulatedTimerTime = 0;
                new GetAuthenticationKey(metaData, session, beaconTypeAndEvent, beaconFlag)
                        .execute(true);
            } else {
                runBeacons(session, beaconTypeAndEvent, beaconFlag);
            }
        }
    }

    /**
     * If a regeneration timer is running, it is cancelled and the time since it last started is
     * added to accumulatedTimerTime. While the fixed expiry still exceeds that total, the timer is
     * rescheduled with the remainder as its first delay; otherwise the seed flag is set so start()
     * fetches a new seed. Example: fixed time 600000 ms with 450000 ms accumulated gives a 150000
     * ms first delay. With no timer running, the count restarts at 0.
     */
    private void timerSeedRegeneration(final Session session) throws Exception {
        if (this.timerSeedRegeneration != null) {
            this.timerSeedRegeneration.cancel();
            this.timerSeedRegeneration = null;
            stopTimeForCheckSeedReGeneration = systemUTILS.currentTimeMillis() - startTimeForCheckSeedReGeneration;
            accumulatedTimerTime = accumulatedTimerTime + stopTimeForCheckSeedReGeneration;
            systemUTILS.LOG(TAG, "Value of accumulatedTimerTime is: "+
                    TimeUnit.MILLISECONDS.toSeconds(accumulatedTimerTime));

            systemUTILS.LOG(TAG, "Value of systemUTILS.getSeedExpirationFixedTime() is: "+
                    systemUTILS.getSeedExpirationFixedTime());

            if(systemUTILS.getSeedExpirationFixedTime() > accumulatedTimerTime) {
                systemUTILS.setSeedExpirationRegenerationTime(systemUTILS.getSeedExpirationFixedTime() -
                        (accumulatedTimerTime));
                seedRegenerationTimer(this.metaData);

            } else {
                systemUTILS.setSeedCheckedForSession(true);
            }
        } else {
            accumulatedTimerTime = 0;
        }
    }

    /**
     * On play, the previous interval timer is cancelled first so it does not keep firing beside
     * the new one; the beacon for this event is sent, then a fresh interval timer starts.
     */
    public void runBeacons (Session session, String beaconTypeAndEvent, boolean beaconFlag) throws Exception {
        if (beaconTypeAndEvent.equalsIgnoreCase(AppConstant.PLAY_EVENT)) {
            cleanTimerStartWithPlay();
        }
        if (session != null) {
            beaconImplementation.creatingBeaconData(sessionId, this.piscesSettings,
                    beaconTypeAndEvent, beaconFlag);
        }
        if (beaconTypeAndEvent.equalsIgnoreCase(AppConstant.PLAY_EVENT)) {
            systemUTILS.LOG(TAG, "Timer about to Start with Play event and will run if no interval appears for next 1 minsssssssssssssssssss");
            timerStartWithPlay();
        }
    }

    /**
     * Schedules a beacon every observer.intervalBeaconGenerationTime milliseconds, the first after
     * one full interval. A run sends a ONE_MINUTE_INTERVAL beacon only while none of the stop,
     * EBVS, VSF or PFAVS checks is set.
     */
    public void timerStartWithPlay() {
        timerStartWithPlay = new Timer();
        systemUTILS.LOG(TAG, "Value of timerStartWithPlay is: "+timerStartWithPlay);
        timerStartWithPlay.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!systemUTILS.isStopPassed() && !systemUTILS.isEBVSPassed() && !systemUTILS.isVSF() &&
                        !systemUTILS.isPFAVSPassed()) {
                    systemUTILS.LOG(TAG, "Timer initially ran with Play event: "+timerStartWithPlay);
                    systemUTILS.intervalOneMinGenTimeStamp = systemUTILS.currentTimeMillis();
                    // When isLoad() holds, duration watched is the time since TelviNexImplProxy's
                    // start mark, and the mark moves to now so the next run counts only the new
                    // span; a mark set 60000 ms ago reports 60000 ms. Otherwise 0 is reported.
                    if (systemUTILS.isLoad()){
                        systemUTILS.setDiscreteDurationWatched(systemUTILS.currentTimeMillis() -
                            TelviNexImplProxy.discreteDurationWatchStartTime);
                        TelviNexImplProxy.discreteDurationWatchStartTime = systemUTILS.currentTimeMillis();
                        systemUTILS.LOG(TAG,"discreteDurationWatched from initialTimer: "+
                            TimeUnit.MILLISECONDS.toSeconds(systemUTILS.getDiscreteDurationWatched()));
                    } else {
                        systemUTILS.setDiscreteDurationWatched(0);
                    }
                    beaconImplementation.sendBeaconData(AppConstant.ONE_MINUTE_INTERVAL,
                            systemUTILS.getDiscreteDurationWatched());
                }
            }
        }, observer.intervalBeaconGenerationTime, observer.intervalBeaconGenerationTime);
    }

    /**
     * Needs start() to have run first, since beaconImplementation is only assigned there; stops
     * the API, resets the monitored state and cancels the beacon implementation's timer task.
     */
    public void cleanupAPI() throws Exception {
        if (api != null)
            api.cleanup();
        systemUTILS.setLastState(AppConstant.NO_STATE_MONITORED);
        if (beaconImplementation.timerTask != null) {
            beaconImplementation.timerTask.cancel();
            beaconImplementation.timerTask = null;
        }
    }

    public void cleanTimerStartWithPlay() {
        if (timerStartWithPlay != null) {
            timerStartWithPlay.cancel();
            timerStartWithPlay = null;
        }
    }

    /**
     * Static, so it acts on the shared api and observer; it expects api to be set, and clearing
     * observer means a later Session creates a new one.
     */
    public static void cleanup() throws Exception {
        api.cleanup();

        if (observer != null) {
            observer.cleanup();
            observer = null;
        }
    }

    public void joinPiscesStreamer(int sid, Object streamer, SessionFactory sessionFactory)
            throws Exception {
        // Uses the static observer, so a Session must have been constructed and cleanup() not
        // called since.
        observer.joinDataStreamer(sid, streamer, sessionFactory);
    }

    private String generateSessionID() {
        // 32 characters drawn uniformly from 62 letters and digits with SecureRandom, about 190
        // bits of randomness.
        SecureRandom rnd = new SecureRandom();
        return randomString("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", rnd, 32);
    }

    private String randomString(String characterList, SecureRandom rnd, int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(characterList.charAt(rnd.nextInt(characterList.length())));
        }
        return sb.toString();
    }

    /**
     * Restarts the regeneration timer: the first run waits getSeedExpirationRegenerationTime() ms
     * and later runs repeat every getSeedExpirationFixedTime() ms at a fixed rate. Callers set the
     * regeneration time first: onPostExecute to the full fixed time, timerSeedRegeneration to the
     * remaining time.
     */
    public void seedRegenerationTimer(final PiscesMetadata piscesMetadata) throws Exception {

        startTimeForCheckSeedReGeneration = systemUTILS.currentTimeMillis();
        // Cancelling first makes the null check below pass, so each call replaces any running
        // timer.
        cleanTimerSeedRegeneration();
            if (timerSeedRegeneration == null) {
                timerSeedRegeneration = new Timer();
                systemUTILS.LOG(TAG, "Value of timerSeedRegeneration is: " + timerSeedRegeneration);
                timerSeedRegeneration.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Each run restarts the lifetime clock before fetching, so accumulated
                            // time is measured from the latest fetch.
                            accumulatedTimerTime = 0;
                            startTimeForCheckSeedReGeneration = systemUTILS.currentTimeMillis();

                            systemUTILS.LOG(TAG, "Inside timer for getting Seed");
                            timerSeedResponse = systemUTILS.httpRequestAsync(false, systemUTILS.getSeedURL());
                            // A null or empty response is skipped and the previous seed stays in
                            // use.
                            if (timerSeedResponse != null && !timerSeedResponse.equalsIgnoreCase("")) {
                                systemUTILS.onSeedResponse(timerSeedResponse, piscesMetadata);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, systemUTILS.getSeedExpirationRegenerationTime(),
                        systemUTILS.getSeedExpirationFixedTime());
            }

        // The seed response is an authentication key; only its presence is logged
        systemUTILS.LOG(TAG, "Value of timerSeedResponse present before return is: "+(timerSeedResponse != null));
    }

    /**
     * Fetches the seed off the main thread; then, on the main thread, it stores the seed, starts
     * the regeneration timer with a full period and runs the beacons for the event that triggered
     * start().
     */
    public class GetAuthenticationKey extends
            AsyncTask<Boolean, Integer, String> {
        private PiscesMetadata piscesMetadata;
        private Session session;
        private String beaconTypeAndEvent;
        private boolean beaconFlag;
        private String lastState, returnResponse;
        private Context mContext = null;

        public GetAuthenticationKey(PiscesMetadata piscesMetadata, Session session, String beaconTypeAndEvent,
                                    boolean beaconFlag) {
            this.piscesMetadata = piscesMetadata;
            this.session = session;
            this.beaconTypeAndEvent = beaconTypeAndEvent;
            this.beaconFlag = beaconFlag;
        }

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Boolean... params) {
            try {
                systemUTILS.LOG(TAG,"Internet connectivity is: "+systemUTILS.isConnected());
                // Without connectivity no request is made and null is returned, so onPostExecute
                // only runs the beacons.
                if (systemUTILS.isConnected()) {
                     returnResponse = systemUTILS.httpRequestAsync(false, systemUTILS.getSeedURL());
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return returnResponse;
        }

        @Override
        protected void onPostExecute(String res) {
            systemUTILS.LOG(TAG, "In onPostExecute() in GetAuthenticationKey: getting authentication code");
            systemUTILS.LOG(TAG, "Seed Point received: "+(res != null && !res.isEmpty()));
            try {
                if (res != null && !res.equalsIgnoreCase("")) {
                    systemUTILS.onSeedResponse(res, piscesMetadata);
                    systemUTILS.setSeedExpirationRegenerationTime(systemUTILS.getSeedExpirationFixedTime());
                    seedRegenerationTimer(piscesMetadata);
                }
                // Beacons run even when no seed arrived, but runBeacons sits inside the try, so an
                // exception from seed handling skips them.
                runBeacons(session, beaconTypeAndEvent, beaconFlag);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPostExecute(res);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Also called by SessionFactory.cleanupSession to stop seed fetches when a session ends.
     */
    public void cleanTimerSeedRegeneration() {
        systemUTILS.LOG(TAG, "Cleanup seed regenration timer during session cleanup");
        if (timerSeedRegeneration != null) {
            timerSeedRegeneration.cancel();
            timerSeedRegeneration = null;
        }
    }
}

/*
 * Reports video playback progress to a session ping endpoint and keeps the time of the next ping,
 * which the server supplies. Each public ping overload builds a URL from the play object's prefix
 * and session id plus the playback position. It then starts a background task only when no other
 * task is running. The task calls the shared Ping helper, which performs the HTTP GET, parses the
 * JSON reply and writes nextPingTime back on the singleton. Callers poll isThisPingTime to decide
 * when to ping again. Once a reply fails, cannot be parsed or carries a next time of -1, the
 * helper stops sending until setRequestFailed(false) is called.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Message;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvatix.fiosmobile.data.PingRes;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodPlayUrlObj;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

public final class TormeZoPingManager {

    public static final boolean IS_ENABLE = true;
    /**
     * Filled as prefix, session id and playback position; for prefix P, sid S and position 12.5
     * this gives P/session/ping/S.json?v=2&pt=12.5, and getPingURL may append lt and ev
     * parameters.
     */
    private static final String PING_URL = "%s/session/ping/%s.json?v=2&pt=%s";

    private static final String TAG = TormeZoPingManager.class.getSimpleName();


    /**
     * Singleton reached by the nested task and Ping classes to read and write nextPingTime and
     * ping; those classes are only started from instance methods, so it already exists when they
     * run.
     */
    private static TormeZoPingManager manager;

    private Ping ping = new Ping();

    /**
     * Playback second at which the next ping is due; held at Integer.MAX_VALUE while a request is
     * in flight or after a failure, so isThisPingTime stays false until a reply supplies a new
     * value.
     */
    private double nextPingTime;

    private TormeZoPingManager() {
    }

    public static synchronized TormeZoPingManager getInstance() {
        if (manager == null) {
            MsvLog.d(TAG, "Manager instantiated");
            manager = new TormeZoPingManager();
        }
        return manager;
    }

    public void ping(VodPlayUrlObj vodObj, double currentTime) {
        // Plain progress ping: NONE adds no event parameter, and -1 stands in for the unused last
        // time.
        String url = getPingURL(vodObj, PingEvent.NONE, currentTime, -1);
        MsvLog.d(TAG, "Ping url : " + url);

        // Only one request may be in flight; if the flag is already set, this ping is dropped
        // rather than queued, and the running task clears the flag when its request ends.
        if(PingAsynkTask.isRunning.compareAndSet(false, true)) {
            // Moves the due time out of reach so polling does not fire another ping before the
            // reply sets the real value.
            manager.nextPingTime = Integer.MAX_VALUE;
            (new PingAsynkTask()).execute(url);
        }
    }
    
    /**
     * Same as the two-argument overload but tags the URL with the given event; a SEEK sent through
     * here reports lt=-1.0.
     */
    public void ping(VodPlayUrlObj vodObj,PingEvent event, double currentTime) {
        String url = getPingURL(vodObj, event, currentTime, -1);
        MsvLog.d(TAG, "Ping url : " + url);

        if(PingAsynkTask.isRunning.compareAndSet(false, true)) {
            manager.nextPingTime = Integer.MAX_VALUE;
            (new PingAsynkTask()).execute(url);
        }
    }
    /**
     * Full form for seeks: lastTime is the position before the seek and is added to the URL only
     * for SEEK.
     */
    public void ping(VodPlayUrlObj vodObj,PingEvent event, double currentTime, double lastTime) {
        String url = getPingURL(vodObj, event, currentTime, lastTime);
        MsvLog.d(TAG, "Ping url : " + url);

        if(PingAsynkTask.isRunning.compareAndSet(false, true)) {
            manager.nextPingTime = Integer.MAX_VALUE;
            (new PingAsynkTask()).execute(url);
        }
    }

    /**
     * Returns null when vodObj is null; event must not be null because it is switched on.
     */
    private String getPingURL(VodPlayUrlObj vodObj,PingEvent event, double currentTime, double lastTime) {
        String pingUrl = null;
        if(vodObj != null) {
            StringBuilder buf = new StringBuilder();
            String prefix = vodObj.getPrefix();
            String sid = vodObj.getSid();
            buf.append(String.format(PING_URL, prefix, sid, currentTime));
            // SEEK has no break, so it falls through into START: a seek from 3.0 to 12.5 yields
            // ...pt=12.5&lt=3.0&ev=seek, a start yields ...pt=12.5&ev=start, and NONE adds
            // nothing.
            switch (event) {
			case SEEK:
				 buf.append("&");
		         buf.append("lt=");
		         buf.append(lastTime);
			case START:
				 buf.append("&");
		         buf.append("ev=");
		         buf.append(event.value());
				break;

			default:
				break;
            }
            pingUrl = buf.toString();
        }
        return pingUrl;
    }

    public double getNextPingTime() {
        return nextPingTime;
    }

    public void setNextPingTime(int nextPingTime) {
        this.nextPingTime = nextPingTime;
    }

    /**
     * The stored time is truncated before comparing, so a next time of 30.7 counts as due once
     * startTime reaches 30.
     */
    public boolean isThisPingTime(int startTime) {
        MsvLog.d(TAG, "Current time : " + startTime);
        MsvLog.d(TAG, "Next time : " + nextPingTime);
        return (int)nextPingTime <= startTime;
    }

    public boolean isRequestFailed() {
        return ping.isRequestFailed();
    }

    /**
     * Passing false re-enables pinging after the helper has stopped itself.
     */
    public void setRequestFailed(boolean isRequestFailed) {
        ping.setRequestFailed(isRequestFailed);
    }

    public PingRes getPing() {
        return ping.getPingRes();
    }

    private static class PingAsynkTask extends FiOSAsyncTask {

        /**
         * Static so the single-flight guard covers every task instance.
         */
        private static final AtomicBoolean isRunning = new AtomicBoolean(false);

        @Override
        public void onTaskPreExecute() {
            MsvLog.i(TAG, "onTaskPreExecute");
        }

        @Override
        public Message doTaskInBackground(String... params) {
            try {
                // Runs on the background thread and writes its results into the singleton's Ping
                // helper and nextPingTime.
                manager.ping.ping(params[0]);
            } finally {
                // Cleared in finally so an exception during the request cannot block all later
                // pings.
                isRunning.set(false);
            }
            return null;
        }

        @Override
        public void onTaskPostExecute(Message result) {
            MsvLog.i(TAG, "onTaskPostExecute");
        }

        public static boolean isRunning() {
            return isRunning.get();
        }
    }

    public static enum PingEvent {
        NONE("na"), START("start"), SEEK("seek");

        private String val;

        PingEvent(String val) {
            this.val = val;
        }

        public String value() {
            return val;
        }
    }

    /**
     * Holds the last parsed reply and a sticky failure flag; once the flag is set, ping returns
     * without making any request.
     */
    private static class Ping {

        private boolean isRequestFailed = false;
        private PingRes pingRes;

        /**
         * starts pings
         * 
         * @param url
         *            request ping url
         */
        public void ping(String url) {
            if (!isRequestFailed) {
                // Stays at Integer.MAX_VALUE for the whole request; only a parsed reply replaces
                // it, so after any failure no ping becomes due by time.
                manager.nextPingTime = Integer.MAX_VALUE;
                Message msg = FiosWebUtils.sendHttpGetRequest(url, 0, null, false);
                String responseData = "";
                // Any status other than 200 marks the helper as failed.
                if(msg.arg1 == HttpURLConnection.HTTP_OK) {
                    try {
                        if (msg.obj instanceof FiOSServiceException) {
                            FiOSServiceException fiosServiceException = (FiOSServiceException)msg.obj;
                            // An error code that is not numeric makes parseInt throw, and the
                            // outer catch records that as a failure.
                            msg.arg1 = Integer.parseInt(fiosServiceException.getErrorCode());
                        }
                        if (msg.obj instanceof String) {
                            responseData = (String)msg.obj;
                        }

                        // An empty or non-string body is turned into this exception, which the
                        // outer catch records as a failure.
                        if (TextUtils.isEmpty(responseData)) {
                            throw new UnsupportedOperationException("Response should not be null.");
                        }
                        Gson gson = new GsonBuilder().create();
                        try {
                            pingRes = gson.fromJson(responseData, PingRes.class);
                            if (pingRes != null) {
                                // The server's next time becomes the due time; a value of -1 stops
                                // further pinging.
                                manager.nextPingTime = pingRes.getNextTime();
                                MsvLog.d(TAG, "Next time : " + manager.nextPingTime);
                                if (manager.nextPingTime == -1) {
                                    isRequestFailed = true;
                                }
                            } else {
                                isRequestFailed = true;
                            }
                        } catch (Exception e) {
                            isRequestFailed = true;
                            MsvLog.d(TAG, "Ping Parse Exception" + e);
                        }
                    } catch(Exception e) {
                        isRequestFailed = true;
                        MsvLog.e(TAG, "Exception : " + e);
                    }
                } else {
                    isRequestFailed = true;
                }
            }
        }

        public boolean isRequestFailed() {
            return isRequestFailed;
        }

        public void setRequestFailed(boolean isRequestFailed) {
            this.isRequestFailed = isRequestFailed;
        }

        public PingRes getPingRes() {
            return pingRes;
        }
    }
}

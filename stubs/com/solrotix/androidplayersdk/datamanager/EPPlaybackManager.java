// Stand-in for the sports partner player SDK's EPPlaybackManager: runs the session steps with the app and asks the partner's live-event and authorisation service (the app's master config names it) for the network's live event and its stream.
package com.solrotix.androidplayersdk.datamanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.solrotix.androidplayersdk.playbackmanager.EPPlaybackManagerListener;
import com.solrotix.androidplayersdk.utilities.ESPN;
import com.solrotix.androidplayersdk.utilities.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EPPlaybackManager {

    /** The master config key of the partner's live-event and authorisation service. */
    static final String LIVE_EVENT_SERVICE = "linear_espn_live_event_service";

    private final EPPlaybackManagerListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mNetworkId;
    private String mAffiliateToken;

    public EPPlaybackManager(EPPlaybackManagerListener listener) {
        mListener = listener;
    }

    public void initWithToken(String affiliateToken) {
        mAffiliateToken = affiliateToken;
    }

    /** A new token; a session waiting for one goes on. */
    public void updateAffiliateToken(String affiliateToken) {
        mAffiliateToken = affiliateToken;
        if (mNetworkId != null) {
            authorize();
        }
    }

    /**
     * Starts a session for the live event on a network. If the listener waits for an affiliate
     * token, the session goes on in updateAffiliateToken.
     */
    public void initiateLiveEventSessionForLinearNetwork(String networkId) {
        if (networkId == null || networkId.trim().isEmpty()) {
            mListener.streamDidFailAuthorizationWithMessage(ESPN.ERROR_INVALID_NETWORKID);
            return;
        }
        mNetworkId = networkId;
        if (!mListener.shouldWaitForUpdatedAffiliateToken()) {
            authorize();
        }
    }

    public void releaseSession() {
        mNetworkId = null;
        mAffiliateToken = null;
    }

    /**
     * Asks the service, off the main thread, for the network's live event with the affiliate token.
     * The stream it authorises goes to streamAuthorizationSucceeded; a refusal, or no answer, fails
     * the session. The answer of a session released meanwhile is dropped.
     */
    private void authorize() {
        final String networkId = mNetworkId;
        final String token = mAffiliateToken;
        final String service = MasterConfigUtils.getBootStrapStringPropertyValue(DataManager.context(), LIVE_EVENT_SERVICE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                EPStream stream = null;
                try {
                    stream = liveEventStream(service, networkId, token);
                } catch (IOException | JSONException e) {
                    Utils.sdkLog("no live event for network " + networkId + ": " + e.getMessage(), Log.WARN, null);
                }
                final EPStream authorized = stream;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!networkId.equals(mNetworkId)) {
                            return;
                        }
                        if (authorized != null) {
                            mListener.streamAuthorizationSucceeded(authorized);
                        } else {
                            mNetworkId = null;
                            mListener.streamDidFailAuthorizationWithMessage(ESPN.ERROR_LIVE_EVENT_REQUEST_FAILED);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * GET service?network=..&amp;affiliateToken=..; the answer is
     * {"event": {"id", "name"}, "stream": {"playbackUrl", "authCookieName", "token", "ttl", "domain"}}.
     */
    private static EPStream liveEventStream(String service, String networkId, String token) throws IOException, JSONException {
        if (service == null) {
            throw new IOException("no " + LIVE_EVENT_SERVICE + " in the app's config");
        }
        Uri.Builder uri = Uri.parse(service).buildUpon().appendQueryParameter("network", networkId);
        if (token != null) {
            uri.appendQueryParameter("affiliateToken", token);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        JSONObject answer = new JSONObject(body.toString("UTF-8"));
        JSONObject event = answer.getJSONObject("event");
        JSONObject stream = answer.getJSONObject("stream");
        Utils.sdkLog("live event " + event.getString("id") + " (" + event.optString("name") + ") on network " + networkId,
                Log.INFO, null);
        return new EPStream(stream.getString("playbackUrl"), stream.getString("authCookieName"), stream.getString("token"),
                stream.getString("ttl"), stream.getString("domain"));
    }
}

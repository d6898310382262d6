// Stand-in for the Nielsen measurement SDK's AppSdk: checks what it is given and keeps the metering state; no measurement is sent.
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The metering calls return this instance when accepted and null when refused: a bad JSON
 * argument, an ID3 tag that is not Nielsen's, a call out of order, or a user who has opted out.
 */
public class AppSdk {

    /** Receives the SDK's events; the stand-in raises none. */
    public interface Listener {
        void onAppSdkEvent(long timestamp, int code, String description);
    }

    private final Context mContext;
    private final String mAppId;
    private boolean mPlaying;
    private boolean mOptedOut;

    public AppSdk(Context context, JSONObject appInfo, Listener listener) {
        mAppId = appInfo == null ? "" : appInfo.optString("appid");
        if (context == null || mAppId.isEmpty()) {
            throw new IllegalArgumentException("AppSdk needs a context and an appid");
        }
        mContext = context;
    }

    /** Starts metering a channel, given as JSON (e.g. {"channelName": ...}). */
    public AppSdk play(String channelInfo) {
        if (mOptedOut || !isJson(channelInfo)) {
            return null;
        }
        mPlaying = true;
        return this;
    }

    /** Metadata of the content being metered, as JSON. */
    public AppSdk loadMetadata(String metadata) {
        return !mOptedOut && mPlaying && isJson(metadata) ? this : null;
    }

    public AppSdk sendID3(String id3) {
        return !mOptedOut && mPlaying && id3 != null && id3.contains("www.nielsen.com") ? this : null;
    }

    public void stop() {
        mPlaying = false;
    }

    /** The opt-out page is Nielsen's; the stand-in has none to offer. */
    public String userOptOutURLString() {
        return null;
    }

    /** Takes the opt-out page's result URL (it starts with "nielsen"); true when it was one. */
    public boolean userOptOut(String resultUrl) {
        if (resultUrl == null || !resultUrl.startsWith("nielsen")) {
            return false;
        }
        mOptedOut = true;
        mPlaying = false;
        return true;
    }

    private static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}

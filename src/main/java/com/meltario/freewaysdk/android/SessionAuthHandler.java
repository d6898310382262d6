/*
 * Reads authentication responses whose JSON carries an sdAuthResp array. isAuthResponseValid
 * accepts a response only when statusCode is 200 and each checked entry has authRespCode 1200 and
 * a non-empty instanceId. parseAuthResponse stores the first entry as an AuthResponse and derives
 * the next verification interval from its revalidateBefore. The stored response stays until
 * clearAuthResponse sets it to null.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionAuthHandler {

    private AuthResponse authResponse;

    final VerizonAuthManager controller;

    public SessionAuthHandler(VerizonAuthManager manager) {
        controller = manager;
    }

    final AuthResponse getAuthResponse() {
        return authResponse;
    }

    /**
     * Treats revalidateTime as seconds since the epoch and stores it in milliseconds as
     * lastCheckTime. For example, with 3600 seconds left and a default of 600, the interval is
     * 1800; with 600 seconds left it is 600. A past time gives a negative remainder, so the
     * default is used.
     */
    private void scheduleReauth(final long revalidateTime) {
        VerizonAuthManager.lastCheckTime = revalidateTime * 1000L;

        // Integer division drops the fraction, so 1999 ms left counts as 1 second.
        int revalid = (int) ((1000L * revalidateTime - (new Date()).getTime()) / 1000);

        long defaultInterval = IntervalDefaults.getDefaultInterval();
        // Wait at least half of the remaining validity time
        long nextInterval = defaultInterval < revalid / 2 ? revalid / 2 : defaultInterval;
        VerizonAuthManager.authService.put(StorageKey.VERIFIER_TIMER, nextInterval);
    }

    void parseAuthResponse(JSONObject responseJson) {
        final JSONArray jsonArray = responseJson.optJSONArray("sdAuthResp");
        // A missing or empty array leaves the previously stored response untouched.
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                ServerConfig.getHost("production");
                // Only the first entry is used; any later entries are ignored.
                final JSONObject item = jsonArray.getJSONObject(0);
                if (item != null) {
                    // A new object replaces the old one, and optInt, optLong and optString return
                    // 0 or an empty string for absent keys, so each -1 default is overwritten.
                    this.authResponse = new AuthResponse();
                    this.authResponse.requestId = item.optInt("reqId");
                    this.authResponse.authRespCode = item.optInt("authRespCode");
                    this.authResponse.instanceId = item.optString("instanceId");
                    this.authResponse.httpsProxyIP = item.optString("httpsProxyIP");
                    this.authResponse.sdPort = item.optInt("sdPort");
                    this.authResponse.revalidateBefore = item.optLong("revalidateBefore");
                    this.authResponse.sessionVersion = item.optInt("sessionVer");
                    this.authResponse.sessionId = item.optLong("sessionId");
                    this.authResponse.sessionToken = item.optString("sessionToken");

                    scheduleReauth(this.authResponse.revalidateBefore);
                }
            } catch (JSONException e) {
                // If entry 0 is not an object, the exception is raised before a new AuthResponse
                // is made, so nothing changes.
                e.printStackTrace();
            }
        }
    }

    final void clearAuthResponse() {
        authResponse = null;
    }

    final boolean isAuthResponseValid(JSONObject jsonObject) {
        boolean check = false;
        // A missing statusCode reads as 0 and fails this test; an absent or empty array also
        // yields false.
        if (jsonObject.optInt("statusCode") == 200) {
            final JSONArray jsonArray = jsonObject.optJSONArray("sdAuthResp");
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject item = jsonArray.getJSONObject(i);
                        if (item != null) {
                            int authResponse = item.optInt("authRespCode");
                            String instanceId = item.optString("instanceId");
                            check = (!TextUtils.isEmpty(instanceId) && authResponse == 1200);
                            //Once a response is found invalid, don't check the next item and return false
                            if (!check) {
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return check;
    }
}

/*
 * Decides whether two JSON snapshots describe the same user context or the same app info by
 * comparing a fixed set of keys; keys outside those sets never affect the result. Both methods
 * treat two nulls as equal and exactly one null as different.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

import org.json.JSONObject;

public class JsonComparator {

    /**
     * Compares nine fields: the mcc, mnc, network mcc and network mnc, DevKey, UserId, osUserId
     * and sdkID strings, plus the roaming flag.
     */
    public static boolean isSameUserContext(JSONObject userContext, JSONObject prevUserContext) {

        boolean isSameContext = false;

        if (userContext == null && prevUserContext == null)
            isSameContext = true;

        else if (userContext == null || prevUserContext == null)
            isSameContext = false;

        else {
            //Collect current user context
            String currentMCC = userContext.optString(EventField.mcc.toString());
            // optString does not return null here. A missing key reads the same as a key with an
            // empty value, so the two compare equal.
            String currentMNC = userContext.optString(EventField.mnc.toString());
            // optBoolean yields false for a missing roaming key, so a context without the key
            // matches one with roaming set to false.
            boolean currentRoaming = userContext.optBoolean(EventField.roaming.toString());
            String currentNetworkMCC = userContext.optString(EventField.networkMcc.toString());
            String currentNetworkMNC = userContext.optString(EventField.networkMnc.toString());
            String currentDevKey = userContext.optString(EventField.DevKey.toString());
            String currentUserId = userContext.optString(EventField.UserId.toString());
            String currentOSUserId = userContext.optString(EventField.osUserId.toString());
            String currentSdkID = userContext.optString(EventField.sdkID.toString());


            //Collect prev user context
            String prevMCC = prevUserContext.optString(EventField.mcc.toString());
            String prevMNC = prevUserContext.optString(EventField.mnc.toString());
            boolean prevRoaming = prevUserContext.optBoolean(EventField.roaming.toString());
            String prevNetworkMCC = prevUserContext.optString(EventField.networkMcc.toString());
            String prevNetworkMNC = prevUserContext.optString(EventField.networkMnc.toString());
            String prevDevKey = prevUserContext.optString(EventField.DevKey.toString());
            String prevUserId = prevUserContext.optString(EventField.UserId.toString());
            String prevOSUserId = prevUserContext.optString(EventField.osUserId.toString());
            String prevSdkId = prevUserContext.optString(EventField.sdkID.toString());

            // Each pair goes through TextUtils.equals, and the chain stops at the first mismatch.
            // Contexts that differ only in UserId give false, while contexts that differ only in
            // some extra key outside the nine give true.
            isSameContext = (TextUtils.equals(currentMCC, prevMCC)
                    && TextUtils.equals(currentMNC, prevMNC)
                    && currentRoaming == prevRoaming
                    && TextUtils.equals(currentNetworkMCC, prevNetworkMCC)
                    && TextUtils.equals(currentNetworkMNC, prevNetworkMNC)
                    && TextUtils.equals(currentDevKey, prevDevKey)
                    && TextUtils.equals(currentUserId, prevUserId)
                    && TextUtils.equals(currentOSUserId, prevOSUserId)
                    && TextUtils.equals(currentSdkID, prevSdkId));
        }

        return isSameContext;
    }


    /**
     * Same null handling as isSameUserContext, then compares only appName, packageName and
     * appVersion as strings.
     */
    public static boolean isSameAppInfo(JSONObject appInfo, JSONObject prevAppInfo) {
        boolean isSameAppInfo = false;

        if (appInfo == null && prevAppInfo == null)
            isSameAppInfo = true;

        else if (appInfo == null || prevAppInfo == null)
            isSameAppInfo = false;

        else {
            //Collect current app info
            String currentAppName = appInfo.optString("appName");
            String currentPackageName = appInfo.optString("packageName");
            String currentAppVersion = appInfo.optString("appVersion");


            //Collect prev app info
            String prevAppName = prevAppInfo.optString("appName");
            String prevPackageName = prevAppInfo.optString("packageName");
            String prevAppVersion = prevAppInfo.optString("appVersion");

            // optString turns non-string values into their text. A version stored as the number 2
            // in one object and as the string "2" in the other therefore reads as "2" from both
            // and counts as the same.
            isSameAppInfo = TextUtils.equals(currentAppName, prevAppName)
                    && TextUtils.equals(currentPackageName, prevPackageName)
                    && TextUtils.equals(currentAppVersion, prevAppVersion);
        }

        return isSameAppInfo;
    }
}

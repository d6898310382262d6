// Stand-in for the sports partner player SDK's GenericParser: turns feed entries into EPEvents.
package com.solrotix.androidplayersdk.datamanager;

import org.json.JSONObject;

import java.util.HashMap;

/** Feed entries carry the EPEvents fields under the same names (eventId, eventName, type, ...). */
class GenericParser {

    static EPEvents parseAndInsertLinearEvent(JSONObject json, HashMap<String, Object> params) {
        return event(json, json.optString("normalizedType"));
    }

    /** A video without an HLS stream ("hlsUrl") cannot be played and is refused. */
    static EPEvents parseAndInsertVODEvent(JSONObject json, HashMap<String, Object> params) {
        if (json.optString("hlsUrl").isEmpty()) {
            throw new ParserException("no HLS stream for " + json.optString("eventId"));
        }
        return event(json, "replay");
    }

    /** Records a feed's result count; updated null means now. */
    static void parseAndUpdateMetaData(HashMap<String, Object> params, String feedName, String resultCount,
            String updated) {
        DataManager.feedsDbConn.updateMetaData(feedName, resultCount,
                updated != null ? updated : String.valueOf(System.currentTimeMillis()));
    }

    private static EPEvents event(JSONObject json, String normalizedType) {
        return new EPEvents(json.optString("eventId"), json.optString("eventName"), json.optString("type"),
                normalizedType, json.optString("sport"), json.optString("leagueName"),
                json.optString("programingCode"));
    }
}

// Stand-in for the sports partner player SDK's JSONParserAbstract: the base of its feed parsers.
package com.solrotix.androidplayersdk.datamanager;

import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;

abstract class JSONParserAbstract {

    public abstract void parse(JSONObject json, HashMap<String, Object> params);

    public abstract void errorHandler(int errorCode);

    /** Tells the app about the feed's outcome (an EspnIntent action). */
    protected void sendBroadcast(String action) {
        DataManager.context().sendBroadcast(new Intent(action));
    }
}

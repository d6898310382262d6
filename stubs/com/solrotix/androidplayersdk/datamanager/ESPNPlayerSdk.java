// Stand-in for the sports partner player SDK's entry point (ESPNPlayerSdk): set-up, logging level and the configuration broadcast.
package com.solrotix.androidplayersdk.datamanager;

import android.content.Context;
import android.content.Intent;

import com.solrotix.androidplayersdk.utilities.EspnIntent;
import com.solrotix.androidplayersdk.utilities.Utils;

public class ESPNPlayerSdk {

    /**
     * The configuration is the partner id the app gives: with one, ACTION_CONFIG_UPDATE is
     * broadcast, without one ACTION_CONFIG_DATA_ERROR.
     */
    public static void init(Context context, String partnerId) {
        DataManager.init(context);
        boolean configured = partnerId != null && !partnerId.trim().isEmpty();
        context.sendBroadcast(new Intent(configured ? EspnIntent.ACTION_CONFIG_UPDATE : EspnIntent.ACTION_CONFIG_DATA_ERROR));
    }

    /** One of ESPN.LOGGING_*. */
    public static void setLogginglevel(int level) {
        Utils.setLoggingLevel(level);
    }

    public static void unInit() {
        DataManager.close();
    }
}

/*
 * Turns stats messages into StatsManager actions, using msg.what as an index into
 * StatsManager.actions. START marks the manager eligible and starts the uploader only if it was
 * not already eligible, then refreshes stats. STOP refreshes with false, stops the native service,
 * clears eligibility and stops the uploader, passing arg1 == 1 as the exit flag. It always returns
 * true, so every message counts as handled.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;
import android.os.Message;

class StatsMessageHandler implements Handler.Callback {
    final StatsManager statsManager;

    StatsMessageHandler(StatsManager statsManager) {
        this.statsManager = statsManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (StatsManager.actions[msg.what]) {
            case START_STATS_COLLECTION: {
                if (!statsManager.eligible) {
                    statsManager.eligible = true;
                    statsManager.uploader.start();
                }
                statsManager.refreshStats(true);
                break;
            }
            case STOP_STATS_COLLECTION: {
                statsManager.refreshStats(false);
                statsManager.stopServiceNative();
                statsManager.eligible = false;
                boolean exit = msg.arg1 == 1;
                statsManager.uploader.stop(exit);
                break;
            }
            default:
                break;
        }
        return true;
    }
}

package com.meltario.freewaysdk.android;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds up the usage feeds of each collection into stats ({usage key: {domain: bytes}}) and
 * uploads them with setNativeUsage on its own thread. Failed uploads are added back; an expired
 * token makes StatsManager ask for a new one.
 */
class StatsUploader {

    static final String logTag = "freeway StatsUploader";

    interface Listener {
        void onAccessTokenExpired();
    }

    final Object lock = new Object();
    JSONObject stats = new JSONObject();
    final Listener listener;
    private ExecutorService executor;

    StatsUploader(Context context, final StatsManager manager) {
        this.listener = new Listener() {
            @Override
            public void onAccessTokenExpired() {
                manager.resetEligibility();
            }
        };
    }

    void start() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /** Stops uploading; on exit what is left is uploaded first, on the calling thread. */
    void stop(boolean exit) {
        if (executor != null) {
            executor.shutdown();
        }
        if (exit) {
            new DirectExecutor(this).execute(new StatsUploadTask(this));
        }
    }

    void upload(List feeds) {
        synchronized (lock) {
            for (Object each : feeds) {
                StatsUploader$Feed feed = (StatsUploader$Feed) each;
                try {
                    addBytes(stats, UsageType.values()[feed.usageType].getKey(), feed.domain, feed.bytes);
                } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                    FreewayLogger.errorException(e);
                }
            }
        }
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new StatsUploadTask(this));
        }
    }

    /** The usage object sent to the server, or null when nothing was used. */
    JSONObject updateUsage(JSONObject pending) {
        return pending != null && pending.length() > 0 ? pending : null;
    }

    /** Adds the usage of a failed upload back, so that the next upload carries it. */
    void updateUsageFailed(String pendingJson) {
        if (pendingJson == null) {
            return;
        }
        synchronized (lock) {
            try {
                JSONObject pending = new JSONObject(pendingJson);
                Iterator<String> types = pending.keys();
                while (types.hasNext()) {
                    String type = types.next();
                    JSONObject domains = pending.getJSONObject(type);
                    Iterator<String> names = domains.keys();
                    while (names.hasNext()) {
                        String domain = names.next();
                        addBytes(stats, type, domain, domains.getLong(domain));
                    }
                }
            } catch (JSONException e) {
                FreewayLogger.errorException(e);
            }
        }
    }

    void clearStats() {
        stats = new JSONObject();
    }

    private static void addBytes(JSONObject target, String type, String domain, long bytes) throws JSONException {
        JSONObject domains = target.optJSONObject(type);
        if (domains == null) {
            domains = new JSONObject();
            target.put(type, domains);
        }
        domains.put(domain, domains.optLong(domain) + bytes);
    }
}

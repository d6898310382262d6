package com.meltario.freewaysdk.android;

/**
 * Default intervals and limits of the SDK's timers and connections.
 */
public final class IntervalDefaults {

    private IntervalDefaults() {
    }

    /** Seconds between eligibility checks when the server gives no update frequency. */
    public static int getDefaultInterval() {
        return 300;
    }

    /** Seconds between runs of an eligibility verifier when no interval is stored. */
    public static int getVerifierInterval() {
        return 300;
    }

    /** Seconds before the access token is asked for again after a failed initialization. */
    public static int getAccessTokenTimeoutInterval() {
        return 60;
    }

    /** Seconds of access token retries allowed before initialization gives up. */
    public static int getRetryLimit() {
        return 120;
    }

    /** Seconds between stats collections. */
    public static int getIntervalSeconds() {
        return 60;
    }

    /** Milliseconds allowed to connect a socket. */
    public static int getConnectTimeout() {
        return 15000;
    }

    /** Milliseconds allowed between reads. */
    public static int getReadTimeout() {
        return 15000;
    }

    /** Milliseconds of one proxy refresh unit (a minute). */
    public static long getProxyRefreshUnit() {
        return 60 * 1000L;
    }

    /** Milliseconds between DNS refreshes of the endpoints. */
    public static long getRefreshInterval() {
        return 60 * 60 * 1000L;
    }

    /** Milliseconds before a failed DNS lookup is tried again. */
    public static long getRetryInterval() {
        return 60 * 1000L;
    }
}

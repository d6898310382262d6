package com.meltario.freewaysdk.android;

/**
 * Default intervals and limits of the SDK's timers and connections.
 */
final class IntervalDefaults {

    private IntervalDefaults() {
    }

    /** Seconds between eligibility checks when the server gives no update frequency. */
    static int getDefaultInterval() {
        return 300;
    }

    /** Seconds between runs of an eligibility verifier when no interval is stored. */
    static int getVerifierInterval() {
        return 300;
    }

    /** Seconds before the access token is asked for again after a failed initialization. */
    static int getAccessTokenTimeoutInterval() {
        return 60;
    }

    /** Seconds of access token retries allowed before initialization gives up. */
    static int getRetryLimit() {
        return 120;
    }

    /** Seconds between stats collections. */
    static int getIntervalSeconds() {
        return 60;
    }

    /** Milliseconds allowed to connect a socket. */
    static int getConnectTimeout() {
        return 15000;
    }

    /** Milliseconds allowed between reads. */
    static int getReadTimeout() {
        return 15000;
    }

    /** Milliseconds of one proxy refresh unit (a minute). */
    static long getProxyRefreshUnit() {
        return 60 * 1000L;
    }

    /** Milliseconds between DNS refreshes of the endpoints. */
    static long getRefreshInterval() {
        return 60 * 60 * 1000L;
    }

    /** Milliseconds before a failed DNS lookup is tried again. */
    static long getRetryInterval() {
        return 60 * 1000L;
    }
}

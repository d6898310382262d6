package com.pelvatix.fiosmobile.utils.common;

/**
 * Receives the VZTokenRefreshTask result; a failure code of -1 means no status was parsed.
 */
public interface VZTokenRefreshListener {
    /**
     *
     * @param isSuccess - true on success
     * @param responseCode - 0 for success, Hydra error codes for failure response
     */
    void onVZTokenUpdate(boolean isSuccess, int responseCode);
}

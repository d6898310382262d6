package com.meltario.freewaysdk.android;

/**
 * The public Session calls whose legality SdkStateHolder.checkAction decides.
 */
public enum SessionAction {
    INITIALIZE,
    REGISTER,
    UNREGISTER,
    START_SPONSORSHIP,
    STOP_SPONSORSHIP,
    CLOSE,
    FORCE_ELIGIBLE,
    FORCE_ROAMING,
    SET_IP_LIST
}

package com.meltario.freewaysdk.android;

/**
 * Process-wide life-cycle state of the SDK and the table of which Session call is legal in
 * which state.
 */
public final class SdkStateHolder {

    private static volatile SdkState state = SdkState.UNIITIALIZED;

    private SdkStateHolder() {
    }

    public static SdkState getState() {
        return state;
    }

    public static void setState(SdkState newState) {
        state = newState;
    }

    /** Initialization has completed (INITIALIZED, START_ or STOP_SPONSORSHIP). */
    public static boolean isInitialized() {
        return state.ordinal() >= SdkState.INITIALIZED.ordinal();
    }

    public static boolean isReady() {
        return isInitialized();
    }

    public static boolean isActive() {
        return isInitialized();
    }

    /** Events are uploaded every 5 minutes instead of every minute while nothing is sponsored. */
    public static boolean useSlowUploadInterval() {
        return state != SdkState.START_SPONSORSHIP;
    }

    public static ErrorCode checkAction(SessionAction action) {
        boolean allowed;
        switch (action) {
            case INITIALIZE:
                allowed = state == SdkState.UNIITIALIZED;
                break;
            case REGISTER:
            case UNREGISTER:
            case CLOSE:
                allowed = state != SdkState.UNIITIALIZED;
                break;
            case START_SPONSORSHIP:
                allowed = state == SdkState.INITIALIZED || state == SdkState.STOP_SPONSORSHIP;
                break;
            case STOP_SPONSORSHIP:
                allowed = state == SdkState.START_SPONSORSHIP;
                break;
            default:
                allowed = isInitialized();
                break;
        }
        return allowed ? ErrorCode.NONE : ErrorCode.INVALID_STATE;
    }
}

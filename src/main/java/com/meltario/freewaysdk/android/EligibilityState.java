/*
 * The three outcomes a verifier reports to its listener.
 */
package com.meltario.freewaysdk.android;

public enum EligibilityState {

        ELIGIBLE,
        NOT_ELIGIBLE,
        VERIFICATION_ERROR
}

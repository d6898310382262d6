/*
 * Delivers one outcome posted by setEligibility to the verifier's listener. It reads both the
 * listener and the eligibility field when it runs, not when it is posted. A listener removed in
 * the meantime therefore gets nothing, and a newer state replaces the posted one.
 */
package com.meltario.freewaysdk.android;

class EligibilityNotifier implements Runnable {
    final BaseEligibilityVerifier verifier;
    final boolean forceUpdate;
    final ErrorCode[] errorCodes;

    EligibilityNotifier(BaseEligibilityVerifier baseEligibilityVerifier, boolean force, ErrorCode[] codeArray) {
        verifier = baseEligibilityVerifier;
        forceUpdate = force;
        errorCodes = codeArray;
    }

    @Override
    public void run() {
        VerificationListener currentListener = verifier.listener;
        if (currentListener != null) {
            currentListener.onVerificationResult(verifier.eligibility, forceUpdate, errorCodes);
        }
    }
}

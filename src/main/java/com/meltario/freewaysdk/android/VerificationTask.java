/*
 * Performs one check. It is skipped if the thread was interrupted, and that test also clears the
 * interrupt flag. Otherwise it marks the session busy, passes the stored auth token and custom
 * attributes to checkEligibility, then clears the busy mark.
 */
package com.meltario.freewaysdk.android;

class VerificationTask implements Runnable {
    final CheckEligibilityVerifier verifier;

    VerificationTask(CheckEligibilityVerifier checkEligibilityVerifier) {
        verifier = checkEligibilityVerifier;
    }

    @Override
    public void run() {
        if (!Thread.interrupted()) {
            verifier.setSessionBusy(true);
            String customAttributes = CustomAttributes.getCustomAttributes();
            verifier.checkEligibility(verifier.preferences.getString(StorageKey.AUTH_TOKEN), customAttributes);
            verifier.setSessionBusy(false);
        }
    }
}

/*
 * Performs one eligibility check for its VerifierLoop: mark it busy, request eligibility, record
 * and report the result, request a retry as the result says, then clear busy.
 */
package com.meltario.freewaysdk.android;

class VerifierRunnable implements Runnable {

    final VerifierLoop owner;

    VerifierRunnable(VerifierLoop loop) {
        owner = loop;
    }

    @Override
    public void run() {
        // An interrupted thread skips the whole check, and Thread.interrupted() clears the
        // interrupt flag as it reads it.
        if (!Thread.interrupted()) {
            owner.setSessionBusy(true);
            EligibilityStatus eligibilityStatus = owner.verifier.requestEligibility();
            owner.setEligibility(eligibilityStatus.status, eligibilityStatus.fromForceEligibility, eligibilityStatus.errorCode);
            owner.notifyEligibilityManager(eligibilityStatus);
            owner.requestEligibility(eligibilityStatus.shouldRetryApi);
            owner.setSessionBusy(false);
        }
    }
}

/*
 * Runs one eligibility check for its owning task: marks the session busy, takes a status from the
 * manager, records it on the owner, then either cancels and notifies the registry on an expired
 * token or asks the owner for the next request.
 */
package com.meltario.freewaysdk.android;

class EligibilityCheckRunnable implements Runnable {

    final EligibilityCheckTask owner;
    
    EligibilityCheckRunnable(EligibilityCheckTask eligibilityCheckTask) {
        owner = eligibilityCheckTask;
    }

    public void run() {
		// Thread.interrupted() also clears the interrupt flag, so an interrupted thread skips this
		// whole pass.
		if (!Thread.interrupted()) {
			owner.setSessionBusy(true);
			EligibilityStatus verificationState =
					owner.manager.setManifest();
			owner.setEligibility(verificationState.status,
					verificationState.fromForceEligibility,
					verificationState.errorCode);
			owner.setSessionBusy(false);

			if (verificationState.status == EligibilityState.VERIFICATION_ERROR &&
					verificationState.authTokenExpired) {
				owner.cancel();

				owner.registry.dispatch(null);
			} else {
				owner.requestEligibility(verificationState.shouldRetryApi);
			}
		}
    }
}

/*
 * Runnable that sets the given dummy verifier's eligibility to NOT_ELIGIBLE, passing false as the
 * second argument.
 */
package com.meltario.freewaysdk.android;

class NotEligibleRunnable implements Runnable {
  final DummyEligibilityVerifier verifier;

  NotEligibleRunnable(DummyEligibilityVerifier verifier) {
    this.verifier = verifier;
  }

  @Override
  public void run() {
    verifier.setEligibility(EligibilityState.NOT_ELIGIBLE, false);
  }
}

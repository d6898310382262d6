package com.meltario.freewaysdk.android;

class NotEligibleRunnable implements Runnable {
  final DummyEligibilityVerifier self;

  NotEligibleRunnable(DummyEligibilityVerifier verifier) {
    this.self = verifier;
  }

  @Override
  public void run() {
    self.setEligibility(EligibilityState.NOT_ELIGIBLE, false);
  }
}

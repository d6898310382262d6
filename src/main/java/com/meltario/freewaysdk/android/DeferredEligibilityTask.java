package com.meltario.freewaysdk.android;

class DeferredEligibilityTask implements UpdateListener {
  final EligibilityManager self;
  final String mode;
  final boolean forceEligibility;

  DeferredEligibilityTask(EligibilityManager manager, String mode, boolean forceEligibility) {
    this.self = manager;
    this.mode = mode;
    this.forceEligibility = forceEligibility;
  }

  @Override
  public void onUpdate() {
    self.setSessionState(mode, forceEligibility);
  }
}

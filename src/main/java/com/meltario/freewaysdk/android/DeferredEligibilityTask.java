/*
 * UpdateListener that stores a mode and a force-eligibility flag when it is built. When an update
 * fires, it applies them to the manager through setSessionState.
 */
package com.meltario.freewaysdk.android;

class DeferredEligibilityTask implements UpdateListener {
  final EligibilityManager manager;
  final String mode;
  final boolean forceEligibility;

  DeferredEligibilityTask(EligibilityManager manager, String mode, boolean forceEligibility) {
    this.manager = manager;
    this.mode = mode;
    this.forceEligibility = forceEligibility;
  }

  @Override
  public void onUpdate() {
    manager.setSessionState(mode, forceEligibility);
  }
}

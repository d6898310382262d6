/*
 * Observer that applies a new server mode string to the manager. Any non-sandbox mode clears
 * forced eligibility, and the host is chosen by operator. The mode is then stored, and the sandbox
 * flag is passed to setModeNative.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

class ModeChangeListener extends ChangeObserver {
  final EligibilityManager manager;

  ModeChangeListener(EligibilityManager manager) {
    this.manager = manager;
  }

  @Override
  public void onValueChanged(ObservableValue observableValue, Object... args) {
    String mode = (String) observableValue.getValue();
    // A null or empty mode skips all setup below but is still passed to notifyCallbackMode at the
    // end.
    if (!TextUtils.isEmpty(mode)) {
      boolean isSandboxMode = "sandbox".equalsIgnoreCase(mode);
      // The check is case-insensitive, so "Sandbox" also counts as sandbox; every other mode calls
      // forceEligibleIfNotProduction(false).
      if (!isSandboxMode) {
        manager.forceEligibleIfNotProduction(false);
      }

      // The ATT operator gets the alternate host for this mode, and every other operator gets the
      // default host.
      String domain = manager.currentOperator == EligibilityManager$OPERATOR.ATT ? ServerConfig.getAltHost(mode) : ServerConfig.getHost(mode);
      manager.handleEnvironmentChange(mode);
      // This only overwrites an APP_OPERATOR_MODE that is already stored and never creates the
      // key.
      if (manager.configStore.contains(SettingKey.APP_OPERATOR_MODE)) {
        manager.configStore.put(SettingKey.APP_OPERATOR_MODE, mode);
      }
      manager.domainCache.setCspDomain(domain);
      manager.setModeNative(isSandboxMode);
    }

    manager.notifyCallbackMode(mode);
  }
}

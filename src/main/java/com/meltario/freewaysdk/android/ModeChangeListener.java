package com.meltario.freewaysdk.android;

import android.text.TextUtils;

class ModeChangeListener extends ChangeObserver {
  final EligibilityManager self;

  ModeChangeListener(EligibilityManager manager) {
    self = manager;
  }

  @Override
  public void onValueChanged(ObservableValue observableValue, Object... args) {
    String mode = (String) observableValue.getValue();
    if (!TextUtils.isEmpty(mode)) {
      boolean isSanboxMode = "sandbox".equalsIgnoreCase(mode);
      if (!isSanboxMode) {
        self.forceEligibleIfNotProduction(false);
      }

      String domain = self.currentOperator == EligibilityManager$OPERATOR.ATT ? ServerConfig.getAltHost(mode) : ServerConfig.getHost(mode);
      self.handleEnvironmentChange(mode);
      if (self.configStore.contains(SettingKey.APP_OPERATOR_MODE)) {
        self.configStore.put(SettingKey.APP_OPERATOR_MODE, mode);
      }
      self.domainCache.setCspDomain(domain);
      self.setModeNative(isSanboxMode);
    }

    self.notifyCallbackMode(mode);
  }
}

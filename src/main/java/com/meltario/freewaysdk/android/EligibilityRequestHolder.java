package com.meltario.freewaysdk.android;

class EligibilityRequestHolder {
  final EligibilityManager self;

  UpdateListener retryCallback;
  EligibilityStatus state;

  EligibilityRequestHolder(EligibilityManager manager) {
    self = manager;
  }
}

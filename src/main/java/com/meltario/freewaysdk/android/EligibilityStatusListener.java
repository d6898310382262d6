package com.meltario.freewaysdk.android;

class EligibilityStatusListener extends ChangeObserver {
  final EligibilityManager self;

  EligibilityStatusListener(EligibilityManager manager) {
    self = manager;
  }

  @Override
  public void onValueChanged(ObservableValue observableValue, Object... args) {
    Status s = (Status) observableValue.getValue();
    long currentTime = System.currentTimeMillis();
    Status previousStatus = self.status;
    self.status = s;
    self.mainHandler.post(new StatusChangeNotifier(this, s, args, previousStatus, currentTime));
  }

}

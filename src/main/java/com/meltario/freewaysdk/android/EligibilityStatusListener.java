/*
 * Observer that, on a status change, swaps the new status into the manager. It then posts a
 * notifier to the main handler carrying the previous status and the time of the change.
 */
package com.meltario.freewaysdk.android;

class EligibilityStatusListener extends ChangeObserver {
  final EligibilityManager manager;

  EligibilityStatusListener(EligibilityManager manager) {
    this.manager = manager;
  }

  @Override
  public void onValueChanged(ObservableValue observableValue, Object... args) {
    Status status = (Status) observableValue.getValue();
    // The time is taken here, before posting, so the notifier can report when the change was seen
    // as well as when the callback later ran.
    long currentTime = System.currentTimeMillis();
    Status previousStatus = manager.status;
    manager.status = status;
    manager.mainHandler.post(new StatusChangeNotifier(this, status, args, previousStatus, currentTime));
  }

}

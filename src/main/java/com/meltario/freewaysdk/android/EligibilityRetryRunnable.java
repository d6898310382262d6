/*
 * Runnable that, when run, asks the manager to send a START_ELIGIBILITY_PROCESS message whose
 * object is the stored UpdateListener. This lets the listener be carried along with the restarted
 * process.
 */
package com.meltario.freewaysdk.android;

class EligibilityRetryRunnable implements Runnable {
  final EligibilityManager manager;

  public EligibilityRetryRunnable(EligibilityManager manager, UpdateListener callback) {
    this.manager = manager;
    this.callback = callback;

  }

  private UpdateListener callback;

  @Override
  public void run() {
    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "EligibilityRetryRunnable. Sending message to identify verifier");
    manager.sendMessageWithObj(SdkMessageType.START_ELIGIBILITY_PROCESS, callback);
  }
}

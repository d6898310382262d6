package com.meltario.freewaysdk.android;

class EligibilityRetryRunnable implements Runnable {
  final EligibilityManager self;

  public EligibilityRetryRunnable(EligibilityManager self, UpdateListener callback) {
    this.self = self;
    this.callback = callback;

  }

  private UpdateListener callback;

  @Override
  public void run() {
    FreewayLogger.debug("ELIGIBILITY_FLOW", "", "EligibilityRetryRunnable. Sending message to identify verifier");
    self.sendMessageWithObj(SdkMessageType.START_ELIGIBILITY_PROCESS, callback);
  }
}

/*
 * Verifier whose task always marks eligibility as NOT_ELIGIBLE. It builds one NotEligibleRunnable
 * in its constructor, returns that same instance from every createTask call and does no work on
 * shutdown.
 */
package com.meltario.freewaysdk.android;

import android.os.Handler;

public class DummyEligibilityVerifier extends BaseEligibilityVerifier {

  private final String tag = "freeway DummyEligibilityVerifier";
  private Runnable eligibilityRunnable;

  protected DummyEligibilityVerifier(Handler mainHandler, ListenerRegistry listeners, boolean authTokenNeeded, MessageListener messageListener) {
    super(mainHandler, listeners, authTokenNeeded, messageListener);
    // Built once here, so repeated task requests share a single runnable instead of allocating a
    // new one each time.
    eligibilityRunnable = new NotEligibleRunnable(this);

  }

  @Override
  protected Runnable createTask() {
    return eligibilityRunnable;
  }

  @Override
  protected void onShutdown() {

  }

  @Override
  protected String getTag() {
    return tag;
  }
}

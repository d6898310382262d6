/*
 * Runnable posted to the main handler that delivers a status change to the manager's status
 * callback. Afterwards it handles the extra arguments and reports the transition with two
 * timestamps. It reads the callback when it runs, not when it is posted.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.utils.Utils;

class StatusChangeNotifier implements Runnable {
  final Status status;
  final Object[] args;
  final long currentTime;
  final Status previousStatus;

  final EligibilityStatusListener listener;

  StatusChangeNotifier(EligibilityStatusListener listener, Status status, Object[] args, Status previousStatus, long currentTime) {
    this.listener = listener;
    this.status = status;
    this.args = args;
    this.previousStatus = previousStatus;
    this.currentTime = currentTime;

  }

  public void run() {
    // Read at run time, so a callback set or cleared after posting takes effect; a null callback
    // also skips argument handling and tracking.
    StatusChangeCallback callback = listener.manager.statusCallback;
    if (callback != null) {
      // ELIGIBLE_FOR_SPONSORSHIP while the SDK is in START_SPONSORSHIP is suppressed: no callback
      // fires, and the arguments and tracking event are skipped too.
      if(status == Status.ELIGIBLE_FOR_SPONSORSHIP && SdkStateHolder.getState()== SdkState.START_SPONSORSHIP) {
        FreewayLogger.debug("freeway ", "", "As current status is ELIGIBLE_FOR_SPONSORSHIP and SDK State is START_SPONSORSHIP So do not send onStatusChange callback.");
      }
      else {
        FreewayLogger.error(EligibilityManager.logTag, "", "Info: sending StatusChangeCallback with status: " + status);
        String beforeCallbackLog = "" + String.format(Utils.getFormat(""), status);
        FreewayLogger.debug("freeway " + StatusChangeCallback.class.getSimpleName(), "", beforeCallbackLog);
        callback.onStatusChange(status);
        String afterCallbackLog = "" + String.format(Utils.getFormat(""), status);
        FreewayLogger.debug("freeway " + StatusChangeCallback.class.getSimpleName(), "", afterCallbackLog);
        // Runs only after the callback returns, so an exception from the callback skips this and
        // the tracking report.
        listener.manager.handleStatusCallbackArgs(args);
        // currentTime marks when the listener saw the change, and the second timestamp marks when
        // callback delivery finished.
        listener.manager.eventTracker.reportSponsorshipStatusChange(previousStatus, status, currentTime, System.currentTimeMillis());
      }
    }
  }
}

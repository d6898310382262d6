/*
 * Callback contract for an eligibility request, covering a JSON result string, a failure with an
 * error code, and completion.
 */
package com.meltario.freewaysdk.android;

public interface EligibilityListener {

  void onResult(String jsonString);

  void onFailure(ErrorCode errorCode);

  void onComplete();
}

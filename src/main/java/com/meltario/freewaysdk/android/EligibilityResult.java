/*
 * Outcome of an eligibility check. It is built either as an error with no payload or as a payload
 * string whose error code is NONE.
 */
package com.meltario.freewaysdk.android;

class EligibilityResult {
  /**
   * This is the only non-final field, and every constructor leaves it null, so any message has to
   * be assigned afterwards.
   */
  public String message;
  final String stringValue;
  final boolean authTokenExpired;
  final ErrorCode errorCode;
  final int retryCount;
  final EligibilityManager manager;

  /**
   * Error-only result, where retryCount defaults to 0 and authTokenExpired to false.
   */
  public EligibilityResult(EligibilityManager manager,ErrorCode errorCode) {
    this.manager = manager;
    this.message = null;
    this.stringValue = null;
    this.errorCode = errorCode;
    this.authTokenExpired = false;
    this.retryCount = 0;
  }

  public EligibilityResult(EligibilityManager manager,ErrorCode errorCode, int retryCount) {
    this.manager = manager;
    this.message = null;
    this.stringValue = null;
    this.errorCode = errorCode;
    this.authTokenExpired = false;
    this.retryCount = retryCount;
  }

  /**
   * Success result: errorCode is always set to NONE, while the expired-token flag and retry count
   * come from the caller.
   */
  public EligibilityResult(EligibilityManager manager,String eligibilityResult,boolean isAuthTokenExpired, int retryCount) {
    this.manager = manager;
    this.message = null;
    this.stringValue = eligibilityResult;
    this.errorCode = ErrorCode.NONE;
    this.authTokenExpired = isAuthTokenExpired;
    this.retryCount = retryCount;
  }

}

/*
 * Plain mutable record of an eligibility state, its flags and an error code, whose toString prints
 * every field for logging.
 */
package com.meltario.freewaysdk.android;

public class EligibilityStatus {

  EligibilityState status;
  boolean fromForceEligibility;
  boolean authTokenExpired;
  ErrorCode errorCode;
  /**
   * Set to false explicitly; the other fields take Java defaults, so status and errorCode start
   * null.
   */
  boolean shouldRetryApi = false;

  @Override
  public String toString() {
    return "{" + "EligibilityStatus = " + status +", " + "IsFromForceEligibility = " + fromForceEligibility
            +", "+ "Is AuthToken Expired = " + authTokenExpired +", " + "ErrorCode = "+errorCode
            +", " +"shouldRetryApi = " +shouldRetryApi+"}";
  }
}

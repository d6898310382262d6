/*
 * Callback that receives an eligibility state, a boolean flag and any error codes.
 */
package com.meltario.freewaysdk.android;

public interface VerificationListener {

    void onVerificationResult(EligibilityState eligibilityState, boolean eligibiltyStatus, ErrorCode... errorCodeArray);
}

/*
 * Timer callback registered by requestEligibility(true). On a VERIFY_ELIGIBILITY event while
 * SdkStateHolder.isActive() holds, it runs the verifier's task directly on the callback's thread.
 */
package com.meltario.freewaysdk.android;

import java.util.Map;

class VerifyEligibilityListener implements EventCallback {
    final BaseEligibilityVerifier verifier;

    VerifyEligibilityListener(BaseEligibilityVerifier baseEligibilityVerifier) {
        verifier = baseEligibilityVerifier;
    }

    @Override
    public void onEvent(CommandType commandType, Map map) {
        if (CommandType.VERIFY_ELIGIBILITY == commandType && SdkStateHolder.isActive()) {
            verifier.createTask().run();
        }
    }
}

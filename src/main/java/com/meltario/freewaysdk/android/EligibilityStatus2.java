package com.meltario.freewaysdk.android;

public enum EligibilityStatus2 {

    /**
     * NONE : Eligibility not determined
     */
    NONE,
    /**
     * ELIGIBLE : Device is eligible
     */
    ELIGIBLE,

    /**
     * NOT_ELIGIBLE : Device is not eligible
     */
    NOT_ELIGIBLE
}

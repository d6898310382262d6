package com.meltario.freewaysdk.android;

public enum DeviceEligibility {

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

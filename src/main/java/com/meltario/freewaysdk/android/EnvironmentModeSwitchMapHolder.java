/*
 * The static block fills an array indexed by LogMode ordinal with the values 1 to 4, so a switch
 * can branch on fixed numbers. Each store catches NoSuchFieldError, which leaves that slot at 0 if
 * the constant is absent at run time.
 */
package com.meltario.freewaysdk.android;

// Maps LogMode (environment mode) ordinals to switch case indices
class EnvironmentModeSwitchMapHolder {
    static final int[] environmentModeMapping = new int[LogMode.values().length];

    static {
        try {
            environmentModeMapping[LogMode.ALWAYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            environmentModeMapping[LogMode.PRODUCTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            environmentModeMapping[LogMode.SANDBOX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            environmentModeMapping[LogMode.NEVER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}

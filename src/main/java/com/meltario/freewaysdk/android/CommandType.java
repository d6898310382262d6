/*
 * Names the repeating commands; TimerManager keeps at most one ApiTimer per value.
 */
package com.meltario.freewaysdk.android;

public enum CommandType {
    ACCESS_TOKEN,
    SET_SESSION,
    SET_NETWORKINFO,
    START_ELIGIBILITY_PROCESS,
    VERIFY_ELIGIBILITY,
    ACCESS_TOKEN_AFTER_TIMEOUT
}

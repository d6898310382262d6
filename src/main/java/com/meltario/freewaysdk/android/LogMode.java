/*
 * Logging modes; ServerConfig.getLogMode always returns ALWAYS.
 */
package com.meltario.freewaysdk.android;

public enum LogMode {

    NEVER,

    ALWAYS,

    SANDBOX,

    PRODUCTION
}

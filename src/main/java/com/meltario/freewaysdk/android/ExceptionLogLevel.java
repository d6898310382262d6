/*
 * The levels ExceptionLogger.configure accepts; only VERBOSE opens a file session.
 */
package com.meltario.freewaysdk.android;

public enum ExceptionLogLevel {
    SILENT,
    DEFAULT,
    VERBOSE
}

/*
 * Three logging level constants whose declared order fixes their ordinals.
 */
package com.meltario.freewaysdk.android;

public enum LogLevel {

    NONE,
    ERROR,
    DEBUG
}

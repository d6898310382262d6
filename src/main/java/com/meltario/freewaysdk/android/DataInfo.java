package com.meltario.freewaysdk.android;

/**
 * Describes data handed to MetricsTracker.onDataReceived.
 */
public class DataInfo {
}

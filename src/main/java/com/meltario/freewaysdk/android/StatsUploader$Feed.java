package com.meltario.freewaysdk.android;

/**
 * One usage record collected by the native engine: the bytes that went to a domain, by usage
 * type (an ordinal of UsageType).
 */
public class StatsUploader$Feed {

    final String domain;
    final int usageType;
    final long bytes;

    public StatsUploader$Feed(String domain, int usageType, long bytes) {
        this.domain = domain;
        this.usageType = usageType;
        this.bytes = bytes;
    }
}

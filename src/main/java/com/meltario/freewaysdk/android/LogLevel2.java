package com.meltario.freewaysdk.android;

public enum LogLevel2 {
    SILENT,
    DEFAULT,
    VERBOSE
}

package com.meltario.freewaysdk.android;

/**
 * One line of the SDK's log file: its text and when it was logged.
 */
class LogEntry {

    final String message;
    final long time;

    LogEntry(String message, long time) {
        this.message = message;
        this.time = time;
    }
}

package com.pelvatix;

/**
 * Seekable range and current position of a stream, in milliseconds.
 */
public class VzmStreamPosition {

    public int startTime;
    public int endTime;
    public int currentTime;
}

/*
 * Serializable holder for a stream URL, channel number, media play type and encoded-stream flag.
 * Its getters and setters store and return values as given, with no checks or conversion.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

import java.io.Serializable;

/**
 * Implements Serializable directly rather than through BaseFilterModel, and declares no
 * serialVersionUID of its own.
 */
public class CustomCDNUrlModel implements Serializable {
    private String mUrl;
    private int mChannelNumber;
    private String mMediaPlayType;
    private boolean mEncodedStream;

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public int getmChannelNumber() {
        return mChannelNumber;
    }

    public void setmChannelNumber(int mChannelNumber) {
        this.mChannelNumber = mChannelNumber;
    }

    public String getmMediaPlayType() {
        return mMediaPlayType;
    }

    public void setmMediaPlayType(String mMediaPlayType) {
        this.mMediaPlayType = mMediaPlayType;
    }

    public boolean ismEncodedStream() {
        return mEncodedStream;
    }

    public void setmEncodedStream(boolean mEncodedStream) {
        this.mEncodedStream = mEncodedStream;
    }
}

// Stand-in for the OSMP player SDK's voOSTimedTag: a timed metadata tag (e.g. ID3) found in a stream.
package com.telvinex.OSMPUtils;

public class voOSTimedTag {

    private final long mTime;
    private final byte[] mData;

    public voOSTimedTag(long time, byte[] data) {
        mTime = time;
        mData = data;
    }

    /** The tag's raw bytes. */
    public byte[] Data() {
        return mData;
    }
}

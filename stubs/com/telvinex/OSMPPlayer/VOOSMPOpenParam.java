// Stand-in for the OSMP player SDK's VOOSMPOpenParam (what open() is given).
package com.telvinex.OSMPPlayer;

public class VOOSMPOpenParam {

    private int mDecoderType;
    private long mDuration;

    public void setDecoderType(int decoderType) {
        mDecoderType = decoderType;
    }

    /** Content length in ms; 0 (the default) means unknown, as for a live stream. */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }
}

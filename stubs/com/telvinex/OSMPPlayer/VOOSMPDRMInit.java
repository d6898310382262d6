// Stand-in for the OSMP player SDK's VOOSMPDRMInit (DRM library set-up data).
package com.telvinex.OSMPPlayer;

public class VOOSMPDRMInit {

    private final int mType;
    private final byte[] mData;
    private int mThirdPartyFunctionSet;

    public VOOSMPDRMInit(int type, byte[] data) {
        mType = type;
        mData = data;
    }

    public VOOSMPDRMInit setThirdPartyFunctionSet(int functionSet) {
        mThirdPartyFunctionSet = functionSet;
        return this;
    }
}

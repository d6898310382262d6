// Stand-in for the OSMP player SDK's VOCommonPlayerAssetSelection (track properties).
package com.telvinex.OSMPPlayer;

public interface VOCommonPlayerAssetSelection {

    /** Key/value properties of one track, e.g. "language". */
    interface VOOSMPAssetProperty {
        int getPropertyCount();

        String getKey(int index);

        Object getValue(int index);
    }
}

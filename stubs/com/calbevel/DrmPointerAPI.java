// Stand-in for the gateway SDK's DrmPointerAPI (a native hand-over of the DTCP decryption functions to the player).
package com.calbevel;

public class DrmPointerAPI {

    /**
     * The address of the native DRM function table. The stand-in player decrypts nothing, so
     * there is no table: 0, the null pointer.
     */
    public long get_DRMPointer() {
        return 0L;
    }
}

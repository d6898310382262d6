// Stand-in for Fabric's entry point: records that the kits were started; no reports leave the device.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile boolean sInitialized;

    /** Marks the kits as started; they need no other set-up here. */
    public static synchronized void with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}

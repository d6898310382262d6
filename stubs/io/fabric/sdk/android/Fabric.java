// Stand-in for Fabric's entry point: records that the kits were started; no reports leave the device.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile Fabric sInstance;

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    /** Starts the kits once per process; a later call returns the first instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            sInstance = new Fabric(kits.clone());
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /** Whether a kit of this type was started. */
    static boolean started(Class<? extends Kit> type) {
        Fabric fabric = sInstance;
        if (fabric != null) {
            for (Kit kit : fabric.mKits) {
                if (type.isInstance(kit)) {
                    return true;
                }
            }
        }
        return false;
    }
}

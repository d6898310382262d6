package com.pelvatix.fiosmobile.utils.common;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.UUID;

/**
 * This class generates a global unique id for each application on the fly.
 */
public class DeviceUuidFactory {

    /** uuid variable declaration */
    protected static UUID uuid;

    /**
     * This method returns the current unique id.
     *
     * @return the device uuid
     */
    public static UUID getDeviceUuid() {
        // Null until generateRandomUUID has run. It is static, so one value is shared
        // process-wide.
        MsvLog.i("DeviceUuidFactory::", "getDeviceUuid(), UUID: " + uuid);
        return uuid;
    }

    /**
     * This method generate random Universally Unique Identifier i.e. UUID for
     * an application .
     */
    public static void generateRandomUUID() {
        // Each call replaces the value; callers that already read the old UUID keep it.
        uuid = UUID.randomUUID();
        MsvLog.i("DeviceUuidFactory::", "generateRandomUUID(), UUID: " + uuid);
    }

    /**
     *  This method only logs the current uuid; the value is kept.
     */
    public static void resetUuid() {
        MsvLog.i("DeviceUuidFactory::", "resetUuid(), UUID: " + uuid);
    }

}

package com.meltario.freewaysdk.android;

// Maps the stats commands of SdkMessageType to switch case indices
class StatsCommandSwitchMapHolder {
    static final int[] statsCommandMapping = new int[SdkMessageType.values().length];

    static {
        try {
            statsCommandMapping[SdkMessageType.START_STATS_COLLECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statsCommandMapping[SdkMessageType.STOP_STATS_COLLECTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

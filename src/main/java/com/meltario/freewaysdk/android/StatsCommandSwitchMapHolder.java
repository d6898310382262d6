package com.meltario.freewaysdk.android;

// Maps the stats commands of SdkMessageType to switch case indices
class StatsCommandSwitchMapHolder {
    static final int[] $SwitchMap$com$meltario$freewaysdk$android$StatsCommand = new int[SdkMessageType.values().length];

    static {
        try {
            $SwitchMap$com$meltario$freewaysdk$android$StatsCommand[SdkMessageType.START_STATS_COLLECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$StatsCommand[SdkMessageType.STOP_STATS_COLLECTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

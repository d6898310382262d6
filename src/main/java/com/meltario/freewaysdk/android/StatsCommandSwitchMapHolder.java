package com.meltario.freewaysdk.android;

// Maps the stats commands of SdkAction2 to switch case indices
class StatsCommandSwitchMapHolder {
    static final int[] $SwitchMap$com$meltario$freewaysdk$android$StatsCommand = new int[SdkAction2.values().length];

    static {
        try {
            $SwitchMap$com$meltario$freewaysdk$android$StatsCommand[SdkAction2.START_STATS_COLLECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$StatsCommand[SdkAction2.STOP_STATS_COLLECTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

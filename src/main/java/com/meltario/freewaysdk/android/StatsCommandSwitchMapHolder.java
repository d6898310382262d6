package com.meltario.freewaysdk.android;

// Maps StatsCommand ordinals to switch case indices
class StatsCommandSwitchMapHolder {
    static final int[] $SwitchMap$com$meltario$freewaysdk$android$StatsCommand = new int[StatsCommand.values().length];

    static {
        try {
            $SwitchMap$com$meltario$freewaysdk$android$StatsCommand[StatsCommand.START_STATS_COLLECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$StatsCommand[StatsCommand.STOP_STATS_COLLECTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

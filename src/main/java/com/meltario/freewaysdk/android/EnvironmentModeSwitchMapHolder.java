package com.meltario.freewaysdk.android;

// Maps EnvironmentMode ordinals to switch case indices
class EnvironmentModeSwitchMapHolder {
    static final int[] $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode = new int[EnvironmentMode.values().length];

    static {
        try {
            $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode[EnvironmentMode.ALWAYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode[EnvironmentMode.PRODUCTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode[EnvironmentMode.SANDBOX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode[EnvironmentMode.NEVER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}

package com.meltario.freewaysdk.android;

// Maps LogMode (environment mode) ordinals to switch case indices
class EnvironmentModeSwitchMapHolder {
    static final int[] $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode = new int[LogMode.values().length];

    static {
        try {
            $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode[LogMode.ALWAYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode[LogMode.PRODUCTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode[LogMode.SANDBOX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meltario$freewaysdk$android$EnvironmentMode[LogMode.NEVER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}

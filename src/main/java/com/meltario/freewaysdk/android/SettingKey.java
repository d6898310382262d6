package com.meltario.freewaysdk.android;

/**
 * Keys of the settings AuthService keeps: the API endpoint, the app's mode and the cached
 * events of each category.
 */
public enum SettingKey {
    API_SERVER_ENDPOINT,
    APP_OPERATOR_MODE,
    ENVIRONMENT_MODE,
    IMMEDIATE_EVENTS,
    TIMER_BASED_EVENTS,
    WIFI_BASED_EVENTS,
    UNIQUE_DEVICE_ID
}

package com.meltario.freewaysdk.android;

/**
 * Keys of the values AuthService keeps for the SDK. A key stores under its name, so a
 * SettingKey of the same name reads the same value.
 */
public enum StorageKey {
    ADD_VIA_HEADER,
    API_ENDPOINT_IP,
    ATT_PROXY_IP,
    AUTH_TOKEN,
    CACHED_NETWORK_AND_OPERATOR_STATE,
    COLLECT_NON_SPONSORED_STATS,
    DEVELOPER_KEY,
    ENVIRONMENT_MODE,
    GENERATED_USER_ID,
    LAST_DNS,
    OPERATOR_MCC,
    OPERATOR_MNC,
    OPERATOR_PROXY_ENDPOINTS,
    PREVIOUS_CSP_DOMAIN,
    PREVIOUS_CSP_PROXY_ENDPOINT_IP,
    PREVIOUS_OPERATOR_ROMAING_STATE,
    PREVIOUS_VERIFIER,
    SIM_MCC,
    SIM_MNC,
    SPONSORED_ID,
    UNIQUE_DEVICE_ID,
    USER_ID,
    VERIFIER_TIMER
}

/*
 * Lists connection states, each carrying a mutable operator name, operator code and two flags.
 * Enum constants are single shared instances, so these fields act as process-wide state for each
 * constant.
 */
package com.meltario.freewaysdk.android;

import android.text.TextUtils;

public enum ConnectionType {

    NO_CONNECTION,
    ROAMING,
    CONNECTED,
    CONNECTING,
    NOT_CONNECTED;

    private String carrierName;

    private String[] mccMnc;

    private boolean enabled = false;

    private boolean pending = false;

    void setOperator(String carrerOperatorName) {
        this.carrierName = carrerOperatorName;
    }

    /**
     * Splits the code after its third character, so "12345" becomes {"123","45"}. Null or empty
     * clears it, and a shorter string throws StringIndexOutOfBoundsException.
     */
    void setOperatorCode(String carrierMccMnc) {
        mccMnc = null;
        if (!TextUtils.isEmpty(carrierMccMnc)) {
            mccMnc = new String[]{carrierMccMnc.substring(0, 3), carrierMccMnc.substring(3)};
        }
    }

    void setNetworkType(boolean requestPending) {
        pending = requestPending;
    }

    public void setEnabled(boolean theStatus) {
        enabled = theStatus;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

/*
 * Holds one snapshot of operator facts, with the names read from TelephonyManager when the object
 * is built. Equality and hashing use only the four mcc/mnc values and roaming.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;

/**
 * Operator facts of a mobile connection: the network's mcc/mnc, the SIM's (home operator's)
 * mcc/mnc and the roaming flag. Callers read the same facts under several names, so each name is
 * a final field: mcc, operatorMcc and simMcc are the SIM's, networkMcc the network's, and roaming,
 * isRoaming and roamingState the roaming flag.
 */
public class OperatorInfo {

    final NetworkStateManager$NetworkState state;

    public final String networkMcc;
    public final String networkMnc;
    public final String simMcc;
    public final String simMnc;
    public final String mcc;
    public final String mnc;
    public final String operatorMcc;
    public final String operatorMnc;
    public final String mccMnc;
    public final String operatorName;
    public final String networkName;
    public final String networkCountry;
    public final boolean roaming;
    public final boolean isRoaming;
    public final boolean roamingState;

    public OperatorInfo(NetworkStateManager$NetworkState state, String networkMcc, String networkMnc,
                        String simMcc, String simMnc, boolean roaming) {
        this.state = state;
        this.networkMcc = networkMcc;
        this.networkMnc = networkMnc;
        this.simMcc = simMcc;
        this.simMnc = simMnc;
        this.mcc = simMcc;
        this.mnc = simMnc;
        this.operatorMcc = simMcc;
        this.operatorMnc = simMnc;
        // A plain concatenation of two strings: "310" and "260" give "310260".
        this.mccMnc = simMcc + simMnc;
        this.roaming = roaming;
        this.isRoaming = roaming;
        this.roamingState = roaming;

        // Without an app context or a telephony service, the three names are empty strings rather
        // than null.
        Context context = BaseApplication.getAppContext();
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // These names are read once here and never refreshed, so a later operator change needs a
        // new object.
        this.operatorName = telephony == null ? "" : telephony.getSimOperatorName();
        this.networkName = telephony == null ? "" : telephony.getNetworkOperatorName();
        this.networkCountry = telephony == null ? "" : telephony.getNetworkCountryIso();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OperatorInfo)) {
            return false;
        }
        OperatorInfo other = (OperatorInfo) obj;
        // TextUtils.equals treats two nulls as equal; the state and the three names are left out,
        // so snapshots that differ only in these compare equal.
        return TextUtils.equals(networkMcc, other.networkMcc) && TextUtils.equals(networkMnc, other.networkMnc)
                && TextUtils.equals(simMcc, other.simMcc) && TextUtils.equals(simMnc, other.simMnc)
                && roaming == other.roaming;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike. For example,
        // "310","260","310","260" with roaming true gives the hash of "310260310260" times 2, plus
        // 1.
        return (networkMcc + networkMnc + simMcc + simMnc).hashCode() * 2 + (roaming ? 1 : 0);
    }
}

/*
 * Holds an immutable snapshot of one connectivity reading: the connection state, the Android
 * network type, a roaming flag and, for mobile connections only, operator codes. The owning
 * manager creates snapshots and compares them with equals to decide whether a broadcast reports a
 * real change.
 */
package com.meltario.freewaysdk.android.base;

import android.net.ConnectivityManager;

import com.meltario.freewaysdk.android.BaseApplication;
import com.meltario.freewaysdk.android.FreewayLogger;
import com.meltario.freewaysdk.android.OperatorInfo;
import com.meltario.freewaysdk.android.utils.Utils;

public class NetworkStateManager$NetworkState {
    final int networkType;
    final NetworkStateManager$NETWORK_STATES networkState;
    final OperatorInfo operatorInfo;
    final boolean roaming;
    final NetworkStateManager owner;

    /**
     * Roaming is copied from the state constant at construction. The operator codes are read only
     * for mobile connections. The first two entries of the network and SIM code arrays become the
     * operator pair. If either array is null or empty, the failure is logged and operatorInfo
     * stays null.
     */
    public NetworkStateManager$NetworkState(NetworkStateManager owner, NetworkStateManager$NETWORK_STATES networkState, int networkType) {
        this.owner = owner;
        this.networkState = networkState;
        this.networkType = networkType;
        // The state constant's roaming flag is set again on every status query, so copying it here
        // keeps this snapshot's value fixed when later readings change the shared constant.
        this.roaming = networkState.isRoaming();
        if (this.networkType == ConnectivityManager.TYPE_MOBILE) {
            String[] cellOperator = Utils.getNetworkOperatorCodes(BaseApplication.getAppContext());

            String[] simOperator = Utils.getSimOperatorCodes(BaseApplication.getAppContext());
            if ((cellOperator == null) || (cellOperator.length <= 0) || (simOperator == null) || (simOperator.length <= 0)) {
                FreewayLogger.error(NetworkStateManager.getTag(),
                        "");

                this.operatorInfo = null;
            } else {
                this.operatorInfo = new OperatorInfo(this, cellOperator[0], cellOperator[1], simOperator[0],
                        simOperator[1], networkState.isRoaming());
            }
        } else {
            this.operatorInfo = null;
        }
    }

    public NetworkStateManager$NETWORK_STATES getNetworkState() {
        return this.networkState;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public OperatorInfo getOperatorInfo() {
        return this.operatorInfo;
    }

    public boolean isRoaming() {
        return this.roaming;
    }

    /**
     * Two snapshots are equal when type, state, roaming and operator info all match, and operator
     * info matches when both are null or equal. Repeated broadcasts that describe the same
     * connection therefore compare equal and are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;

        if (this != obj) {
            if ((obj == null) || (!(obj instanceof NetworkStateManager$NetworkState))) {
                equal = false;
            } else {
                NetworkStateManager$NetworkState other = (NetworkStateManager$NetworkState) obj;

                equal = this.networkType == other.networkType && this.networkState == other.networkState && this.roaming == other.roaming;
                if (this.operatorInfo != null) {
                    equal = (equal && (this.operatorInfo.equals(other.operatorInfo)));
                } else {
                    equal = (equal && (other.operatorInfo == null));
                }
            }
        }
        return equal;
    }
}

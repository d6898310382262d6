package com.meltario.freewaysdk.android.base;

import android.content.Intent;

/**
 * Registered with NetworkStateManager; told of each change of the network state.
 */
public interface NetworkStateManager$NetworkChangeListener {

    void onNetworkUpdate(Intent intent, NetworkStateManager$NetworkState state);
}

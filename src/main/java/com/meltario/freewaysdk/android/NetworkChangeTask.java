/*
 * Carries a network change from the thread that posts it to the listeners: the manager, intent and
 * state are captured when the task is built and passed to dispatchNetworkChange when it runs.
 */
package com.meltario.freewaysdk.android;

import android.content.Intent;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;

/**
 * Hands a network change received on the main thread over to the listeners' dispatch.
 */
public class NetworkChangeTask implements Runnable {

    final NetworkStateManager manager;
    final Intent intent;
    final NetworkStateManager$NetworkState state;

    public NetworkChangeTask(NetworkStateManager manager, Intent intent, NetworkStateManager$NetworkState state, Object unused) {
        this.manager = manager;
        this.intent = intent;
        this.state = state;
    }

    @Override
    public void run() {
        NetworkStateManager.dispatchNetworkChange(manager, intent, state);
    }
}

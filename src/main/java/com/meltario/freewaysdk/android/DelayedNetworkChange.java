/*
 * A Runnable that forwards a stored network state change to
 * NetworkStateManager.notifyNetworkChange when run, unless setCancelled has marked it first. The
 * cancel flag is the only state that changes after construction.
 */
package com.meltario.freewaysdk.android;

import android.content.Intent;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;

/**
 * A loss of connection reported after a delay, unless a newer change cancels it first.
 */
public class DelayedNetworkChange implements Runnable {

    final NetworkStateManager manager;
    final Intent intent;
    final NetworkStateManager$NetworkState previousState;
    final NetworkStateManager$NetworkState currentState;
    final long startTime;
    /**
     * Volatile so that a cancel set on one thread is seen by the thread that runs the change.
     */
    private volatile boolean cancelled;

    public DelayedNetworkChange(NetworkStateManager manager, Intent intent, NetworkStateManager$NetworkState previousState,
                                NetworkStateManager$NetworkState currentState, long startTime, Object unused) {
        this.manager = manager;
        this.intent = intent;
        this.previousState = previousState;
        this.currentState = currentState;
        this.startTime = startTime;
    }

    public static void setCancelled(DelayedNetworkChange change, boolean cancelled) {
        change.cancelled = cancelled;
    }

    @Override
    public void run() {
        // Checked only when run starts, so cancelling once notification has begun has no effect.
        if (!cancelled) {
            NetworkStateManager.notifyNetworkChange(manager, previousState, currentState, intent, startTime);
        }
    }
}

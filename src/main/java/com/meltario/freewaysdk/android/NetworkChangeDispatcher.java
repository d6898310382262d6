/*
 * Delivers one network change, an Intent plus a NetworkState, to each listener registered with
 * NetworkStateManager, at most once per listener. It holds the shared listener list's monitor for
 * the whole delivery, so any code that synchronizes on that same list waits until delivery ends. A
 * listener may add or remove listeners from inside its callback; this sets the manager's changed
 * flag and makes the dispatcher start a new pass over the updated list.
 */
package com.meltario.freewaysdk.android;

import android.content.Intent;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkChangeListener;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeDispatcher implements Runnable {

    final NetworkStateManager manager;

    final Intent intent;

    final NetworkStateManager$NetworkState state;

    public NetworkChangeDispatcher(NetworkStateManager networkStateManager, Intent intent, NetworkStateManager$NetworkState state) {
        manager = networkStateManager;
        this.intent = intent;
        this.state = state;
    }

    @Override
    public void run() {
        synchronized (NetworkStateManager.getListeners()) {
            if (!NetworkStateManager.getListeners().isEmpty()) {
                final List<NetworkStateManager$NetworkChangeListener> listenersAlreadyNotified = new ArrayList<>();
                boolean notifyAgain = true;
                // Restart the pass whenever the listener list changes during notification
                while (notifyAgain) {
                    // The flag is cleared before each pass, so only changes made during this
                    // pass's callbacks cause a restart.
                    NetworkStateManager.setListenersChanged(manager, false);
                    notifyAgain = false;
                    for (NetworkStateManager$NetworkChangeListener eachListener : (List<NetworkStateManager$NetworkChangeListener>) NetworkStateManager.getListeners()) {
                        // The notified list stops a restart from calling anyone twice. For
                        // example, if A adds C while A is being notified, the new pass skips A and
                        // goes on to B and C.
                        if (!listenersAlreadyNotified.contains(eachListener)) {
                            listenersAlreadyNotified.add(eachListener);
                            eachListener.onNetworkUpdate(intent, state);
                            // Leaving the loop right after a change means iteration never
                            // continues on a list that has just been modified.
                            if (NetworkStateManager.isListenersChanged(manager)) {
                                NetworkStateManager.setListenersChanged(manager, false);
                                notifyAgain = true;
                                break;
                            }
                        }
                    }
                }
                // Emptied after delivery; the list is local to this run and is rebuilt on the next
                // one.
                listenersAlreadyNotified.clear();
            }
        }
    }

}

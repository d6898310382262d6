/*
 * Turns connectivity broadcasts into a ConnectionType and passes it, with the intent, to a
 * listener from its list.
 */
package com.meltario.freewaysdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * With an empty list, broadcasts are classified but nobody is notified.
     */
    private final List<NetworkChangeListener> receivers =
            new LinkedList<NetworkChangeListener>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        SdkUtils.logIntent(intent);
        ConnectionType state = ConnectionType.NOT_CONNECTED;

        // The no-connectivity extra defaults to false when absent. When set, it forces
        // NO_CONNECTION; otherwise NetworkStatus reads the state from the context, so the initial
        // value is always replaced.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                false)) {
            state = ConnectionType.NO_CONNECTION;
        } else {
            state = NetworkStatus.getConnectionState(context);
        }

        // only the first registered listener is notified
        Iterator<NetworkChangeListener> iterator = receivers.iterator();
        if (iterator.hasNext()) {
            iterator.next().onNetworkChanged(intent, state);
        }
    }
}

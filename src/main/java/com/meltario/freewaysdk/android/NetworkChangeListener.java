package com.meltario.freewaysdk.android;

import android.content.Intent;

/**
 * Listener of NetworkChangeReceiver: told of the connection type after a connectivity broadcast.
 */
interface NetworkChangeListener {

    void onNetworkChanged(Intent intent, ConnectionType connectionType);
}

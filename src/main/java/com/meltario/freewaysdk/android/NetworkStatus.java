/*
 * Reports connectivity through the Android ConnectivityManager. getConnectionState maps the active
 * network to a ConnectionType and attaches mobile, roaming and operator details.
 * isNetworkAvailable only checks that an active network exists and is available.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkStatus {

    private static final NetworkChangeReceiver HELPER = new NetworkChangeReceiver();

    /**
     * Returns the current state of connection.
     */
    public static ConnectionType getConnectionState(final Context context) {
        ConnectionType connectionState = ConnectionType.NOT_CONNECTED;
        final ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // No active network, or one that is not available, gives NO_CONNECTION; NOT_CONNECTED
        // appears only for an available network that is neither connected nor connecting. Roaming
        // is tested first, so a connected roaming network reports ROAMING.
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.isRoaming()) {
                connectionState = ConnectionType.ROAMING;
            } else if (networkInfo.isConnected()) {
                connectionState = ConnectionType.CONNECTED;
            } else if (networkInfo.isConnectedOrConnecting()) {
                connectionState = ConnectionType.CONNECTING;
            } else {
                connectionState = ConnectionType.NOT_CONNECTED;
            }
        } else {
            connectionState = ConnectionType.NO_CONNECTION;
        }

        // The details are set on the chosen ConnectionType value itself and only when an active
        // network exists; setEnabled gets true for a mobile network and setNetworkType gets the
        // roaming flag.
        if (networkInfo != null) {
            connectionState.setEnabled(networkInfo.getType()== ConnectivityManager.TYPE_MOBILE);
            connectionState.setNetworkType(networkInfo.isRoaming());
        }

        final TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Operator name and numeric operator code are attached whenever the telephony service
        // exists, whatever the network state.
        if(telephonyManager != null){
            connectionState.setOperator(telephonyManager.getNetworkOperatorName());
            connectionState.setOperatorCode(telephonyManager.getNetworkOperator());
        }
        return connectionState;
    }

    /**
     * Returns true if there is a network connection, false otherwise.
     *
     * This method requires the caller to hold the permission
     * {@link android.Manifest.permission#ACCESS_NETWORK_STATE}.
     */
    public static boolean isNetworkAvailable() {
        // Uses the application context from BaseApplication, so callers need not pass one.
        Context context = BaseApplication.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
}

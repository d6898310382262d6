/*
 * Retries SDK initialization after it failed because the device was offline. init fetches the
 * NetworkStateManager, clears the stored parameters and registers this object for network updates,
 * so setInitializeParams must come after init or its values are wiped. When the offline flag is
 * set and the connection reports CONNECTED, onNetworkUpdate retries Session.initialize with the
 * stored values. All state is static, so every instance shares one set of parameters.
 */
package com.meltario.freewaysdk.android;

import android.content.Context;
import android.content.Intent;

import com.meltario.freewaysdk.android.base.NetworkStateManager;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkChangeListener;
import com.meltario.freewaysdk.android.base.NetworkStateManager$NetworkState;

public class SdkAutoInitializer implements NetworkStateManager$NetworkChangeListener, Initializable {
    private static NetworkStateManager networkManager;
    private static boolean initFailedDueToOffline;

    private static Context context;
    private static Delegate delegate;
    private static String userId;
    private static String developerKey;
    private static String sponsorId;

    /**
     * Clears the parameters to empty strings and nulls and drops the offline flag, so no retry
     * happens until setInitializeParams sets it again.
     */
    private void resetParams() {
        developerKey = "";
        userId = "";
        sponsorId = "";
        delegate = null;
        context = null;
        initFailedDueToOffline = false;
    }

    private void registerNetworkListener() {
        FreewayLogger.debug("freeway SDKAutoInitializer", "", "registerNetworkChangeListener");
        networkManager.registerListener(this);
    }

    /**
     * Logs the delegate and context by class name, or null when absent, and only then stores every
     * argument.
     */
    public void setInitializeParams(String developerKey, String userId, String sponsorId, Delegate delegate, Context context, boolean isInitFailedDueToDeviceOffline) {
        String delegateClass;
        String contextClass;
        if (delegate != null) {
            delegateClass = delegate.getClass().getName();
        } else {
            delegateClass = null;
        }
        if (context != null) {
            contextClass = context.getClass().getName();
        } else {
            contextClass = null;
        }
        String offlineFlag = isInitFailedDueToDeviceOffline ? "true" : "false";
        // The developer key is masked so it does not end up in the log
        String maskedDeveloperKey = developerKey == null ? null : "****";
        FreewayLogger.debug("freeway SDKAutoInitializer", "", String.format("setInitializeParams with Parameters : [Developer Key = %s, User Id = %s, SponsorId = %s, Delegate Class = %s, Context Class = %s], isInitializationFailedDueToDeviceOffile = %s", maskedDeveloperKey, userId, sponsorId, delegateClass, contextClass, offlineFlag));

        // The class name is needed because the parameters shadow the static fields.
        SdkAutoInitializer.developerKey = developerKey;
        SdkAutoInitializer.userId = userId;
        SdkAutoInitializer.sponsorId = sponsorId;
        SdkAutoInitializer.delegate = delegate;
        SdkAutoInitializer.context = context;
        SdkAutoInitializer.initFailedDueToOffline = isInitFailedDueToDeviceOffline;
    }

    @Override
    public void init()
    {
        // Must be set before registerNetworkListener runs, because that method uses this field.
        networkManager = ModuleRegistry.getComponent(NetworkStateManager.class);
        resetParams();
        registerNetworkListener();
    }

    @Override
    public void onNetworkUpdate(Intent aIntent, NetworkStateManager$NetworkState aNewState) {
        String offlineFlag = initFailedDueToOffline ? "true" : "false";
        FreewayLogger.debug("freeway SDKAutoInitializer", "", String.format("onNetworkUpdate  mIsInitializationFailedDueToDeviceOffile [%s]", offlineFlag));
        // Retry the initialization that failed while the device was offline
        if (initFailedDueToOffline && NetworkStatus.getConnectionState(context) == ConnectionType.CONNECTED) {
            // The flag is cleared before the call, so one reconnect triggers one attempt. If that
            // attempt fails, later updates do not retry unless setInitializeParams sets the flag
            // again.
            initFailedDueToOffline = false;
            ErrorCode code = Session.initialize(developerKey, userId, sponsorId, delegate, context);
            FreewayLogger.debug("freeway SDKAutoInitializer", "", String.format("onNetworkUpdate auto SDK Initialize Status [%s]", code.name()));

            // Parameters are kept on failure and cleared only on ErrorCode.NONE.
            if (code == ErrorCode.NONE) {
                resetParams();
            }
        }
    }
}

package com.pelvatix.ssostore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast receiver for account changes event received for all the shared account changes.
 *
 */
public class SsoAccountStoreBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String senderPkgName = intent.getStringExtra("com.pelvatix.ssostore.SSO_STORE_EVENT_SENDER_PKG");
        String eventName = intent.getStringExtra("EVENT_KEY");

        // If the sender works in different environment then ignore the event

        String senderPkgEnv = intent.getStringExtra("com.pelvatix.ssostore.SSO_STORE_EVENT_SENDER_ENV");

        boolean suppress = false ;
        if (SsoStoreConfig.SUPPRESS_SELF_EVENTS) {
            if ((senderPkgName == null) || (context.getPackageName().equalsIgnoreCase(senderPkgName) ) ){
                suppress = true;
            }
        }

        // Is sender sending broadcast for same env as receiver. If NOT then ignore its events.
        if ((senderPkgEnv == null) || (!SsoSharedAccount.getEnvironment().equalsIgnoreCase(senderPkgEnv) )) {
            suppress = true;
        }

        if (SsoStoreConfig.DEBUG) {
            Log.d("SSO_STORE", "Received sso store broadcast '" + eventName + "' from " + senderPkgName + ", suppressed: " + suppress + ", sender env: " + senderPkgEnv  + ", receiver env: " + SsoSharedAccount.getEnvironment() );
        }

        if (!suppress) {
            SsoSharedAccount.notifyAccountChangeListener(context, eventName);
        }
    }
}

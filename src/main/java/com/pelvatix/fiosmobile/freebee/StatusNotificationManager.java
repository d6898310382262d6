/*
 * Relays SDK connectivity status to Java observers through a singleton Observable.
 * registerStatusCallback hands the inner handler to Session.register. Each SDK status change, or
 * attribute change, then notifies observers with the Status or the attribute name. clean discards
 * the singleton, so the next getInstance has no observers and a new handler. Callers should
 * therefore unregister and delete observers before calling clean.
 */
package com.pelvatix.fiosmobile.freebee;

import com.meltario.freewaysdk.android.ErrorCode;
import com.meltario.freewaysdk.android.Session;
import com.meltario.freewaysdk.android.Status;
import com.meltario.freewaysdk.android.StatusChangeWithAttributesCallback;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;

import java.util.Observable;

/**
 * Manages notifications regarding current connectivity status The status can
 * change depending on the network configurations and levels of eligibility
 */
public class StatusNotificationManager extends Observable {
	private static StatusNotificationManager sInstance;

	private StatusNotificationManager() {

	}

	public static StatusNotificationManager getInstance() {
		if (sInstance == null)
			sInstance = new StatusNotificationManager();
		return sInstance;
	}

	/**
	 * Each manager owns its handler, and unregister must receive the same object that was
	 * registered. After clean, a new manager's handler is a different object.
	 */
	private StatusChangeCallbackHandler mStatusChangeCallbackHandler = new StatusChangeCallbackHandler();

	public void registerStatusCallback() {
		ErrorCode unregError = Session
				.register(mStatusChangeCallbackHandler);
		if ( unregError != ErrorCode.NONE) {
			// Uh oh, something went wrong
		}
		

	}

	public void unregisterStatusCallback() {
		ErrorCode error = Session
				.unregister(mStatusChangeCallbackHandler);
		if (error != ErrorCode.NONE) {
			// Uh oh, something went wrong
		}

	}

	/**
	 * The Class StatusChangeCallbackHandler.
	 */
	private class StatusChangeCallbackHandler extends StatusChangeWithAttributesCallback {@Override
        public void onStatusChange(Status status) {
                // Observable.notifyObservers does nothing unless the changed flag is set, and it
                // clears the flag after notifying.
                setChanged();
                
                // Analytics is logged only for status changes, not for attribute changes.
                HydraAnalytics.getInstance().logFreeBeeSDKStatusChange();
                notifyObservers(status);
        }

        @Override
        public void onAttributeChange(String name) {
               setChanged();
               notifyObservers(name);
        }
	}

	public static void clean() {
		sInstance = null;

	}

}

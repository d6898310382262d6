/*
 * Callbacks for Hydra authentication success, failure codes and error messages.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.os.Message;

public interface HydraAuthListsner {

	void onHydraAuthSuccess(int plyCode);

	void onHydraAuthFailure(int errorCode);

	void onHydraError(Message msg);
}

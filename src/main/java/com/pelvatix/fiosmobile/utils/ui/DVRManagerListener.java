package com.pelvatix.fiosmobile.utils.ui;

import android.os.Message;

/**
 * interface class to common methods within multiple fragments and activities.
 *
 */
public interface DVRManagerListener {

	void onDvrUsageUpdateError();

	void onDvrUsageUpdateSuccess();

	void showLoadingIndicator();

	void onCancelStopRecordDialog();

	void updateDvrSelection(String devId);

	/**
	 * Success is reported by request tag, while errors arrive as a full Message.
	 */
	void dvrManagerOnSuccess(int requestTag);

	void dvrManagerOnError(Message msg);

	void showProgressDialog();
}

/*
 * Shows a non-cancelable alert built from the "title", "message" and "positiveBtnText" arguments.
 * A positive-button tap sends result code 101 to the ResultReceiver passed as "resultReceiver",
 * then dismisses the dialog. The created dialog is kept in a static field, so the static dismiss
 * and visibility methods work without a fragment reference, but only the most recently created
 * dialog is tracked. Failures in creating or showing are logged, not thrown.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class HDMIAlertDialogFragment extends DialogFragment {

	private static Dialog mAlertDialog;
	ResultReceiver receiver;

	public HDMIAlertDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try {
			String titleText = getArguments().getString("title");
			String messageText = getArguments().getString("message");
			String positiveBtnText = getArguments().getString("positiveBtnText");
			receiver = getArguments().getParcelable("resultReceiver");
			FiOSAlertDialog.Builder mBuilder = new FiOSAlertDialog.Builder(getActivity());
			if (!TextUtils.isEmpty(titleText)) {
				mBuilder.setTitle(titleText);
			}
			mBuilder.setMessage(messageText);

			if (!TextUtils.isEmpty(positiveBtnText)) {
				mBuilder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						if (receiver != null) {
							receiver.send(101, null);
						}
						dialog.dismiss();
					}
				});
			}

			mAlertDialog = mBuilder.create();

			// Together with the next line, this blocks back-key and outside-touch dismissal. Only
			// the positive button or dismissHDMIAlertDialog can close the dialog, and when
			// positiveBtnText is empty, only the static method can.
			setCancelable(false);
			mAlertDialog.setCanceledOnTouchOutside(false);

			return mAlertDialog;
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
			return null;
		}
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		try {

			super.show(manager, tag);

		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
	}

	// Call for HDMI Action
	public static void dismissHDMIAlertDialog() {
		try {
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				// Clearing the reference makes isHDMIAlertDialogVisible return false until a new
				// dialog is created.
				mAlertDialog = null;
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
	}

	public static boolean isHDMIAlertDialogVisible() {
		try {
			if (mAlertDialog != null) {
				return mAlertDialog.isShowing();
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
		return false;
	}

}

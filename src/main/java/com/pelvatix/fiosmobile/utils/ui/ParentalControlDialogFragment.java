/*
 * Shows a confirm dialog built from the fragment's arguments and reports the user's choice through
 * a ResultReceiver taken from those same arguments. The positive button sends 101 and then
 * dismisses. The negative button, the back key and any other cancel all pass through onCancel,
 * which sends 102.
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

public class ParentalControlDialogFragment extends DialogFragment{
	
	/**
	 * Read from the "resultReceiver" argument in onCreateDialog. If that argument is absent this
	 * stays null and no result is sent.
	 */
	ResultReceiver receiver;
	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		MsvLog.d("FiOS", "Inside Cancel listener");
		// The negative button also arrives here through dialog.cancel(), so every cancel path
		// reports the same code.
		if(receiver != null)
			receiver.send(102, null);
		super.onCancel(dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog alertDialog = null;
		try {
			String title = getArguments().getString("title");
			String message = getArguments().getString("message");
			String positiveBtnText = getArguments().getString("positiveBtnText");
			String negativeBtnText = getArguments().getString("negativeBtnText");
			receiver = getArguments().getParcelable("resultReceiver");
			FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(getActivity());
			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			// The message is set even when it is empty. The title and each button are added only
			// when their text is non-empty, so a missing button argument leaves that button out.
			builder.setMessage(message);

			if (!TextUtils.isEmpty(positiveBtnText)) {
				builder.setPositiveButton(positiveBtnText,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						if (receiver != null)
							receiver.send(101, null);
						// Using dismiss() rather than cancel() keeps onCancel from also sending
						// 102 after 101 has been sent.
						dialog.dismiss();
					}
				});
			}
			if (!TextUtils.isEmpty(negativeBtnText)) {
				builder.setNegativeButton(negativeBtnText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
			}
			alertDialog = builder.create();
			// A stray touch outside the dialog cannot cancel it and send 102.
			alertDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
			// Any failure while reading the arguments or building the dialog is logged, and null
			// is returned instead of the exception being thrown.
			alertDialog = null;
		}
		return alertDialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// Exceptions raised while showing, such as a fragment commit after the activity has
			// saved its state, are logged and swallowed. In that case the dialog simply does not
			// appear.
			super.show(manager, tag);
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
	}
}

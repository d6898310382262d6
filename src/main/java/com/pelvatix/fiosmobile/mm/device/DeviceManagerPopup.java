/*
 * Shows a one-button dialog that asks the user to manage or transfer the device authorization, and
 * reports the user's choice to a Handler. The style passed to the constructor fixes the title,
 * description, button text and the DeviceManager action ID. show() passes these to a
 * FiOSDialogFragment together with a ResultReceiver. The receiver turns the dialog's result codes
 * into DEVICEMGR_MESSAGE messages for the listener.
 */
package com.pelvatix.fiosmobile.mm.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/*

 * Popup asking the user to manage or transfer the device authorization.

 */

public class DeviceManagerPopup {

	// =================== IDs to call the DeviceManagePopup
	public static final int STYLE_MANAGE_AUTH = 8446;
	public static final int STYLE_TRANSFER_AUTH = 8447;

	// ======================= Constants
	private static final String CLASSTAG = DeviceManagerPopup.class
			.getSimpleName();
	private static final String LogPrefix = " " + CLASSTAG + ".";
	private Context m_context;
	private Handler m_listenerHandler;
	private int m_btnFuncID;
	private Button m_btnMgn, m_btnCancel;
	private int m_style = STYLE_MANAGE_AUTH; // default
	private String txtOnBtn = null;
	private String desc = null;
	private String title = null;

	/**
	 * For any style other than the two constants, title, text and description stay null and
	 * m_btnFuncID stays 0.
	 */
	public DeviceManagerPopup(Context context, Handler listener, int style) {
		m_context = context;
		m_listenerHandler = listener;
		m_style = style;

		switch (style) {
		case STYLE_MANAGE_AUTH:
			desc = m_context.getString(R.string.devicmgr_desc_mgn);
			title = "Device Not Authorized";
			txtOnBtn = "Manage Authorization";
			m_btnFuncID = DeviceManager.DEVICEMGR_DEVICE_MANAGE;
			break;
		case STYLE_TRANSFER_AUTH:
			desc = m_context.getString(R.string.devicmgr_desc_trf);
			title = "Transfer Authorization?";
			txtOnBtn = "Transfer Authorization";
			m_btnFuncID = DeviceManager.DEVICEMGR_DEVICE_TRANSFER;
			break;
		}
	}

	/**
	 * arg1 carries the event (done or cancel) and obj carries the boxed action ID, so one handler
	 * case serves both styles; a null listener drops the event.
	 */
	protected void sendEvtToHandler(int evt) {
		if (null != m_listenerHandler) {
			Message msg = Message.obtain();
			msg.what = DeviceManager.DEVICEMGR_MESSAGE;
			msg.arg1 = evt;
			msg.obj = m_btnFuncID;
			m_listenerHandler.sendMessage(msg);
		}
	}

	/*
	 * Process the result returned from the dialog
	 */

	private ResultReceiver resultReceiver = new ResultReceiver(null) {

		// Built with a null Handler, so this runs on whichever thread sends the result. Results
		// whose dialogId is not 3, the ID set in show(), are ignored.
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			int dialogID = resultData
					.getInt("dialogId");
            // Code 101 is reported as DEVICEMGR_SELECTION_DONE and 102 as DEVICEMGR_CANCEL; other
            // codes produce no message.
            if (101 == resultCode) {
                if (3 == dialogID) {
                    MsvLog.e("FiOS", LogPrefix + "auth button clicked");
                    sendEvtToHandler(DeviceManager.DEVICEMGR_SELECTION_DONE);
                }
            } else if (102 == resultCode) {
                if (3 == dialogID) {
                    MsvLog.e("FiOS", LogPrefix + "Cancel button clicked");
                    sendEvtToHandler(DeviceManager.DEVICEMGR_CANCEL);
                }
            }
		}
	};

	/**
	 * Precondition: the context given to the constructor must be a FragmentActivity, or the cast
	 * below throws ClassCastException.
	 */
	public void show() {
		DialogFragment newFragment = new FiOSDialogFragment();
		Bundle args = new Bundle();
		args.putInt("dialogId", 3);
		args.putString("title", title);
		args.putString("desc", desc);
		args.putString("txtOnBtn", txtOnBtn);
		args.putParcelable("resultReceiver", resultReceiver);
		newFragment.setArguments(args);
		newFragment.show(((FragmentActivity) m_context)
				.getSupportFragmentManager(), "");
	}
}

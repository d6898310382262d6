/*
 * Releases this client's VMS tuner. execute posts a JSON body of service name and client id to the
 * tuner endpoint, and the listener copies StatusCode and Reason from the reply into the base
 * fields before notifying.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Releases the VMS tuner that GetTuneCmd took for this client, when the live TV player closes.
 */
public class DeTuneCmd extends VMSCommand {

	private static final String CLASSTAG = DeTuneCmd.class.getSimpleName();

	ResponseListener responseListsner = new ResponseListener() {

		// No status code is checked here, so a parsed reply with a nonzero code still reports
		// success; only a reply that lacks StatusCode or Reason, or is not JSON, is reported as an
		// error.
		@Override
		public void onSuccess(final String response) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				mStatusCode = jsonObj.getInt("StatusCode");
				mReason = jsonObj.getString("Reason");
				notifySuccess();
			} catch (JSONException e) {
				MsvLog.e(CLASSTAG, e);
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception e) {
			MsvLog.e(CLASSTAG, ": On Error: " + e.getMessage());
			notifyError(e);
		}
	};

	public DeTuneCmd(CommandListener cmdListner) {
		super(cmdListner);
	}

	/**
	 * A failed put is logged, and the partly built body is still returned.
	 */
	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName", context.getResources().getString(R.string.vms_method_detune));
			json.put("ClientID", mClientId);
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e);
		}
		return json.toString();
	}

	/**
	 * Posted to the same tuner endpoint as the tune request.
	 */
	@Override
	public void execute() {
		String url = mBaseUrl + "TUNER/";
		new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, getParamsJson(),
				commandName, 2, context.getResources().getString(R.string.vms_method_detune));
	}
}

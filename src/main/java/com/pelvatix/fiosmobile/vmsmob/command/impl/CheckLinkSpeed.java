/*
 * Asks the VMS for the address of its speed test file. execute posts the service name and client
 * id to the base URL's UTILITY path. The response listener then parses StatusCode, Reason and
 * DownloadURI from the reply and notifies the command listener. Callers read getDownloadUrl only
 * after success is reported.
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
 * Asks the VMS for the address of its speed test file. Callers then time the download of that
 * file (DownloadSpeed) to rate the link between the device and the box.
 */
public class CheckLinkSpeed extends VMSCommand {

	private static final String CLASSTAG = CheckLinkSpeed.class.getSimpleName();
	/**
	 * Set only when a reply parses; it stays null until then, so read it after success is
	 * reported.
	 */
	private String mDownloadUrl;

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				mStatusCode = jsonObj.getInt("StatusCode");
				mReason = jsonObj.getString("Reason");
				// getString throws when DownloadURI is missing, so such a reply goes to
				// notifyError instead of notifySuccess.
				mDownloadUrl = jsonObj.getString("DownloadURI");
				notifySuccess();
			} catch (JSONException e) {
				MsvLog.d(CLASSTAG, e.getMessage());
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception e) {
			MsvLog.e(CLASSTAG, ": On Error");
			notifyError(e);
		}
	};

	public CheckLinkSpeed(final CommandListener cmdListner) {
		super(cmdListner);
	}

	@Override
	public void execute() {
		// The speed test service sits under the UTILITY path of the base URL.
		final String url = mBaseUrl + "UTILITY/";
		new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, getParamsJson(),
				commandName, 2, context.getResources().getString(R.string.vms_method_getspeedtestfile));
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName", context.getResources().getString(R.string.vms_method_getspeedtestfile));
			json.put("ClientID", mClientId);
		} catch (Exception e) {
			MsvLog.d(CLASSTAG, e.getMessage());
		}
		return json.toString();
	}
}

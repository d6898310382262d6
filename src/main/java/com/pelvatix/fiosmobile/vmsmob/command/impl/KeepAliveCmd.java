/*
 * Posts a keep-alive request to the UTILITY endpoint under the base URL held by VMSCommand. It
 * records the reply's StatusCode and Reason in inherited fields before calling notifySuccess.
 * Unlike the provisioning commands, it uses the inherited mBaseUrl and context instead of a box
 * address given to the constructor.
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
 * Keep alive command sent to the VMS utility service.
 */
public class KeepAliveCmd extends VMSCommand {

	private static final String CLASSTAG = KeepAliveCmd.class.getSimpleName();

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {

			try {
				JSONObject jsonObj = new JSONObject(response);
				// getInt accepts a number or a numeric string. If StatusCode parses but Reason is
				// missing, mStatusCode is already updated when notifyError runs.
				mStatusCode = jsonObj.getInt("StatusCode");

				mReason = jsonObj.getString("Reason");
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

	public KeepAliveCmd(CommandListener cmdListner) {
		super(cmdListner);
	}

	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName",
					context.getResources().getString(R.string.vms_method_keepalive));
			json.put("ClientID", mClientId);

		} catch (Exception e) {
			MsvLog.d(CLASSTAG, e.getMessage());
		}
		return json.toString();
	}

	@Override
	public void execute() {
		final String url = mBaseUrl + "UTILITY/";
		final String nameValuePairs = getParamsJson();
		DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
		
		downloadJsonTask.processVMSDvrHTTPPostAsync(responseListsner, url,
				nameValuePairs, commandName, 2,
				context.getResources().getString(R.string.vms_method_keepalive));
	}
}

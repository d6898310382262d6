package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns a downloaded DVR recording to the VMS, so that the box counts the copy as checked in.
 * Only status code 0 is a success; any other code is reported as an error, and the program then
 * stays pending for a later check-in.
 */
public class AssetCheckInCmd extends VMSCommand {

	private static final String CLASSTAG = AssetCheckInCmd.class.getSimpleName();
	private DVRProgram program;

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {
			try {
				MsvLog.i(CLASSTAG, response);
				JSONObject jsonObj = new JSONObject(response);
				mStatusCode = jsonObj.getInt("StatusCode");
				mReason = jsonObj.getString("Reason");
				if (mStatusCode == 0) {
					notifySuccess();
				} else {
					notifyError(new Exception(mReason));
				}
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

	public AssetCheckInCmd(final DVRProgram program, final CommandListener cmdListner) {
		super(cmdListner);
		this.program = program;
	}

	@Override
	public void execute() {
		final String url = mBaseUrl + "DVR/";
		new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, getParamsJson(),
				commandName, 2, context.getResources().getString(R.string.vms_method_AssetCheckIn));
	}

	public DVRProgram getDVRProgram() {
		return program;
	}

	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName", context.getResources().getString(R.string.vms_method_AssetCheckIn));
			json.put("ClientID", mClientId);
			json.put("DvrID", program.getDvrID());
			json.put("FileName", "");
		} catch (Exception e) {
			MsvLog.d(CLASSTAG, e.getMessage());
		}
		return json.toString();
	}
}

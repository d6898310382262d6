/*
 * Asks the box at the given IP, through its MOBILITYCHECK endpoint, to start provisioning for an
 * Android client and keeps the "Token" from the reply. execute posts the body from getParamsJson,
 * which holds the service name, client id and device type. The anonymous listener reads "Token",
 * stores it and calls notifySuccess, and a reply that is not JSON or lacks "Token" goes to
 * notifyError. onParseSuccess is a second route that takes the token from an InitProvisioningData
 * object. The stb id passed to the constructor is only stored and returned by getmStbId; it is not
 * sent in the request.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.InitProvisioningData;

import org.json.JSONException;
import org.json.JSONObject;

public class InitProvisioningCmd extends VMSCommand implements
		JSONParsingListener {

	private static final String CLASSTAG = InitProvisioningCmd.class
			.getSimpleName();

	/**
	 * Sent as "DeviceType". ProvisionCEDeviceCmd sends the same value for its device type.
	 */
	private static final int DEVICE_TYPE_ANDROID = 2;

	private String mBoxIpAdrress;
	private String mStbId;
	private String token;

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {

			try {
				JSONObject jsonObj = new JSONObject(response);
				token = jsonObj.getString("Token");
				setToken(token);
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

	public InitProvisioningCmd(CommandListener cmdListner, String stbId,
			String boxIpAddress) {
		super(cmdListner);
		mBoxIpAdrress = boxIpAddress;
		mStbId = stbId;
	}

	@Override
	public void execute() {
		final String url = "http://" + mBoxIpAdrress + "/MOBILITYCHECK/";
		final String nameValuePairs = getParamsJson();
		DownloadJsonTask downloadJsonTask = new DownloadJsonTask();

		// The inherited commandName is passed unchanged, unlike GetVMSUnitAddress, which appends
		// the uuid and a timestamp.
		downloadJsonTask.processVMSDvrHTTPPostAsync(responseListsner, url,nameValuePairs, commandName, 2,
		FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_initprovisioning));
	}

	@Override
	public void onParseSuccess(Object response) {
		MsvLog.d(CLASSTAG, ": In Parsing success" + response.toString());
		// The response must be an InitProvisioningData, or the cast throws ClassCastException
		// before notifySuccess.
		token = ((InitProvisioningData) response).getToken();
		setToken(token);
		notifySuccess();
		MsvLog.d(CLASSTAG, ": token: " + token);
	}

	@Override
	public void onParseError(Object response, FiOSServiceException serverError) {
		// Forwards the server error itself to notifyError, while the response object is ignored.
		notifyError(serverError);
	}

	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName",
					FiosTVApplication.getInstance().getApplicationContext().getResources()
					.getString(R.string.vms_method_initprovisioning));
			json.put("ClientID", mClientId);
			json.put("DeviceType", DEVICE_TYPE_ANDROID);

		} catch (Exception e) {
			MsvLog.d(CLASSTAG, e.getMessage());
		}
		return json.toString();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getmStbId() {
		return mStbId;
	}

}

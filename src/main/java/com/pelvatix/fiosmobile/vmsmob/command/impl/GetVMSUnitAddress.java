/*
 * Asks a set-top box, at the IP address given to the constructor, for its unit address through the
 * box's MOBILITYCHECK endpoint, and keeps the "UnitAddress" value from the JSON reply for callers
 * to read with getStbId. execute builds the URL and the request body, then hands both to
 * DownloadJsonTask together with the anonymous response listener. That listener parses the reply
 * and ends the command with notifySuccess or notifyError. The JSONParsingListener callbacks are
 * empty, so all parsing happens in the listener.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GetVMSUnitAddress extends VMSCommand implements JSONParsingListener {
	private static final String CLASSTAG = GetVMSUnitAddress.class
			.getSimpleName();
	private String mBoxIpAdrress;
	private String stbId;
	private String mBoxuuid;

	/**
	 * A reply that is not JSON, or that lacks "UnitAddress", throws JSONException and goes to
	 * notifyError, and stbId keeps its previous value.
	 */
	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {

			try {
				JSONObject jsonObj = new JSONObject(response);
				// The address is stored before notifySuccess, so a listener that reads getStbId on
				// success already sees the new value.
				setStbId(jsonObj
						.getString("UnitAddress"));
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

	public GetVMSUnitAddress(CommandListener cmdListner, String ipAddress, String boxuuid) {
		super(cmdListner);
		mBoxIpAdrress = ipAddress;
		setBoxuuid(boxuuid);
	}

	@Override
	public void onParseSuccess(Object response) {

	}

	@Override
	public void onParseError(Object response, FiOSServiceException serverError) {

	}

	@Override
	public void execute() {
		final String url = "http://" + mBoxIpAdrress + "/MOBILITYCHECK/";
		final String nameValuePairs = getParamsJson();
		// The box uuid and the current time in milliseconds are appended to the inherited name.
		// For example, name "A", uuid "u1" and time 1000 give "Au11000". A later execute appends
		// to the already extended name.
		commandName = commandName + mBoxuuid + System.currentTimeMillis();
		DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
		downloadJsonTask.processVMSDvrHTTPPostAsync(responseListsner, url,
				nameValuePairs, commandName, 2,
				FiosTVApplication.getInstance().getApplicationContext().getResources()
				.getString(R.string.vms_method_getunitaddress));
	}

	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName",
					FiosTVApplication.getInstance().getApplicationContext().getResources()
					.getString(R.string.vms_method_getunitaddress));
			// If a put throws, the exception is only logged and the body is returned with whatever
			// keys were already added.
			json.put("ClientID", mClientId);
		} catch (Exception e) {
			MsvLog.d(CLASSTAG, e.getMessage());
		}
		return json.toString();
	}

	public String getStbId() {
		return stbId;
	}

	public void setStbId(String stbId) {
		this.stbId = stbId;
	}

	public String getBoxuuid() {
		return mBoxuuid;
	}

	public void setBoxuuid(String mBoxuuid) {
		this.mBoxuuid = mBoxuuid;
	}
}

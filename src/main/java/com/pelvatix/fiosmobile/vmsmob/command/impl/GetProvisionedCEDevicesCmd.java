/*
 * Asks the VMS NB utility service for the devices provisioned on the account and keeps the parsed
 * list. execute posts a JSON body with the service name and client id to mBaseUrl plus UTILITY/,
 * the response listener hands the reply to ParseJsonTask, and onParseSuccess stores the list
 * before notifying success, so getQuantumDeviceList returns null until then.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.QuantumDeviceData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProvisionedCEDevicesCmd extends VMSCommand implements
		JSONParsingListener {
	private List<QuantumDeviceData.Device> mQuantumDeviceList;
	private static final String CLASSTAG = GetProvisionedCEDevicesCmd.class
			.getSimpleName();

	public GetProvisionedCEDevicesCmd(CommandListener listener) {
		super(listener);
	}

	@Override
	public void onParseSuccess(Object data) {
		MsvLog.d(CLASSTAG, ": In Parsing Success");
		// The cast relies on ParseJsonTask having been created with QuantumDeviceData.class in the
		// response listener.
		mQuantumDeviceList = ((QuantumDeviceData) data).getDeviceList();
		notifySuccess();
	}

	public List<QuantumDeviceData.Device> getQuantumDeviceList() {
		return mQuantumDeviceList;
	}

	@Override
	public void onParseError(Object failure, FiOSServiceException error) {
		MsvLog.d(CLASSTAG, ": In Parsing Error");
		notifyError(error);
	}

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String data) {
			try {
				// Parsing into JSONObject first rejects a reply that is not a JSON object and
				// reports it as an error before any background parse starts.
				JSONObject jsonObj = new JSONObject(data);
				new ParseJsonTask(QuantumDeviceData.class,
						GetProvisionedCEDevicesCmd.this).execute(jsonObj
						.toString());
				MsvLog.d(CLASSTAG,  ": onSuccess");
			} catch (JSONException e) {
				MsvLog.e(CLASSTAG, e);
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception error) {
			MsvLog.e(CLASSTAG,  ": On Error");
			notifyError(error);

		}

	};

	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();

		// A failure while filling the body is only logged; the body is then sent with whatever
		// fields were set.
		try {
			json.put("ServiceName", FiosTVApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.vms_method_getprovisionedcedevices));
			json.put("ClientID", mClientId);

		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e);
		}
		return json.toString();
	}

	@Override
	public void execute() {
		String baseUrl = mBaseUrl + "UTILITY/";
		String nameValuePairs = getParamsJson();
		DownloadJsonTask jsonTask = new DownloadJsonTask();
		// The request type is fixed at 2, the NB path, whatever the STB model.
		jsonTask.processVMSDvrHTTPPostAsync(responseListsner, baseUrl,
				nameValuePairs, commandName, 2, FiosTVApplication
						.getInstance().getApplicationContext().getResources()
						.getString(R.string.vms_method_getprovisionedcedevices));
	}

}

package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.command.impl.VMSCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the DVR box at the given address that this client is provisioned.
 */
public class ProvisionedSuccessCmd extends VMSCommand {

	private String mBoxIpAdrress;
	/**
	 * mBoxStbId and isSelectionRequired are only stored for callers. They are not part of the
	 * request.
	 */
	private String mBoxStbId;
	private boolean isSelectionRequired;
	private static final String CLASSTAG = ProvisionedSuccessCmd.class
			.getSimpleName();

	public ProvisionedSuccessCmd(CommandListener cmdListener, String ipAddress,
			String stbID, boolean selectionRequired) {
		super(cmdListener);
		mBoxIpAdrress = ipAddress;
		setmBoxStbId(stbID);
		setSelectionRequired(selectionRequired);
	}

	@Override
	protected String getParamsJson() {
		JSONObject object = new JSONObject();
		try {
			object.put(
					"ServiceName",
					FiosTVApplication
							.getInstance()
							.getApplicationContext()
							.getResources()
							.getString(R.string.vms_method_iamprovisioned));

			// DeviceID and ClientID both carry mClientId.
			object.put("DeviceID", mClientId);
			object.put("ClientID", mClientId);
		} catch (Exception e) {
			// On failure the JSON built so far is returned, which may lack some of the three
			// fields.
			MsvLog.e(CLASSTAG, e);
		}
		return object.toString();
	}

	@Override
	public void execute() {

		// The box is addressed directly by mBoxIpAdrress over HTTPS, so it must be a host or
		// host:port.
		String requestUrl = "https://" + mBoxIpAdrress + "/UTILITY/";
		String jsonString = getParamsJson();
		new DownloadJsonTask().processVMSDvrHTTPPostAsync(
				this.responseListsner, requestUrl, jsonString,
				this.commandName, 2, FiosTVApplication
				.getInstance().getApplicationContext().getResources()
				.getString(R.string.vms_method_iamprovisioned));
	}

	/**
	 * Here we get the json response for cmd execution and notify back to UI
	 * listeners
	 */
	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(final String response) {
			try {
				// The reply only has to parse as a JSON object; its contents are never read. A
				// reply that is not JSON is logged and reported to the listener as an error.
				final JSONObject jobj = new JSONObject(response);

				MsvLog.d(CLASSTAG, ": onSuccess");
				notifySuccess();
			} catch (JSONException je) {
				MsvLog.e(CLASSTAG, je);
				notifyError(je);
			}
		}

		@Override
		public void onError(Exception error) {
			MsvLog.e(CLASSTAG, ": On Error");
			notifyError(error);
		}
	};

	public String getmBoxStbId() {
		return mBoxStbId;
	}

	public void setmBoxStbId(String mBoxStbId) {
		this.mBoxStbId = mBoxStbId;
	}

	public boolean isSelectionRequired() {
		return isSelectionRequired;
	}

	public void setSelectionRequired(boolean isSelectionRequired) {
		this.isSelectionRequired = isSelectionRequired;
	}

}

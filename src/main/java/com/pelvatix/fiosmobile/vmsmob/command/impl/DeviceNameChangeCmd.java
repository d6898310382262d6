/*
 * Sends the device name to the VMS utility endpoint and, once the box accepts it, saves it in the
 * app preferences for that set-top box. The constructor takes the name and the box id.
 * getParamsJson sends only the client id and the name, and the box id is used only to build the
 * preference key.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the VMS the name under which this device is now provisioned. Once the box accepts it
 * (status code 0), the name is stored for the set-top box, so that the next check finds no change.
 */
public class DeviceNameChangeCmd extends VMSCommand {

	private static final String CLASSTAG = DeviceNameChangeCmd.class.getSimpleName();
	private String mDeviceName;
	private String mStbId;

	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(final String response) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				mStatusCode = jsonObj.getInt("StatusCode");
				mReason = jsonObj.getString("Reason");
				// Only status 0 stores the name; any other code leaves the stored name as it was
				// and reports the reply's Reason as the error message. The key is the box id
				// followed by VMS_DEVICE_NAME, so each box keeps its own name, and a null box id
				// makes the key start with "null".
				if (mStatusCode == 0) {
					FiosTVApplication.getInstance().getPrefManager().setPrefString(
							mStbId + VMSConstants.VMS_DEVICE_NAME, mDeviceName);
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

	public DeviceNameChangeCmd(final CommandListener cmdListner, final String deviceName, final String stbId) {
		super(cmdListner);
		mDeviceName = deviceName;
		mStbId = stbId;
	}

	@Override
	public void execute() {
		final String url = mBaseUrl + "UTILITY/";
		new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, getParamsJson(),
				commandName, 2, context.getResources().getString(R.string.vms_method_setcedevicename));
	}

	/**
	 * A failed put is logged and the body built so far is still sent.
	 */
	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName", context.getResources().getString(R.string.vms_method_setcedevicename));
			json.put("ClientID", mClientId);
			json.put("CEDeviceName", mDeviceName);
		} catch (Exception e) {
			MsvLog.d(CLASSTAG, e.getMessage());
		}
		return json.toString();
	}
}

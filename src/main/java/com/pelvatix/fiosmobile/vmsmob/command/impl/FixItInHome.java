/*
 * Asks the server to handle an in-home fix for the signed-in user. The request is built from the
 * user name, client id, device type and WAN IP, and it is posted to a URL from the master config
 * bootstrap properties with a token computed over the body. On a reply, the StatusCode and Reason
 * fields are copied into the inherited mStatusCode and mReason before the listener is notified.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigKeys;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import org.json.JSONException;
import org.json.JSONObject;

public class FixItInHome extends VMSCommand{

	private static final String CLASSTAG = FixItInHome.class.getSimpleName();

	private String stbId;

	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String response) {
			try {
				MsvLog.d(CLASSTAG, "response"+response);
				JSONObject jsonObj = new JSONObject(response);
				// Both getInt and getString throw when their key is missing. In that case
				// mStatusCode may already be set when Reason fails, and the error path is taken
				// instead of notifySuccess.
				mStatusCode = jsonObj.getInt("StatusCode");
				mReason = jsonObj.getString("Reason");
				notifySuccess();
			}catch (JSONException e) {
				MsvLog.d(CLASSTAG, e.getMessage());
				notifyError(e);
			}
		}
		@Override
		public void onError(Exception e) {
			// A transport failure sets status 1, so anything reading mStatusCode after the error
			// sees a non-zero value.
			mStatusCode = 1;
			MsvLog.e(CLASSTAG, ": On Error"+e.getMessage());
			notifyError(e);
		}
	};

	public FixItInHome(CommandListener cmdListner, String stbID) {
		super(cmdListner);
		stbId = stbID;
	}

	@Override
	protected String getParamsJson() {
		JSONObject json = new JSONObject();
		try {

			// The transaction id is "TRSN" followed by the current time in milliseconds. Two
			// requests made in the same millisecond get the same id.
			json.put("TransactionId", "TRSN"+System.currentTimeMillis());
			json.put("SSO", FiosTVApplication.GetMsvAppData().getUserName());
			json.put("DeviceId" , VmsBlackboard.getInstance().getClientId());
			json.put("DeviceType", FiosTVApplication.getAppInstance().getFiosEnvironment().getHydraDeviceTypeVal());
			json.put("WANIP", Blackboard.getInstance().getWanIp());
			// This request always reports InHome as false.
			json.put("InHome", false);
			
		} catch (Exception e) {
			MsvLog.d(CLASSTAG, e.getMessage());
		}
		// If a put throws, the fields added before it are still returned.
		return json.toString();
	}

	@Override
	public void execute() {
		String url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),MasterConfigKeys.TW_FIXIT_INHOME_URL);
		String nameValuePairs = getParamsJson();
		// The token is computed over this exact body string, so the body must not change between
		// here and the post.
		String token = CommonUtils.generateHydraToken(FiosTVApplication.getAppContext(), nameValuePairs);
		new DownloadJsonTask().processHTTPPostAsyncHydrawithToken(responseListsner, url, nameValuePairs, commandName,token);
	}

}

/*
 * Fetches XMPP login credentials from a server and stores them in the preference manager, with the
 * user name and password encrypted. execute starts XMPPCredentialsTask. Its doInBackground builds
 * the body with getRequestBody and reads the URL from the bootstrap master config, or from a fixed
 * resource when VMS is enforced. It then posts the request, reads four reply fields, encrypts the
 * name and password with a PasswdEncrypter keyed on the device unique ID, and saves them with
 * saveXMPPCredentials. The server IP and port wait in fields of the outer command between parsing
 * and saving, and success or error is signaled from doInBackground rather than from onPostExecute.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import android.content.Context;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.sso.PasswdEncrypter;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

import org.json.JSONException;
import org.json.JSONObject;

public class GetXMPPCredentials extends Command {
	/** Class name used in Logging */
	private static final String CLASSTAG = GetXMPPCredentials.class
			.getSimpleName();
	
	private static final String CLASSTAG_PROD = "GET-XMPP-CRED";

	private XMPPCredentialsTask xmppCredentialsTask;
	/**
	 * Set while the reply is parsed and read back by saveXMPPCredentials, so the two steps must
	 * run in that order.
	 */
	private String xmppServerIP;
	private String xmppPort;

	private FiosTVApplication mApp;

	public GetXMPPCredentials(CommandListener cmdListner) {
		super(cmdListner);
	}

	@Override
	public void execute() {
		xmppCredentialsTask = (XMPPCredentialsTask) new XMPPCredentialsTask()
				.execute();
	}

	/**
	 * Two Types of Requests will be made to Hydra for XMPP Credentials
	 * 1.Using Mobility Token, userID and Device ID
	 * 2.Using the user name from user Preferences and a generated token
	 */
	private String getRequestBody(Context context, FiOSEnvironment env) {
		JSONObject jsonObject = null;
		String hashMobToken = null;
		String userIdFromPrefernces = null;
		String deviceID = CommonUtils.getDeviceID(context);
		String userID = CommonUtils.getPrimaryUserID();
		try {
			jsonObject = new JSONObject();
			// This first token is always replaced, because both branches below put a token under
			// the same key again, and JSONObject.put overwrites an existing key.
			hashMobToken = CommonUtils.generateMobilityToken(userID);

			jsonObject.put(env.getHydraAuthToken(), hashMobToken);
			jsonObject.put(env.getHydraDeviceIdStr(), deviceID);
			jsonObject.put(env.getHydraDeviceTypeWithoutIDStr(), env.getHydraDeviceTypeVal());
			
			// use the xmpp user name from settings when one is set
			userIdFromPrefernces = VmsBlackboard.getInstance().getXmpp_username();

			// In enforced VMS mode the stored "enforce_user_id" preference replaces the blackboard
			// name. It defaults to "", so an unset preference falls through to the else branch.
			if (VmsMobilityController.getInstance().isEnforcedVms()) {
				userIdFromPrefernces = FiosTVApplication.getInstance().getPrefManager().getPrefString("enforce_user_id", "");
			}

			// A non-empty preferred name is sent as the user id with a token from
			// generateToken(context). Otherwise the primary user id is sent with a mobility token
			// derived from it.
			if (userIdFromPrefernces != null && (!userIdFromPrefernces.isEmpty())) {
				jsonObject.put(env.getHydraUserIdStr(), userIdFromPrefernces);
				hashMobToken = CommonUtils.generateToken(context);
				jsonObject.put(env.getHydraAuthToken(), hashMobToken);
			} else {
				hashMobToken = CommonUtils.generateMobilityToken(userID);
				jsonObject.put(env.getHydraAuthToken(), hashMobToken);
				jsonObject.put(env.getHydraUserIdStr(), userID);
			}
			return jsonObject.toString();
		} catch (JSONException e1) {
			MsvLog.e(CLASSTAG, e1.getMessage());
		} 
		return null;
	}

	/**
	 * This class handles all the operations done for obtaining the
	 * credentials(user id & password) to XMPP server
	 */
	private class XMPPCredentialsTask extends
			FiOSBackgroundAsyncTask<String, Void, Message> {
		/** string form for the response */
		String responseStr = null;

		@Override
		public void onPreExecute() {
			MsvLog.i(CLASSTAG, "onPreExecute");
		}

		@Override
		public Message doInBackground(String... params) {

			mApp = (FiosTVApplication) FiosTVApplication.getAppContext();
			FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();
			String requestBody = getRequestBody(FiosTVApplication.getInstance().getApplicationContext(), env);
			String sUrl = null;
			
					// A failed bootstrap lookup is only logged and leaves sUrl null, unless the
					// enforced-VMS branch below sets it.
					try {
						String hydraURLKey = "vms_get_xmpp_credentials_url";
						// master config
						 sUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),hydraURLKey);
					} catch (Exception e) {
						MsvLog.d(CLASSTAG,
								"Exception while reading GET_XMPP_CREDENTIALS_URL from bootstrap" + e.getMessage());
					}
					
				// Enforced mode always overrides the bootstrap URL, even a valid one, with the URL
				// from string resources read through the activity context.
				if (VmsMobilityController.getInstance().isEnforcedVms()) {
					sUrl = FiosTVApplication.getActivityContext().getResources().getString(R.string.vms_getxmppcredentials_sit_url);
				}
	 		
			
			MsvLog.d(CLASSTAG, "Hydra XMPP Credentials Request: " + sUrl);
			int requestType = 0;
			boolean isDownload = false;
			boolean useAlternateSecretKey = true;
			Message msg = FiosWebUtils.sendHttpPostRequest(sUrl, requestBody,
					requestType, null, isDownload, useAlternateSecretKey);
			try {
				// Only a String payload is treated as a reply. Any other payload, including null,
				// takes the else branch and calls notifyError(null).
				if (msg.obj instanceof String) {
					responseStr = (String) msg.obj;
					if (responseStr != null) {
						MsvLog.i(CLASSTAG, "      ---- responseStr received");

						try {

							// All four keys must be present. getString throws on the first missing
							// one, so nothing is saved and notifyError runs, though xmppServerIP
							// may already hold the new value.
							JSONObject jsonObj = new JSONObject(responseStr);
							String userName = jsonObj
									.getString("xmppUserId");
							String password = jsonObj
									.getString("xmppPassword");
							xmppServerIP = jsonObj
									.getString("xmppServer");
							xmppPort = jsonObj
									.getString("xmppPort");
							// A missing device ID falls back to an empty string so the encrypter
							// can still be built.
							String mDeviceID = DeviceIdentity
									.getDeviceUniqueID();
							if (mDeviceID == null) {
								mDeviceID = "";
							}
							PasswdEncrypter pwdEncrypter = new PasswdEncrypter(
									mDeviceID);
							String encryptedUsername = pwdEncrypter
									.encrypt(userName);
							String encryptedPassword = pwdEncrypter
									.encrypt(password);
							// Credentials are saved before notifySuccess, so listeners that react
							// to success find the preferences already filled.
							saveXMPPCredentials(encryptedUsername,
									encryptedPassword);
							MsvLog.prodLogging(CLASSTAG_PROD ,  "Cred Success:" + userName);
							notifySuccess();
							// arg1 is set to 0 only on this path. On failure paths it keeps
							// whatever sendHttpPostRequest put there.
							msg.arg1 = 0; // success

						} catch (JSONException ex) {
							MsvLog.d("FiosTV", " " + CLASSTAG
									+ " can't parse XML" + ex.getMessage());
							MsvLog.prodLogging(CLASSTAG_PROD ,  "Cred Failure");
							notifyError(null);
						}
					}
				} 
				else {
					MsvLog.prodLogging(CLASSTAG_PROD ,  "Cred Failure");
					notifyError(null);
				}

			} catch (Exception e) {
				// Any other exception clears the payload and is only logged, and no notifyError is
				// sent on this path.
				msg.obj = null;
				MsvLog.e("FiOS", e.getMessage());
			}
			return msg;
		}

		@Override
		public void onPostExecute(Message msg) {
			// Only logs, so the returned Message is not used after the task finishes.
			MsvLog.d(CLASSTAG, "onPostExecute");
		}

	}

	/***
	 * Saves the Encrypted XMPP Credentials to User Preferences
	 */
	private void saveXMPPCredentials(String encryptedusername,
			String encryptedpassword) {
		// Name and password are stored in encrypted form, while the server IP and port are stored
		// exactly as received.
		FiosTVApplication.getInstance().getPrefManager()
				.setXMPP_userID(encryptedusername);
		FiosTVApplication.getInstance().getPrefManager()
				.setXMPP_pwd(encryptedpassword);
		FiosTVApplication.getInstance().getPrefManager()
				.setXMPP_server_ip(xmppServerIP);
		FiosTVApplication.getInstance().getPrefManager()
				.setXMPP_port(xmppPort);
	}
}

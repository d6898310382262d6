/*
 * Posts a device, user and channel query to the concurrent streaming service and keeps the device
 * list and code it returns. execute sends a form built by getNamevaluePairs to a URL from the
 * bootstrap config. The response listener checks that the body is JSON and hands it to
 * ParseJsonTask, and onParseSuccess stores the results before notifying success. Callers read
 * getDevicesList and getCSCode after onCommandSuccess; before that both return null.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.CSRestrictionsData;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.utils.common.CSRestrictionsManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CSRestrictionsCommand used to get CS restriction information.
 */

public class CSRestrictionsCommand extends Command implements JSONParsingListener {

	private List<CSRestrictionsData.DevicesList> devicesList;
	private String csCode;
	private boolean playerActive;
	private HydraChannel channel;
	/**
	 * Static, so every instance shares it: a command built with a null channel sends the FSID left
	 * by the previous command.
	 */
	private static String fsID;
	private static final String TAG = CSRestrictionsManager.class
			.getSimpleName();

	public CSRestrictionsCommand( HydraChannel childRequestedChannel, boolean playerActive, CommandListener listener) {
		super(listener);
		this.playerActive = playerActive;
		this.channel = childRequestedChannel;
		if (channel != null) {
			fsID = channel.getFsid();
		}
	}

	@Override
	public void execute() {
		String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
				context,
				"concurrent_streaming_concurrentstream_service_url");

		// With no URL configured, nothing is sent and the listener is never called.
		if(baseUrl != null) {
			FiOSEnvironment env = FiosTVApplication.getAppInstance()
					.getFiosEnvironment();
			// An ordered map, so the form fields go out in the order getNamevaluePairs inserts
			// them.
			LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs(FiosTVApplication.getAppContext(),env);
			String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
			MsvLog.e( TAG, baseUrl);
			new DownloadJsonTask().processHTTPPostAsync(responseListsner, baseUrl,
					nameValuePairs, commandName, false);

		}

	}

	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String result) {
			MsvLog.e(TAG,"Response :: " + " " + result);

           	JSONObject jsonObj;
			try {
				// Parsing here rejects a non-JSON body through notifyError; the re-serialised text
				// is what ParseJsonTask receives.
				jsonObj = new JSONObject(result);
				
				new ParseJsonTask(CSRestrictionsData.class,CSRestrictionsCommand.this).execute(jsonObj.toString()); 
			} catch (JSONException e) {
				e.printStackTrace();
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception ex) {
			notifyError(ex);
		}

	};

	public List<CSRestrictionsData.DevicesList> getDevicesList() {
		return devicesList;
	}

	@Override
	public void onParseSuccess(Object results) {
		  // Both fields are set before notifySuccess so the listener can read them through the
		  // getters.
		  devicesList = ((CSRestrictionsData)results).getDevicesList();
	      csCode = ((CSRestrictionsData)results).getCode();
		  notifySuccess();
	}
	
	public String getCSCode(){
		return csCode;
	}

	@Override
	public void onParseError(Object results, FiOSServiceException exception) {
		notifyError((FiOSServiceException)results);	
	}

	private LinkedHashMap<String, Object> getNamevaluePairs(Context context, FiOSEnvironment env) {
			LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

		// Read once, so the UserID field and the MT token are built from the same value.
		String userID = CommonUtils.getPrimaryUserID();

		nameValuePairs.put(
				"InHome",
				String.valueOf(HydraAuthManagerUtils.isDeviceInHome()));
		nameValuePairs.put("sn",
				CommonUtils.getDeviceID(context));
		nameValuePairs.put("DeviceType",
				env.getHydraDeviceTypeVal());
		nameValuePairs.put("UserID", userID);
		nameValuePairs.put("sourceIP", Blackboard.getInstance().getWanIp());
		nameValuePairs.put("FSID", fsID);
		nameValuePairs.put("Type", "JSON");
		nameValuePairs.put("PlayerActive", String.valueOf(playerActive));
		nameValuePairs.put("MT", CommonUtils.generateMobilityToken(userID));
		nameValuePairs.put("DevName", DeviceIdentity.getDeviceLabel());
		return nameValuePairs;
	}

}

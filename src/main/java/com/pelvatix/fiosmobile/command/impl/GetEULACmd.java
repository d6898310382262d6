/*
 * Fetches the user's EULA status. execute builds a GET URL from the bootstrap property
 * legal_eula_service_url plus a method-name string, adds device type, device id and consumer token
 * as query parameters, and sends the request asynchronously. The response listener times the call
 * and reads CEStatusCode. For "0" it saves the status message and the IsNewEULA flag on the
 * application and notifies success. Other codes, JSON errors and network failures go to
 * notifyError. execute must run before the callbacks, because it sets the start time they measure
 * from.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEULACmd extends Command implements JSONParsingListener {

	private static final String TAG = GetEULACmd.class.getSimpleName();
	private long startTimeGetEULA;
	/**
	 * Stays "-1" unless onParseError stores an exception's error code; the response listener never
	 * updates it.
	 */
	private String statusCode = "-1";
	private String statusMsg;
	/**
	 * Holds the CEStatusCode from the last response; it is null until onSuccess has read one.
	 */
	private String CEStatusCode;

	public GetEULACmd(CommandListener listener) {
		super(listener);
	}
	
	public String getStatusCode() {
		return statusCode;
	}
	
	public String getCEStatusCode() {
		return CEStatusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	@Override
	public void execute() {

		String eularUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
				context, "legal_eula_service_url")
				+ context.getString(R.string.methodName_SetEulaStatus);
		MsvLog.i("GET EULA url : ", eularUrl);

		FiOSEnvironment env = FiosTVApplication.getAppInstance()
				.getFiosEnvironment();

		String getEulaUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
				context, "legal_eula_service_url")
				+ context.getString(R.string.methodName_GetEulaStatus);
		LinkedHashMap<String, Object> nameValuePairs = getNamevaluePairs(
				FiosTVApplication.getAppContext(), env);

		getEulaUrl = FiOSURLComposer.generateQueryString(getEulaUrl,
				nameValuePairs);

		// Set just before the request so that both callbacks measure the round trip from this
		// point.
		startTimeGetEULA = System.currentTimeMillis();
		DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
		downloadJsonTask.processHTTPGetAsync(responseListsner, getEulaUrl,
				commandName);
	}


	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String jsonResponse) {
			// Converts milliseconds to seconds: for example, 1500 ms elapsed is recorded as 1.5.
			double executionTime = ((double)(System.currentTimeMillis() - startTimeGetEULA)) / 1000.0;
			TrackingBlackBoard.getInstance().setEulaSetExecutionTime(executionTime);
			try {
				MsvLog.i("GET EULA Response : ", jsonResponse);
				JSONObject jsonObj = new JSONObject(jsonResponse);

				// getString throws JSONException when the key is absent, and the catch below
				// reports that as an error.
				CEStatusCode = jsonObj
						.getString("CEStatusCode");
				if ("0"
						.equalsIgnoreCase(CEStatusCode)) {

					statusMsg = jsonObj.getString("CEStatusMessage");
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text, such as "yes", gives false.
					boolean isNewEULA = Boolean.valueOf(
							jsonObj.getString("IsNewEULA"));
					FiosTVApplication.getInstance().setIsNewEULA(isNewEULA); 
					notifySuccess();

				} else {
					// A non-zero code is mapped to a FiosError by its value; statusMsg is left
					// unchanged on this path.
					FiosError error = AppUtils.getErrorObject(CEStatusCode);
					notifyError(error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyError(e);
			}
		}

		@Override
		public void onError(Exception ex) {
			double executionTime = ((double)(System.currentTimeMillis() - startTimeGetEULA)) / 1000.0;
			TrackingBlackBoard.getInstance().setEulaSetExecutionTime(executionTime);
			
			// Only a FiOSServiceException carries a code. Metrics are logged only for a real code,
			// not null or "-1"; the listener is notified either way.
			String errorCode = (ex instanceof FiOSServiceException) ? ((FiOSServiceException) ex).getErrorCode() : null;
			if (errorCode != null && !"-1".equals(errorCode)) {
				HydraAnalytics.getInstance().logErrorMetrics("Check EULA",
						CommonUtils.getHttpAppendedCode(errorCode));
			}
			notifyError(ex);

		}
	};

	@Override
	public void onParseSuccess(Object parsedObject) {
		MsvLog.i(TAG, "onParseSuccess");

	}

	@Override
	public void onParseError(Object sender, FiOSServiceException exception) {
		// Copies the exception's code into statusCode so that callers can read it through
		// getStatusCode.
		statusCode = exception.getErrorCode();
		notifyError(exception);

	}

	private LinkedHashMap<String, Object> getNamevaluePairs(Context context,
			FiOSEnvironment env) {

		// LinkedHashMap keeps insertion order, so the query string lists device type, device id
		// and token in that order; the parameter names come from the environment.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

		nameValuePairs.put(env.getHydraDeviceTypeStr(),
				env.getHydraDeviceTypeVal());
		nameValuePairs.put(env.getHydraDeviceIdStr(),
				CommonUtils.getDeviceID(context));
		nameValuePairs.put(env.getHydraDeviceConsumerTokenStr(),
				CommonUtils.generateToken(context));
		return nameValuePairs;
	}
}

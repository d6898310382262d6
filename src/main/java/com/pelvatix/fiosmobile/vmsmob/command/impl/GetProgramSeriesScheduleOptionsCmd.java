/*
 * Fetches the series recording settings for one DVR and hands them to the command listener as a
 * DvrSeriesDetailsOptionsData. A request type, fixed once in the constructor from the STB model
 * and id, picks the body in getParamsJson, the endpoint in execute and the branch in the response
 * listener: legacy XML, VMS SRCP (JSON inside an envelope) or VMS NB JSON. XML results are read
 * from the handler kept in a field, while JSON results go through ParseJsonTask and come back in
 * onParseSuccess. Callers read the result with getSeriesDetailsData once success has been
 * notified.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.parser.DvrSeriesSchdeuleOpionsXMLHandler;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.GetSeriesDefSettingsData;
import com.pelvatix.fiosmobile.vmsmob.data.VmsResponseMetaData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProgramSeriesScheduleOptionsCmd extends VMSCommand implements
		JSONParsingListener {
	private static final String CLASSTAG = GetProgramSeriesScheduleOptionsCmd.class
			.getSimpleName();
	private DvrSeriesSchdeuleOpionsXMLHandler dvrSeriesSchdeuleOpionsXMLHandler;
	private Program program;
	private String stbId;
	private String mStbName;
	private DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData;
	private int dvrId;

	/* 0: legacy XML API, 1: VMS SRCP API, 2: VMS NB API */
	private int mApiRequestType;

	/**
	 * Routes a successful download by request type; a type other than 0, 1 or 2 matches no case,
	 * so a success reply then notifies neither success nor error.
	 */
	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String data) {
			switch (mApiRequestType) {
			case 0:
				// The legacy branch ignores the data string and reads what the XML handler, passed
				// to DownloadXmlTask in execute, collected.
				handleNonVmsApi();
				break;
			case 1:
				handleVmsScrpApi(data);
				break;
			case 2:
				handleVmsNbApi(data);
				break;
			}
		}

		@Override
		public void onError(Exception error) {
			MsvLog.e(CLASSTAG, ": On Error");
			notifyError(error);
		}
	};

	public GetProgramSeriesScheduleOptionsCmd(CommandListener listener,
			int dvrId, String stbId, Program program) {
		super(listener);
		this.dvrId = dvrId;
		this.stbId = stbId;
		mStbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		// Set once for the life of the command; execute, getParamsJson and the response listener
		// all switch on it, so body, endpoint and reply handling stay in step.
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, stbId);
		this.program = program;
		dvrSeriesSchdeuleOpionsXMLHandler = new DvrSeriesSchdeuleOpionsXMLHandler();
	}

	@Override
	public void onParseSuccess(Object data) {
		VmsResponseMetaData vmsResponseMetaData = (VmsResponseMetaData) data;
		// A status code of 0 means the settings are present; any other code is reported as a
		// parsing error rather than as the server's own code.
		if (vmsResponseMetaData.getStatusCode() == 0) {
			GetSeriesDefSettingsData woData = vmsResponseMetaData.getSettings();
			setDvrSeriesScheduleOptionsData(woData);
			notifySuccess();
		} else {
			FiOSServiceException error = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			notifyError(error);
		}
	}

	@Override
	public void onParseError(Object failure, FiOSServiceException error) {
		notifyError(error);
	}

	@Override
	protected String getParamsJson() {
		String jsonStringToStore = null;
		switch (mApiRequestType) {
		case 0:
			jsonStringToStore = DVRUtils
					.getDvrSeriesScheduleOptionsLegacyBody(stbId, program);
			break;
		case 1:
			jsonStringToStore = generateXmlDvrRequestForVms();
			break;
		case 2:
			jsonStringToStore = getJsonRequest(mClientId).toString();
			break;
		}
		return jsonStringToStore;
	}

	/**
	 * Builds the inner request naming the series-settings service, the given id as ClientID and
	 * the DVR id. A failure while filling it is only logged, and the partly filled object is still
	 * returned.
	 */
	private JSONObject getJsonRequest(String clientID) {
		JSONObject json = new JSONObject();
		try {
			json.put(
					"ServiceName",
					FiosTVApplication
							.getInstance()
							.getApplicationContext()
							.getResources()
							.getString(R.string.vms_method_getseriessettings));
			json.put("ClientID", clientID);
			json.put("DvrID", dvrId);
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e);
		}
		return json;
	}

	private String generateXmlDvrRequestForVms() {
		// The envelope carries mClientId, while the inner JSON is built with stbId as its
		// ClientID.
		return DVRUtils.generateVmsSrcpRequestBody(mClientId, stbId, mStbName,
				0l, null, getJsonRequest(stbId));
	}

	@Override
	public void execute() {
		String baseUrl;
		String nameValuePairs = getParamsJson();
		// Only types 0, 1 and 2 send a request; any other value leaves the command with no call
		// and no callback.
		switch (mApiRequestType) {
		case 0:
			baseUrl = FiosTVApplication.getConfigUrlRemoteEnv();
			DownloadXmlTask xmlTask = new DownloadXmlTask();
			xmlTask.processHttpPostRequest(responseListsner,
					dvrSeriesSchdeuleOpionsXMLHandler, baseUrl, nameValuePairs,
					false, true, commandName);
			break;
		case 1:
			baseUrl = DVRUtils.getVmsSrcpApiUrl();
			DownloadJsonTask vmsSrcpTask = new DownloadJsonTask();
			vmsSrcpTask
					.processVMSDvrHTTPPostAsync(
							responseListsner,
							baseUrl,
							nameValuePairs,
							commandName,
							mApiRequestType,
							FiosTVApplication
									.getInstance()
									.getApplicationContext()
									.getResources()
									.getString(
											R.string.vms_method_getseriessettings));
			break;
		case 2:
			baseUrl = mBaseUrl + "DVR/";
			DownloadJsonTask vmsNbTask = new DownloadJsonTask();
			vmsNbTask
					.processVMSDvrHTTPPostAsync(
							responseListsner,
							baseUrl,
							nameValuePairs,
							commandName,
							2,
							FiosTVApplication
									.getInstance()
									.getApplicationContext()
									.getResources()
									.getString(
											R.string.vms_method_getseriessettings));
			break;
		}
	}

	private void handleVmsScrpApi(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			// SRCP replies wrap the payload under the key json; a reply without it throws
			// JSONException and is reported as an error.
			JSONObject jsonData = jsonObj.getJSONObject("json");
			new ParseJsonTask(VmsResponseMetaData.class, this)
					.execute(jsonData.toString());
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, e);
			notifyError(e);
		}
	}

	private void handleVmsNbApi(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			// NB replies are parsed whole; the round trip through JSONObject rejects text that is
			// not a JSON object before the background parse starts.
			new ParseJsonTask(VmsResponseMetaData.class, this)
					.execute(jsonObj.toString());
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, e);
			notifyError(e);
		}
	}

	private void handleNonVmsApi() {
		// A nonzero handler error code is turned into a FiosError through AppUtils; with code 0, a
		// missing parsed object still counts as a parsing error.
		if (dvrSeriesSchdeuleOpionsXMLHandler.getErrorCode() != 0) {
			String error = Integer
					.toString(dvrSeriesSchdeuleOpionsXMLHandler.getErrorCode());
			FiosError errorObj = AppUtils.getErrorObject(error);
			notifyError(errorObj);
		} else {

			dvrSeriesSchdeuleOptionsData = dvrSeriesSchdeuleOpionsXMLHandler
					.getDvrSeriesScheduleOptionObject();
			if (dvrSeriesSchdeuleOptionsData != null) {
				setDvrSeriesScheduleOptionsData(dvrSeriesSchdeuleOptionsData);
				notifySuccess();
			} else {
				FiOSServiceException error = new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.PARSING_ERROR);
				notifyError(error);
			}
		}

	}

	/**
	 * Null until a success has been notified.
	 */
	public DvrSeriesDetailsOptionsData getSeriesDetailsData() {
		return dvrSeriesSchdeuleOptionsData;
	}

	private void setDvrSeriesScheduleOptionsData(
			DvrSeriesDetailsOptionsData seriesData) {
		// Reads the object again from the XML handler; in handleNonVmsApi this is the same object
		// just stored, so the field keeps that value.
		dvrSeriesSchdeuleOptionsData = dvrSeriesSchdeuleOpionsXMLHandler
				.getDvrSeriesScheduleOptionObject();
	}
	private void setDvrSeriesScheduleOptionsData(
			GetSeriesDefSettingsData woData) {
		// Copies each numeric setting into a new object as text, for example a keep value of 5
		// becomes "5"; the names differ between the two types, such as series order going to
		// priority and rec quality to HD/SD.
		dvrSeriesSchdeuleOptionsData = new DvrSeriesDetailsOptionsData();
		dvrSeriesSchdeuleOptionsData.setiPriority(Integer.toString(woData.getSeriesOrder()));
		dvrSeriesSchdeuleOptionsData.setEpisodesToRecord(Integer.toString(woData.getEpisodes()));
		dvrSeriesSchdeuleOptionsData.setHdsd(Integer.toString(woData.getRecQuality()));
		dvrSeriesSchdeuleOptionsData.setEposidesToKeep(Integer.toString(woData.getKeep()));
		dvrSeriesSchdeuleOptionsData.setAutoDelete(Integer.toString(woData.getSave()));
		dvrSeriesSchdeuleOptionsData.setRecordChannels(Integer.toString(woData.getChannel()));
		dvrSeriesSchdeuleOptionsData.setMatchTimeSlot(Integer.toString(woData.getAirTime()));
		dvrSeriesSchdeuleOptionsData.setDuplicateShows(Integer.toString(woData.getDuplicates()));
		dvrSeriesSchdeuleOptionsData.setEarlyMinutes(Integer.toString(woData.getStartTime()));
		dvrSeriesSchdeuleOptionsData.setLateMinutes(Integer.toString(woData.getEndTime()));
	}
}

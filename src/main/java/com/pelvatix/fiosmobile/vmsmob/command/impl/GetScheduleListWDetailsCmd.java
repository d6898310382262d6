/*
 * Fetches the DVR schedule list for one set-top box and keeps it in the application's DVR cache.
 * The constructor picks one of three request paths from the box model and id. execute builds the
 * matching body through getParamsJson and posts it, and responseListsner routes the reply by that
 * same type. The legacy path reads its results from the XML handler given to the download task,
 * while both VMS paths hand the JSON reply to a ParseJsonTask that calls back onParseSuccess or
 * onParseError. Results are saved, or the cached schedule is cleared, before notifySuccess;
 * failures are mapped to error objects and passed to notifyError.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.DvrDataXMLHandler;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.DVRScheduleData;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command implementation for Get Schedule List With Details.
 * 
 */
public class GetScheduleListWDetailsCmd extends VMSCommand implements
		JSONParsingListener {

	private static final String CLASSTAG = GetScheduleListWDetailsCmd.class
			.getSimpleName();
	
	/**
	 * Number of entries to be requested while downloading DVR schedule list
	 */
	public static final int SCHEDULE_NUM_ENTRIES = 0;

	/**
	 * Starting index to be set while downloading DVR schedule list
	 */
	public static final int SCHEDULE_STARTING_INDEX = 0;

	/**
	 * The download task in execute receives this handler, and handleNonVMSApiResponse later reads
	 * its error code, result code and program list; the constructor argument 1 is the same DVR
	 * type that getParamsJson passes to generateDvrRequest.
	 */
	private DvrDataXMLHandler dvrDataXmlHandler = null;

	private static final String CLASSTAG_PROD = "GetScheduleList";

	/**
	 * Identifies the target box; it helps choose the API type and is written into the SRCP request
	 * body.
	 */
	private String mStbId;

	private String mStbName;

	// 0: non VMS API, 1: VMS SRCP API, 2: VMS NB API
	private int mApiRequestType = 0;

	private static final int FLAGMASK_STATUS_BUMPED = 0x02;

	/**
	 * Handles the response callback of the request
	 */
	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String response) {
			// Dispatches on the type fixed in the constructor, so the reply is handled in the same
			// format that execute sent; any other value leaves the reply unhandled.
			switch (mApiRequestType) {
			case 0:
				// The raw reply is not passed on because the legacy results are read from
				// dvrDataXmlHandler instead.
				handleNonVMSApiResponse();
				break;
			case 1:
				handleVmsSrcpApiResponse(response);
				break;
			case 2:
				handleVmsNbApiResponse(response);
				break;
			default:
				break;
			}

		}

		@Override
		public void onError(Exception e) {

			MsvLog.e(CLASSTAG, ": On Error");
			if(mApiRequestType != 0){
				if (e != null){
					if (e instanceof FiosError){
						// For VMS requests the server code 7010 is replaced by the app's VMS_9207
						// error object, and the listener then receives that mapped error.
						if(((FiosError) e).getErrorCode().equalsIgnoreCase("7010")){
							e = AppUtils.getErrorObject("VMS_9207");
						}
						MsvLog.prodLogging(CLASSTAG_PROD, "NB FiOS Error. Msg:"+e.getMessage()+";errorCode:"+((FiosError) e).getErrorCode());
					}else if (e!=null){
						MsvLog.prodLogging(CLASSTAG_PROD, "NB Error. Msg:"+e.getMessage());
					}
				}
			}else{
				if (e!=null){
					MsvLog.prodLogging(CLASSTAG_PROD, "SRC Error. Msg:"+e.getMessage());
				}else{
					MsvLog.prodLogging(CLASSTAG_PROD, "On Error.");		
				}
			}
			// Reached on every branch, even when e is null.
			notifyError(e);
		}

	};

	/**
	 * @param cmdListner
	 *            The command listener
	 * @param stbId
	 *            The stbId associated with the request
	 */
	public GetScheduleListWDetailsCmd(CommandListener cmdListner, String stbId) {
		super(cmdListner);
		this.mStbId = stbId;
		this.mStbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		this.dvrDataXmlHandler = new DvrDataXMLHandler(1);
		// Computed once here from the profile's box model and the given id; execute, getParamsJson
		// and both callbacks all read it, so request and reply stay on the same path.
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
	}

	@Override
	public void execute() {
		// The body is built first because its format depends on the same API type that selects the
		// URL below.
		String nameValuePairs = getParamsJson();
		String url = null;
		switch (mApiRequestType) {
		case 1:
			url = DVRUtils.getVmsSrcpApiUrl();
			MsvLog.d(CLASSTAG,"VMS_SRCP_API URL: " + url);
			MsvLog.prodLogging(CLASSTAG_PROD, "VMS_SRCP_API URL: " + url);
			// SRCP posts to a fixed VMS URL and passes an extra true flag; the NB call below uses
			// the overload without that argument.
			new DownloadJsonTask().processVMSDvrHTTPPostAsync(
					responseListsner, url, nameValuePairs, commandName,
					mApiRequestType,true,FiosTVApplication.getInstance().getApplicationContext().getResources()
					.getString(R.string.vms_method_getschedulelistwdetails));
			break;
		case 2:
			// NB requests go to the DVR/ path under the command's base URL.
			url = mBaseUrl + "DVR/";
			MsvLog.d(CLASSTAG,"VMS_NB_API URL: " + url);
			MsvLog.prodLogging(CLASSTAG_PROD, "VMS_NB_API URL: " + url);
			new DownloadJsonTask().processVMSDvrHTTPPostAsync(
					responseListsner, url, nameValuePairs, commandName,
					mApiRequestType, FiosTVApplication.getInstance().getApplicationContext().getResources()
					.getString(R.string.vms_method_getschedulelistwdetails));
			break;
		case 0:
			url = FiosTVApplication.getConfigUrlRemoteEnv();
			MsvLog.d(CLASSTAG,"NON_VMS_API URL: " + url);
			MsvLog.prodLogging(CLASSTAG_PROD, "NON_VMS_API URL: " + url);
			// Legacy requests post the XML body and pass dvrDataXmlHandler, which the success
			// callback inspects afterwards.
			new DownloadXmlTask().processHttpPostRequest(responseListsner,
					dvrDataXmlHandler, url, nameValuePairs, false, true, commandName);
			break;
		default:
			// For an unknown type getParamsJson returns null, so this fallback posts to the legacy
			// URL with a null body.
			url = FiosTVApplication.getConfigUrlRemoteEnv();
			MsvLog.prodLogging(CLASSTAG_PROD, "URL: " + url);
			new DownloadXmlTask().processHttpPostRequest(responseListsner,
					dvrDataXmlHandler, url, nameValuePairs, false, true, commandName);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvatix.fiosmobile.data.parser.JSONParsingListener#onParseSuccess
	 * (java.lang.Object)
	 */
	@Override
	public void onParseSuccess(Object response) {
		MsvLog.d(CLASSTAG,": In Parsing success");
		MsvLog.prodLogging(CLASSTAG_PROD, "Parse Success:");
		// A non-empty list is saved; an empty or missing list with status 0 clears the cached
		// schedule; any other status becomes a VMS error through getErrorObjectForVMSRequest.
		List<DVRProgram> dvrScheduleList = ((DVRScheduleData) response)
				.getScheduleList();
		if (dvrScheduleList != null && !dvrScheduleList.isEmpty()) {
			saveDvrScheduleData(dvrScheduleList);
			notifySuccess();
		}else if(((DVRScheduleData) response).getStatusCode() == 0){
			FiosTVApplication.getDvrCache().clearScheduleListData();
			notifySuccess();
		} else {
			FiosError fiosError = AppUtils
					.getErrorObjectForVMSRequest(Integer
							.toString(((DVRProgram) response).getStatusCode()));
			// The Message only carries the error object into notifyError and is never sent to a
			// handler.
			Message msg = Message.obtain();
			msg.obj = fiosError;
			notifyError((Exception) msg.obj);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvatix.fiosmobile.data.parser.JSONParsingListener#onParseError(java
	 * .lang.Object, com.pelvatix.fiosmobile.utils.ui.FiOSServiceException)
	 */
	@Override
	public void onParseError(Object response, FiOSServiceException e) {
		MsvLog.e(CLASSTAG, ": Parsing Error"); 
		if (e!=null){
			MsvLog.prodLogging(CLASSTAG_PROD, "Parse Error. Msg:"+e.getMessage());
		}
		// The exception is forwarded even when null, after logging its message when present.
		notifyError(e);
	}

	/**
	 * Builds the request body for the current API type
	 * 
	 * @return A string which holds all the request parameters
	 */
	@Override
	protected String getParamsJson() {
		// Stays null for an unknown API type.
		String jsonStringToStore = null;
		switch (mApiRequestType) {
		case 1:
			// SRCP wraps the NB-style JSON request inside an SRCP envelope.
			jsonStringToStore = generateXmlDvrRequestForVms(
					1, false, null);
			break;
		case 2:
			// NB sends the JSON request directly, using the command's client id.
			jsonStringToStore = getJsonRequest(mClientId).toString();
			break;
		case 0:
			jsonStringToStore = DVRUtils.generateDvrRequest(
					1, false, null);
			break;
		default:
			break;
		}

		return jsonStringToStore;
	}

	/**
	 * 
	 * Handle the non VMS api response
	 */
	private void handleNonVMSApiResponse() {
		if (dvrDataXmlHandler != null) {
			// The error code is checked before the result code, so a reply with both set reports
			// the error code; error 3 is looked up as DVR_3.
			if (dvrDataXmlHandler.getErrorCode() != 0) {
				String errorCode = Integer.toString(dvrDataXmlHandler
						.getErrorCode());
				if (errorCode.equalsIgnoreCase("3")) {
					errorCode = "DVR_3"; // For the unique Code
				}
				FiosError fiosError = AppUtils
						.getErrorObject(errorCode);
				notifyError(fiosError);
			} else if (dvrDataXmlHandler.getResultCode() != 0) {
				String errorCode = Integer.toString(dvrDataXmlHandler
						.getResultCode());
				FiosError fiosError = AppUtils
						.getErrorObject(errorCode);
				notifyError(fiosError);
			} else {
				List<DVRProgram> dvrList = dvrDataXmlHandler
						.getDvrList();
				// An empty or missing list clears the cached schedule, so the cache matches the
				// empty reply before success is reported.
				if (dvrList != null && !dvrList.isEmpty()) {
					saveDvrScheduleData(dvrList);
				} else {
					// No results Clear data
					FiosTVApplication.getDvrCache()
							.clearScheduleListData();
				}
				notifySuccess();
			}
		} else {
			// Without a handler there is nothing to read, so the reply counts as a parsing error.
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			notifyError(exception);
		}
	}

	/**
	 * Handle the Vms Nb Api Response
	 * @param response
	 */
	private void handleVmsNbApiResponse(String response) {
		JSONObject jsonObj;
		try {
			// The reply is parsed once to check that it is valid JSON, then handed as text to
			// ParseJsonTask, which maps it to DVRScheduleData and calls back onParseSuccess or
			// onParseError.
			jsonObj = new JSONObject(response);
			new ParseJsonTask(DVRScheduleData.class, this)
					.execute(new String[] { jsonObj.toString() });
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG,e);
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR));
		}
	}

	/**
	 * Handle the SRCP response
	 * @param response
	 */
	private void handleVmsSrcpApiResponse(String response) {
		JSONObject jsonObj;
		JSONObject jsonData;
		try {
			jsonObj = new JSONObject(response);
			// Unlike NB, the SRCP reply nests the schedule under a json key; a missing key throws
			// JSONException and is reported as a parsing error.
			jsonData = jsonObj.getJSONObject("json");
			new ParseJsonTask(DVRScheduleData.class, this)
					.execute(new String[] { jsonData.toString() });
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG,e);
			notifyError(new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR));
		}
	}

	/**
	 * @param time The time value
	 * @return The round Value of time
	 */
	private long getRoundOfTime(long time) {

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// if sec greater or equal to 30 seconds then increment minutes by 1 and
		// sec =0
		if (cal.get(Calendar.SECOND) >= 30) {
			cal.add(Calendar.MINUTE, 1);
			cal.set(Calendar.SECOND, 0);
		}
		return cal.getTimeInMillis();
	}

	/**
	 * The method to construct and return the json object for get schedule list
	 * 
	 * @param clientId
	 *            The client id
	 * @return The JsonObject which has the data
	 */
	private JSONObject getJsonRequest(String clientId) {
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName", FiosTVApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.vms_method_getschedulelistwdetails));
			// StartIndex and NumOfEntries are both sent as 0, taken from the class constants.
			json.put("ClientID", clientId);
			json.put("StartIndex", SCHEDULE_STARTING_INDEX);
			json.put("NumOfEntries", SCHEDULE_NUM_ENTRIES);
		} catch (Exception e) {
			MsvLog.e(CLASSTAG,e);
		}
		return json;
	}

	/**
	 * @param dvrType The dvrType
	 * @param flagActiveRecording True if active recording required otherwise false
	 * @param programName The name of the program
	 * @return The SRCP request body
	 */
	private String generateXmlDvrRequestForVms(int dvrType,
			boolean flagActiveRecording, String programName) {
		// The envelope embeds the getJsonRequest object built with the box id, not the client id,
		// in its ClientID field, plus a zero time value and a null argument.
		return DVRUtils.generateVmsSrcpRequestBody(mClientId, mStbId, mStbName,
				0L, null, getJsonRequest(mStbId));
	}

	/**
	 * 
	 * @param dvrScheduleList : Schedule list to be saved
	 */
	private void saveDvrScheduleData(List<DVRProgram> dvrScheduleList) {
		if (dvrScheduleList != null && !dvrScheduleList.isEmpty()) {
			MsvLog.d(CLASSTAG,":dvrScheduleList size: " + dvrScheduleList.size());
			// Legacy programs are cached as parsed; VMS programs first get their state flags and
			// times set below.
			if (mApiRequestType == 0) {
				FiosTVApplication.getDvrCache().saveDvrScheduleData(
						dvrScheduleList);
			} else {
				for (int i = 0; i < dvrScheduleList.size(); i++) {
					// A bump flag of 1 marks the program as conflicting
					if (dvrScheduleList.get(i).getBumpFlags() == 1) {
						// A conflicting entry is not counted as scheduled, so the two flags are
						// always opposite.
						dvrScheduleList.get(i).setConflict(true);
						 dvrScheduleList.get(i).setScheduled(false);
					} else {
						dvrScheduleList.get(i).setScheduled(true);
						dvrScheduleList.get(i).setConflict(false);
					}
					 // VMS schedule entries are never marked as recording or recorded.
					 dvrScheduleList.get(i).setRecording(false);
					 dvrScheduleList.get(i).setRecorded(false);
					// RecDate is a GPS-based time converted to calendar millis and then rounded by
					// getRoundOfTime.
					long convertedGpsTime = CommonUtils
							.getGpsToCalenderTime(dvrScheduleList.get(i)
									.getRecDate());
					dvrScheduleList.get(i).setStartTime(
							getRoundOfTime(convertedGpsTime));
					// The end time is the rounded start plus RecDuration minutes; for example, a
					// start of 20:00:40 with 30 minutes gives 20:01:00 to 20:31:00.
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(getRoundOfTime(convertedGpsTime));
					cal.add(Calendar.MINUTE, dvrScheduleList.get(i)
							.getRecDuration());
					dvrScheduleList.get(i).setEndTime(cal.getTimeInMillis());
				}
				// The entries were changed in place, so the cache receives the same list objects
				// with the derived fields set.
				FiosTVApplication.getDvrCache().saveDvrScheduleData(
						dvrScheduleList);
			}

		}
	}

	/**
	 * @param cmdName
	 *            Set The command name
	 */
	public void setCommandName(String cmdName) {
		// Sets the inherited commandName that execute passes to the download tasks, so call it
		// before execute.
		commandName = cmdName;
	}
}

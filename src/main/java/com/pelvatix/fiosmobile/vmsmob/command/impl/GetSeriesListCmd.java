/*
 * Fetches the DVR series list for one set-top box and stores it in the application's DVR cache. It
 * uses the same three request types as the schedule command, chosen once in the constructor from
 * the box model and id. execute posts the body from getParamsJson, and responseListsner routes the
 * reply by that type. The legacy reply is read from the XML handler. The VMS replies go through
 * ParseJsonTask into DVRRecordedData and back to onParseSuccess or onParseError. A successful
 * reply either saves the series list or clears the cached one before notifySuccess, and failures
 * reach notifyError.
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
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.DVRRecordedData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command implementation for getSeriesList
 * 
 */
public class GetSeriesListCmd extends VMSCommand implements JSONParsingListener {
	
	private static final String CLASSTAG = GetSeriesListCmd.class
			.getSimpleName();
	
	/**
	 * Number of entries to be requested while downloading List
	 */
	public static final int SERIES_NUM_ENTRIES = 0;

	/**
	 * Starting index to be set while downloading List
	 */
	public static final int SERIES_STARTING_INDEX = 0;

	/**
	 * Created with 7, the same DVR type that getParamsJson passes to generateDvrRequest, and read
	 * by handleNonVmsApi after the download.
	 */
	private DvrDataXMLHandler dvrDataXmlHandler = null;

	private static final String CLASSTAG_PROD = "GetSeriesList";

	// 0: non VMS API, 1: VMS SRCP API, 2: VMS NB API
	private int mApiRequestType = 0;

	private String mStbId;

	private String mStbName;

	/**
	 * Handles the response callback of the request
	 */
	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String response) {
			// Dispatches on the type fixed in the constructor; case 2 has no break, but the
			// default branch does nothing, so control ends there.
			switch (mApiRequestType) {
			case 0:
				handleNonVmsApi();
				break;
			case 1:
				handleVmsScrpApi(response);
				break;
			case 2:
				handleVmsNbApi(response);
			default:
				break;
			}
		}

		@Override
		public void onError(Exception e) {
			
			MsvLog.e(CLASSTAG, ": On Error");
			if(mApiRequestType != 0){
				// For VMS requests the server code 7010 is replaced by the VMS_9207 error object;
				// a null e fails the instanceof test and the null check, so it is only forwarded.
				if (e instanceof FiosError){
					if(((FiosError) e).getErrorCode().equalsIgnoreCase("7010")){
						e = AppUtils.getErrorObject("VMS_9207");
					}
					MsvLog.prodLogging(CLASSTAG_PROD, "NB FiOS Error. Msg:"+e.getMessage()+";errorCode:"+((FiosError) e).getErrorCode());
				}else if (e!=null){
					MsvLog.prodLogging(CLASSTAG_PROD, "NB Error. Msg:"+e.getMessage());
				}				
			}else{
				if (e!=null){
					MsvLog.prodLogging(CLASSTAG_PROD, "SRC Error. Msg:"+e.getMessage());
				}else{
					MsvLog.prodLogging(CLASSTAG_PROD, "On Error.");		
				}
			}
			// Reached on every branch, including when e is null.
			notifyError(e);
		}

	};

	/**
	 * @param cmdListner
	 *            The command listener
	 * @param stbId
	 *            The stbId associated with the request
	 */
	public GetSeriesListCmd(CommandListener cmdListner, String stbId) {
		super(cmdListner);
		this.mStbId = stbId;
		this.mStbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		this.dvrDataXmlHandler = new DvrDataXMLHandler(7);
		// Every later step depends on this value, so the request format and the reply handling
		// always agree.
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvatix.fiosmobile.data.parser.JSONParsingListener#onParseSuccess
	 * ( java.lang.Object)
	 */
	@Override
	public void onParseSuccess(Object response) {
		MsvLog.d(CLASSTAG,": In Parsing success" + response.toString());
		// Success depends on the status code alone; the list inside may still be empty, and
		// saveDvrSeriesList then clears the cache.
		if (((DVRRecordedData) response).getStatusCode() == 0) {
			saveDvrSeriesList((DVRRecordedData) response);
			notifySuccess();
		} else {
			FiosError fiosError = AppUtils
					.getErrorObjectForVMSRequest(Integer
							.toString(((DVRProgram) response).getStatusCode()));
			// The Message is used only as a holder for the error before notifyError and is not
			// sent anywhere.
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
		if (e!=null){
			MsvLog.prodLogging(CLASSTAG_PROD, "Parse Error. Msg:"+e.getMessage());
		}
		// Unlike the other callbacks, this one does not write an error-level log; it forwards e
		// even when null.
		notifyError(e);
	}
/**
 * saves the series list data
 * @param dvrRecordedData The Recorded data
 */
	private void saveDvrSeriesList(DVRRecordedData dvrRecordedData) {
		// A non-empty series list replaces the cached one, and a missing or empty list clears it.
		if (dvrRecordedData.getSeriesList() != null
				&& !dvrRecordedData.getSeriesList().isEmpty()) {
			FiosTVApplication.getDvrCache().saveSeriesList(
					dvrRecordedData.getSeriesList());
		} else {
			FiosTVApplication.getDvrCache().clearSeriesListData();
		}
	}

	/**
	 * Builds the request body for the current API type
	 * 
	 * @return A string which holds all the request parameters
	 */
	@Override
	protected String getParamsJson() {
		// Stays null for an unknown API type, which execute's default branch then posts.
		String jsonStringToStore = null;
		switch (mApiRequestType) {
		case 1:
			// SRCP wraps the NB-style JSON request in an SRCP envelope.
			jsonStringToStore = generateXmlDvrRequestForVms(
					7, false, null);
			break;
		case 2:
			jsonStringToStore = getJsonRequest(mClientId).toString();
			break;
		case 0:
			jsonStringToStore = DVRUtils.generateDvrRequest(
					7, false, null);
			break;
		default:
			break;
		}
		return jsonStringToStore;
	}

	/**
	 * The method to construct and return the json object for get series list
	 * 
	 * @param clientId
	 *            The client id
	 * @return The JsonObject which has the data
	 */
	private JSONObject getJsonRequest(String clientId) {

		JSONObject json = new JSONObject();
		try {
			// The service name comes from a string resource, and the same resource names the
			// method in execute's VMS posts.
			json.put("ServiceName", FiosTVApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.vms_method_getSeriesList));
			json.put("ClientID", clientId);
			// Both paging values are sent as 0, taken from the class constants.
			json.put("NumOfEntries", SERIES_NUM_ENTRIES);
			json.put("StartIndex", SERIES_STARTING_INDEX);
		} catch (Exception e) {
			// A failure is only logged, and the partly built object is still returned.
			MsvLog.e(CLASSTAG,e);
		}
		return json;
	}

	@Override
	public void execute() {
		String nameValuePairs = getParamsJson();
		String url = null;
		switch (mApiRequestType) {
		case 1:
			url = DVRUtils.getVmsSrcpApiUrl();
			new DownloadJsonTask().processVMSDvrHTTPPostAsync(
					responseListsner, url, nameValuePairs, commandName,
					mApiRequestType, true, FiosTVApplication.getInstance()
							.getApplicationContext().getResources()
							.getString(R.string.vms_method_getSeriesList));
			break;
		case 2:
			url = mBaseUrl + "DVR/";
			// NB passes false where SRCP passes true; both post through the same DownloadJsonTask
			// method.
			new DownloadJsonTask().processVMSDvrHTTPPostAsync(
					responseListsner, url, nameValuePairs, commandName,
					mApiRequestType, false, FiosTVApplication.getInstance()
							.getApplicationContext().getResources()
							.getString(R.string.vms_method_getSeriesList));
			break;
		case 0:
			// The legacy path posts XML and passes dvrDataXmlHandler, which handleNonVmsApi reads
			// afterwards.
			url = FiosTVApplication.getConfigUrlRemoteEnv();
			new DownloadXmlTask().processHttpPostRequest(responseListsner,
					dvrDataXmlHandler, url, nameValuePairs, false, true, commandName);
			break;
		default:
			// Unknown types also take the legacy URL, with the null body from getParamsJson.
			url = FiosTVApplication.getConfigUrlRemoteEnv();
			new DownloadXmlTask().processHttpPostRequest(responseListsner,
					dvrDataXmlHandler, url, nameValuePairs, false, true, commandName);
			break;
		}
	}

	/**
	 * @param dvrType
	 *            The dvrType
	 * @param flagActiveRecording
	 *            True if active recording required otherwise false
	 * @param programName
	 *            The name of the program
	 * @return The SRCP request body
	 */
	private String generateXmlDvrRequestForVms(int dvrType,
			boolean flagActiveRecording, String programName) {
		// The envelope embeds getJsonRequest built with the box id in ClientID, a zero time value
		// and a null argument.
		return DVRUtils.generateVmsSrcpRequestBody(mClientId, mStbId, mStbName,
				0L, null, getJsonRequest(mStbId));
	}

	/**
	 * The Methods handles the SRCP Response
	 * @param response
	 */
	private void handleVmsScrpApi(String response) {

		JSONObject jsonObj;
		JSONObject jsonData;
		try {
			jsonObj = new JSONObject(response);
			// The SRCP reply carries the series data under a json key; a parse failure or missing
			// key reports the raw JSONException rather than a wrapped parsing error.
			jsonData = jsonObj.getJSONObject("json");
			new ParseJsonTask(DVRRecordedData.class, this)
					.execute(new String[] { jsonData.toString() });

		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, e);
			notifyError(e);
		}
	}
/**
 * @param response The response received from the server
 */
	private void handleVmsNbApi(String response) {

		JSONObject jsonObj;
		try {
			// The whole reply is validated as JSON and then handed as text to ParseJsonTask, which
			// maps it to DVRRecordedData.
			jsonObj = new JSONObject(response);
			new ParseJsonTask(DVRRecordedData.class, this)
					.execute(new String[] { jsonObj.toString() });

		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, e);
			notifyError(e);
		}
	}

	/**
	 * handles the non vms api callback
	 */
	private void handleNonVmsApi() {
		if (dvrDataXmlHandler != null) {
			// The error code takes precedence over the result code; error 3 is looked up as DVR_3
			// before the error object is built.
			if (dvrDataXmlHandler.getErrorCode() != 0) {
				String errorCode = Integer.toString(dvrDataXmlHandler
						.getErrorCode());
				if (errorCode.equalsIgnoreCase("3")) {
					errorCode = "DVR_3"; // For the unique Code
				}
				FiosError fiosError = AppUtils.getErrorObject(errorCode);
				notifyError(fiosError);
			} else if (dvrDataXmlHandler.getResultCode() != 0) {
				String errorCode = Integer.toString(dvrDataXmlHandler
						.getResultCode());
				FiosError fiosError = AppUtils.getErrorObject(errorCode);
				notifyError(fiosError);
			} else {
				List<DVRProgram> dvrList = dvrDataXmlHandler.getDvrList();
				if (dvrList != null && !dvrList.isEmpty()) {
					// Legacy series entries are cached exactly as the handler parsed them, with
					// none of the per-program adjustments used for VMS schedules.
					FiosTVApplication.getDvrCache().saveSeriesList(dvrList);
				} else {
					// No results Clear data
					FiosTVApplication.getDvrCache().clearSeriesListData();
				}
				notifySuccess();
			}
		} else {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			notifyError(exception);
		}
	}
}

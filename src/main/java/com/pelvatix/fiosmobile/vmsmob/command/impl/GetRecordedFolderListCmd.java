/*
 * Loads the list of recorded programs, optionally grouped and filtered by a match string, stores
 * it in the application's DVR cache and tells the listener. A request type fixed in the
 * constructor chooses legacy XML, VMS SRCP or VMS NB for the body, endpoint and reply handling.
 * XML replies are read from DvrDataXMLHandler and saved through saveDvrRecordedFolderData; JSON
 * replies are parsed by ParseJsonTask into DVRRecordedData and saved in onParseSuccess. The
 * grouping value is echoed to the caller in the Message's arg2, and grouping 3 also fills the
 * transcoding list.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import android.os.Message;
import android.text.TextUtils;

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
import com.pelvatix.fiosmobile.vmsmob.data.DVRRecordedData;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordedFolderListCmd extends VMSCommand implements
		JSONParsingListener {

	private static final String CLASSTAG = GetRecordedFolderListCmd.class
			.getSimpleName();

	private static int RECORDED_NUM_ENTRIES;

	private static final int RECORDED_STARTING_INDEX = 0;

	private DvrDataXMLHandler dvrDataXmlHandler;
	private String matchString;
	private String mStbId;
	private String mStbName;

	/**
	 * Taken from Android's message pool once per command; onParseSuccess writes the grouping into
	 * arg2 so the listener can tell which grouping a result belongs to.
	 */
	private Message message;

	/* 0: legacy XML API, 1: VMS SRCP API, 2: VMS NB API */
	private int mApiRequestType;

	/**
	 * Programs of the transcoded group, filled when grouping by 3.
	 */
	List<DVRProgram> dvrTranscodingList = new ArrayList<DVRProgram>();

	/**
	 * Groupby param passed from UI. This value is sent as GroupByFlag
	 */
	private int mGroupBy = 0;

	/**
	 * A success reply for any request type other than 0, 1 or 2 matches no case here and reaches
	 * no callback; errors are passed on for every type.
	 */
	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String data) {
			switch (mApiRequestType) {
			case 0:
				handleNonVmsApiResponse();
				break;
			case 1:
				handleVmsSrcpApiResponse(data);
				break;
			case 2:
				handleVmsNbApiResponse(data);
				break;
			}
		}

		@Override
		public void onError(Exception error) {
			MsvLog.e(CLASSTAG,  ": On Error");
			notifyError(error);
		}
	};

	/**
	 * public constructor
	 * 
	 * @param listener
	 *            , listener for response
	 * @param groupBy
	 *            , groupby value selected from UI, which is passed as
	 *            GroupByFlag in request body to fetch the series group data
	 * @param matchString
	 *            , search string to fetch the series data
	 * @param stbId
	 *            , id of the set-top box
	 */
	public GetRecordedFolderListCmd(CommandListener listener, int groupBy,
			String matchString, String stbId) {
		super(listener);
		this.mGroupBy = groupBy;
		// An empty or null match string leaves the field null; org.json drops a key whose value is
		// null, so MatchStr is then absent from the JSON request.
		if (!TextUtils.isEmpty(matchString)) {
			this.matchString = matchString;
		}
		this.mStbId = stbId;
		message = Message.obtain();
		mStbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		dvrDataXmlHandler = new DvrDataXMLHandler(2);
		// The type comes from the STB model and stbId, and is set once here. The request body,
		// endpoint and response handling all follow it.
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, stbId);
	}

	@Override
	public void onParseSuccess(Object data) {
		MsvLog.d(CLASSTAG,  ": In Parsing success" + data.toString());
		// The cache is updated before the listener hears of success, so listeners can read it
		// straight away.
		saveProgramSeriesData((DVRRecordedData) data);

		// Only grouping 3 replaces the transcoding list; other groupings leave it as it was, an
		// empty list for a new command.
		if (mGroupBy == 3) {
			setDvrTranscodingList(((DVRRecordedData) data).getRecList());
		}
		// setMessage stores the same Message back; the only change is the arg2 value.
		getMessage().arg2 = mGroupBy;
		setMessage(getMessage());
		notifySuccess();
	}

	@Override
	public void onParseError(Object failure, FiOSServiceException error) {
		notifyError(error);
	}

	@Override
	public void execute() {
		String baseUrl;
		String nameValuePairs = getParamsJson();
		switch (mApiRequestType) {
		case 0:
			baseUrl = FiosTVApplication.getConfigUrlRemoteEnv();
			DownloadXmlTask xmlTask = new DownloadXmlTask();
			xmlTask.processHttpPostRequest(responseListsner,
					dvrDataXmlHandler, baseUrl, nameValuePairs, false, true,
					commandName);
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
							true,
							FiosTVApplication
									.getInstance()
									.getApplicationContext()
									.getResources()
									.getString(
											R.string.vms_method_getrecordinglist));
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
							false,
							FiosTVApplication
									.getInstance()
									.getApplicationContext()
									.getResources()
									.getString(
											R.string.vms_method_getrecordinglist));
			break;
		// Any other request type is sent down the legacy XML path.
		default:
			baseUrl = FiosTVApplication.getConfigUrlRemoteEnv();
			DownloadXmlTask downloadTask = new DownloadXmlTask();
			downloadTask.processHttpPostRequest(responseListsner,
					dvrDataXmlHandler, baseUrl, nameValuePairs, false, true,
					commandName);
			break;
		}
	}

	@Override
	protected String getParamsJson() {
		String jsonStringToStore = null;
		switch (mApiRequestType) {
		case 0:
			jsonStringToStore = DVRUtils.generateDvrRequest(
					5, false, matchString);
			break;
		case 1:
			jsonStringToStore = generateXmlDvrRequestForVms(
					2, false, null);
			break;
		case 2:
			jsonStringToStore = getJsonRequest(mClientId).toString();
			break;
		}
		return jsonStringToStore;
	}

	/**
	 * Builds the recording-list request from the static entry count and start index, the grouping
	 * flag and the match string; a failure while filling it is only logged and the partial object
	 * is returned.
	 */
	private JSONObject getJsonRequest(String clientID) {
		JSONObject json = new JSONObject();
		
		try {
			json.put("ServiceName", FiosTVApplication.getInstance()
					.getApplicationContext().getResources().
					getString(R.string.vms_method_getrecordinglist));
			json.put("ClientID", clientID);
			json.put("NumOfEntries", RECORDED_NUM_ENTRIES);
			json.put("StartIndex", RECORDED_STARTING_INDEX);
			json.put("GroupByFlag", mGroupBy);
			json.put("MatchStr", matchString);
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e);
		}
		return json;
	}

	private String generateXmlDvrRequestForVms(int reqDvrType,
			boolean getProgramCount, String conflictType) {
		// The SRCP envelope carries mClientId, while the inner JSON carries mStbId in its ClientID
		// field.
		return DVRUtils.generateVmsSrcpRequestBody(mClientId, mStbId,
				mStbName, 0l, null, getJsonRequest(mStbId));
	}

	private void handleNonVmsApiResponse() {
		if (dvrDataXmlHandler != null) {
			// The handler error code is checked before the result code; a nonzero value of either
			// becomes a FiosError through AppUtils, and only when both are 0 is the list saved and
			// success notified.
			if (dvrDataXmlHandler.getErrorCode() != 0) {
				String error = Integer.toString(dvrDataXmlHandler
						.getErrorCode());
				FiosError errorObj = AppUtils.getErrorObject(error);
				notifyError(errorObj);
			} else {
				int successCode = dvrDataXmlHandler.getResultCode();
				if (successCode != 0) {
					String error = Integer.toString(dvrDataXmlHandler
							.getResultCode());
					FiosError errorObj = AppUtils.getErrorObject(error);
					notifyError(errorObj);
				} else {
					List<DVRProgram> recordedList = dvrDataXmlHandler
							.getDvrList();
					saveDvrRecordedFolderData(recordedList);
					notifySuccess();
				}
			}
		} else {
			FiOSServiceException error = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			notifyError(error);
		}
	}

	private void handleVmsNbApiResponse(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			// NB replies are parsed whole, with no envelope to unwrap.
			new ParseJsonTask(DVRRecordedData.class, this).execute(jsonObj
					.toString());
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, e);
			notifyError(e);
		}
	}

	private void handleVmsSrcpApiResponse(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			// SRCP wraps the reply under the key json; without that key a JSONException is
			// reported as an error.
			JSONObject jsonData = jsonObj.getJSONObject("json");
			new ParseJsonTask(DVRRecordedData.class, this).execute(jsonData
					.toString());
		} catch (JSONException e) {
			MsvLog.e(CLASSTAG, e);
			notifyError(e);
		}
	}

	/**
	 * @param dvrRecordedData
	 *            response object to save DVR Recorded-Folder data
	 */
	private void saveProgramSeriesData(DVRRecordedData dvrRecordedData) {
		List<DVRProgram> dvrRecordedProgramList = dvrRecordedData.getRecList();
		// A non-empty list is marked up and saved; an empty or null list clears the cached folder
		// only when the status code is 0, so a failing reply with no list leaves the cache as it
		// was, and onParseSuccess notifies success either way.
		if (dvrRecordedProgramList != null && !dvrRecordedProgramList.isEmpty()) {
			// Each program gets its status from DVRUtils, then its recording/recorded pair from
			// flag 0x40: flags 0x41 (65) masked with 0x40 give 64, so that program is marked
			// recording, while flags 0x01 give 0 and mark it recorded.
			for (DVRProgram prog : dvrRecordedProgramList) {
				DVRUtils.setDVRRecordedDataStatus(prog);
				// flag 0x40 marks a program that is still being recorded
				if ((prog.getFlags() & 0x40) == 64) {
					prog.setRecording(true);
					prog.setRecorded(false);
				} else {
					prog.setRecording(false);
					prog.setRecorded(true);
				}
				prog.setScheduled(false);
				prog.setConflict(false);
				// The start time is derived from the GPS-based recording date through CommonUtils
				// before the VMS download info for the program is updated.
				prog.setStartTime(CommonUtils.getGpsToCalenderTime(prog
						.getRecDate()));
				VMSDownloadUtils.updateAPIProgramInfo(prog);
			}

			FiosTVApplication.getDvrCache().saveDvrRecordedFolderLevelData(
					dvrRecordedProgramList);
		} else if (dvrRecordedData.getStatusCode() == 0) {
			FiosTVApplication.getDvrCache().clearRecordedFolderData();
		}
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public List<DVRProgram> getDvrTranscodingList() {
		return dvrTranscodingList;
	}

	public void setDvrTranscodingList(List<DVRProgram> dvrTranscodingList) {
		this.dvrTranscodingList = dvrTranscodingList;
	}

	/**
	 * save DVR Recorded-Folder data
	 * 
	 * @param dvrRecordedProgramList
	 *            programs to store in the DVR cache
	 */
	private void saveDvrRecordedFolderData(
			List<DVRProgram> dvrRecordedProgramList) {
		// Reached from the legacy reply handler; here an empty or null list always clears the
		// cached folder, whereas the JSON path clears it only on status 0.
		if (dvrRecordedProgramList != null && !dvrRecordedProgramList.isEmpty()) {
			// Legacy responses are stored as parsed; others get their status flags set first.
			if (mApiRequestType == 0) {
				FiosTVApplication.getDvrCache().saveDvrRecordedFolderLevelData(
						dvrRecordedProgramList);
			} else {
				// Unlike saveProgramSeriesData, this loop does not set the recording and recorded
				// flags from 0x40.
				for (DVRProgram program : dvrRecordedProgramList) {
					DVRUtils.setDVRRecordedDataStatus(program);
					program.setScheduled(false);
					program.setConflict(false);
					program.setStartTime(CommonUtils.getGpsToCalenderTime(program
							.getRecDate()));
					VMSDownloadUtils.updateAPIProgramInfo(program);
				}
				FiosTVApplication.getDvrCache().saveDvrRecordedFolderLevelData(
						dvrRecordedProgramList);
			}
		} else {
			// No recordings: the cached folder data is cleared, as for an empty VMS list.
			FiosTVApplication.getDvrCache().clearRecordedFolderData();
		}
	}
}

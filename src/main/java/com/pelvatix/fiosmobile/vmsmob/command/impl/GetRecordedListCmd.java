/*
 * Fetches the recorded DVR list for one set-top box from one of three backends, picked once in the
 * constructor by DVRUtils.getDvrApiCallType. Type 0 posts an XML request that DvrDataXMLHandler
 * parses, type 1 posts an SRCP-wrapped body, and type 2 posts a JSON body to mBaseUrl + "DVR/".
 * execute builds the body through getParamsJson and sends it with responseListsner, which routes
 * the reply by the same type. JSON replies pass through ParseJsonTask back into onParseSuccess or
 * onParseError. Results are normalized and written to the application's DVR cache as the recorded
 * list or the on-mobile list, and the listener gets notifySuccess or notifyError.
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
import com.pelvatix.fiosmobile.vmsmob.data.DVRRecordedData;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordedListCmd extends VMSCommand implements JSONParsingListener {
	/**
	 * Sent as GroupByFlag; 2 takes the recorded-list path in onParseSuccess, 3 also keeps the
	 * transcoding list, and any other value takes the on-mobile path.
	 */
	private int mGroupBy = 0;
	private String mStbId;
	private String mStbName;
	private DvrDataXMLHandler dvrDataXmlHandler = null;
	private static final String CLASSTAG = GetRecordedListCmd.class.getSimpleName();
	/**
	 * Sent as NumOfEntries in every JSON request built by getJsonRequest.
	 */
	private static int RECORDED_NUM_ENTRIES = 0;
	private static final int RECORDED_STARTING_INDEX = 0;

    /**
     * 0 is non-VMS XML, 1 is SRCP, 2 is NB; it drives execute, getParamsJson, onSuccess and
     * saveDvrRecordedData alike.
     */
    private int mApiRequestType = 0;
    
	/**
	 * Obtained once per command; onParseSuccess stores mGroupBy in arg2 so a caller of getMessage
	 * can tell which grouping produced the result.
	 */
	private Message message;
	List<DVRProgram> dvrTranscodingList = new ArrayList<DVRProgram>();

	/**
	 * Recomputed by each save: programs with transcode status 4 on the VMS recorded path, or the
	 * whole list size on the on-mobile path.
	 */
	int readyToDownloadProgramsCount = 0;
	
	private static final String CLASSTAG_PROD = "GetRecordedList";
	/**
	 * The backend type is derived from the box model and id here, so one instance always talks to
	 * a single backend.
	 */
	public GetRecordedListCmd(CommandListener cmdListner, int groupBy, String stbId) {
		super(cmdListner);
		this.mGroupBy = groupBy;
		mStbId = stbId;
		message = Message.obtain();
		mStbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		dvrDataXmlHandler = new DvrDataXMLHandler(2);
		
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
	}
	
	@Override
	public void onParseSuccess(Object o) {
		MsvLog.d(CLASSTAG, ": In Parsing success" + o.toString());
		if (mGroupBy == 2) {
			if (((DVRProgram) o).getStatusCode() == 0) {
				// saveDvrRecordedData writes nothing for a null or empty list, so an empty reply
				// leaves the recording cache cleared.
				FiosTVApplication.getDvrCache().clearRecordingListData();
				saveDvrRecordedData(((DVRRecordedData) o).getRecList());
			} else {
				FiosError fiosError = AppUtils
						.getErrorObjectForVMSRequest(Integer.toString(((DVRProgram) o)
								.getStatusCode()));
				Message msg = Message.obtain();
				msg.obj = fiosError;
				notifyError((Exception) msg.obj);
			}
		} else {
			saveOnMobileData((DVRRecordedData) o);
			if (mGroupBy == 3) {
				setDvrTranscodingList(((DVRRecordedData) o).getRecList());
			}
		}
		// arg2 is set even after an error was reported above.
		message.arg2 = mGroupBy;
		setMessage(message);
		if (((DVRProgram) o).getStatusCode() == 0) {
			notifySuccess();
		}
	}
	
	@Override
	public void onParseError(Object e, FiOSServiceException f) {
		// f may be null; it is logged only when present but is always passed on to notifyError.
		if (f != null) {
		    MsvLog.prodLogging(CLASSTAG_PROD, "Parse Error. Msg:"+f.getMessage());
		}
		notifyError(f);
	}
	
	ResponseListener responseListsner = new ResponseListener() {
		@Override
		public void onSuccess(String resultData) {
			// The non-VMS branch ignores resultData and reads dvrDataXmlHandler, which execute
			// handed to DownloadXmlTask.
			switch (mApiRequestType) {
			case 1:
			    // Code Here to handle response for 
                // VMS SRCP API call
			    handleVmsScrpApi(resultData);
			    break;
			case 0:
			    // Code Here to handle response for 
			    // NON VMS API call 
			    handleNonVmsApi();
			    break;
			case 2:
			    // Code Here to handle response for 
			    // VMS NB API call
			    handleVmsNbApi(resultData);
			    break;
			}
		}

		@Override
		public void onError(Exception e) {
			MsvLog.e(CLASSTAG, ": On Error");
			if (mApiRequestType != 0) {
				if (e instanceof FiosError) {
    				// On VMS backends the code 7010 is swapped for the VMS_9207 error object
    				// before it is logged and passed on.
    				if (((FiosError) e).getErrorCode().equalsIgnoreCase("7010")) {
    					e = AppUtils
    							.getErrorObject("VMS_9207");
    				}
    				MsvLog.prodLogging(CLASSTAG_PROD, "NB FiOS Error. Msg:"+ e.getMessage() + ";errorCode:"
                        + ((FiosError) e).getErrorCode());
				} else if (e != null) {
				    MsvLog.prodLogging(CLASSTAG_PROD, "NB Error. Msg:"+e.getMessage());
			    }
			} else {
			    if (e != null) {
                    MsvLog.prodLogging(CLASSTAG_PROD, "SRC Error. Msg:"+e.getMessage());
                } else {
                    MsvLog.prodLogging(CLASSTAG_PROD, "On Error.");
                }
			}
			notifyError(e);
		}
	};
	
	@Override
	public void execute() {
			// The body format follows the type: a DVRUtils request for 0, an SRCP wrapper around
			// JSON for 1, and plain JSON for 2.
			String nameValuePairs = getParamsJson();
			// based on service, hit url for VMS and non VMS dvr
	        switch (mApiRequestType) {
	        case 1:
	        {
	            String url = DVRUtils.getVmsSrcpApiUrl();
	            
	            MsvLog.d(CLASSTAG, "VMS_SRCP_API URL: " + url);
	            DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
	            downloadJsonTask.processVMSDvrHTTPPostAsync(responseListsner, url,
	                    nameValuePairs, commandName, mApiRequestType, true,FiosTVApplication.getInstance().getApplicationContext().getResources()
						.getString(R.string.vms_method_getrecordinglist));
	        }
	            break;
	        case 2:
	        {
	            String url = mBaseUrl + "DVR/";
	            
	            MsvLog.d(CLASSTAG, "VMS_NB_API URL: " + url);
	            VMSUtils.showToastMessage("url = " + url);
	            DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
	            downloadJsonTask.processVMSDvrHTTPPostAsync(responseListsner, url,
	                    nameValuePairs, commandName, mApiRequestType, false,FiosTVApplication.getInstance().getApplicationContext().getResources()
						.getString(R.string.vms_method_getrecordinglist)); 
	        }
	            break;
	        case 0:
	        {
	            String url = FiosTVApplication.getConfigUrlRemoteEnv();
	            MsvLog.d(CLASSTAG, "NON_VMS_API URL: " + url);
	            DownloadXmlTask downloadxmlTask = new DownloadXmlTask();
	            downloadxmlTask.processHttpPostRequest(responseListsner, dvrDataXmlHandler, url,
	                    nameValuePairs, false, true, commandName);
	        }
	            break;
	        // Same XML post as type 0, without logging; getParamsJson returns null for such a
	        // type.
	        default:
	        {
	            String url = FiosTVApplication.getConfigUrlRemoteEnv();
	            DownloadXmlTask downloadxmlTask = new DownloadXmlTask();
	            downloadxmlTask.processHttpPostRequest(responseListsner, dvrDataXmlHandler, url,
	                    nameValuePairs, false, true, commandName);
	        }
	        }
	 }
	
    @Override
    protected String getParamsJson() {
        // Stays null for any type other than 0, 1 or 2.
        String jsonStringToStore = null;
        switch (mApiRequestType) {
        case 0:
            jsonStringToStore = DVRUtils.generateDvrRequest(
                    2, false, null);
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
	 
    private void handleVmsScrpApi(String resultData){
        // Code Here to handle response for VMS SRCP API call
        
        try {
            JSONObject json = new JSONObject(resultData);
            // The SRCP reply carries its payload under the "json" key; a missing key throws
            // JSONException, which is reported below.
            json = json.getJSONObject("json");
            ParseJsonTask parseJsonTask = new ParseJsonTask(DVRRecordedData.class, this);
            parseJsonTask.execute(json.toString());
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            notifyError(e);
        }
    }
    
    private void handleVmsNbApi(String resultData){
        // Code Here to handle response for VMS NB API call
        try {
            // Parsing before handing the text on means a malformed reply is reported here instead
            // of inside ParseJsonTask.
            JSONObject jsonObj = new JSONObject(resultData); 
            ParseJsonTask parseJsonTask = new ParseJsonTask(DVRRecordedData.class, this);
            parseJsonTask.execute(jsonObj.toString());
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            notifyError(e);
        }
    }
    
	private void handleNonVmsApi() {
        // Code Here to handle response for NON VMS API call 
		if (dvrDataXmlHandler != null) {
			// The error code is checked before the result code, and only when both are 0 is the
			// list taken as valid. Error code 3 maps to the "DVR_3" error key.
			if (dvrDataXmlHandler.getErrorCode() != 0) {
				String errorCode = Integer.toString(dvrDataXmlHandler.getErrorCode());
				if (errorCode.equalsIgnoreCase("3")) {
					errorCode = "DVR_3";
				}
				FiosError fiosError = AppUtils.getErrorObject(errorCode);
				notifyError(fiosError);
			} else if (dvrDataXmlHandler.getResultCode() != 0) {
				String errorCode = Integer.toString(dvrDataXmlHandler.getResultCode());
				FiosError fiosError = AppUtils.getErrorObject(errorCode);
				notifyError(fiosError);
			} else {
				List<DVRProgram> dvrList = dvrDataXmlHandler.getDvrList();
				if (dvrList != null && !dvrList.isEmpty()) {
					saveDvrRecordedData(dvrList);
				} else {
					// A null or empty list clears the cache but still counts as success.
					FiosTVApplication.getDvrCache().clearRecordingListData();
				}
				notifySuccess();
			}
		} else {
			FiOSServiceException fiosException = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			notifyError(fiosException);
		}
    }

	private void saveDvrRecordedData(List<DVRProgram> dvrRecordedProgramList) {
		// Reset on each call so the count reflects only this list.
		readyToDownloadProgramsCount = 0;
		if (dvrRecordedProgramList != null && !dvrRecordedProgramList.isEmpty()) {
			// Type 0 programs are stored as parsed. VMS programs are first normalized: status set,
			// scheduled and conflict cleared, start time converted from the GPS recording date,
			// download info and genre/HD flags updated.
			if (mApiRequestType == 0) {		
				FiosTVApplication.getDvrCache().saveDvrRecordedData(dvrRecordedProgramList);
			} else {
				for (DVRProgram program : dvrRecordedProgramList) {
					DVRUtils.setDVRRecordedDataStatus(program);
					program.setScheduled(false);
					program.setConflict(false);
					program.setStartTime(CommonUtils.getGpsToCalenderTime(program
							.getRecDate()));
					
					VMSDownloadUtils.updateAPIProgramInfo(program);

					// For example, three programs with transcode statuses 4, 1 and 4 give a count
					// of 2.
					if(program.getTrnsdStatus() == 4) {
						readyToDownloadProgramsCount++;
					}
					DVRUtils.setDVRRecordedGenreAndHDFlag(program);
				}
				FiosTVApplication.getDvrCache().saveDvrRecordedData(dvrRecordedProgramList);
			}
		}
	}
	
	private void saveOnMobileData(DVRRecordedData DVRRecordedData) {
		List<DVRProgram> dvrOnMobileList = DVRRecordedData.getRecList();
		if (dvrOnMobileList != null && !dvrOnMobileList.isEmpty()) {
			// Every on-mobile program counts as ready. A null or empty list leaves both the count
			// and the cache unchanged.
			readyToDownloadProgramsCount = dvrOnMobileList.size();
			for (DVRProgram program : dvrOnMobileList) {
				DVRUtils.setDVRRecordedDataStatus(program);
				VMSDownloadUtils.updateAPIProgramInfo(program);
			}
			
			FiosTVApplication.getDvrCache().saveOnMobileData(dvrOnMobileList);
		}
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * Replaced only for grouping 3; otherwise this is the empty list created with the field.
	 */
	public List<DVRProgram> getDvrTranscodingList() {
		return dvrTranscodingList;
	}

	public void setDvrTranscodingList(List<DVRProgram> dvrTranscodingList) {
		this.dvrTranscodingList = dvrTranscodingList;
	}
	
	public int getReadyToDownloadProgramsCount() {
		return readyToDownloadProgramsCount;
	}

	private JSONObject getJsonRequest(String clientId) {
		// Requests entries from index 0 with an empty MatchStr. A failing put is only logged, and
		// the partly filled object is still returned.
		JSONObject json = new JSONObject();

		try {
			json.put("ServiceName", FiosTVApplication.getInstance()
					.getApplicationContext().getResources()
					.getString(R.string.vms_method_getrecordinglist));
			json.put("ClientID", clientId);
			json.put("NumOfEntries", RECORDED_NUM_ENTRIES);
			json.put("StartIndex", RECORDED_STARTING_INDEX);
			json.put("GroupByFlag", mGroupBy);
			json.put("MatchStr", "");

		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e);
		}
		return json;
	}
	    
    private String generateXmlDvrRequestForVms(int dvrType,
            boolean flagActiveRecording, String programId) {
        String params = "";
        String apiMethod = null;
        // None of the three parameters are used. The inner JSON request gets mStbId as its
        // ClientID, while mClientId goes to the outer SRCP body.
        params = DVRUtils.generateVmsSrcpRequestBody(mClientId, mStbId, mStbName, 0L,
                apiMethod, getJsonRequest(mStbId));
        return params;
    }
	
    /**
     * commandName is passed with each request in execute, so it must be set before execute runs.
     */
    public void setCommandName(String cmdName) {
        commandName = cmdName;
    }
}

/*
 * Fetches the active recordings of one set-top box and writes them into the DVR cache. The
 * constructor fixes the API type from the box model and id. Type 0 posts an XML request that is
 * parsed into the DvrDataXMLHandler, type 2 posts JSON to mBaseUrl + "DVR/", and type 1 posts a
 * SRCP body. getParamsJson builds the body for that type, execute sends it, and responseListsner
 * routes the reply by the same type. JSON replies go through ParseJsonTask to onParseSuccess,
 * which marks each program as recording before saving it.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the active DVR recordings of a set-top box and stores them
 * in the DVR cache.
 */
public class GetActiveRecordingCmd extends VMSCommand implements JSONParsingListener {

	private static final String CLASSTAG = GetActiveRecordingCmd.class.getSimpleName();
	
	/**
	 * Tag for prodLogging calls. It has the same value as CLASSTAG.
	 */
	private final static String TAG_PROD = GetActiveRecordingCmd.class.getSimpleName();

	//Member Variable
	private int mApiRequestType;
	private String mStbId;
	private String mStbName;
	/**
	 * Filled by DownloadXmlTask while the XML reply is parsed on the type 0 and default paths.
	 * handleNonVmsApiResponse reads it afterwards.
	 */
	private DvrDataXMLHandler dvrDataXmlHandler;
		
	public GetActiveRecordingCmd(CommandListener cmdListner, String stbId, int dvrServerType) {
		super(cmdListner);
		// The model is read from the user profile once. Together with the STB id, it decides the
		// API type below.
		mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		mStbId =  stbId;
		// Fixed for the command's lifetime. execute, getParamsJson and responseListsner all switch
		// on it, so the request format and reply handling stay matched.
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName,mStbId);
		dvrDataXmlHandler = new DvrDataXMLHandler(dvrServerType);
	}

	@Override
	public void execute() {
		
		String nameValuePairs = getParamsJson();

		switch(mApiRequestType)
		{
		case 0:
			//Non-VMS case , DVR request with XML body and response
			String url = FiosTVApplication.getConfigUrlRemoteEnv();
			MsvLog.prodLogging(TAG_PROD, " NON_VMS_API URL: "+url);
			// The XML reply is parsed into dvrDataXmlHandler rather than returned as a string,
			// which is why the type 0 success handler ignores the response text.
			new DownloadXmlTask().processHttpPostRequest(responseListsner,dvrDataXmlHandler, url, nameValuePairs, false, true, commandName);
		break;

		case 2:
			url = mBaseUrl + "DVR/";
			MsvLog.prodLogging(TAG_PROD, "VMS_NB_API URL: "+url);
			new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, nameValuePairs, commandName, mApiRequestType,
					FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_getactiverecording) );
	
		break;
			
		case 1:
			url = DVRUtils.getVmsSrcpApiUrl();
			MsvLog.prodLogging(TAG_PROD, "VMS_SRCP_API URL: "+url);
			new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, nameValuePairs,commandName, mApiRequestType,
					FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_getactiverecording) );
			break;
			
		default:
			url = FiosTVApplication.getConfigUrlRemoteEnv();
			MsvLog.prodLogging(TAG_PROD, "URL: "+url);
			new DownloadXmlTask().processHttpPostRequest(responseListsner,dvrDataXmlHandler, url, nameValuePairs, false, true, commandName);
			break;
		}
	
	}

	@Override
	protected String getParamsJson() {
		String jsonStringToStore = null;
		switch(mApiRequestType)
		{
		case 0:
			jsonStringToStore = DVRUtils.generateDvrRequest(6, true, null);
			break;
			
		case 2:
			// The NB body carries mClientId as its ClientID.
			jsonStringToStore = getJsonRequest(mClientId).toString();
			break;
			
		case 1:	
			jsonStringToStore = generateXmlDvrRequestForVms(6, true, null);
			break;
			
		default:
			break;
		}
		return jsonStringToStore;
	}
	
	/**
	 * Builds the SRCP body from the client id, STB id and model. It embeds a getJsonRequest object
	 * whose ClientID is the STB id, not mClientId.
	 */
	private String generateXmlDvrRequestForVms(int dvrType, boolean flagActiveRecording, String programName) {
		return DVRUtils.generateVmsSrcpRequestBody(mClientId, mStbId, mStbName, 0L, null,getJsonRequest(mStbId));
	}

	@Override
	public void onParseSuccess(Object response) {
		MsvLog.d(CLASSTAG, ": In Parsing success"+response.toString()); 
		// The cast matches the DVRRecordedData class given to ParseJsonTask on both JSON paths.
		// The cache is written before notifySuccess, so the listener already sees the new data.
		saveDvrRecordedData((DVRRecordedData)response);
		notifySuccess();
	}

	@Override
	public void onParseError(Object response, FiOSServiceException e) {
		
		if (e != null) {
			MsvLog.prodLogging(TAG_PROD, "Parse Error. Msg:" + e.getMessage());
		}
		notifyError(e);
	}

	private void saveDvrRecordedData(DVRRecordedData dvrRecordedData ) {

		List<DVRProgram> dvrRecordingProgramList = dvrRecordedData.getRecordingList();

		// A non-empty list replaces the cached active recordings. An empty or null list clears
		// them only when the status code is 0.
		if( null != dvrRecordingProgramList && !dvrRecordingProgramList.isEmpty())
		{
			for(DVRProgram dvrPrg : dvrRecordingProgramList)
			{
				// Every returned program is flagged as recording only. Its start time is converted
				// from the GPS-based recording date.
				dvrPrg.setRecording(true);
				dvrPrg.setRecorded(false);
				dvrPrg.setScheduled(false);
				dvrPrg.setConflict(false);
				dvrPrg.setStartTime(CommonUtils.getGpsToCalenderTime(dvrPrg.getRecDate()));
			}

			//based on none void data
			FiosTVApplication.getDvrCache().saveActiveDvrRecordingData(dvrRecordingProgramList);
		}
		else if(dvrRecordedData.getStatusCode() == 0)
		{
			FiosTVApplication.getDvrCache().clearActiveRecordingData();
		}
		//On an error status the cached data is kept.
	}

	/**
     * Build the json body for the vms dvr request
     * @return the JSONObject request body
     */
	private JSONObject getJsonRequest(String clientId)
	{
		// If a put throws, the error is logged and a partly filled object is returned.
		JSONObject json = new JSONObject();
		try {
			json.put("ServiceName", FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_getactiverecording));
			json.put("ClientID", clientId);
		}catch (Exception e) {
			MsvLog.e(CLASSTAG, e);
		}

		return json;
	}
	
    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(String response) {
        	// Uses the type chosen in the constructor, so each reply is read in the format its
        	// request asked for.
        	switch (mApiRequestType) {
            case 0:
                handleNonVmsApiResponse();
            break;

            case 2:
                handleVmsNbApiResponse(response);
            break;

            case 1:
                handleVmsSrcpApiResponse(response);
            break;
    		}
        }

        @Override
        public void onError(Exception e) {
            MsvLog.e(CLASSTAG, ": On Error");
            MsvLog.prodLogging(TAG_PROD, "Exception: "+ "On Error " +e.getMessage());
            notifyError(e);
        }
    };
    
    private void handleNonVmsApiResponse() {
		  // The error code is checked before the result code. For example, error 0 with result 7
		  // looks up the FiosError for "7". A null handler is reported as a parsing error.
		  if(null != dvrDataXmlHandler)
	        {    if(dvrDataXmlHandler.getErrorCode() != 0)
	            {
	                String errorCode = Integer.toString(dvrDataXmlHandler.getErrorCode());
	                FiosError  fiosError =AppUtils.getErrorObject(errorCode);
	        		MsvLog.prodLogging(TAG_PROD, "GetActiveRecordingCmd:: Error Code: "+fiosError);
	                notifyError(fiosError);
	            }else if(dvrDataXmlHandler.getResultCode() != 0){
	                String errorCode = Integer.toString(dvrDataXmlHandler.getResultCode());                    
	                FiosError  fiosError =AppUtils.getErrorObject(errorCode);
	        		MsvLog.prodLogging(TAG_PROD, "GetActiveRecordingCmd:: Error Code: "+fiosError);
	                notifyError(fiosError);
	            }else{
	                List<DVRProgram> dvrList  = dvrDataXmlHandler.getDvrList();
	                // Unlike the JSON path, a null list leaves the cache unchanged, and programs
	                // are saved without re-flagging.
	                if(null != dvrList)
	                {
	                    FiosTVApplication.getDvrCache().saveActiveDvrRecordingData(dvrList);
	                }
	                MsvLog.prodLogging(TAG_PROD, "GetActiveRecordingCmd onSuccess");
	    			notifySuccess();
	            }
	        }
	        else {
	        	FiOSServiceException exception  = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
	        	MsvLog.prodLogging(TAG_PROD, "GetActiveRecordingCmd onParseError: "+exception.getMessage());
	        	notifyError(exception);
	        }
    }
    
    private void handleVmsNbApiResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // ParseJsonTask runs asynchronously. The log below is written when parsing starts, and
            // the outcome comes later through onParseSuccess or onParseError.
            new ParseJsonTask(DVRRecordedData.class, this).execute(jsonObj.toString());
            MsvLog.prodLogging(TAG_PROD, "GetActiveRecordingCmd onParseSuccess");
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            MsvLog.prodLogging(TAG_PROD, "GetActiveRecordingCmd onParseError: "+ e.getMessage());
    		notifyError(e);
        }
    }
    
    private void handleVmsSrcpApiResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // SRCP replies wrap the payload in a "json" object. A missing key throws JSONException
            // and is reported as an error.
            JSONObject jsonData = jsonObj.getJSONObject("json");
            new ParseJsonTask(DVRRecordedData.class, this).execute(jsonData.toString());
            MsvLog.prodLogging(TAG_PROD, "GetActiveRecordingCmd onParseSuccess");
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            MsvLog.prodLogging(TAG_PROD, "GetActiveRecordingCmd onParseError: "+ e.getMessage());
    		notifyError(e);
        }
    }
}

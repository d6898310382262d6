/*
 * Sends a caller-built DVR request body to one of three endpoints and reports the outcome to the
 * command listener. execute picks the URL from apiRequestType and posts the body through
 * DownloadJsonTask, with responseListsner as the callback. The listener checks that the reply is
 * JSON and starts ParseJsonTask, with this class as the parsing listener. onParseSuccess then
 * turns the parsed VmsDvrSuccessData into either notifySuccess or a FiosError looked up from a
 * "VMS_" code. apiRequestType is fixed at construction and read again in the callback, so the
 * request and the reply handling always agree on the format.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.VmsDvrSuccessData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For processing the DVR request to VMS in an asynchronous manner
 */

public class ExecuteVmsDvrTask extends VMSCommand implements JSONParsingListener {

    private static final String CLASSTAG = ExecuteVmsDvrTask.class.getSimpleName();

    /**
     * The request body is posted exactly as the caller passed it. execute does not call
     * getParamsJson.
     */
    private String jsonSting;
    private String methodName;
    /**
     * Selects the endpoint in execute and the reply unwrapping in onSuccess. It is also forwarded
     * to DownloadJsonTask. Values 0, 1 and 2 have their own URLs, and any other value uses the
     * same URL as 0.
     */
    private int apiRequestType;

    public ExecuteVmsDvrTask(CommandListener listener, String jsonString, int requestType,
                       String methodName){
        super(listener);
        this.jsonSting = jsonString;
        this.apiRequestType = requestType;
        this.methodName = methodName;

    }

    @Override
    public void execute() {
        String url;
        // For example, requestType 2 posts to mBaseUrl + "DVR/", while requestType 5 falls to the
        // default and posts to the remote config URL, like 0.
        switch (apiRequestType) {
            case 0:
            	url = FiosTVApplication.getConfigUrlRemoteEnv();
                break;

            case 1:
            	url = DVRUtils.getVmsSrcpApiUrl();
                break;

            case 2:
                url = mBaseUrl + "DVR/";
                break;

            default:
                url = FiosTVApplication.getConfigUrlRemoteEnv();
                break;
        }
        String nameValuePairs = jsonSting;

        MsvLog.d(CLASSTAG, "url : " + url);
        MsvLog.d(CLASSTAG, "nameValuePairs : " + nameValuePairs);

        // The post runs asynchronously and the reply arrives in responseListsner. methodName is
        // forwarded here and is not used in the body.
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner,url, nameValuePairs, commandName, apiRequestType, methodName);
    }

    /**
     * Returns null because the body comes in through the constructor rather than being built here.
     */
    @Override
    protected String getParamsJson() {
        return null;
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(String response) {
            // Type 1 responses are unwrapped from "json"; every other type is parsed directly.
            if(1 != apiRequestType )
            {
                try {
                    // Parsing into a JSONObject first rejects a malformed reply with
                    // JSONException. That reports notifyError and ParseJsonTask is never started.
                    JSONObject jsonObj = new JSONObject(response);
                    new ParseJsonTask(VmsDvrSuccessData.class, ExecuteVmsDvrTask.this).execute(jsonObj.toString());
                } catch (JSONException e) {
                    MsvLog.e(CLASSTAG, e.getMessage());
                    notifyError(e);
                }
            }
            else if (1 == apiRequestType ){
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Throws JSONException when the "json" key is missing or does not hold an
                    // object, so the error path is taken.
                    JSONObject jsonData = jsonObj
                            .getJSONObject("json");
                    new ParseJsonTask(VmsDvrSuccessData.class, ExecuteVmsDvrTask.this).execute(jsonData.toString());
                } catch (JSONException e) {
                    MsvLog.e(CLASSTAG, e.getMessage());
                    notifyError(e);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            MsvLog.e(CLASSTAG, ": On Error");
            notifyError(e);
        }
    };

    @Override
    public void onParseSuccess(Object response) {
        MsvLog.d(CLASSTAG, ": In Parsing success"+response.toString());
        VmsDvrSuccessData vmsDvrSuccessData =(VmsDvrSuccessData) response;
        // A status code of 0 is the only success. Any other value is mapped to a FiosError.
        if(vmsDvrSuccessData.getStatusCode() == 0){
            notifySuccess();
        }else{
            FiosError fiosError;
            try {
                // The error code takes priority over the status code. For example, status 3 with
                // error 105 looks up "VMS_105", while status 3 with error 0 looks up "VMS_3".
                if(vmsDvrSuccessData.getErrorCode()   != 0){
                    String errorCode = "VMS_"+Integer.toString(vmsDvrSuccessData.getErrorCode());
                    fiosError = AppUtils.getErrorObject(errorCode);
                }else{
                    String errorCode = "VMS_"+Integer.toString(vmsDvrSuccessData.getStatusCode());
                    fiosError = AppUtils.getErrorObject(errorCode);
                }

                notifyError(fiosError);
            } catch (Exception e) {
                // If the lookup throws, the reply's reason string itself is used as the error key.
                String errorCode = vmsDvrSuccessData.getReason();
                fiosError = AppUtils.getErrorObject(errorCode);
                notifyError(fiosError);
                MsvLog.e(CLASSTAG, e.getMessage());
            }
        }
    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {
    	notifyError(e);
    }
}

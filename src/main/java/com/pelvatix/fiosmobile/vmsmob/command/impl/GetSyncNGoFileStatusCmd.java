/*
 * Asks the VMS for the transcode status of one DVR recording and stores the reported
 * TranscodeLength for callers to read after success. The constructor takes the STB id and model
 * from the user profile and derives the request type. Type 2 posts a bare JSON request to the DVR
 * path under mBaseUrl, while every other type wraps it in an SRCP body and posts to the SRCP URL.
 * The response listener branches on the same type to find FileInfo either at the top level or
 * under "json". The recording duration is only held for callers and is not sent.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class returns the transcoding length
 *
 */
public class GetSyncNGoFileStatusCmd extends VMSCommand
{
    private final static String CLASSTAG        = GetSyncNGoFileStatusCmd.class
                                                        .getSimpleName();
    private int                 transcodingLength;
    private int                 dvrId;
    private String              mStbId;
    private String              mStbName;
    private int                 recDuration;
    /**
     * The initial 0 is always replaced in the constructor.
     */
    private int                 mApiRequestType = 0;


    public GetSyncNGoFileStatusCmd(CommandListener cmdListner,
            int mDvrId, int mRecDuration)
    {
        super(cmdListner);
        dvrId = mDvrId;
        recDuration = mRecDuration;
        mStbId = FiosTVApplication.getInstance().getUserProfile().getStbId();
        mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
    }

    /**
     * This method executes the VMS Service call.
     */
    @Override
    public void execute()
    {
        String nameValuePairs = getParamsJson();
        String url;
        // Only type 2 is special-cased; 0, 1 and any other value all take the SRCP URL, matching
        // the SRCP body that getParamsJson builds in those same cases.
        switch (mApiRequestType)
        {
            case 2:
                url = mBaseUrl + "DVR/";
                break;

            default:
                url = DVRUtils.getVmsSrcpApiUrl();
        }
        // The request type is passed through unchanged, so the download task receives 0 or 1 as
        // well as 2.
        new DownloadJsonTask()
                .processVMSDvrHTTPPostAsync(
                        responseListsner,
                        url,
                        nameValuePairs,
                        commandName,
                        mApiRequestType,
                        FiosTVApplication
                                .getInstance()
                                .getApplicationContext()
                                .getResources()
                                .getString(
                                        R.string.vms_method_GetSyncNGoFileStatus));
    }

    @Override
    protected String getParamsJson()
    {
        String jsonStringToStore = null;
        switch (mApiRequestType)
        {
        
            case 2:
                jsonStringToStore = getJsonRequest(mClientId).toString();
                break;

            default:
                jsonStringToStore = generateXmlDvrRequestForVms();
        }
        return jsonStringToStore;
    }
    /**
     * Service JSON for one recording: FileName is sent empty, DvrID names the recording and
     * InHomeReq is fixed to true; exceptions are only logged, which can leave a partly filled
     * object.
     */
    private JSONObject getJsonRequest(String clientId) {
        JSONObject json = new JSONObject();
        try {
            json.put(
                    "ServiceName",
                    FiosTVApplication
                            .getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getString(R.string.vms_method_GetSyncNGoFileStatus));
            json.put("ClientID", clientId);
            json.put("FileName", "");
            json.put("DvrID", dvrId);
            json.put("InHomeReq", true);
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e);
        }
        return json;
    }

    ResponseListener responseListsner = new ResponseListener() {

        @Override
        public void onSuccess(String response) {
            // Mirrors execute: type 2 replies are read directly, and every other type is unwrapped
            // from "json".
            switch (mApiRequestType)
            {

                case 2:
                    handleVmsNbApiResponse(response);
                    break;
                
                default:
                    handleVmsSrcpApiResponse(response);
            }
        }

        @Override
        public void onError(Exception e) {
            MsvLog.e(CLASSTAG, ": On Error");
            notifyError(e);
        }
    };
    
    private void handleVmsNbApiResponse(String response) {
        JSONObject jsonObj;
        JSONObject tmpObj;
        try {
            // Expects {"FileInfo":{"TranscodeLength":n}}; a missing key or non-numeric value
            // throws JSONException, which keeps the previous length and reports an error.
            tmpObj = new JSONObject(response);
            jsonObj = tmpObj.getJSONObject("FileInfo");
            int transcodingLength = jsonObj.getInt("TranscodeLength");
            setTranscodingLength(transcodingLength);
            notifySuccess();
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            notifyError(e);
        }
    }
    
    private void handleVmsSrcpApiResponse(String response)
    {
        JSONObject jsonObj;
        JSONObject tmpObj;
        try {
            tmpObj = new JSONObject(response);
            // Same as type 2, but nested one level deeper as {"json":{"FileInfo":{...}}}.
            jsonObj = tmpObj.getJSONObject("json").getJSONObject(
                    "FileInfo");
            int transcodingLength = jsonObj.getInt("TranscodeLength");
            setTranscodingLength(transcodingLength);
            notifySuccess();
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            notifyError(e);
        }
    }
    /**
     * This method return transcoding length.
     * 
     * @return Transcoding length
     */
    public int getTranscodingLength()
    {
        // Holds 0 until a reply has been parsed.
        return transcodingLength;
    }

    /**
     * This method set transcoding length.
     * 
     * @param transcodingLength
     */
    public void setTranscodingLength(int transcodingLength)
    {
        this.transcodingLength = transcodingLength;
    }

    /**
     * This method return rec duration.
     * 
     * @return rec duration
     */
    public int getRecDuration()
    {
        return recDuration;
    }

    /**
     * This method set rec duration.
     * 
     * @param mRecDuration
     *            Recording duration
     */
    public void setRecDuration(int mRecDuration)
    {
        this.recDuration = mRecDuration;
    }
    
    private String generateXmlDvrRequestForVms()
    {
        // The embedded service JSON carries the STB id as its ClientID, while mClientId goes into
        // the outer SRCP body.
        String params = DVRUtils.generateVmsSrcpRequestBody(mClientId, mStbId, mStbName,
                0, null,getJsonRequest(mStbId));
        
        return params;
    }
}

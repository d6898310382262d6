/*
 * Requests a playback URI for one DVR recording from the VMS at the base URL plus DVR/.
 * getParamsJson builds the OpenPlayback body from the DvrID and start position, plus a
 * TranscodeInfo block drawn from stored HLS preferences, the ABR setting and whether the device is
 * in the home. The response listener parses the reply inline, keeping StatusCode, Reason and
 * PlaybackURI, so getPlaybackURI is meaningful only after success.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command to get playback uri
 */
public class GetOpenPlaybackUriCmd extends VMSCommand implements JSONParsingListener {

    private static final String CLASSTAG = GetOpenPlaybackUriCmd.class.getSimpleName();
    private int mDvrID;
    private String mPlaybackURI;
    private int mStartPos = 0;
    private static final String CLASSTAG_PROD = "GetOpenPlaybackUriCmd";

    public GetOpenPlaybackUriCmd(CommandListener cmdListner, int DvrID, long startpos) {
        super(cmdListner);
        mDvrID = DvrID;
        // The cast narrows the long start position to int, so values beyond int range keep only
        // their low 32 bits.
        mStartPos = (int) startpos;
    }

    public int getmStartPos() {
        return mStartPos;
    }

    public void setmStartPos(int mStartPos) {
        this.mStartPos = mStartPos;
    }

    @Override
    public void execute() {

        String page = mBaseUrl + "DVR/";
        String jsonStringToStore = getParamsJson();
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, page,
                jsonStringToStore, this.commandName, 2,
                context.getResources().getString(R.string.vms_method_OpenPlayback));
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(String response) {
            MsvLog.e(CLASSTAG, ":onSuccess:" + response);
            try {
                JSONObject jsonObj = new JSONObject(response);
                mStatusCode = jsonObj.getInt("StatusCode");
                mReason = jsonObj.getString("Reason");
                // PlaybackURI is required: if it is missing, getString throws and the error goes
                // to notifyError, while the status and reason already read stay set.
                mPlaybackURI = jsonObj.getString("PlaybackURI");

                MsvLog.e(CLASSTAG, ": mPlaybackURI: " + mPlaybackURI);

                MsvLog.prodLogging(CLASSTAG_PROD, "OPB Success. mReason: " + mReason
                        + ";statusCode:" + mStatusCode);
                notifySuccess();

            } catch (JSONException e) {
                MsvLog.e(CLASSTAG, e);
                notifyError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            MsvLog.e(CLASSTAG, ": On Error: " + e.getMessage());
            // Failures are also written to the production log, along with the exception message.
            MsvLog.prodLogging(CLASSTAG_PROD, "OPB Failure. msg: " + e.getMessage());
            notifyError(e);
        }
    };

    @Override
    public void onParseSuccess(Object response) {
    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {
    }

    @Override
    protected String getParamsJson() {
        JSONObject json = new JSONObject();
        // These values are handed to getPrefInt together with their keys as its defaults.
        int bitrate = 1464;
        int resolution = 4;

        // The quality index reset runs before the HLS preferences are read.
        if (VMSUtils.isResetRequired()) {
            VMSUtils.resetDefaultQualityIndex();
            VMSUtils.getDefaultQualityIndex();
        }
        FiosPrefManager fiosPref = FiosTVApplication.getInstance().getPrefManager();
        bitrate = fiosPref.getPrefInt("HLS_BITRATE", bitrate);
        resolution = fiosPref.getPrefInt("HLS_RESOLUTION", resolution);
        boolean isABRDisabledInSettings = fiosPref.getABRSetting();
        
        try {
            json.put("ServiceName", context.getResources().getString(R.string.vms_method_OpenPlayback));
            json.put("ClientID", mClientId);
            json.put("DvrID", mDvrID);
            json.put("StartPos", mStartPos);
            JSONObject transcodedInfo = new JSONObject();
            // In the home the request gets StreamingType 0 and InHomeReq true; out of the home it
            // gets StreamingType 1 and InHomeReq false.
            if(!HydraAuthManagerUtils.isDeviceInHome()){
                transcodedInfo.put("StreamingType", 1);
            }else{
                transcodedInfo.put("StreamingType", 0);
            }
            transcodedInfo.put("TranscodingType", 2);
            transcodedInfo.put("BitRate", bitrate);
            transcodedInfo.put("TargetResolution", resolution);
            transcodedInfo.put("AudioLang", 0);
            transcodedInfo.put("DVSEnabled", false);
            // Adaptation is off only when the device is in the home and ABR is disabled in
            // settings. Out of the home it stays on even with ABR disabled.
            if(HydraAuthManagerUtils.isDeviceInHome() && isABRDisabledInSettings) {
                 transcodedInfo.put("AdaptionEnabled", false);
            } else {
                 transcodedInfo.put("AdaptionEnabled", true);
            }
            
            if(!HydraAuthManagerUtils.isDeviceInHome()){
                transcodedInfo.put("InHomeReq", false);
            }else{
                transcodedInfo.put("InHomeReq", true);
            }
            json.put("TranscodeInfo", transcodedInfo);

        } catch (Exception e) {
            // A failed put is only logged, and the partly built body is still returned and sent.
            MsvLog.e(CLASSTAG, e);
        }
        return json.toString();
    }

    public String getPlaybackURI() {
        return mPlaybackURI;
    }

}

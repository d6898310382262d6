package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.TuneData;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for fetching the uri of a channel.
 * 
 * 
 */
public class GetTuneCmd extends VMSCommand implements JSONParsingListener
{
    private final static String CLASSTAG   = GetTuneCmd.class.getSimpleName();
    private int                 channleNo  = 0;
    /**
     * Starts as "" rather than null, but onParseSuccess() overwrites it with whatever TuneData
     * holds, which may be null.
     */
    private String channelUri = "";
    public GetTuneCmd(CommandListener listener, int channelno)
    {
        super(listener);
        channleNo = channelno;
    }

    /**
     * Executes the command & sends a request to VMS for fetching a channel URI.
     * 
     */
    @Override
    public void execute()
    {
        // Tune always uses the NB-style endpoint on mBaseUrl with request type 2, whatever the STB
        // model.
        String url = mBaseUrl + "TUNER/";
        String nameValuePairs = getParamsJson();
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner,
                url, nameValuePairs, commandName, 2,
                context.getResources().getString(R.string.vms_method_tune));
    }

    /**
     * This class is the response listener for the service call made for
     * fetching an URI for a channel.
     * In case of Success the response is parsed & in case of error the 
     * control is passed to the base class.
     */
    ResponseListener responseListsner = new ResponseListener() {

        @Override
        public void onSuccess(String response)
        {
            MsvLog.e(CLASSTAG, ":onSuccess:" + response);
            MsvLog.prodLogging("Tune", "Success.");
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(response);
                new ParseJsonTask(TuneData.class, GetTuneCmd.this)
                        .execute(jsonObj.toString());
            } catch (JSONException e) {
                MsvLog.e(CLASSTAG, e);
                notifyError(e);
            }
        }

        @Override
        public void onError(Exception e)
        {
            MsvLog.e(CLASSTAG, ": On Error: " + e.getMessage());
            MsvLog.prodLogging("Tune", "Failure. msg: " + e.getMessage());
            notifyError(e);
        }
    };

    /**
     * On successfully response parsing , the URI is stored & the control is
     * passed into the command base.
     * 
     */

    @Override
    public void onParseSuccess(Object response)
    {
        MsvLog.d(CLASSTAG, ": In Parsing success");
        int numChannel = ((TuneData) response).getChNum();
        ((TuneData) response).getPausePosition();
        channelUri = ((TuneData) response).getURI();
        if(channelUri != null)
        {
            MsvLog.d(CLASSTAG, ": TUNE URI : "+ channelUri);
            MsvLog.d(CLASSTAG, ": TUNE numChannel : "+ numChannel);
        }
        notifySuccess();
    }

    /**
     * On Error during parsing an error is notified back to the caller.
     * 
     */
    @Override
    public void onParseError(Object response, FiOSServiceException e)
    {
        notifyError(e);
    }

    /**
     * This method is used to generate the request parameters in the form of
     * String. The required parameters are populated into a JSON object & then
     * converted back into a string for sending to the HTTP Service.
     * 
     * @return Request parameters for service call.
     */
    @Override
    protected String getParamsJson()
    {
        JSONObject json = new JSONObject();
        // These are fallbacks, used only when HLS_BITRATE or HLS_RESOLUTION has not been stored in
        // preferences.
        int bitrate = 1464;
        int resolution = 4;
        int audio_lang = 0;
        // The quality index is reset before the HLS preferences are read below.
        if ( VMSUtils.isResetRequired()) {
          VMSUtils.resetDefaultQualityIndex();
          VMSUtils.getDefaultQualityIndex();
        }

        FiosPrefManager fiosPref = FiosTVApplication.getInstance().getPrefManager();
        bitrate = fiosPref.getPrefInt("HLS_BITRATE", bitrate);
        resolution = fiosPref.getPrefInt(
            "HLS_RESOLUTION", resolution);
        boolean isABRDisabledInSettings = fiosPref.getABRSetting();
        try
        {
            json.put(
                    "ServiceName",
                    context.getResources()
                            .getString(R.string.vms_method_tune));
            json.put("ClientID", mClientId);
            json.put("ChannelNumber", channleNo);
            json.put("SavePausePosition", 0);

            JSONObject transcodedInfo = new JSONObject();
            transcodedInfo.put("StreamingType", 0);
            transcodedInfo.put("TranscodingType", 2);
            transcodedInfo.put("BitRate", bitrate);
            transcodedInfo.put("TargetResolution", resolution);
            transcodedInfo.put("AudioLang", audio_lang);
            transcodedInfo.put("DVSEnabled", false);
            // Adaptation is turned off only when the device is in home and ABR is disabled in
            // settings; in every other case it stays on.
            if(HydraAuthManagerUtils.isDeviceInHome() && isABRDisabledInSettings) {
              transcodedInfo.put("AdaptionEnabled", false);
            } else {
              transcodedInfo.put("AdaptionEnabled", true);
            }
            transcodedInfo.put("InHomeReq", true);

            json.put("TranscodeInfo", transcodedInfo);
        } catch (Exception e)
        {
            MsvLog.e(CLASSTAG, e);
        }
        return json.toString();
    }

    public String getChannelUri() {
      return channelUri;
    }

    public void setChannelUri(String channelUri) {
      this.channelUri = channelUri;
    }
}

/*
 * Asks the VMS tuner service to tune to the EAS channel and records the stream URI it returns.
 * execute() posts getParamsJson() to mBaseUrl plus TUNER/. A reply that parses as JSON is handed
 * to ParseJsonTask as TuneData. onParseSuccess then copies its URI into mEASChannelUrl before
 * notifying the listener, so callers read the result through getmEASChannelUrl after success.
 * Transport errors, invalid JSON and parse failures all go to notifyError.
 */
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

import org.json.JSONException;
import org.json.JSONObject;

public class TuneToEASChannel extends VMSCommand implements JSONParsingListener {

    private static final String CLASSTAG = TuneToEASChannel.class.getSimpleName();
    /**
     * Starts as an empty string. After a parsed reply it holds the reply's URI, which may be null,
     * and the setter lets callers replace it.
     */
    private String mEASChannelUrl = "";

    public TuneToEASChannel(final CommandListener cmdListner) {
        super(cmdListner);
    }

    public String getmEASChannelUrl() {
        return mEASChannelUrl;
    }

    public void setmEASChannelUrl(final String mEASChannelUrl) {
        this.mEASChannelUrl = mEASChannelUrl;
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(final String response) {
            try {
                final JSONObject jsonObj = new JSONObject(response);
                new ParseJsonTask(TuneData.class, TuneToEASChannel.this).execute(jsonObj.toString());
            } catch (final JSONException e) {
                MsvLog.d(CLASSTAG, e.getMessage());
                notifyError(e);
            }
        }

        @Override
        public void onError(final Exception e) {
            MsvLog.e(CLASSTAG, ": On Error");
            notifyError(e);
        }
    };

    @Override
    protected String getParamsJson() {
        final JSONObject json = new JSONObject();
        // Fallbacks used only when the HLS_BITRATE, HLS_RESOLUTION or AUDIO_LANG preferences are
        // absent.
        int bitrate = 488;
        int resolution = 8;
        int audio_lang = 0;

        final FiosPrefManager fiosPref = FiosTVApplication.getInstance().getPrefManager();
        bitrate = fiosPref.getPrefInt("HLS_BITRATE", bitrate);
        resolution = fiosPref.getPrefInt("HLS_RESOLUTION", resolution);
        audio_lang = fiosPref.getPrefInt("AUDIO_LANG", audio_lang);

        final boolean isABRDisabledInSettings = fiosPref.getABRSetting();

        // Any failure inside is logged and swallowed, so the posted body may lack the fields that
        // follow the failing put.
        try {
            json.put("ServiceName", context.getResources().getString(R.string.vms_method_tunetoeas));

            json.put("ClientID", mClientId);

            final JSONObject transcodedInfo = new JSONObject();

            // StreamingType 0 and InHomeReq true are fixed regardless of location; only
            // AdaptionEnabled depends on isDeviceInHome.
            transcodedInfo.put("StreamingType", 0);
            transcodedInfo.put("TranscodingType", 2);
            transcodedInfo.put("BitRate", bitrate);
            transcodedInfo.put("TargetResolution", resolution);
            transcodedInfo.put("AudioLang", audio_lang);
            transcodedInfo.put("DVSEnabled", false);
            if(HydraAuthManagerUtils.isDeviceInHome() && isABRDisabledInSettings) {  // ABR is disabled only for in-home requests when the bandwidth saving option is selected
                transcodedInfo.put("AdaptionEnabled",  false);
            }else {
                transcodedInfo.put("AdaptionEnabled",  true);
            }
            transcodedInfo.put("InHomeReq", true);
            json.put("TranscodeInfo", transcodedInfo);

        } catch (final Exception e) {
            MsvLog.d(CLASSTAG, e.getMessage());
        }
        return json.toString();
    }

    @Override
    public void execute() {
        final String url = mBaseUrl + "TUNER/";
        final String nameValuePairs = getParamsJson();
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, nameValuePairs,
                commandName, 2,
                context.getResources().getString(R.string.vms_method_tunetoeas));
    }

    @Override
    public void onParseSuccess(final Object response) {
        MsvLog.d(CLASSTAG, ": In Parsing success");
        final int numChannel = ((TuneData) response).getChNum();
        ((TuneData) response).getPausePosition();
        mEASChannelUrl = ((TuneData) response).getURI();
        // A null URI only skips the logging. Success is still reported, so callers must check the
        // getter's value for null.
        if (mEASChannelUrl != null) {
            MsvLog.d(CLASSTAG, ": TUNE URI : " + mEASChannelUrl);
            MsvLog.d(CLASSTAG, ": TUNE numChannel : " + numChannel);
        }
        notifySuccess();
    }

    @Override
    public void onParseError(final Object response, final FiOSServiceException e) {
        notifyError(e);
    }

}

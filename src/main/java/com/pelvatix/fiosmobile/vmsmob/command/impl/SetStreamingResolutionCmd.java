/*
 * Asks the VMS tuner service to set transcoding parameters for a channel. Bitrate, resolution and
 * audio language come from preferences, and the streaming type, adaptation and in-home flags come
 * from where the device is. execute() posts getParamsJson() to mBaseUrl plus TUNER/. A reply that
 * parses as JSON goes to ParseJsonTask as VmsResponseMetaData, and the outcome reaches the
 * CommandListener through onParseSuccess or onParseError. Invalid JSON or a transport error goes
 * straight to notifyError.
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
import com.pelvatix.fiosmobile.vmsmob.data.VmsResponseMetaData;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetStreamingResolutionCmd extends VMSCommand implements JSONParsingListener {

    private static final String CLASSTAG = SetStreamingResolutionCmd.class.getSimpleName();
    private int channleNo = 0;
    private int dvrId = 0;
    private boolean isLiveTVPlayback = false;

    public SetStreamingResolutionCmd(final CommandListener cmdListner, final int channelno,
            final int dvrId, final boolean isLiveTVPlayback) {
        super(cmdListner);
        channleNo = channelno;
        this.dvrId = dvrId;
        this.isLiveTVPlayback = isLiveTVPlayback;
    }

    /**
     * The reply is parsed once here so that only valid JSON reaches ParseJsonTask, which gets this
     * command as the JSONParsingListener for the typed result.
     */
    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(final String response) {
            try {
                final JSONObject jsonObj = new JSONObject(response);
                new ParseJsonTask(VmsResponseMetaData.class, SetStreamingResolutionCmd.this).execute(new String[]{jsonObj.toString()});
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

    /**
     * Reports success without reading the parsed VmsResponseMetaData, so this command stores no
     * status or reason from the reply.
     */
    @Override
    public void onParseSuccess(final Object response) {
        MsvLog.d(CLASSTAG, ": In Parsing success");
        notifySuccess();
    }

    @Override
    public void onParseError(final Object response, final FiOSServiceException e) {
        notifyError(e);
    }

    @Override
    protected String getParamsJson() {
        final JSONObject json = new JSONObject();
        // These literals are fallbacks, used only when the matching preference keys are absent.
        int bitrate = 1464;
        int resolution = 4;
        int audio_lang = 0;
        VMSUtils.getDefaultQualityIndex();
        final FiosPrefManager fiosPref = FiosTVApplication.getInstance().getPrefManager();
        bitrate = fiosPref.getPrefInt("HLS_BITRATE", bitrate);
        resolution = fiosPref.getPrefInt("HLS_RESOLUTION", resolution);
        audio_lang = fiosPref.getPrefInt("AUDIO_LANG", audio_lang);
        final boolean isABRDisabledInSettings = fiosPref.getABRSetting();
        // Any failure below is logged and swallowed, so the returned string holds only the fields
        // put before the failure.
        try {
            json.put("ServiceName", context.getResources().getString(R.string.vms_method_setstreamingresolution));
            json.put("ClientID", mClientId);
            json.put("ChannelNumber", channleNo);

            final JSONObject transcodedInfo = new JSONObject();
            // Example: out of home gives StreamingType 1, InHomeReq false and AdaptionEnabled true
            // whatever the ABR setting. In home with ABR disabled gives StreamingType 0, InHomeReq
            // true and AdaptionEnabled false.
            if (!HydraAuthManagerUtils.isDeviceInHome()){
                transcodedInfo.put("StreamingType", 1);
            }
            else {
                transcodedInfo.put("StreamingType", 0);
            }
            transcodedInfo.put("TranscodingType", 2);
            transcodedInfo.put("BitRate", bitrate);
            transcodedInfo.put("TargetResolution", resolution);
            transcodedInfo.put("AudioLang", audio_lang);
            transcodedInfo.put("DVSEnabled", false);
            // ABR is disabled only for in-home requests when the bandwidth saving option is selected
            if (HydraAuthManagerUtils.isDeviceInHome() && isABRDisabledInSettings) {
                transcodedInfo.put("AdaptionEnabled", false);
            } else {
                transcodedInfo.put("AdaptionEnabled", true);
            }
            if (!HydraAuthManagerUtils.isDeviceInHome()){
                transcodedInfo.put("InHomeReq", false);
            }
            else {
                transcodedInfo.put("InHomeReq", true);
            }

            json.put("TranscodeInfo", transcodedInfo);

        } catch (final Exception e) {
            MsvLog.d(CLASSTAG, e.getMessage());
        }
        return json.toString();
    }

    @Override
    public void execute() {
        // The service name string is sent twice: as ServiceName inside the body and as a separate
        // argument to the POST helper.
        final String url = mBaseUrl + "TUNER/";
        final String nameValuePairs = getParamsJson();
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, nameValuePairs,
                commandName, 2,
                context.getResources().getString(R.string.vms_method_setstreamingresolution));
    }

}

/*
 * Asks the VMS utility service for transcoding bitrate information and keeps the high and current
 * bitrates as strings. execute() posts the service name and client id to mBaseUrl plus UTILITY/.
 * The listener parses the reply, stores StatusCode in mStatusCode and any bitrate keys present,
 * and then calls notifySuccess. getHighBitrate and getCurrentBitrate are meant to be read after
 * that callback.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBitrateCmd extends VMSCommand {
    /**
     * Both start as "0" and keep their previous value when a reply omits the key.
     */
    private String mHighBitrate = "0";
    private String mCurBitRate = "0";

    private static final String CLASSTAG = UpdateBitrateCmd.class.getSimpleName();

    public UpdateBitrateCmd(final CommandListener cmdlistner) {
        super(cmdlistner);
    }

    @Override
    public void execute() {

        final String url = mBaseUrl + "UTILITY/";
        final String nameValuePairs = getParamsJson();

        MsvLog.d(CLASSTAG, ":Request:" + nameValuePairs);

        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, nameValuePairs,
                commandName, 2,
                context.getResources().getString(R.string.vms_gettranscodingbitrateinfo));
    }

    @Override
    protected String getParamsJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("ServiceName", context.getResources().getString(R.string.vms_gettranscodingbitrateinfo));
            json.put("ClientID", mClientId);
        } catch (final Exception e) {
            MsvLog.d(CLASSTAG, e.getMessage());
        }
        return json.toString();
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(final String response) {
            MsvLog.e(CLASSTAG, ":onSuccess:"  +  response);
            try {

                final JSONObject jsonObj = new JSONObject(response);
                // StatusCode is required: a reply without it goes to notifyError, and neither
                // bitrate is read.
                mStatusCode = jsonObj.getInt("StatusCode");

                // getString also returns numbers as text. For a reply
                // {"StatusCode":0,"HighBitRate":2000}, getHighBitrate() gives "2000" while
                // getCurrentBitrate() stays "0".
                if (jsonObj.has("HighBitRate")) {
                    mHighBitrate = jsonObj.getString("HighBitRate");
                }
                if (jsonObj.has("CurBitRate")) {
                    mCurBitRate = jsonObj.getString("CurBitRate");
                }
                notifySuccess();
            } catch (final JSONException e) {
                MsvLog.e(CLASSTAG, e.getMessage());
                notifyError(e);
            }
        }

        @Override
        public void onError(final Exception e) {
            MsvLog.e(CLASSTAG, ": On Error" + e.getMessage());
            notifyError(e);
        }
    };

    /**
     * @return the mHighBitrate
     */
    public String getHighBitrate() {
        return mHighBitrate;
    }

    public String getCurrentBitrate() {
        return mCurBitRate;
    }

}

/*
 * Sends a playback position for a DVR recording to the VMS DVR service by posting the service
 * name, client id, DvrID and PlaybackPos to mBaseUrl plus DVR/. Both response callbacks only log,
 * and the failure path also writes to the production log. Neither calls notifySuccess or
 * notifyError, so the CommandListener gets no result from this command.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import org.json.JSONObject;

public class UpdatePlaybackPosCmd extends VMSCommand implements JSONParsingListener {

    /**
     * The id and position are fixed at construction, so every execute() call posts the same
     * values.
     */
    private int mPlayBackPos = 0;
    private int mDvrID;
    /**
     * A fixed tag used only for prodLogging, while CLASSTAG is read from the class at runtime.
     */
    private static final String CLASSTAG_PROD = "UpdatePlaybackPosCmd";
    private static final String CLASSTAG = UpdatePlaybackPosCmd.class.getSimpleName();

    public UpdatePlaybackPosCmd(final CommandListener cmdListner, final int DvrID, final int playBackPos) {
        super(cmdListner);
        mDvrID = DvrID;
        mPlayBackPos = playBackPos;
        System.out.println("playBackPos Cmd ======== " + playBackPos);
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(final String response) {
            MsvLog.e(CLASSTAG, ":onSuccess:" + response);
        }

        @Override
        public void onError(final Exception e) {
            MsvLog.e(CLASSTAG, ": On Error: " + e.getMessage());
            MsvLog.prodLogging(CLASSTAG_PROD, "Failure. msg: " + e.getMessage());
        }
    };

    @Override
    public void execute() {
        final String url = mBaseUrl + "DVR/";
        final String nameValuePairs = getParamsJson();
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, nameValuePairs,
                commandName, 2,
                context.getResources().getString(R.string.vms_method_updateplaybackpos));
    }

    @Override
    protected String getParamsJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("ServiceName", context.getResources().getString(R.string.vms_method_updateplaybackpos));
            json.put("ClientID", mClientId);
            json.put("DvrID", mDvrID);
            json.put("PlaybackPos", mPlayBackPos);
        } catch (final Exception e) {
            // A failure while building is logged, and execute() still posts whatever fields were
            // put before it.
            MsvLog.e(CLASSTAG, e);
        }
        return json.toString();
    }

    @Override
    public void onParseSuccess(final Object response) {

    }

    @Override
    public void onParseError(final Object response, final FiOSServiceException e) {

    }

}

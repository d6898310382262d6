/*
 * Requests the transfer URI and file size for one DVR recording by posting the program's DVR id to
 * mBaseUrl plus DVR/. The listener stores StatusCode, Reason, TransferURI and Size and then calls
 * notifySuccess. Until then getDownloadURL returns null and getDownloadFileSize returns 0.
 * getDVRProgram returns the program given at construction, so a listener can match the result to
 * its recording.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the transfer URI and file size for downloading a DVR recording.
 */
public class TransferSyncNGoFileCmd extends VMSCommand {
    private static final String CLASSTAG = TransferSyncNGoFileCmd.class.getSimpleName();
    private DVRProgram program;
    private int dvrID;
    private String mTransferURI;
    private int downloadFileSize;

    public TransferSyncNGoFileCmd(final DVRProgram program, final CommandListener cmdListner) {
        super(cmdListner);
        this.program = program;
        // The id is copied once here, so the request always carries the value read at
        // construction; a null program throws at this line.
        this.dvrID = program.getDvrID();
    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(final String response) {
            try {
                MsvLog.i(CLASSTAG, response);
                final JSONObject jsonObj = new JSONObject(response);
                // All four keys are required. A missing one raises JSONException after the earlier
                // fields are already set, and the command reports an error instead of success.
                mStatusCode = jsonObj.getInt("StatusCode");
                mReason = jsonObj.getString("Reason");
                mTransferURI = jsonObj.getString("TransferURI");
                downloadFileSize = jsonObj.getInt("Size");
                notifySuccess();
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
    public void execute() {
        final String url = mBaseUrl + "DVR/";
        final String nameValuePairs = getParamsJson();
        MsvLog.e(CLASSTAG, "TransferSyncNGoFileCmd Request Data :: " + " " + nameValuePairs);
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, url, nameValuePairs,
                commandName, 2,
                context.getResources().getString(R.string.vms_method_TransferSyncNGoFile));
    }

    public DVRProgram getDVRProgram() {
        return program;
    }

    public String getDownloadURL() {
        return mTransferURI;
    }

    public int getDownloadFileSize() {
        return downloadFileSize;
    }

    @Override
    protected String getParamsJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("ServiceName", context.getResources().getString(R.string.vms_method_TransferSyncNGoFile));
            // mClientId is static and is reset by every VMSCommand constructor, so this sends
            // whatever id was current when the body was built.
            json.put("ClientID", VMSCommand.mClientId);
            json.put("DvrID", dvrID);
            // FileName is always empty and InHomeReq always true in this request.
            json.put("FileName", "");
            json.put("InHomeReq", true);

        } catch (final Exception e) {
            MsvLog.d(CLASSTAG, e.getMessage());
        }
        return json.toString();
    }

}

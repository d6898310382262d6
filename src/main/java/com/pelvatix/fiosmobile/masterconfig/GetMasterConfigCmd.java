/*
 * Runs master-config loading as a Command. execute starts a MasterConfigParsingTask with this
 * command as its response listener, and the task's onSuccess or onError call forwards the outcome
 * to the CommandListener given at construction, then logs it.
 */
package com.pelvatix.fiosmobile.masterconfig;

import android.content.Context;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class GetMasterConfigCmd extends Command implements ResponseListener {

    private static final String TAG = GetMasterConfigCmd.class.getSimpleName();
    private Context mContext;

    /**
     * Constructor
     * @param listener listener notified of the command result
     * @param ctx context of the caller
     */
    public GetMasterConfigCmd(CommandListener listener, Context ctx) {
        super(listener);
        mContext = ctx;
    }

    @Override
    public void execute() {
        MasterConfigParsingTask task = new MasterConfigParsingTask(this);
        task.execute();
    }

    @Override
    public void onSuccess(String res) {
        // The listener is notified before the log line is written; the response string is not
        // passed on.
        notifySuccess();
        MsvLog.prodLogging(TAG,"GetMasterConfigCmd onSuccess");
    }

    @Override
    public void onError(Exception ex) {
        // The exception is handed to the listener unchanged; if its message is null, the log line
        // reads "null".
        notifyError(ex);
        MsvLog.prodLogging(TAG,"GetMasterConfigCmd onError Exception: " + ex.getMessage());
    }
}

/*
 * Runs outage polling and keeps outage state in preferences. A Handler message with what 1 works
 * as a one-shot timer; when it fires, requestOutageInfo runs an OutageCommand against the
 * bootstrap URL. The command's result is forwarded to the registered CommandListener, which
 * re-arms the timer. The raw outage JSON, the last ETag and the id of the outage already shown sit
 * under separate preference keys, read back by OutageCommand, OutageManager and OutageFragment.
 * The static canShowOutage flag decides whether OutageActivity may be started.
 */
package com.pelvatix.fiosmobile.outage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Helper class to perform outage operation.
 */
public class OutageHelper implements CommandListener {

    private static final String TAG = OutageHelper.class.getSimpleName();
    
    private static final int DEFAULT_OUTAGE_TIME = 15;

    private static final String PREF_KEY_OUTAGE = "outage_pref_key"; 

    private static final String PREF_KEY_OUTAGE_ID = "outage_id_pref_key"; 

    private static final String PREF_KEY_OUTAGE_ETAG = "outage_etag_pref_key"; 

    /**
     * Shared across the app; OutageActivity sets it false while visible and back to true when it
     * stops.
     */
    public static boolean canShowOutage = true;
    
    /**
     * Receives forwarded command results; while it is unset, results are dropped.
     */
    private CommandListener commandListener;

    /*
     * Each timer message triggers a new outage request
     * */
    private Handler timer = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created the helper, since the Handler uses the
            // no-argument constructor.
            requestOutageInfo();
        };    
    };

    public static Outage parseOutage(String response) {
        Gson gson = new GsonBuilder().create();
        Outage outage = null;
        try {
             // Malformed JSON is caught and logged and yields null, so callers must handle a null
             // Outage.
             outage = gson.fromJson(response, Outage.class);
        } catch(Exception e) {
            MsvLog.d(TAG, "ERROR parsing outage response: " + e.getMessage());
        }
        return outage;
    }

    /**
     * Get last saved E-Tag
     *
     * @return E-Tag string
     */
    public static String getETAG() {
        MsvLog.d(TAG, "Getting E-Tag");
        return FiosTVApplication.getAppInstance().getPrefManager().getStringPrefValue(PREF_KEY_OUTAGE_ETAG);
    }

    /**
     * Save E-Tag
     * @param etag Etag string
     */
    public static void setETAG(String etag) {
        MsvLog.d(TAG, "Setting E-TAG : " + etag);
        FiosTVApplication.getAppInstance().getPrefManager().setStringPrefValue(PREF_KEY_OUTAGE_ETAG, etag);
    }

    /**
     * Start polling for next outage Info.
     */
    void startTimer() {
        // Removing any pending message first keeps at most one poll scheduled, so repeated calls
        // restart the delay instead of queueing extra requests.
        timer.removeMessages(1);
        timer.sendEmptyMessageDelayed(1, getPollingTime());
        MsvLog.d(TAG, "Timer started");
    }
    
    /**
     * Return status of timer
     */
    boolean isTimerRunning() {
        // True only while a poll is scheduled; during a running request none is pending until the
        // result handler calls startTimer again.
        return timer != null ? timer.hasMessages(1) : false;
    }
    
    /**
     * Stop timer
     */
    void stopTimer() {
        timer.removeMessages(1);
        MsvLog.d(TAG, "Timer stoped");
    }
    
    /**
     * Request for the outage information
     */
    void requestOutageInfo() {

        String url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),
                "outage_outage_url");

        // Passing this makes the command report to this helper, which forwards the result to
        // commandListener.
        OutageCommand command = new OutageCommand(this);
        command.setUrl(url);
        command.execute();
        MsvLog.d(TAG, "Request sent for URL : " + url);
    }

    /**
     * Show outage screen if outage screens may be shown.
     * @param context activity used to start the outage screen
     */
    void showOutageScreen(Activity context) {
        if (canShowOutage) {
            MsvLog.d(TAG, "Showing outage screen");
            Intent intent = new Intent(context, OutageActivity.class);
            context.startActivity(intent);
        }
    }
    
    /**
     * Persist outage
     */
    static void persist(String data) {
        MsvLog.d(TAG, "Parsisting data");
        FiosTVApplication.getAppInstance().getPrefManager().setStringPrefValue(PREF_KEY_OUTAGE, data);
    }
    
    /**
     * Save the outage id
     */
    static void saveOutageId (String id) {
        MsvLog.d(TAG, "Saving outage id : " + id);
        FiosTVApplication.getAppInstance().getPrefManager().setStringPrefValue(PREF_KEY_OUTAGE_ID, id);
    }

    static String getOutageId() {
        return FiosTVApplication.getAppInstance().getPrefManager().getStringPrefValue(PREF_KEY_OUTAGE_ID);
    }
    
    /**
     * @return The persisted {@link Outage}
     */
    static Outage getOutage() {
        MsvLog.d(TAG, "Getting outage");
        String data = FiosTVApplication.getAppInstance().getPrefManager().getStringPrefValue(PREF_KEY_OUTAGE);
        // An empty or missing preference gives null without parsing; stored text that fails to
        // parse also gives null.
        return TextUtils.isEmpty(data) ? null : parseOutage(data);
    }
    /**
     * Reading Polling time from Master Config
     * @return Master config polling time value in milliseconds
     */
    private int getPollingTime() {
        int time = MasterConfigUtils.getBootStrapIntPropertyValue(FiosTVApplication.getAppContext(), "outage_outage_polling_time");
        // The property is in minutes: for example, 15 becomes 15*60*1000 = 900000 ms, and 0
        // schedules the next poll at once.
        return time*60*1000;
    }

    /**
     * @see com.pelvatix.fiosmobile.command.CommandListener#onCommandSuccess(com.pelvatix.fiosmobile.command.Command)
     */
    @Override
    public void onCommandSuccess(Command c) {
        // Results from other command types are ignored.
        if (c instanceof OutageCommand && commandListener!= null) {
            commandListener.onCommandSuccess(c);
        }
    }

    /**
     * @see com.pelvatix.fiosmobile.command.CommandListener#onCommandError(com.pelvatix.fiosmobile.command.Command, java.lang.Exception)
     */
    @Override
    public void onCommandError(Command c, Exception e) {
        if (c instanceof OutageCommand && commandListener!= null) {
            commandListener.onCommandError(c, e);
        }
    }

    CommandListener getCommandListener() {
        return commandListener;
    }

    void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }
}

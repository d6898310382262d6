package com.pelvatix.fiosmobile.outage;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;

/**
 * {@link OutageManager} will start polling service on request.
 */
public class OutageManager implements CommandListener {

    
    /**
     * Eager singleton. Its constructor creates the helper, whose Handler is bound to the thread
     * that first loads this class, so that thread needs a Looper.
     */
    private static OutageManager manager = new OutageManager();
    /**
     * Static, but assigned only in the private constructor, which runs once.
     */
    private static OutageHelper helper;

    private CommandListener commandListener;
    
    private Outage outage;
    
    public static OutageManager getInstance() {
        return manager;
    }

    /**
     * Init object
     */
    private OutageManager() {
        helper = new OutageHelper();
        helper.setCommandListener(this);
    }
    
    /**
     * Start timer that will request for the outage info
     */
    public void startTimer() {
        // Every public entry re-reads the master-config flag, so toggling it takes effect on the
        // next call.
        if (isEnable()) {
            helper.startTimer();
        }
    }
    
    /**
     * Stop the timer.
     */
    public void stopTimer() {
        if (isEnable()) {
            helper.stopTimer();
        }
    }
    
    /**
     * Make request to fetch outage information.
     */
    public void requestOutageInfo() {
        if (isEnable()) {
            helper.requestOutageInfo();
        }
    }
    
    /**
     * Show outage screen if the user has an outage that has not been shown yet.
     *    
     * @param context activity used to start the outage screen
     */
    public void showOutageScreen(Activity context) {
        // All three must hold: the feature is on, the outage applies to this user, and its event
        // id differs from the last one shown.
        if (isEnable() & isOutage() & isEventChanged(outage)) {
            helper.showOutageScreen(context);
        }
    }
    
    /**
     * Return current outage
     * @return outage
     */
    public Outage getOutage() {
        return outage;
    }

    /**
     * Return true if master config has this feature turned on
     */
    public boolean isEnable() {
        return MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),
                "outage_enable_notify_outage");
    }
    
    /**
     * Return true if user have outage
     */
    private boolean isOutage() {
        // An outage without an eventId never counts. Otherwise it applies when it is national or
        // when it lists the user's VHO.
        return (outage == null || outage.eventId == null) ? 
                false : (isNationalOutage() | containVHOS());

    }
    
    /**
     * Return status of national outage 
     */
    private boolean isNationalOutage() {
        return outage != null ? outage.isNationalOutage : false;
    }
    
    /**
     * Return true if the user's VHO is affected by the outage
     */
    private boolean containVHOS () {
        FiosUserProfile profile = FiosTVApplication.getInstance().getUserProfile();
        String vho = null;
        boolean contains = false;
        // With no profile or an empty VHO list, the user counts as unaffected unless the outage is
        // national.
        if (outage != null && profile != null && outage.vhos != null && !outage.vhos.isEmpty()) {
           vho = profile.getVhoId();
           contains = outage.vhos.contains(vho);
        }
        return contains;
    }
    
    
    /**
     * Return true if given outage event info is not already saved
     */
    public boolean isEventChanged (Outage outage) {
        String id =  OutageHelper.getOutageId();      
        // True when no id has been saved yet, when the ids differ (compared ignoring case), or
        // when the outage is null.
        return outage == null || TextUtils.isEmpty(id) ||  !id.equalsIgnoreCase(outage.eventId);
    }
    
    /**
     * Return status of timer
     */
    public boolean isTimerRunning() {
        return helper.isTimerRunning();
    }


    /**
     * Get outage listener
     */
    public OnOutageListener getOutageListener() {
        return outageListener;
    }

    /**
     * Set outage listener
     */
    public void setOutageListener(OnOutageListener outageListener) {
        this.outageListener = outageListener;
    }
    
    
    /**
     * Get {@link CommandListener} that will get callback of outage information
     */
    public CommandListener getCommandListener() {
        return commandListener;
    }

    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    @Override
    public void onCommandSuccess(Command c) {
        if (c instanceof OutageCommand) {
            OutageCommand outageCommand = (OutageCommand) c;
            String response = outageCommand.getResponse();
            // A 304 or an empty 200 body leaves the response empty, so the last persisted copy is
            // used.
            if (!TextUtils.isEmpty(response)) { 
                // new outage data received
                OutageHelper.persist(response);
                outage = OutageHelper.parseOutage(response);
            } else { 
                // no new data, use the persisted outage
                outage = OutageHelper.getOutage();
            }
            // Rescheduling here keeps polling alive, because each finished request queues the next
            // one.
            startTimer();
            // The listener hears only about events not yet shown. OutageFragment saves the id once
            // the event is displayed.
            if (outageListener != null && isOutage() && isEventChanged(outage)) {
                outageListener.onOutage(outage);
            }
            if (commandListener != null) {
                commandListener.onCommandSuccess(c);
            }
        }
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        if (c instanceof OutageCommand) {
            // Polling continues after a failed request.
            startTimer();
            // The checks use the in-memory outage, while the listener receives the copy read back
            // from preferences.
            if (outageListener != null && isOutage() && isEventChanged(outage)) {
                   outage = OutageHelper.getOutage();
                   outageListener.onOutage(outage);
            }
            if (commandListener != null) {
                commandListener.onCommandError(c, e);
            }
        }
    }

    /**
     * Callback invoked when a new outage affects the user,
     * outageListener has to be set to get this call back.
     */
    public interface OnOutageListener {

        void onOutage(Outage outage);
    }
    
    /*
     * Reference of on outage outageListener  
     */
    private OnOutageListener outageListener;
   
}

/*
 * Lazily created singleton that fetches subscribed channels by running a
 * GetSubscribedChannelsCommand and relaying its outcome to the caller's CommandListener. It sets
 * itself as the command's listener, keeps the caller's listener in one field, and forwards success
 * or error only for commands of that type. Its task-update and refresh callbacks only write a log
 * line.
 */
package com.pelvatix.fiosmobile.livetv;

import android.os.Message;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetSubscribedChannelsCommand;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SubscribedChannelManager implements LiveTVDataManagerUpdateListener,LiveTVDataRefreshListener,CommandListener {
    
    private static final String TAG = SubscribedChannelManager.class.getSimpleName();
    private static SubscribedChannelManager mSubscribedChannelManager;
    private CommandListener mCommandListener;
    private LiveTVHydraDataTask mLiveTVHydraProgramTask;
    /**
     * Built with this manager as its listener, so refresh requests it receives end in the logging
     * handlers below.
     */
    private LiveTVDataRefreshReceiver mRefreshReceiver = new LiveTVDataRefreshReceiver(this);
    
    public static SubscribedChannelManager getInstance() {
        // Creation is guarded by the LiveTVHydraManager class lock, so it also excludes other code
        // synchronizing on that class.
        synchronized (LiveTVHydraManager.class) {
            if (mSubscribedChannelManager == null)
                mSubscribedChannelManager = new SubscribedChannelManager();
        }
        return mSubscribedChannelManager;
    }

    @Override
    public void onTaskUpdate(int slotNum, Message result) {
        MsvLog.i(TAG, "onTaskUpdate");
        
    }

    @Override
    public void onEPGDataFetchReqReceived() {
        MsvLog.i(TAG, "onEPGDataFetchReqReceived");
        
    }

    @Override
    public void onEPGDataRefreshReqReceived() {
        MsvLog.i(TAG, "onEPGDataRefreshReqReceived");
        
    }

    @Override
    public void onProgRefreshReqReceived() {
        MsvLog.i(TAG, "onProgRefreshReqReceived");        
    }

    @Override
    public void onProgramRefreshRequest() {
        MsvLog.i(TAG, "onProgramRefreshRequest");        
    }

    /**
     * Each call overwrites the stored listener, so if two fetches overlap, both results go to the
     * newer caller.
     */
    public void getSubscribedChannels(String strUrl,CommandListener commandListener,GetSubscribedChannelsCommand cmd) {        
            mCommandListener = commandListener;
            // Set before execute so the command's callbacks come back through this manager.
            cmd.setCommandListener(this);
            cmd.setUri(strUrl);
            cmd.execute();
        
    }
    
    
    @Override
    public void onCommandSuccess(Command c) {
        // Callbacks from other command types are ignored and never reach the caller.
        if (c instanceof GetSubscribedChannelsCommand) {
            MsvLog.d(TAG, "Fetching channel data :: onCommandSuccess");
            MsvLog.prodLogging(TAG, "Fetching channel data :: onCommandSuccess");            
            mCommandListener.onCommandSuccess(c);
        }
        
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        if (c instanceof GetSubscribedChannelsCommand) {
            MsvLog.d(TAG, "Fetching channel data :: onCommandError");
            MsvLog.prodLogging(TAG, "Fetching channel data :: onCommandError: "+e.getMessage());
            mCommandListener.onCommandError(c, e);
        }
    }

}

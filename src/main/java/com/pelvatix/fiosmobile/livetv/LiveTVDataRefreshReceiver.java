package com.pelvatix.fiosmobile.livetv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * This <tt>BroadcastReceiver</tt> refresh receiver is used to pass a refresh request on to fetch the new data.
 * Listener will listen to the refresh request and listener implementing UI classes should be instance of <tt>LiveTVDataRefreshListener</tt>
 */
public class LiveTVDataRefreshReceiver extends BroadcastReceiver {
    private static final String TAG = LiveTVDataRefreshReceiver.class.getName();
    /**
     * UI commanding this will listen to updates.
     */
    private LiveTVDataRefreshListener mListener = null;

    /**
     * Register's the listener for data refresh receiver.
     * @param listener - <tt>LiveTVDataRefreshListener</tt> interested in refresh requests.
     */
    public LiveTVDataRefreshReceiver(LiveTVDataRefreshListener listener) {
        // A null listener is allowed; onReceive then dispatches nothing.
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MsvLog.i(TAG,"AutoRefreshReceiver onReceive.............");
        String action = intent.getAction();
        String reqType = intent.getStringExtra("REQUEST_TYPE");
        // The action and the listener are both required. A missing REQUEST_TYPE extra gives null,
        // which matches no branch, so nothing is called.
        if ((mListener != null) && ("com.pelvatix.fiosmobile.UPDATE_LIVETV".equals(action))) {
            // The method names do not follow the request names: SECOND_SLOT goes to the fetch call
            // and THUMBNAILS goes to the refresh call.
            if ("com.pelvatix.fiosmobile.UPDATE_SECOND_SLOT".equals(reqType)) {
                mListener.onEPGDataFetchReqReceived();
            } else if ("com.pelvatix.fiosmobile.UPDATE_MULTIPLE_PROGRAM".equals(reqType)) {
                mListener.onProgRefreshReqReceived();
            } else if ("com.pelvatix.fiosmobile.UPDATE_THUMBNAILS".equals(reqType)) {
                mListener.onEPGDataRefreshReqReceived();
            } else if ("com.pelvatix.fiosmobile.UPDATE_PROGRAMS".equals(reqType)) {
                mListener.onProgramRefreshRequest();
            }
        }
    }
}

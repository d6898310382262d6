package com.pelvatix.fiosmobile.livetv;

/**
 * Live TV data refresh listener interface to update the data on the UI.
 * This is generally used along with <tt>LiveTVDataRefreshReceiver</tt>.
 */
public interface LiveTVDataRefreshListener {
    /**
     * Fetch the program guide data for the second slot.
     */
    void onEPGDataFetchReqReceived();
    
    /**
     * Refresh the program guide thumbnails.
     */
    void onEPGDataRefreshReqReceived();
    
    /**
     * Refresh the multiple program in request.
     */
    void onProgRefreshReqReceived();
    
    /**
     * New refresh request to update programs on
     * the existing channel.
     */
    void onProgramRefreshRequest();
}

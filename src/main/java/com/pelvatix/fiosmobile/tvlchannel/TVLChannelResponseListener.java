package com.pelvatix.fiosmobile.tvlchannel;

import android.os.Message;

/**
 * This listener is used to notify on the completion of the database operation
 * done for TVL channels
**/
interface TVLChannelResponseListener {

    /**
     * Provides control for the calling program to take control of notification after database operation
     * @param message
     */
    void onTVLChannelResponseUpdate(Message message,boolean dbUpdate);


}

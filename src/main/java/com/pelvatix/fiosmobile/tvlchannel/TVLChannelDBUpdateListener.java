package com.pelvatix.fiosmobile.tvlchannel;

import android.os.Message;

/**
 * Told when a TVLChannelDBUpdateTask has finished its table operation. message.obj holds the
 * TVLChannelEnum of the operation; the task holds the rows it read.
 */
public interface TVLChannelDBUpdateListener {

    void onTVLChannelDBUpdate(Message message, TVLChannelDBUpdateTask tvlChannelDBUpdateTask);
}

package com.pelvatix.fiosmobile.livetv;

import android.os.Message;

/**
 * Live TV data manager update listener. Execution task will send callback to 
 * this interface whenever it's complete (either successfully completed or failed).
 */
public interface LiveTVDataManagerUpdateListener {
    /**
     * slotNum is the value the task was built with; result may describe a failure.
     */
    void onTaskUpdate(int slotNum, Message result);
}

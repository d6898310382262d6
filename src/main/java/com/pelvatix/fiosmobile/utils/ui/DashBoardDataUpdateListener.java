/*
 * Declares one callback that passes an Android Message to the implementer.
 */
package com.pelvatix.fiosmobile.utils.ui;

import android.os.Message;

public interface DashBoardDataUpdateListener {

    public void updateDataToDashBoard(Message msg);

}

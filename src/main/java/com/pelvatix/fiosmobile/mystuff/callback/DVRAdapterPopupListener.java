/*
 * Receives a view, a list position and a box position to show a popup.
 */
package com.pelvatix.fiosmobile.mystuff.callback;

import android.view.View;

public interface DVRAdapterPopupListener {

    public void showPopUp(View v,int listPosition,int stbPositionId);

}

package com.pelvatix.fiosmobile.utils.ui;

import android.view.View;

/**
 * Interface class to communicate between Adapter and Activity OR Fragment
 *
 */
public interface DvrAdapterListner {

	public void onActionBarHide();
	
	/**
	 * position is the adapter position of the row whose view was passed in.
	 */
	public void showPopUp(View view, int position);

}

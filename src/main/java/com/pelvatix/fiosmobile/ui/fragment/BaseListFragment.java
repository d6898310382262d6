package com.pelvatix.fiosmobile.ui.fragment;

import android.content.Context;
import android.support.v4.app.ListFragment;

/**
 * This class will handle the base Fragment common operation
 * across all the fragment 
 * 
 */
public abstract class BaseListFragment extends ListFragment {

    protected Context mContext;

	public void setID(String id) {
		mFragmentId = id;
	}
	
	/**
	 * Returns the id set by setID; the argument is not used.
	 */
	public String getID(String id) {
		return mFragmentId;
	}
	
	private String mFragmentId = "";
	
	public abstract void cleanUpResources();
	
	@Override
	public void onDestroy() {
		// Subclass cleanup runs before the framework's onDestroy.
		cleanUpResources();
        super.onDestroy();
	}
	
	
}

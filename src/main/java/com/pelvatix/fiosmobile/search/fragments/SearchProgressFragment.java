/*
 * Shows a search progress screen by inflating the search_progress layout; it holds no state, so
 * cleanUpResources only logs.
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * This class displays search progress fragment.
 */
public class SearchProgressFragment extends BaseFragment {

	private static final String CLASSTAG = SearchProgressFragment.class.getSimpleName();
	
	/**
	 * Empty constructor
	 */
	public SearchProgressFragment() {
	}
	
    @Override
    public void cleanUpResources() {
     	MsvLog.i(CLASSTAG, "cleanUpResources");
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout parameters are not applied from
		// the container.
		return inflater.inflate(R.layout.search_progress,  null);
	}
}

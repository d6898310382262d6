/*
 * Search-title fragment that adds nothing except an info log entry when its resources are cleaned
 * up.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SearchTitleFragment extends BaseFragment {
	private static final String TAG = SearchTitleFragment.class
			.getSimpleName();

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}
}

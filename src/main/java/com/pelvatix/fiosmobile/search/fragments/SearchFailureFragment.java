/*
 * Shows the search failure message by filling the search_failed_message format with the query
 * given to the constructor. The no-argument constructor passes null, which String.format renders
 * as the text "null".
 */
package com.pelvatix.fiosmobile.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class SearchFailureFragment extends BaseFragment {

    private static final String TAG = SearchFailureFragment.class.getSimpleName();
    /**
     * Set once at construction and read only when the view is built.
     */
    private final String mSearchQuery;

    public SearchFailureFragment(String searchQuery) {
        mSearchQuery = searchQuery;
    }

    public SearchFailureFragment() {
        this(null);
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_fail, null);
        final FIOSTextView mSearchErrorTitle = (FIOSTextView) view.findViewById(R.id.new_search_error_title);
        mSearchErrorTitle.setText(String.format(getString(R.string.search_failed_message), mSearchQuery));
        return view;
    }
}

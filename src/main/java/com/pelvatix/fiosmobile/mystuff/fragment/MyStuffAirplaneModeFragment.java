/*
 * Shows the My Stuff screen used without network connectivity: a tab strip with a single library
 * tab, whose content is a downloaded-items fragment placed in the layout's container. onCreateView
 * inflates the layout, wires the tab listener and builds the tabs. Selecting tab 0 there fires the
 * listener, which creates the child fragment and commits a replace transaction. The last launched
 * position is remembered so that selecting the same position again does nothing, and it is cleared
 * when the view is destroyed so that a new view launches again. onActivityCreated also shows the
 * screen title in the host activity's toolbar.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the user interaction and updates response to the
 * user when no network connectivity.
 */
public class MyStuffAirplaneModeFragment extends BaseFragment {

    private static final String TAG = MyStuffAirplaneModeFragment.class
            .getSimpleName();

    private TabLayout mTabs;

    private ArrayList<String> mTabsList;

    private static final int TAB_DOWNLOADED = 0;

    private FragmentTransaction mFragmentTransaction = null;

    private Fragment mCurrentFragment;

    private FragmentManager mFragmentManager;

    /**
     * -1 matches no tab position, so the first selection always launches a fragment.
     */
    private int mCurrentTabPosition = -1;

    TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            launchFragmentOnTabSelectionPosition(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            MsvLog.i(TAG, "onTabUnselected");
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            MsvLog.i(TAG, "onTabReselected");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mystuff_offline_layout,
                container, false);

        initComponents(view);
        return view;
    }

    private void initComponents(View view) {
        mTabs = (TabLayout) view.findViewById(R.id.tabs_layout);
        // The listener is set before createTabs so that the initial select of tab 0 reaches it.
        mTabs.setOnTabSelectedListener(mOnTabSelectedListener);
        createTabs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFragmentManager = getActivity().getSupportFragmentManager();
        // initializing header
        FIOSTextView title = (FIOSTextView) getActivity()
                .findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.action_bar_my_stuff_title));
    }

    private void createTabs() {
        mTabsList = new ArrayList<String>();
        mTabsList.add(getString(R.string.my_library));
        createTabs(mTabs, mTabsList, R.layout.tab_text_layout);
        // Tabs were added unselected, so this select fires onTabSelected and launches the first
        // fragment during onCreateView.
        mTabs.getTabAt(TAB_DOWNLOADED).select();
        // Marks the tab's custom view itself as selected, so the view's state matches the chosen
        // tab.
        mTabs.getTabAt(TAB_DOWNLOADED).getCustomView().setSelected(true);
    }

    private void createTabs(TabLayout tabLayout, List<String> tabList, int layout) {
        // index mirrors the position of the tab just added, which only holds if the layout starts
        // with no tabs.
        int index = 0;
        for (String tabLabel : tabList) {
            tabLayout.addTab(tabLayout.newTab(), false);
            tabLayout.getTabAt(index).setCustomView(layout);
            TextView tabTextView = (TextView) tabLayout.getTabAt(index)
                    .getCustomView().findViewById(R.id.tab_text_view);
            Typeface typeface = FiOSTypefaceManager.obtaintTypeface(getActivity(),
                    15);
            tabTextView.setTypeface(typeface);
            tabTextView.setText(tabLabel);
            index++;
        }
    }

    private void launchFragmentOnTabSelectionPosition(int currentPositon) {
        // A repeat of the current position is ignored, so the same position is not replaced again.
        if (currentPositon != mCurrentTabPosition) {
            mCurrentTabPosition = currentPositon;
            switch (currentPositon) {
                case 0:
                    mCurrentFragment = new MyStuffLibraryDownloadedFragment();
                    break;
            }
            launchFragment(mCurrentFragment);

        }
    }

    /**
     * Launches the Fragment specified as argument fragment to the host fragment
     * 
     * @param fragment
     */
    private void launchFragment(Fragment fragment) {
        // The first launch happens from onCreateView, before onActivityCreated has stored the
        // manager, so the manager is fetched here while it is still null.
        if (mFragmentManager == null) {
            mFragmentManager = getActivity().getSupportFragmentManager();
        }

        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.mystuff_fragment_container, fragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        MsvLog.i(TAG, "onDestroyView():: " + getClass().getName());
        super.onDestroyView();
        // Resetting lets the tab selection in the next onCreateView launch its fragment, even at
        // the same position.
        mCurrentTabPosition = -1;
    }

}

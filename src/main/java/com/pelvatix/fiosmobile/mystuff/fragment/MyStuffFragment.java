/*
 * Hosts a three-tab screen whose tabs are DVR, library and bookmarks, and swaps a child fragment
 * into a container each time a different tab is selected. Tabs are built in onCreateView with the
 * selection listener already attached, so the first selection made in createTabs flows through the
 * listener into launchFragmentOnTabSelectionPosition and then launchFragment. A deep-link choice
 * arrives through static AppConstants fields, which createTabs and onResume read and then reset.
 * mCurrentTabPosition remembers the tab last launched so that repeated selections of it do
 * nothing, and onDestroyView resets it for the next view.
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
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.fragment.SettopBoxFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;
import java.util.List;

public class MyStuffFragment extends BaseFragment {

	private static final String TAG = MyStuffFragment.class.getSimpleName();

	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private Fragment mCurrentFragment;
	/**
	 * Position of the tab whose fragment was last launched; -1 means none yet, so any first
	 * selection, including position 0, counts as a change.
	 */
	private int mCurrentTabPosition = -1;

	private static final int TAB_DVR = 0;
	private static final int TAB_LIBRARY = 1;
	private static final int TAB_BOOKMARK = 2;
	/**
	 * Static, so it is shared by every instance and survives view recreation; createTabs sets it
	 * for deep links, the library and bookmark cases set it, and onResume reads it when
	 * reselecting.
	 */
	private static int tab = 0;
	
	private TabLayout mTabs;
	private ArrayList<String> mTabsList;
	
	List<String> mMovieIDList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.mystuff_layout, container, false);
		initComponents(view);
		return view;
	}

	private void initComponents(View view) {
		mTabs = (TabLayout) view.findViewById(R.id.tabs_layout);
		// The listener is attached before createTabs runs so that the select() calls there launch
		// the first child fragment.
		mTabs.setOnTabSelectedListener(mOnTabSelectedListener);
		createTabs();
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, whose initial tab selection has already reached
        // launchFragment, so launchFragment fetches the manager itself when this field is still
        // null.
        mFragmentManager = getChildFragmentManager();
        
        // Expects the host activity's toolbar to contain a toolbar_title view; the title is shown
        // and set each time the activity is created.
        FIOSTextView titleTview = (FIOSTextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		titleTview.setVisibility(View.VISIBLE);
		titleTview.setText(getString(R.string.action_bar_my_stuff_title));
    }
	
	private void createTabs(){
		mTabsList = new ArrayList<>();
		mTabsList.add(getString(R.string.mystuff_dvr));
		mTabsList.add(getString(R.string.my_library));
		mTabsList.add(getString(R.string.mystuff_bookmarks));
		
		createTabs(mTabs, mTabsList, R.layout.tab_text_layout);
		if(AppConstants.MYSTUFF_DEEPLINK_TAB_NAME==null){
			// With no deep link the first tab is chosen; select() fires the listener, and
			// setSelected also puts the inflated custom view into the selected state.
			mTabs.getTabAt(0).select();
			mTabs.getTabAt(0).getCustomView().setSelected(true);
		}else{
			// Any non-null deep-link name other than "MLB" (compared ignoring case) lands on the
			// bookmarks tab; for example "mlb" gives 1 and "X" gives 2.
			if("MLB".equalsIgnoreCase(AppConstants.MYSTUFF_DEEPLINK_TAB_NAME)){
				tab = 1;
			}else{
				tab = 2;
			}
			mTabs.getTabAt(tab).select();
			mTabs.getTabAt(tab).getCustomView().setSelected(true);
			// Both deep-link fields are cleared after use, so tabs built later without a new deep
			// link start on the first tab.
			AppConstants.MYSTUFF_DEEPLINK_TAB_NAME = null;
			AppConstants.MYSTUFF_DEEPLINK_ACTION = false;
		}
	}

	private void createTabs(TabLayout tabLayout, List<String> tabList, int viewId){
	      // Tabs are appended and then addressed by index, so the layout must start empty;
	      // onResume removes the old tabs before calling back in here. Passing false to addTab
	      // keeps each addition from firing a selection.
	      int index = 0;
	      for (String tabName : tabList) {	            
				tabLayout.addTab(tabLayout.newTab(), false);
				tabLayout.getTabAt(index).setCustomView(viewId);
				TextView textTview = (TextView) tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tab_text_view);
			    Typeface tf = FiOSTypefaceManager.obtaintTypeface(getActivity(), 15);
			    textTview.setTypeface(tf);
			    textTview.setText(tabName);
				index++;
		 }
	 }
	 
	
	
	TabLayout.OnTabSelectedListener mOnTabSelectedListener =new TabLayout.OnTabSelectedListener() {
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
	
	/**
	 * Launch the appropriate fragment based on the tab selection. 
	 * @param position
	 */
	private void launchFragmentOnTabSelectionPosition(int position) {
		// A tab that is already showing is skipped; selecting DVR twice, for example, launches one
		// fragment.
		if (position != mCurrentTabPosition) {
			mCurrentTabPosition = position;
	
			switch (position) {

			case TAB_DVR:
				List<SettopBox> mSetTopBoxList=CommonUtils.getAciveSettopBoxList();
				// With no active set-top box (a null or empty list) the DVR tab shows the set-top
				// box fragment instead of the DVR list, flagged as coming from the side menu.
				if (mSetTopBoxList == null || mSetTopBoxList.isEmpty()) {
					mCurrentFragment = new SettopBoxFragment(4);
					Bundle args = new Bundle();
					args.putBoolean("isFromSideMenu", true);
					mCurrentFragment.setArguments(args);
				}else{
					mCurrentFragment = new MyStuffDvrFragment();
				}
				HydraAnalytics.getInstance().logScreenLaunch("My Stuff DVR", "60.0", "My Stuff DVR Launched", false, "ERR");
				 TrackingHelper.trackMyStuffLaunchingEvent("DVR");
				break;

			case TAB_LIBRARY:
				tab = 1;
				mCurrentFragment = new MyStuffLibraryFragment();
				HydraAnalytics.getInstance().logScreenLaunch("My Stuff Library", "60.10", "My Stuff Library launched successfully", false, "ERR");
				 TrackingHelper.trackMyStuffLaunchingEvent("Library");
				break;

			case TAB_BOOKMARK:
				tab = 2;
				mCurrentFragment = new MyStuffBookmarkFragment();
				HydraAnalytics.getInstance().logScreenLaunch("My Stuff Bookmark", "60.20", "My Stuff Bookmark launched successfully", false, "ERR");
				 TrackingHelper.trackMyStuffLaunchingEvent("Bookmark");
				break;

			}
			launchFragment(mCurrentFragment);
		}
	}

	
	private void launchFragment(Fragment fragment) {
		// Needed because the first selection can happen in onCreateView, before onActivityCreated
		// assigns the manager.
		if (mFragmentManager==null) {
			mFragmentManager = getChildFragmentManager();
		}

		mFragmentTransaction = mFragmentManager.beginTransaction();
		// replace removes whatever child is in the container, so only one tab's fragment is
		// attached at a time; commit schedules the change rather than running it at once.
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
		  // Rebuilds the tabs from scratch for a pending deep link. mCurrentTabPosition is kept,
		  // so if the rebuilt tabs select the same position as before, the current child fragment
		  // stays in place.
		  if(AppConstants.MYSTUFF_DEEPLINK_ACTION){
			  // if tabsList is not null then clear view
			  if((mTabsList!=null) && (mTabs!= null)){
				   // Clear old tabs
					mTabsList.clear();
					mTabs.removeAllTabs();
			  	}
			// Create a new tabs
			createTabs();
				// When createTabs handled a named deep link it has already cleared this flag, so
				// this runs only for a deep link without a tab name; an empty mMovieIDList selects
				// the first tab, otherwise the static tab value is used.
				if(mTabs != null && AppConstants.MYSTUFF_DEEPLINK_ACTION){
					if(!mMovieIDList.isEmpty()){
						mTabs.getTabAt(tab).select();
						mTabs.getTabAt(tab).getCustomView().setSelected(true);
					   }else{
						mTabs.getTabAt(0).select();
						mTabs.getTabAt(0).getCustomView().setSelected(true);
					   }
					}
				// Cleared so later resumes don't rebuild the tabs again.
				AppConstants.MYSTUFF_DEEPLINK_ACTION = false;
		    }
		}
	
	public Fragment getCurrentFragment() {
		return mCurrentFragment;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onDestroyView() {
		MsvLog.i(TAG, "onDestroyView():: " + getClass().getName());
		super.onDestroyView();

		// Reset so that when the view is recreated, the first selection is not mistaken for the
		// tab already showing.
		mCurrentTabPosition = -1;
	}

}

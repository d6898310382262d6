/*
 * Runs the Preferences settings screen. It binds four switches to values held by the shared
 * preference manager, shows and edits the default start screen for in-home and out-of-home use,
 * lets the user pick which dashboard cards to show, and lists each active set-top box with a
 * summary of its DVR series options. On large tablets that are not seven-inch, choices open in
 * dialogs; elsewhere a ViewSwitcher flips to a list page backed by one shared
 * FilterOptionsAdapter, and Apply or Cancel flips back. The static
 * Constants.IS_MANAGE_DASHBOARD_CALL flag decides whether that list page, its item clicks and
 * Apply act on start screens or on dashboard cards. onActivityCreated must run init before it
 * restores the switch states, because init looks up the switches.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.msv.adapters.DashboardCustomListAdapter;
import com.pelvatix.fiosmobile.ui.activity.AdvancedCCActivity;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.ui.adapter.FilterOptionsAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Fragment for managing the Preferences Settings page
 */
public class PreferencesSettingFragment extends SettingBaseFragment implements
		View.OnClickListener, ParentalControlPinResponseListener {

	
	/**
	 * Log tag passed to every MsvLog call in this class.
	 */
	private static final String TAG = PreferencesSettingFragment.class
			.getSimpleName();

	/**
	 * Both switches are looked up in init and set from stored values in onActivityCreated.
	 */
	private SwitchCompat mPasswordSwitch, mCCSwitch;

	/**
	 * mSS is the streaming-source row; it is hidden when the isMarketBuild resource reads true.
	 */
	private RelativeLayout mCcLayout, mSS, mSSOSettingsLayout;

	private SwitchCompat mSSOSwitch;

	private TextView mStreamingSourceTextView, mDvrTextView;

	private TextView mNoDvrAvailableTextview;

	/**
	 * Host activity; every view is found through it, so the fragment's layout must already be
	 * attached to the activity's hierarchy when init runs.
	 */
	private ActionBarActivity mActivity;

	/**
	 * One description view per active set-top box, at the same index as mStbList; onResume
	 * refreshes them by that index.
	 */
	private TextView[] mDvrSeriesOptionDescriptionTextViewList;

	private LinearLayout mDvrSeriesLayoutParent;

	private LayoutInflater mLayoutInflater;

	/**
	 * The first child is the settings page and the next child is the selection list page; showNext
	 * opens the list and showPrevious returns.
	 */
	private ViewSwitcher mViewSwitcher;

	private Button mApplyButton, mCancelButton;

	/**
	 * One adapter serves both the start-screen list and the dashboard card list, so the contents
	 * it shows depend on which row opened the list page.
	 */
	private FilterOptionsAdapter<String> mViewFilterOptionAdapter = null;

	private ListView mListView;
	/**
	 * Ordered display labels; a label's index is its position in the list page and in the
	 * single-choice dialog. With the dashboard enabled the order is Watch Now 0, TV Listings 1,
	 * Dashboard 2, DVRMobile 3, On Demand 4; without it, DVRMobile is 2 and On Demand is 3.
	 */
	private List<String> mLandingPageOptionsInHome = new ArrayList<String>();
	private List<String> mLandingPageOptionsOutHome = new ArrayList<String>();
	/**
	 * Fixed key-to-position tables filled by setMapValues. They always place Dashboard at 2,
	 * whatever the dashboard flag, and are read only to preselect a default when no start screen
	 * is stored.
	 */
	private HashMap<String,Integer> mMapSettingsInHome = new HashMap<String,Integer>();
	private HashMap<String,Integer> mMapSettingsOutHome = new HashMap<String,Integer>();
	/**
	 * Records which dialog was opened, so the asynchronous result in handleButtonClick saves to
	 * the matching preference.
	 */
	private boolean mIsInHome = false;

	private SwitchCompat mDigitalSmithSwitch;

	/**
	 * Gets the same manager as mFiosPref, but it is assigned partway through init, so nothing
	 * earlier in init may use it.
	 */
	private FiosPrefManager fiosPrefManager;

	/**
	 * Created on first use and reused for later PIN prompts.
	 */
	private ParentalControlPinDialog dialog;

	/**
	 * Snapshot of the active set-top boxes taken in init; its order matches the description views.
	 */
	private List<SettopBox> mStbList;

	/**
	 * Keys stored in preferences; each maps to a display label below through the landing option
	 * maps.
	 */
	public static final String LANDING_OPTION_PREF_KEY_WATCHNOW = "watchnow";

	public static final String LANDING_OPTION_PREF_KEY_TVLIST = "tvlist";

	public static final String LANDING_OPTION_PREF_KEY_DASHBOARD = "dashboard";

	public static final String LANDING_OPTION_PREF_KEY_DVR = "DVRMobile";

	public static final String LANDING_OPTION_PREF_KEY_FEATURED = "featured";

	/**
	 * Values to be display to the user.
	 */

	public static final String LANDING_OPTION_PREF_VALUE_WATCHNOW = "Watch Now";

	public static final String LANDING_OPTION_PREF_VALUE_TVLIST = "TV Listings";

	public static final String LANDING_OPTION_PREF_VALUE_DASHBOARD = "Dashboard";

	/**
	 * Both key and label are "DVRMobile"; wherever it is shown to the user, the label is replaced
	 * by the mystuff string.
	 */
	public static final String LANDING_OPTION_PREF_VALUE_DVR = "DVRMobile";

	public static final String LANDING_OPTION_PREF_VALUE_FEATURED = "On Demand";

	private RelativeLayout mRelativeLayoutPassword;

	private RelativeLayout mDefaultInHomeLandingScreenLayout;

	private RelativeLayout mDefaultOutHomeLandingScreen;

	private TextView mInHomeLandingPageValue;

	private TextView mOutHomeLandingPageValue;

	/** flag to determine appropriate layout of listview item in landing page option */

	public static final int LANDINGPAGE_INHOME_OUTHOME_HEADER = 1;

	public static final int LANDINGPAGEOPTION_LIST_ITEM = 0;

	/**
	 * Assigned in onActivityCreated before init and set to null in onDestroyView.
	 */
	public FiosPrefManager mFiosPref;

	/**
	 * True when the in-home row opened the selection, false for out-of-home; Apply, Cancel and the
	 * dialog builder read it to choose a list and a preference.
	 */
	private boolean inHomeDefaultLandingOptionClicked = false;

	/**
	 * Key-to-label maps; a label is turned back into its key by walking the entries until the
	 * value matches.
	 */
	private HashMap<String, String> mLandingOptionsHashMapInHome;

	private HashMap<String, String> mLandingOptionsHashMapOutHome;

	/**
	 * selectedStartingLandingPage holds a preference key and selectedStartingLandingPageValue
	 * holds the display label last tapped in the list page.
	 */
	String selectedStartingLandingPage, selectedStartingLandingPageValue;
	
	private FIOSTextView title;

	private RelativeLayout mManageDashboardLayout;

	private List<String> mDBCardListString;
	
	private TextView mManageDBDescriptionTextView;

	/**
	 * Number of dashboard cards; the Manage Dashboard row is shown only when it is above 2 and the
	 * dashboard is enabled.
	 */
	private int mDBListCount;

	private List<DashBoardFragment.DashboardCardType> mDBCardList;

	/**
	 * Static, so the value outlives this instance; set true when a selection page or dialog opens
	 * and false after Apply, Cancel or a saved dashboard choice.
	 */
	public static boolean isDialogShown = false;

	private DashboardCustomListAdapter mDashboardCustomListAdapter;
	
	/**
	 * Holds the preselected index passed to the single-choice dialog, then the index the dialog
	 * returns.
	 */
	private int selectedPosition;
	
	/** 
	 * Initializes the toolbar title and the UI components once the hosting
	 * activity has been created.
	 * */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an ActionBarActivity, or this cast throws.
		mActivity = (ActionBarActivity) getActivity();
		title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(
				R.id.toolbar_title);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.action_bar_settings_preferences_title));
		// mCurrFragment is declared in SettingBaseFragment.
		mCurrFragment = this;
		mFiosPref = FiosTVApplication.getInstance().getPrefManager();

		mLayoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Switches are found and given listeners inside init, so init must come before the
		// setChecked calls below.
		init();
		setIndex(6);
		// The listener is already attached here, but every case writes only when the new state
		// differs from the stored one. For example, with closed captions stored as on,
		// setChecked(true) matches the stored value and saves nothing.
		mPasswordSwitch.setChecked(CommonUtils.isSSOPwdRequired());
		mCCSwitch.setChecked(fiosPrefManager.getPlayerCCOnOffStatus());
		mDigitalSmithSwitch.setChecked(fiosPrefManager.getDigitalSmithStatus());
		mSSOSwitch.setChecked(fiosPrefManager.getSSOSettingStatus());
	}

	/**
	 * Method to initialize the UI componenets
	 */
	private void init() {
		// The maps and lists must be filled before the label lookups below read them.
		initializeLandingPageOptionMap();
		setMapValues();
		mListView = (ListView) mActivity.findViewById(R.id.list_view);
		mInHomeLandingPageValue = (TextView) mActivity
				.findViewById(R.id.inhomelanding_value_textview);
		mOutHomeLandingPageValue = (TextView) mActivity
				.findViewById(R.id.outhomelanding_value_textview);
		mViewFilterOptionAdapter = new FilterOptionsAdapter<String>(mActivity);		

		// An empty stored key shows the default label, Dashboard when the dashboard flag is set
		// and Watch Now otherwise, without saving anything.
		if (mInHomeLandingPageValue != null) {
			if (TextUtils.isEmpty(mFiosPref.getDefaultLandingOption())) {
				if(AppUtils.getDashboardEnabledFlag()){
					mInHomeLandingPageValue
							.setText(LANDING_OPTION_PREF_VALUE_DASHBOARD);
				} else {
					mInHomeLandingPageValue
					.setText(LANDING_OPTION_PREF_VALUE_WATCHNOW);
				}
			} else {
				// A stored "recordeddvr" or "scheduledvr" (any case) is rewritten to the DVR key
				// and saved, so the map lookup that follows finds it.
				if("recordeddvr".equalsIgnoreCase(mFiosPref.getDefaultLandingOption()) 
						|| "scheduledvr".equalsIgnoreCase(mFiosPref.getDefaultLandingOption())){
					mFiosPref.setDefaultLandingOption(LANDING_OPTION_PREF_KEY_DVR);
				}
				// A stored key missing from the map, such as the dashboard key while the dashboard
				// is disabled, leaves the label as the layout set it.
				if(mLandingOptionsHashMapInHome!=null 
						&& mLandingOptionsHashMapInHome.containsKey(mFiosPref.getDefaultLandingOption())){
					if(mLandingOptionsHashMapInHome
							.get(mFiosPref.getDefaultLandingOption()).equalsIgnoreCase("DVRMobile")){
						mInHomeLandingPageValue
						.setText(mActivity.getResources().getString(R.string.mystuff));
					}
					else{
						mInHomeLandingPageValue
						.setText(mLandingOptionsHashMapInHome.get(mFiosPref.getDefaultLandingOption()));
					}
				}
			}
		}
		// Same rules as the in-home label, applied to the out-of-home preference.
		if (mOutHomeLandingPageValue != null) {
			if (TextUtils.isEmpty(mFiosPref.getDefaultOutHomeLandingOption())) {
				
				if(AppUtils.getDashboardEnabledFlag()){
					mOutHomeLandingPageValue
							.setText(LANDING_OPTION_PREF_VALUE_DASHBOARD);
				} else {
					mOutHomeLandingPageValue
					.setText(LANDING_OPTION_PREF_VALUE_WATCHNOW);
				}
			} else {
				if("recordeddvr".equalsIgnoreCase(mFiosPref.getDefaultOutHomeLandingOption()) 
						|| "scheduledvr".equalsIgnoreCase(mFiosPref.getDefaultOutHomeLandingOption())){
					mFiosPref.setDefaultOutHomeLandingOption(LANDING_OPTION_PREF_KEY_DVR);
				}
				if(mLandingOptionsHashMapOutHome!=null 
						&& mLandingOptionsHashMapOutHome.containsKey(mFiosPref.getDefaultOutHomeLandingOption())){
					if(mLandingOptionsHashMapOutHome
							.get(mFiosPref.getDefaultOutHomeLandingOption()).equalsIgnoreCase("DVRMobile")){
						mOutHomeLandingPageValue
						.setText(mActivity.getResources().getString(R.string.mystuff));
					}
					else{
						mOutHomeLandingPageValue
						.setText(mLandingOptionsHashMapOutHome.get(mFiosPref.getDefaultOutHomeLandingOption()));
					}
				}
			}
		}

		if (mListView != null) {
			mListView.setAdapter(mViewFilterOptionAdapter);
			// A tap in start-screen mode only marks the label as selected; nothing is saved until
			// Apply. The label is read from the in-home list by position.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// In dashboard mode the tap does nothing here.
					if(!Constants.IS_MANAGE_DASHBOARD_CALL){
						selectedStartingLandingPageValue = mLandingPageOptionsInHome.get(position);
						mViewFilterOptionAdapter
								.setSelectedFilterItem(selectedStartingLandingPageValue);
						mViewFilterOptionAdapter.notifyDataSetChanged();
					}
				}
			});
		}

		fiosPrefManager = FiosTVApplication.getInstance().getPrefManager();
		mPasswordSwitch = (SwitchCompat) mActivity
				.findViewById(R.id.preferences_switch_pwdrequired);
		mCCSwitch = (SwitchCompat) mActivity
				.findViewById(R.id.preferences_switch_cc);
		mDigitalSmithSwitch = (SwitchCompat) mActivity
				.findViewById(R.id.preferences_switch_personalization);
		mRelativeLayoutPassword = (RelativeLayout) mActivity
				.findViewById(R.id.layout_require);
		mSSOSwitch = (SwitchCompat) mActivity
				.findViewById(R.id.preferences_switch_sso);
		mSSOSettingsLayout = (RelativeLayout) mActivity
				.findViewById(R.id.sso_settings_layout);

		// The password row is hidden on the build flavor that AppUtils.isAmazonBuild reports and
		// shown on every other build.
		if (AppUtils.isAmazonBuild(mActivity.getApplicationContext())) {
			mRelativeLayoutPassword.setVisibility(View.GONE);
		} else {
			mRelativeLayoutPassword.setVisibility(View.VISIBLE);
		}
		if(FiosTVApplication.getCommonSSOFlag()){
			mSSOSettingsLayout.setVisibility(View.VISIBLE);
		} else{
			mSSOSettingsLayout.setVisibility(View.GONE);
		}
		
		// One listener serves all four switches and dispatches on the view id.
		mPasswordSwitch.setOnCheckedChangeListener(onSwitchChnageListener);
		mCCSwitch.setOnCheckedChangeListener(onSwitchChnageListener);
		mDigitalSmithSwitch.setOnCheckedChangeListener(onSwitchChnageListener);
		mSSOSwitch.setOnCheckedChangeListener(onSwitchChnageListener);
		
		mCcLayout = (RelativeLayout) mActivity.findViewById(R.id.ccLayout);
		mCcLayout.setOnClickListener(onTBClickListener);

		mSS = (RelativeLayout) mActivity.findViewById(R.id.streamingpreference);
		mStreamingSourceTextView = (TextView) mActivity
				.findViewById(R.id.streaming_source_preference);
		// Boolean.valueOf treats anything other than "true" (any case) as false, so the row stays
		// visible unless the resource is exactly true.
		if (Boolean.valueOf(getResources().getString(R.string.isMarketBuild))) {
			mSS.setVisibility(View.GONE);
		} else {
			mSS.setVisibility(View.VISIBLE);
		}

		// A null stream source shows "Not Selected"; otherwise the stored name follows the prefix.
		String ss = fiosPrefManager.getStreamFrom();
		if (ss == null)
			ss = "Streaming Source: Not Selected";
		else
			ss = "Streaming Source: " + ss;

		mStreamingSourceTextView.setText(ss);

		mDvrTextView = (TextView) mActivity.findViewById(R.id.dvr_preference);
		String dvrStr = fiosPrefManager.getDvrSelectedSTBId();
		if (dvrStr == null)
			dvrStr = "DVR Selected: Not Selected";
		else
			dvrStr = "DVR Selected: " + dvrStr;

		mDvrTextView.setText(dvrStr);
		mNoDvrAvailableTextview = (TextView) mActivity
				.findViewById(R.id.no_dvr_available);

		mDvrSeriesLayoutParent = (LinearLayout) mActivity
				.findViewById(R.id.layout_dvr_series_layout);

		mViewSwitcher = (ViewSwitcher) mActivity
				.findViewById(R.id.preference_settings_parent_view);

		mApplyButton = (Button) mActivity.findViewById(R.id.apply_button);
		mCancelButton = (Button) mActivity.findViewById(R.id.cancel_button);

		// The buttons are null-checked before their listeners are attached.
		if (mApplyButton != null) {
			mApplyButton.setOnClickListener(onTBClickListener);
		}

		if (mCancelButton != null) {
			mCancelButton.setOnClickListener(onTBClickListener);
		}

		mDefaultInHomeLandingScreenLayout = (RelativeLayout) mActivity
				.findViewById(R.id.preferences_startupscreen_ih);
		mDefaultOutHomeLandingScreen = (RelativeLayout) mActivity
				.findViewById(R.id.preferences_startupscreen_ooh);

		if (mDefaultInHomeLandingScreenLayout != null) {
			mDefaultInHomeLandingScreenLayout
					.setOnClickListener(onTBClickListener);

		}

		if (mDefaultOutHomeLandingScreen != null) {
			mDefaultOutHomeLandingScreen.setOnClickListener(onTBClickListener);
		}
		mManageDashboardLayout = (RelativeLayout) mActivity
				.findViewById(R.id.preferences_customizedashboard);
		
		mManageDBDescriptionTextView = (TextView) mActivity
				.findViewById(R.id.txt_desc_managedb);		
		// The description text comes from the error catalog entry looked up by this code.
		FiosError fiosError = AppUtils.getErrorObject("FM0121");
		mManageDBDescriptionTextView.setText(fiosError.getErrorMessage());

		// An empty stored card list is filled from bootstrap values, and a stored count of 0 falls
		// back to the list size. For example, a count of 0 with five bootstrap cards gives 5, so
		// the row is shown if the dashboard is enabled.
		mDBCardList = CommonUtils.getDBList();
		mDBListCount = CommonUtils.getDBListCount();

		if (mDBCardList.isEmpty()) {
			mDBCardList = CommonUtils.fillValuesFromBootstrap(mDBCardList);
		}
		if (mDBListCount == 0) {
			mDBListCount = mDBCardList.size();
		}

		if (mManageDashboardLayout != null && AppUtils.getDashboardEnabledFlag()
				&& mDBListCount > 2) {
			mManageDashboardLayout.setVisibility(View.VISIBLE);
			mManageDashboardLayout.setOnClickListener(onManageDBClickListener);
		} else {
			mManageDashboardLayout.setVisibility(View.GONE);
		}



		mStbList = CommonUtils.getAciveSettopBoxList();

		// For each active box a row is inflated with its name and series summary. The row's tag
		// holds the SettopBox, which onClick(View) reads.
		if (mStbList != null && !mStbList.isEmpty()) {
			mNoDvrAvailableTextview.setVisibility(View.GONE);
			mDvrSeriesLayoutParent.setVisibility(View.VISIBLE);
			mDvrSeriesOptionDescriptionTextViewList = new TextView[mStbList
					.size()];
			for (int i = 0; i < mStbList.size(); i++) {
				View mRelativeLayout = mLayoutInflater.inflate(
						R.layout.dvr_series_list_layout, null);
				TextView stbName = (TextView) mRelativeLayout
						.findViewById(R.id.dvr_name_textview);
				stbName.setText(mStbList.get(i).getDisplayName());

				mDvrSeriesOptionDescriptionTextViewList[i] = (TextView) mRelativeLayout
						.findViewById(R.id.dvr_description_textview);

				mDvrSeriesOptionDescriptionTextViewList[i]
						.setText(getStbSeriesOptionsDescriptionText(mStbList
								.get(i).getStbId()));
				Typeface effraLtTypeface = FiOSTypefaceManager
						.obtaintTypeface(mContext, 12);
				mDvrSeriesOptionDescriptionTextViewList[i]
						.setTypeface(effraLtTypeface);

				View dividerView = mRelativeLayout
						.findViewById(R.id.divider_view);
				// Only the last row hides its divider. With three boxes that happens at i = 2,
				// since 2 + 1 == 3.
				if ((i + 1) == mStbList.size()) {
					dividerView.setVisibility(View.GONE);
				}
				// The fragment itself handles the row click through onClick(View).
				mRelativeLayout.setOnClickListener(this);
				mRelativeLayout.setTag(mStbList.get(i));
				mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				mDvrSeriesLayoutParent.addView(mRelativeLayout);
			}

		} else {
			mNoDvrAvailableTextview.setVisibility(View.GONE);
			mDvrSeriesLayoutParent.setVisibility(View.GONE);
		}

	}

	private void initializeLandingPageOptionMap() {
		// Builds the key-to-label maps and the ordered label lists for both contexts with
		// identical contents; the Dashboard entry is added only when the dashboard flag is set.
		// The order of the add calls fixes each label's position.
		mLandingOptionsHashMapInHome = new HashMap<String, String>();
		mLandingOptionsHashMapInHome.put(LANDING_OPTION_PREF_KEY_WATCHNOW,
				LANDING_OPTION_PREF_VALUE_WATCHNOW);
		mLandingOptionsHashMapInHome.put(LANDING_OPTION_PREF_KEY_TVLIST,
				LANDING_OPTION_PREF_VALUE_TVLIST);
		if(AppUtils.getDashboardEnabledFlag()){
			mLandingOptionsHashMapInHome.put(LANDING_OPTION_PREF_KEY_DASHBOARD,
					LANDING_OPTION_PREF_VALUE_DASHBOARD);
		}
		mLandingOptionsHashMapInHome.put(LANDING_OPTION_PREF_KEY_DVR,
				LANDING_OPTION_PREF_VALUE_DVR);
		mLandingOptionsHashMapInHome.put(LANDING_OPTION_PREF_KEY_FEATURED,
				LANDING_OPTION_PREF_VALUE_FEATURED);

		mLandingOptionsHashMapOutHome = new HashMap<String, String>();
		mLandingOptionsHashMapOutHome.put(LANDING_OPTION_PREF_KEY_WATCHNOW,
				LANDING_OPTION_PREF_VALUE_WATCHNOW);
		mLandingOptionsHashMapOutHome.put(LANDING_OPTION_PREF_KEY_TVLIST,
				LANDING_OPTION_PREF_VALUE_TVLIST);
		if(AppUtils.getDashboardEnabledFlag()){
			mLandingOptionsHashMapOutHome.put(LANDING_OPTION_PREF_KEY_DASHBOARD,
					LANDING_OPTION_PREF_VALUE_DASHBOARD);
		}

		mLandingOptionsHashMapOutHome.put(LANDING_OPTION_PREF_KEY_DVR,
				LANDING_OPTION_PREF_VALUE_DVR);
		mLandingOptionsHashMapOutHome.put(LANDING_OPTION_PREF_KEY_FEATURED,
				LANDING_OPTION_PREF_VALUE_FEATURED);

		mLandingPageOptionsInHome.add(LANDING_OPTION_PREF_VALUE_WATCHNOW);
		mLandingPageOptionsInHome.add(LANDING_OPTION_PREF_VALUE_TVLIST);
		if(AppUtils.getDashboardEnabledFlag()){
			mLandingPageOptionsInHome.add(LANDING_OPTION_PREF_VALUE_DASHBOARD);
		}
		mLandingPageOptionsInHome.add(LANDING_OPTION_PREF_VALUE_DVR);
		mLandingPageOptionsInHome.add(LANDING_OPTION_PREF_VALUE_FEATURED);

		mLandingPageOptionsOutHome.add(LANDING_OPTION_PREF_VALUE_WATCHNOW);
		mLandingPageOptionsOutHome.add(LANDING_OPTION_PREF_VALUE_TVLIST);
		if(AppUtils.getDashboardEnabledFlag()){
			mLandingPageOptionsOutHome.add(LANDING_OPTION_PREF_VALUE_DASHBOARD);
		}
		mLandingPageOptionsOutHome.add(LANDING_OPTION_PREF_VALUE_DVR);
		mLandingPageOptionsOutHome.add(LANDING_OPTION_PREF_VALUE_FEATURED);
	}

	/**
	 * Each case saves only when the new state differs from the stored one, so restoring the stored
	 * state by code is a no-op.
	 */
	private final CompoundButton.OnCheckedChangeListener onSwitchChnageListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			switch (buttonView.getId()) {
			case R.id.preferences_switch_pwdrequired: {
				MsvLog.i(TAG,
						"Inside password toggle checked....................");
				MsvLog.i(TAG, "isChecked..................." + isChecked);
				// Turning the password switch on saves at once. Turning it off opens the PIN
				// dialog: a passing PIN saves false, and a failing one calls setChecked(true),
				// which re-enters here with true, matches the still-stored true, and saves
				// nothing.
				if (isChecked != CommonUtils.isSSOPwdRequired()) {
					if (isChecked) {
						CommonUtils.setSSOPwdRequired(isChecked);
					} else {
						showPinDialog();
					}
				}
			}
				break;
			case R.id.preferences_switch_cc: {
				MsvLog.i(TAG,
						"Inside CC toggle checked....................");
				// A change is saved and reported as "on" or "off" to TrackingHelper, with the
				// matching HydraAnalytics event.
				if (isChecked != FiosTVApplication.getInstance()
						.getPrefManager().getPlayerCCOnOffStatus()) {
					FiosTVApplication.getInstance().getPrefManager()
							.setPlayerCCOnOffStatus(isChecked);
					if(isChecked){
						TrackingHelper.setClosedCaptioningProp("on");
						HydraAnalytics.getInstance().logClosedCaptionOnLiveTV();
					}
					else{
						TrackingHelper.setClosedCaptioningProp("off");
						HydraAnalytics.getInstance().logClosedCaptionOffLiveTV();
					}
				}
				}
				break;
			case R.id.preferences_switch_personalization: {

				// Changing personalization also clears cached dashboard card data.
				if (isChecked != FiosTVApplication.getInstance()
						.getPrefManager().getDigitalSmithStatus()) {
					FiosTVApplication.getInstance().getPrefManager()
							.setDigitalSmithStatus(isChecked);
					CommonUtils.clearDashboardCardsData();
				}
			}
				break;
			case R.id.preferences_switch_sso: {
				if (isChecked != FiosTVApplication.getInstance()
						.getPrefManager().getSSOSettingStatus()) {
					FiosTVApplication.getInstance().getPrefManager()
							.setSSOSettingStatus(isChecked);
				}
			}
				break;
			}
		}

	};

	/**
	 * Routes clicks from Apply, Cancel, the captions row and both start-screen rows by view id.
	 */
	private final View.OnClickListener onTBClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancel_button: {
				handleClickOnCancelButton();
			}
				break;
			case R.id.apply_button: {
				handleClickOnApplyButton();
			}
				break;
			case R.id.ccLayout: {
				// Opens the advanced closed-caption screen.
				Intent i = new Intent(mActivity, AdvancedCCActivity.class);
				mActivity.startActivity(i);
			}
				break;

			case R.id.preferences_startupscreen_ih:

				handleClickOnStartUpScreenIhLayout();
				break;
			case R.id.preferences_startupscreen_ooh:

				handleClickOnStartUpScreenOohLayout();
				
				break;
			}

		}

	};
	
	private final View.OnClickListener onManageDBClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The active boxes are fetched again at click time; this local list shadows the field.
			List<SettopBox> mStbList = CommonUtils.getAciveSettopBoxList();
			isDialogShown = true;
			mDBCardListString = new ArrayList<String>();
			if (mDBCardList != null) {
				String[] dbOptions = new String[mDBCardList.size()];
				for (int i = 0; i < mDBCardList.size(); i++) {
					// The recordings card is only offered when a set-top box is active
					if (!(mDBCardList.get(i).getTitle()
							.equalsIgnoreCase("MY RECORDINGS") && (mStbList == null
							|| mStbList.isEmpty()))) {
						mDBCardListString.add(mDBCardList.get(i).getTitle());
					}
				}			
				String[] ss = mDBCardListString.toArray(dbOptions);
			}
			if (!AppUtils.isTabletXLargeDevice((Activity)mActivity)) {
				title.setText(mActivity.getResources().getString(R.string.manage_db_title_str));
			}			
			// Set before anything is shown, so that list taps, Apply and onResume treat the list
			// page as dashboard mode.
			Constants.IS_MANAGE_DASHBOARD_CALL=true;
			// Large tablets that are not seven-inch get a multiple-choice dialog; all other
			// devices get the list page with Apply relabelled Save.
			if (AppUtils.isTabletDevice((Activity)mActivity) && !AppUtils.isSevenInchTablet((Activity)mActivity)) {
				final String positiveButtonText = mActivity.getResources().getString(R.string.save);
				final String negativeButtonText = mActivity.getResources().getString(R.string.cancel);
				String title = mActivity.getResources().getString(R.string.manage_db_title_str);				
			
				showFiOSAlertDialogMultipleChoiceSelection(17, 
						title,
						null, -1, 
						positiveButtonText, 
						negativeButtonText,
						null, true, true, mDBCardListString, (Activity)mActivity);
			}
			else{
				mApplyButton.setText(mContext.getResources().getString(R.string.btn_str_save));
				mViewFilterOptionAdapter.setFilterOptionList(mDBCardListString);
				mViewFilterOptionAdapter.notifyDataSetChanged();
				mViewSwitcher.showNext();
			}
			HydraAnalytics.getInstance().logCustomizeInHomeOutHome("Customize Dashboard launched");
		}
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// The tag is the SettopBox stored on the row in init, and its name and id go to the DVR
		// settings screen as extras.
		SettopBox stb = (SettopBox) view.getTag();
		Intent intent = new Intent(mActivity,
				DVRSettingsPreferencesActivity.class);
		intent.putExtra("STB_NAME", stb.getDisplayName());
		intent.putExtra("STB_ID", stb.getStbId());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Apply label is restored to match the current mode when the screen resumes.
		if(mApplyButton != null){
			if(Constants.IS_MANAGE_DASHBOARD_CALL){
				mApplyButton.setText(mContext.getResources().getString(R.string.btn_str_save));
			}
			else{
				mApplyButton.setText(mContext.getResources().getString(R.string.btn_str_apply));
			}
		}
		// Summaries are read again from preferences so changes made in the DVR settings screen
		// show on return.
		if (mStbList != null && !mStbList.isEmpty() && mDvrSeriesLayoutParent != null) {
			for (int i = 0; i < mStbList.size(); i++) {
				mDvrSeriesOptionDescriptionTextViewList[i]
						.setText(getStbSeriesOptionsDescriptionText(mStbList
								.get(i).getStbId()));
			}
		}
	}

	private void handleClickOnStartUpScreenIhLayout() {
		// Clears dashboard mode so Apply takes the start-screen path, and stores the current key,
		// which Apply keeps if no label matches.
		Constants.IS_MANAGE_DASHBOARD_CALL=false;
		isDialogShown = true;
		HydraAnalytics.getInstance().logCustomizeInHomeOutHome("In-Home-Startup launched");
		selectedStartingLandingPage = mFiosPref.getDefaultLandingOption();
		inHomeDefaultLandingOptionClicked = true;
		
		// Large non-seven-inch tablets get a dialog; other devices get the list page with the
		// current label preselected, using the same default rules as init.
		if (AppUtils.isTabletDevice((Activity)mActivity) && !AppUtils.isSevenInchTablet((Activity)mActivity)) {
			showDefaultLandingSingleChoiceSelectionAlertDialog();
		}
		else{
			title.setText(mActivity.getResources().getString(R.string.default_start_screen_inhome));
			mApplyButton.setText(mContext.getResources().getString(R.string.btn_str_apply));
			mViewFilterOptionAdapter.setFilterOptionList(mLandingPageOptionsInHome);
			if (TextUtils.isEmpty(mFiosPref.getDefaultLandingOption())) {
				if(AppUtils.getDashboardEnabledFlag()){
					mViewFilterOptionAdapter.setSelectedFilterItem(
						mLandingOptionsHashMapInHome.get(LANDING_OPTION_PREF_KEY_DASHBOARD));
				} else {
					mViewFilterOptionAdapter.setSelectedFilterItem(
							mLandingOptionsHashMapInHome.get(LANDING_OPTION_PREF_KEY_WATCHNOW));
				}
			} else {
				mViewFilterOptionAdapter.setSelectedFilterItem(
					mLandingOptionsHashMapInHome.get(mFiosPref
							.getDefaultLandingOption()));
			}
			mViewFilterOptionAdapter.notifyDataSetChanged();
			mViewSwitcher.showNext();
		}
	}

	private void handleClickOnStartUpScreenOohLayout() {
		// Same flow as the in-home row, with the out-of-home preference, list and map.
		Constants.IS_MANAGE_DASHBOARD_CALL=false;
		isDialogShown = true;
		HydraAnalytics.getInstance().logCustomizeInHomeOutHome("Out-Of-Home-Startup launched");
		selectedStartingLandingPage = mFiosPref
				.getDefaultOutHomeLandingOption();
		inHomeDefaultLandingOptionClicked = false;
		if (AppUtils.isTabletDevice((Activity)mActivity) && !AppUtils.isSevenInchTablet((Activity)mActivity)) {
			showDefaultLandingSingleChoiceSelectionAlertDialog();
		}
		else{
			title.setText(mActivity.getResources().getString(R.string.default_start_screen_outhome));
			mApplyButton.setText(mContext.getResources().getString(R.string.btn_str_apply));
			mViewFilterOptionAdapter.setFilterOptionList(mLandingPageOptionsOutHome);
			if (TextUtils.isEmpty(mFiosPref.getDefaultOutHomeLandingOption())) {
				if(AppUtils.getDashboardEnabledFlag()){
					mViewFilterOptionAdapter.setSelectedFilterItem(
						mLandingOptionsHashMapOutHome.get(LANDING_OPTION_PREF_KEY_DASHBOARD));
				} else {
					mViewFilterOptionAdapter.setSelectedFilterItem(	mLandingOptionsHashMapOutHome.get(LANDING_OPTION_PREF_KEY_WATCHNOW));
				}
			} else {
				mViewFilterOptionAdapter.setSelectedFilterItem(
					mLandingOptionsHashMapOutHome.get(mFiosPref.getDefaultOutHomeLandingOption()));
			}
			mViewFilterOptionAdapter.notifyDataSetChanged();
			mViewSwitcher.showNext();
		}
	}

	private void handleClickOnApplyButton() {
		// In start-screen mode the label tapped is turned back into its key. For example, "TV
		// Listings" matches the entry ("tvlist", "TV Listings"), so "tvlist" is saved. If nothing
		// was tapped, no entry matches and the key stored on open is saved again.
		if(!Constants.IS_MANAGE_DASHBOARD_CALL){
			title.setText(mActivity.getResources().getString(R.string.action_bar_settings_preferences_title));
			Iterator mapIterator;
			if (inHomeDefaultLandingOptionClicked) {
				Set keySet = mLandingOptionsHashMapInHome.entrySet();
				mapIterator = keySet.iterator();
			} else {
				Set keySet = mLandingOptionsHashMapOutHome.entrySet();
				mapIterator = keySet.iterator();

			}

			while (mapIterator.hasNext()) {
				Entry entry = (Entry) mapIterator.next();
				if (entry.getValue().equals(selectedStartingLandingPageValue)) {
					selectedStartingLandingPage = entry.getKey().toString();
					break;
				}
			}

			if (inHomeDefaultLandingOptionClicked) {
				mFiosPref.setDefaultLandingOption(selectedStartingLandingPage);
			} else {
				mFiosPref
						.setDefaultOutHomeLandingOption(selectedStartingLandingPage);
			}

			// Both labels are refreshed, not only the edited one, using the same default and
			// mystuff rules as init.
			if (TextUtils.isEmpty(mFiosPref.getDefaultLandingOption())) {
				if(AppUtils.getDashboardEnabledFlag()){
					mInHomeLandingPageValue
							.setText(LANDING_OPTION_PREF_VALUE_DASHBOARD);
				} else {
					mInHomeLandingPageValue
					.setText(LANDING_OPTION_PREF_VALUE_WATCHNOW);
				}
			} else if(mLandingOptionsHashMapInHome!=null){
				if(mLandingOptionsHashMapInHome
						.get(mFiosPref.getDefaultLandingOption()).equalsIgnoreCase("DVRMobile")){
					mInHomeLandingPageValue
					.setText(mActivity.getResources().getString(R.string.mystuff));
				}
				else{
					mInHomeLandingPageValue.setText(mLandingOptionsHashMapInHome
						.get(mFiosPref.getDefaultLandingOption()));
				}
			}
			if (TextUtils.isEmpty(mFiosPref.getDefaultOutHomeLandingOption())) {
				if(AppUtils.getDashboardEnabledFlag()){
					mOutHomeLandingPageValue
							.setText(LANDING_OPTION_PREF_VALUE_DASHBOARD);
				} else {
					mOutHomeLandingPageValue
					.setText(LANDING_OPTION_PREF_VALUE_WATCHNOW);
				}
			} else if(mLandingOptionsHashMapOutHome!=null){
				if(mLandingOptionsHashMapOutHome
						.get(mFiosPref.getDefaultOutHomeLandingOption()).equalsIgnoreCase("DVRMobile")){
					mOutHomeLandingPageValue
					.setText(mActivity.getResources().getString(R.string.mystuff));
				}
				else{
					mOutHomeLandingPageValue
					.setText(mLandingOptionsHashMapOutHome.get(mFiosPref
						.getDefaultOutHomeLandingOption()));
				}
			}
			mViewSwitcher.showPrevious();
			isDialogShown = false;
		}
		else {
			// In dashboard mode the save goes through applyDashboardCustomizations, which flips
			// back only when the selection is valid.
			if(mDBCardListString!=null){
				applyDashboardCustomizations(mDBCardListString);				
			}
		}    
	}

	private void handleClickOnCancelButton() {
		// Discards the selection: resets the key to the stored one, leaves dashboard mode and
		// flips back without saving.
		title.setText(mActivity.getResources().getString(R.string.action_bar_settings_preferences_title));
		if (inHomeDefaultLandingOptionClicked) {
			selectedStartingLandingPage = mFiosPref.getDefaultLandingOption();
		} else {
			selectedStartingLandingPage = mFiosPref
					.getDefaultOutHomeLandingOption();
		}
		Constants.IS_MANAGE_DASHBOARD_CALL=false;
		mViewSwitcher.showPrevious();
		isDialogShown = false;
	}

	/**
	 * Shows multiple choice selection alert dialog
	 * 
	 * @param mdbCardListString
	 *            list of dashboard card titles that will be displayed.
	 * @param activity
	 *            activity from where this method is called
	 */
	public void showFiOSAlertDialogMultipleChoiceSelection(final int dialogID,
			String title, String message, int drawableId,
			String positiveBtnText, String negativeBtnText,
			String neutralBtnText, boolean isCustomView, final boolean isCancellable,final List<String> mdbCardListString,
			Activity activity) {

		// Any failure while building or showing the dialog is caught and only logged.
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("dialogId", dialogID);
			FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(
					this.mActivity);

			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}

			if (!TextUtils.isEmpty(message) && !isCustomView) {
				builder.setMessage(message);
			}

			if (drawableId > 0) {
				builder.setIcon(drawableId);
			}

			// Custom list of the dashboard cards
			if (isCustomView) {
				View dView = LayoutInflater.from(mActivity).inflate(
						R.layout.alert_list_layout, null);

				ListView listView = (ListView) dView.findViewById(R.id.list);
			
				// Kept in a field so that applyDashboardCustomizations can read the checked states
				// when the choice came from this dialog.
				mDashboardCustomListAdapter = new DashboardCustomListAdapter(mActivity, mdbCardListString);
				listView.setDividerHeight(0);
				listView.setAdapter(mDashboardCustomListAdapter);
				
				builder.setContentView(dView);
			}

			if (!TextUtils.isEmpty(positiveBtnText)) {
				// Save runs the dashboard update, then dismisses when isCancellable is true,
				// whether or not the update passed its two-card check.
				builder.setPositiveButton(positiveBtnText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if(mdbCardListString!=null){
									applyDashboardCustomizations(mdbCardListString);
								}
								if (isCancellable) {
									dialog.dismiss();
								}
							}

						});
			}

			if (!TextUtils.isEmpty(negativeBtnText)) {
				
				builder.setNegativeButton(negativeBtnText,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (isCancellable) {
							dialog.dismiss();
						}
					}
				});
			}

			FiOSAlertDialog mAlertDialog = builder.create();
			mAlertDialog.setCanceledOnTouchOutside(true);
			mAlertDialog.setCancelable(isCancellable);
			// Returning false leaves every key event to the dialog's default handling.
			mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return false;
				}
			});
			mAlertDialog.show();
		} catch (Exception e) {

			MsvLog.e("FiOS", e.getMessage());
		}

	}
	/**
	 * Reads the checked states from the adapter the device class used, the dialog adapter on large
	 * non-seven-inch tablets and the list adapter otherwise. Each entry maps a card title to a
	 * value that counts as checked only when it equals "true" (any case).
	 */
	private void applyDashboardCustomizations(List<String> dbCardListString){
		int count=0;
		HashMap<String, String> list=new HashMap<String, String>();
		if (AppUtils.isTabletDevice((Activity)mActivity) && !AppUtils.isSevenInchTablet((Activity)mActivity)) {
			list = mDashboardCustomListAdapter.getList();
		}
		else{
			list = mViewFilterOptionAdapter.getList();
		}
		ArrayList<String> options=new ArrayList<String>();
		for (Map.Entry<String, String> e : list.entrySet()) {
			String key = e.getKey();
			
			if("true".equalsIgnoreCase(e.getValue().toString())){
				options.add(key);
				count++; 
			}				
		}
		// At least two cards must be checked. For example, one checked card out of four gives
		// count 1, so the error dialog shows and nothing is saved or closed.
		if(count<2){
			showManageDBCardErrorDialog();
		}
		else{			
			title.setText(mActivity.getResources().getString(R.string.action_bar_settings_preferences_title));
			// Saves the full title list together with the checked subset, then flips back to the
			// settings page except on extra-large tablets.
			mFiosPref.setManageDBCardList(dbCardListString,options);
			if (!AppUtils.isTabletXLargeDevice((Activity)mActivity)) {
				mViewSwitcher.showPrevious();
			}				
			isDialogShown = false;
			Constants.IS_MANAGE_DASHBOARD_CALL=false;
		}
	}

	protected void showPinDialog() {
		// The dialog is created once with this fragment as its listener; the result arrives in
		// onPinValidationPass or onPinValidationFail.
		if (dialog == null) {
			dialog = new ParentalControlPinDialog(mActivity, this, false);
		}
		dialog.setPurchasePinDialog(true);
		dialog.showDialog(60);
	}

	protected void showManageDBCardErrorDialog(){
		
		// Title and message come from a catalog entry; if the entry is missing, the dialog shows
		// only its Ok button.
		FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(mActivity);
		FiosError fiosError = AppUtils.getErrorObject("FM0122");

		if(fiosError != null){
			String errorTitle = fiosError.getErrorTitle();
			String errorMsg = fiosError.getErrorMessage();
			alertDialog.setTitle(errorTitle);
			alertDialog.setMessage(errorMsg);			
		}
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

				
		FiOSAlertDialog dialog = alertDialog.create();
		dialog.show();	
		// The key listener returns true, so every key is consumed; only Back dismisses.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();    				
				}
				 return true;
			}
		});

	}
	static class ViewHolder {
		/**
		 * Holds a row's title text and image view.
		 */
		TextView title;
		ImageView rdbImageView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the view to its container.
		return inflater.inflate(R.layout.preferences_setting, container, false);
	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");

	}

	@Override
	public void onDestroyView() {
		try {
			MsvLog.i(TAG, "cleanup PreferencesSettingFragment resouces");
			// After this, mFiosPref stays null until onActivityCreated assigns it again;
			// fiosPrefManager keeps its reference.
			mFiosPref = null;
		} catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources"
					+ e.getMessage());
		}
		super.onDestroyView();
	}

	@Override
	public void onPinValidationPass() {
		// The PIN was accepted, so turning the password requirement off is saved now.
		CommonUtils.setSSOPwdRequired(false);
	}

	@Override
	public void onPinValidationFail() {
		// Puts the switch back on; the listener then sees a match with the stored value and saves
		// nothing.
		mPasswordSwitch.setChecked(true);
	}

	private String getStbSeriesOptionsDescriptionText(String stbID) {

		// Options are stored as JSON under the box id plus "_stbseriesoptions", so box id "X1"
		// reads key "X1_stbseriesoptions". An empty or missing value falls back to the defaults
		// from AppUtils.
		String stbSeriesOptionsJsonString = mFiosPref
				.getStbSeriesScheduleOptionsData(stbID
						+ "_stbseriesoptions");
		DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData;

		if (!TextUtils.isEmpty(stbSeriesOptionsJsonString)) {
			Gson gsonObject = new Gson();
			dvrSeriesSchdeuleOptionsData = gsonObject.fromJson(
					stbSeriesOptionsJsonString,
					DvrSeriesDetailsOptionsData.class);

		} else {
			dvrSeriesSchdeuleOptionsData = AppUtils
					.getStbSeriesScheduleDefaultOptions();

		}
		// Joins ten option labels in a fixed order with ", ": priority, episodes to record,
		// episodes to keep, HD/SD, early minutes, late minutes, auto delete, channels, time slot
		// and duplicates. A value with no matching label comes back null and is appended as the
		// text "null".
		StringBuffer sb = new StringBuffer();

		sb.append(getSeriesOptionData(R.array.optpriority,
				R.array.optpriorityvalues,
				dvrSeriesSchdeuleOptionsData.getiPriority())).append(", ");

		sb.append(
				getSeriesOptionData(R.array.optepisodestorecord,
						R.array.optepisodestorecordvalues,
						dvrSeriesSchdeuleOptionsData.getEpisodesToRecord()))
				.append(", ");
		sb.append(
				getSeriesOptionData(R.array.optepisodestokeep,
						R.array.optepisodestokeepvalues,
						dvrSeriesSchdeuleOptionsData.getEposidesToKeep()))
				.append(", ");
		sb.append(
				getSeriesOptionData(R.array.opthdsd, R.array.opthdsdvalues,
						dvrSeriesSchdeuleOptionsData.getHdsd())).append(", ");
		sb.append(
				getSeriesOptionData(R.array.optearlyminutes,
						R.array.optearlyminutesvalues,
						dvrSeriesSchdeuleOptionsData.getEarlyMinutes()))
				.append(", ");
		sb.append(
				getSeriesOptionData(R.array.optlateminutes,
						R.array.optlateminutesvalues,
						dvrSeriesSchdeuleOptionsData.getLateMinutes())).append(
				", ");
		sb.append(
				getSeriesOptionData(R.array.optautodelete,
						R.array.optautodeletevalues,
						dvrSeriesSchdeuleOptionsData.getAutoDelete())).append(
				", ");
		sb.append(
				getSeriesOptionData(R.array.optrecordchannels,
						R.array.optrecordchannelsvalues,
						dvrSeriesSchdeuleOptionsData.getRecordChannels()))
				.append(", ");
		sb.append(
				getSeriesOptionData(R.array.optmatchtimeslot,
						R.array.optmatchtimeslotvalues,
						dvrSeriesSchdeuleOptionsData.getMatchTimeSlot()))
				.append(", ");
		sb.append(
				getSeriesOptionData(R.array.optduplicateshows,
						R.array.optduplicateshowsvalues,
						dvrSeriesSchdeuleOptionsData.getDuplicateShows()));

		return sb.toString();
	}

	private String getSeriesOptionData(int dataArrayId, int valueArrayId,
			String value) {

		// The two resource arrays are parallel, stored values and display labels at matching
		// indexes, so the label array must be at least as long as the value array. The match
		// ignores case and the loop does not stop, so the last match wins. For values ["a","b"]
		// and labels ["A","B"], value "B" gives index 1 and returns "B"; no match returns null.
		String data = null;
		String[] mFormatArray = mActivity.getResources().getStringArray(
				dataArrayId);

		String[] mFormatArrayvalue = mActivity.getResources().getStringArray(
				valueArrayId);
		int index = 0;
		for (String str : mFormatArrayvalue) {
			if (str.equalsIgnoreCase(value)) {
				data = mFormatArray[index];

			}
			++index;
		}
		return data;
	}
	
	private void showDefaultLandingSingleChoiceSelectionAlertDialog() {
		String positiveButtonText = mActivity.getResources().getString(
				R.string.ok);
		final String negativeButtonText = mActivity.getResources().getString(
				R.string.cancel);
		String title;
		String[] startUpLandingOptions;
		if (inHomeDefaultLandingOptionClicked) {
			startUpLandingOptions = new String[mLandingPageOptionsInHome.size()];
			title = mActivity.getResources().getString(
					R.string.select_in_home_startup);
			startUpLandingOptions = mLandingPageOptionsInHome
					.toArray(startUpLandingOptions);
			// The label of the DVR entry becomes the "my stuff" string. Only this display copy
			// changes; mLandingPageOptionsInHome keeps "DVRMobile", so handleButtonClick still
			// maps the chosen position back to the DVR key.
			startUpLandingOptions[mLandingPageOptionsInHome.indexOf(LANDING_OPTION_PREF_VALUE_DVR)] = mActivity.getResources().getString(R.string.mystuff);
			// With no stored key, the preselected position comes from the fixed table: 2 for
			// Dashboard or 0 for Watch Now.
			if (TextUtils.isEmpty(mFiosPref.getDefaultLandingOption())) {
				if(AppUtils.getDashboardEnabledFlag()){
					selectedPosition = mMapSettingsInHome.get(LANDING_OPTION_PREF_KEY_DASHBOARD);
				} else {
					selectedPosition = mMapSettingsInHome.get(LANDING_OPTION_PREF_KEY_WATCHNOW);
				}
			} else {
				// A stored key is turned into its label and then into that label's list index. For
				// example, "featured" gives "On Demand", at index 4 with the dashboard enabled and
				// 3 without; a label not in the list gives -1.
				selectedPosition = mLandingPageOptionsInHome.indexOf(
						mLandingOptionsHashMapInHome.get(mFiosPref.getDefaultLandingOption()));
			}
			// Recorded for handleButtonClick, which runs later through the ResultReceiver.
			mIsInHome = true;
		} else {
			startUpLandingOptions = new String[mLandingPageOptionsOutHome.size()];
			title = mActivity.getResources().getString(
					R.string.select_out_home_startup);
			startUpLandingOptions = mLandingPageOptionsOutHome
					.toArray(startUpLandingOptions);
			// Same relabelling as the in-home branch.
			startUpLandingOptions[mLandingPageOptionsOutHome.indexOf(LANDING_OPTION_PREF_VALUE_DVR)] = mActivity.getResources().getString(R.string.mystuff);

			if (TextUtils.isEmpty(mFiosPref.getDefaultOutHomeLandingOption())) {
				if(AppUtils.getDashboardEnabledFlag()){
					selectedPosition =  mMapSettingsInHome.get(LANDING_OPTION_PREF_KEY_DASHBOARD);
				} else {
					selectedPosition = mMapSettingsInHome.get(LANDING_OPTION_PREF_KEY_WATCHNOW);
				}		
			} else {
				selectedPosition = mLandingPageOptionsOutHome.indexOf(
						mLandingOptionsHashMapOutHome.get(mFiosPref.getDefaultOutHomeLandingOption()));
			}
			mIsInHome = false;
		}

		// The dialog reports its result through resultReceiver instead of a direct callback.
		CommonUtils.showFiOSAlertDialogSingleChoiceSelection(
					16,
					resultReceiver,
					title, null, -1, positiveButtonText,
					negativeButtonText, null, true, true,selectedPosition,
					startUpLandingOptions, mActivity, false, true);
	}


	
	/**
	 * With a null Handler, ResultReceiver runs onReceiveResult on whichever thread sends the
	 * result; both result codes handled here lead to the same save.
	 */
	private ResultReceiver resultReceiver = new ResultReceiver(null) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (101 == resultCode) {
				handleButtonClick(resultData);
			}
			if(104 == resultCode){
				
				handleButtonClick(resultData);
			}
		}

	};
	
	private void handleButtonClick(Bundle resultData) {
		// A missing "selectedposition" reads as 0, which selects the first label.
		selectedPosition = resultData.getInt("selectedposition");
		Iterator mapIterator;

		if (mIsInHome) {			
			Set keySet = mLandingOptionsHashMapInHome.entrySet();
			mapIterator = keySet.iterator();
			// The position indexes the unmodified label list, which still holds "DVRMobile" where
			// the dialog showed the mystuff string, so position 3 with the dashboard enabled maps
			// back to the DVR key.
			selectedStartingLandingPageValue = mLandingPageOptionsInHome.get(selectedPosition);
		} else {
			Set keySet = mLandingOptionsHashMapOutHome.entrySet();
			mapIterator = keySet.iterator();
			selectedStartingLandingPageValue = mLandingPageOptionsOutHome.get(selectedPosition);
		}
		while (mapIterator.hasNext()) {
			Entry entry = (Entry) mapIterator.next();
			if (entry.getValue().equals(selectedStartingLandingPageValue)) {
				selectedStartingLandingPage = entry.getKey().toString();
				break;
			}
		}

		if (mIsInHome) {
			mFiosPref.setDefaultLandingOption(selectedStartingLandingPage);
		} else {
			mFiosPref
					.setDefaultOutHomeLandingOption(selectedStartingLandingPage);
		}

		// Both labels are refreshed after the save, with the same rules as Apply.
		if (TextUtils.isEmpty(mFiosPref.getDefaultLandingOption())) {
			if(AppUtils.getDashboardEnabledFlag()){
				mInHomeLandingPageValue.setText(LANDING_OPTION_PREF_VALUE_DASHBOARD);
			} else {
				mInHomeLandingPageValue.setText(LANDING_OPTION_PREF_VALUE_WATCHNOW);
			}
		} else if(mLandingOptionsHashMapInHome!=null){
			if(mLandingOptionsHashMapInHome
					.get(mFiosPref.getDefaultLandingOption()).equalsIgnoreCase("DVRMobile")){
				mInHomeLandingPageValue
				.setText(mActivity.getResources().getString(R.string.mystuff));
			}
			else{
				mInHomeLandingPageValue.setText(mLandingOptionsHashMapInHome
					.get(mFiosPref.getDefaultLandingOption()));
			}
		}
		if (TextUtils.isEmpty(mFiosPref.getDefaultOutHomeLandingOption())) {
			if(AppUtils.getDashboardEnabledFlag()){
				mOutHomeLandingPageValue.setText(LANDING_OPTION_PREF_VALUE_DASHBOARD);
			} else {
				mOutHomeLandingPageValue.setText(LANDING_OPTION_PREF_VALUE_WATCHNOW);
			}
		} else if(mLandingOptionsHashMapOutHome!=null){
			if(mLandingOptionsHashMapOutHome
					.get(mFiosPref.getDefaultOutHomeLandingOption()).equalsIgnoreCase("DVRMobile")){
				mOutHomeLandingPageValue
				.setText(mActivity.getResources().getString(R.string.mystuff));
			}
			else{
				mOutHomeLandingPageValue.setText(mLandingOptionsHashMapOutHome.get(mFiosPref.getDefaultOutHomeLandingOption()));
			}
		}
	}
	
	private void setMapValues() {
		// Fixed positions that assume the Dashboard entry is present; they are read only to
		// preselect a default when nothing is stored.
		mMapSettingsInHome.put(LANDING_OPTION_PREF_KEY_WATCHNOW, 0);
		mMapSettingsInHome.put(LANDING_OPTION_PREF_KEY_TVLIST, 1);
		mMapSettingsInHome.put(LANDING_OPTION_PREF_KEY_DASHBOARD, 2);
		mMapSettingsInHome.put(LANDING_OPTION_PREF_KEY_DVR, 3);
		mMapSettingsInHome.put(LANDING_OPTION_PREF_KEY_FEATURED, 4);
		
		mMapSettingsOutHome.put(LANDING_OPTION_PREF_KEY_WATCHNOW, 0);
		mMapSettingsOutHome.put(LANDING_OPTION_PREF_KEY_TVLIST, 1);
		mMapSettingsOutHome.put(LANDING_OPTION_PREF_KEY_DASHBOARD, 2);
		mMapSettingsOutHome.put(LANDING_OPTION_PREF_KEY_DVR, 3);
		mMapSettingsOutHome.put(LANDING_OPTION_PREF_KEY_FEATURED, 4);
	}
	
	public void showPreviousScreen(){
		// Flips back to the settings page and, except on extra-large tablets, restores the title;
		// the mode flags are left unchanged.
		if (!AppUtils.isTabletXLargeDevice((Activity)mActivity)) {
			title.setText(mActivity.getResources().getString(
				R.string.action_bar_settings_preferences_title));
		}
		mViewSwitcher.showPrevious();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clears the static flag so the next instance starts in start-screen mode rather than
		// dashboard mode.
		Constants.IS_MANAGE_DASHBOARD_CALL=false;
	}
}

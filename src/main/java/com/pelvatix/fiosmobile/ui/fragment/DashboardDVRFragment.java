/*
 * Shows a two-tab dashboard card of recorded and scheduled DVR programs for the set-top box in
 * use. Each tab renders from the shared DVR cache or, when the cache is flagged dirty, runs a
 * command whose result reaches a handler that rebuilds the adapter or shows an error or empty
 * state. onCreateView builds the views, onActivityCreated sets the cache, profile, preference and
 * DVR-manager references, and onResume picks the box and tab and renders, so each step needs the
 * earlier ones. Item popup menus route actions to the adapters and managers, and a broadcast
 * receiver re-renders on streaming or provisioning changes.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.manager.DVRDashBoard;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.DashBoardDataManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.RecentlyDVRManager;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.mm.msv.data.DVRRecordedUserPrefFilter;
import com.pelvatix.fiosmobile.mm.msv.data.DVRScheduledUserPrefFilter;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffDvrMoreDataActivity;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.adapter.DashboardDVRRecordedListAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DashboardDVRScheduledListAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.DvrOptionPopUpAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetRecordedListCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DashboardDVRFragment extends Fragment implements
		DVRManagerListener, DvrAdapterListner, CommandListener,OnDBItemClickListener, TVLChannelManager.TVLChannelUpdateCallback {

	/**
	 * Log tag, also used as the key under which the channel-update callback is registered in
	 * refreshUI and removed in onPause.
	 */
	private static final String TAG = DashboardDVRFragment.class.getSimpleName();

	/**
	 * Which tab is shown: true for recorded, false for scheduled. Being static, it is shared by
	 * every instance and outlives a recreated fragment; onActivityCreated reloads it from
	 * preferences and every button click writes it back.
	 */
	private static boolean RECORDING_SELECTED = true;

	/** Fragment's instance*/
	private DashboardDVRFragment mDashboardDVRFragment;

	private Fragment mCurrentFragment;

	/** The progress bar. */
	private ProgressBar mDvrRecProgressBar;

	/** The progress bar. */
	private ProgressBar mDvrSchProgressBar;

	/**
	 * List that shows the scheduled DVR items.
	 */
	private RecyclerView mSwipeScheduled;

	/**
	 * List that shows the recorded DVR items.
	 */
	private RecyclerView mSwipeRecorded;

	/** The dvr cache instance. */
	private DVRDataCache dvrCache;

	/** The fios user profile instance. */
	private FiosUserProfile userProfile;

	/** The application instance. */
	private FiosTVApplication mApp;

	/** Main activity ref */
	private Activity mActivity;

	/** The type. */
	private int type;

	/** The m dvr scheduled adapter. */
	private DashboardDVRScheduledListAdapter mDvrScheduleAdapter;

	/** The m dvr recorded adapter. */
	private DashboardDVRRecordedListAdapter mDvrRecordedAdapter;

	/** The m option pop up window. */
	private PopupWindow mOptionPopUpWindow;

	/** The m option adapter. */
	private DvrOptionPopUpAdapter mOptionAdapter;

	/** The m option list. */
	private ListView mOptionList;

	/** The m layout inflater. */
	private LayoutInflater mLayoutInflater;

	/** The m set top box adapter. */
	private DropDownAdapter mSetTopBoxAdapter;

	/** The m set top box list. */
	private List<String> mSetTopBoxList;

	/** Share preference manager. */
	private FiosPrefManager prefManager;

	/** The m selected set topb box. */
	private int mSelectedSetTopbBox = 0;

	/** The setup box id. */
	private String setTopBoxId = null;

	/** The setup box id. */
	private String lastSavedSetupBoxId=null;

	/** The m selected recorded sort by. */
	private int mSelectedRecordedSortBy = 0;

	/** The m selected scheduled sort by. */
	private int mSelectedScheduledSortBy = 0;

	/** Main view rel layout ref. */
	private RelativeLayout mRecordedLayout;

	/** Main view rel layout ref. */
	private RelativeLayout mScheduleLayout;

	/** Main view rel layout ref. */
	private RelativeLayout mDvrRecErrorLayout;

	/** Main view rel layout ref. */
	private RelativeLayout mDvrSchErrorLayout;

	/** Tab and view all button refs. */
	private Button mTabOneButton, mTabTwoButton, mViewAllBtn;

	/** Refresh button ref. */
	private Button mRefreshRecBtn;

	/** Refresh schedule button ref. */
	private Button mRefreshSchBtn;

	/** The m is sort applied. */
	private boolean mIsSortApplied = false;

	/**
	 * Grid layout manager for the recorded list: 3 columns on a tablet in landscape, otherwise 2,
	 * rebuilt on each configuration change.
	 */
	private RecyclerView.LayoutManager mLayoutRecordedManager;

	/**
	 * Grid layout manager for the scheduled list, built by the same column rule as the recorded
	 * one.
	 */
	private RecyclerView.LayoutManager mLayoutScheduledManager;

	/**
	 * Saved sort preferences, created with defaults and stored on first use in onActivityCreated;
	 * their selected sort feeds the two sort indexes.
	 */
	private DVRRecordedUserPrefFilter dvrRecordedUserPrefFilter;

	private DVRScheduledUserPrefFilter dvrScheduledUserPrefFilter;

	private UserPrefManager userPrefManager;

	private boolean hasSwitchedFragments = false;

	/**
	 * Status code of the latest handler message; the success methods check it again before
	 * drawing.
	 */
	int result = -1;

	/**
	 * Set-top box model read in refreshUI; together with lastSavedSetupBoxId it decides the DVR
	 * API call type.
	 */
	private String mStbName;

	/**
	 * DVR API call type from DVRUtils; the protect menu item is shown only when it is 1 or 2, and
	 * it is recomputed when VMS status broadcasts arrive.
	 */
	private int mApiRequestType = 0;

	/**
	 * Vms Help Ref Icon
	 */
	private ImageView mVmsHelpIcon;

	/**
	 * Show vms help pop up ref
	 */
	private boolean isVmsHelpPopupShowing = false;

	/**
	 * Receiver registered on the host activity in onCreateView; set back to null on unregister so
	 * the second unregister call from onDestroy does nothing.
	 */
	private BroadcastReceiver vmsProvisionBroadcastReceiver = null;

	/**
	 * Recorded adapter's edit mode, saved in onPause and handed back in refreshUI so it survives a
	 * pause; cleared in onDestroyView.
	 */
	private boolean isEditMode = false;

	/**
	 * DVR manager that runs item actions; before use this fragment sets its source flags and
	 * registers itself as its listener.
	 */
	private DVRManager mDVRManager;

	/**
	 * Set to 16 by processProtect while a protect or unprotect request is pending; the manager
	 * callbacks check it, show a toast and reset it to -1.
	 */
	private int mProtectUnprotectActionType;
	/**
	 * Program whose protect state is being changed; its local protected flag is flipped when the
	 * manager reports success.
	 */
	private DVRProgram mSelectedProgramInstance;
	private Context mContext;

	/**
	 * Read from the fragment arguments; the help icon's click listener is attached only when this
	 * is true for a quantum user.
	 */
	private boolean isFirstFragment =false;

	/**
	 * Item click listener that only logs the click.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MsvLog.i(TAG, "onItemClick");
		}
	};

	/**
	 * Creates the view.
	 *
	 * @param inflater the inflater
	 * @param container the container
	 * @param savedInstanceState the saved instance state
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		HydraAnalytics.getInstance().logTabSelectedOnDashboard("45.6","Dashboard My Recording tab selected");
		mContext = getActivity();
		// The creator must pass arguments carrying this flag, because getArguments() is
		// dereferenced directly here.
		isFirstFragment = getArguments().getBoolean("is_first_fragment");
		View view = inflater.inflate(R.layout.dvr_fragment, container, false);
		((TextView) view.findViewById(R.id.header_title)).setText(getActivity().getResources().getString(R.string.dashboard_my_recordings));
		mActivity = getActivity();
		registerVMSReceiver();
		// Views must exist before onActivityCreated runs, since it changes the tab buttons'
		// selection.
		initUIComponents(view);
		return view;
	}

	/**
	 * Over-ridden method on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Rendering runs on every resume, so coming back from the view-all screen or another
		// screen re-reads the cache and the current box.
		refreshUI();
	}

	/**
	 * This method refresh UI components..
	 */
	private void refreshUI() {
		// A fresh DVRDashBoard is asked for its dashboard object; only when that object is a
		// DVRManager is the manager re-fetched for the activity's content view.
		DashBoardDataManager dashBoardDataManager = new DVRDashBoard();
		DashBoard recentDVRManager = dashBoardDataManager.getDashBoard();
		if(recentDVRManager instanceof DVRManager) {
			mDVRManager = ((RecentlyDVRManager)recentDVRManager).getDVRManager(getActivity().findViewById(android.R.id.content));
		}

		// The manager flags and listener are reset only while the fragment is added and not being
		// removed.
		if(isFragmentVisible()) {
			initDVRManager();
		}
		MsvLog.v(TAG, "onResume() called.....");
		// The profile's current box id is compared with the dashboard box id stored on the
		// application, which is the box this card rendered last time.
		lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();
		mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId );
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		// Registered on every resume and removed under the same tag in onPause, so at most one
		// callback per tag stays active while visible.
		tvlChannelManager.registerForTVLDVRChannelUpdateCallBack(TAG, this);

		setTopBoxId=FiosTVApplication.getInstance().getDashboardSTBID();
		// Example: the card last showed box A and the profile now names box B, so both caches are
		// marked dirty and the next render fetches B's lists; when the ids match ignoring case the
		// cached lists are reused.
		if (lastSavedSetupBoxId != null) {
			if (setTopBoxId != null && setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId)) {
				setTopBoxId = lastSavedSetupBoxId;
			} else {
				dvrCache.setRecordedDirty(true);
				dvrCache.setScheduleDirty(true);
				setTopBoxId = lastSavedSetupBoxId;
			}

			if(RECORDING_SELECTED) {

				mTabOneButton.setSelected(true);
				mTabTwoButton.setSelected(false);
				mSwipeRecorded.setVisibility(View.VISIBLE);
				mRecordedLayout.setVisibility(View.VISIBLE);
				mSwipeScheduled.setVisibility(View.GONE);
				mScheduleLayout.setVisibility(View.GONE);
				setGUIForRecordedView(lastSavedSetupBoxId);
			} else {

				mTabOneButton.setSelected(false);
				mTabTwoButton.setSelected(true);
				mSwipeRecorded.setVisibility(View.GONE);
				mRecordedLayout.setVisibility(View.GONE);
				mSwipeScheduled.setVisibility(View.VISIBLE);
				mScheduleLayout.setVisibility(View.VISIBLE);
				setGUIForScheduledView(lastSavedSetupBoxId);
			}
		} else {
			// With no current box id in the profile, box index 0 is made the box in use and its id
			// becomes the saved one.
			setTopBoxId = getSetTopBoxId(0);
			lastSavedSetupBoxId = setTopBoxId;
			if(RECORDING_SELECTED) {
				setGUIForRecordedView(lastSavedSetupBoxId);
			} else {

				setGUIForScheduledView(lastSavedSetupBoxId);
			}
		}
		// Stored so the next resume can tell whether the box changed in between.
		FiosTVApplication.getInstance().setDashboardSTBID(setTopBoxId);
		// Hands the edit mode saved in onPause back to an adapter that survived the pause.
		if(null!=mDvrRecordedAdapter){
			mDvrRecordedAdapter.setCurrentFragment(true,isEditMode);
		}
	}

	/**
	 * Points the shared DVR manager at this screen: only the DVR-recording source flag is true,
	 * and its callbacks come back to this fragment.
	 */
	private void initDVRManager() {
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromLiveTVFragment(false);
		mDVRManager.setIsFromDVRRecording(true);
		mDVRManager.setIsProgramSeriesFlag(false);
		mDVRManager.setIsFromDashboard(false);
		mDVRManager.setDVRManagerListener(this);
	}

	/**
	 * Renders the recorded tab for the given box. A dirty cache starts GetRecordedListCmd and
	 * shows the spinner, and the list is drawn later by refreshRecordedUihandler; an empty cache
	 * clears the adapter and shows the empty-state text; otherwise the cached list is drawn at
	 * once.
	 */
	private void setGUIForRecordedView(String setTopBoxId) {

		mTabOneButton.setSelected(true);
		mTabTwoButton.setSelected(false);
		mSwipeScheduled.setVisibility(View.GONE);
		mScheduleLayout.setVisibility(View.GONE);
		mSwipeRecorded.setVisibility(View.VISIBLE);
		mRecordedLayout.setVisibility(View.VISIBLE);
		// The box dropdown is synced only when more than one box exists; indexOf gives -1 when the
		// box name is not in the list.
		if(mSetTopBoxList!=null && mSetTopBoxList.size()>1) {
			mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile
					.getSetTopName(setTopBoxId));


			mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
			mSetTopBoxAdapter.notifyDataSetChanged();
		}
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);
		hideRecErrorText();
		mApp.setDvrGrpSelected(-1);
		if(dvrCache.isRecordedDirty()){
			dvrRecProgressBar(View.VISIBLE);

			// Runs asynchronously; its outcome comes back through onCommandSuccess or
			// onCommandError, which post to refreshRecordedUihandler.
			GetRecordedListCmd command = new GetRecordedListCmd(this,
					2,lastSavedSetupBoxId);
			command.execute();
		} else if (dvrCache.getRecordedDvrList().size() ==0){
			mDvrRecordedAdapter=null;
			mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
			showRecErrorText(false);
		} else {

			Vector<DVRProgram> dvrRecordedList = dvrCache.getRecordedDvrList();
			// The cached vector is cloned before truncation so the shared cache keeps every
			// program. Example: 15 cached programs with a dashboard maximum of 6 leave the first 6
			// in this copy.
			Vector<DVRProgram> mRecList = new Vector<DVRProgram>();
			mRecList = (Vector<DVRProgram>) dvrRecordedList.clone();
			if (mRecList.size() > DVRUtils.getDSDVRItemMaxCount()) {
				mRecList.setSize(DVRUtils.getDSDVRItemMaxCount());
			}

			// A new adapter is built when none exists or a sort was applied, so the sort index
			// takes effect; otherwise the existing adapter takes the new data and keeps its own
			// state.
			if (mDvrRecordedAdapter == null || mIsSortApplied) {
				mDvrRecordedAdapter = new DashboardDVRRecordedListAdapter(
						mActivity, userProfile,
						mSelectedRecordedSortBy);
				mDvrRecordedAdapter.setDbItemClickListener(this);
				mDvrRecordedAdapter.setDvrRecoredeListData(mRecList);
				mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
				mIsSortApplied=false;
			}else
			{
				mDvrRecordedAdapter.setDvrRecoredeListData(mRecList);

			}
			// Listeners and manager are bound again on each render because refreshUI may have
			// fetched a different manager instance.
			mDvrRecordedAdapter.setDVRAdapterListner(this);
			mDvrRecordedAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
			mDvrRecordedAdapter.setDVRManager(mDVRManager);
			mDvrRecordedAdapter.updateDvrRecordedList(mSelectedRecordedSortBy);

			mDvrRecordedAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Lets the adapter hand the DVR manager back to this screen: the manager singleton is fetched
	 * again and this fragment becomes the adapter's listener once more.
	 */
	private DVRCallbackListener mDVRDvrCallbackListener = new DVRCallbackListener() {
		@Override
		public void resetDVRManagerListener() {
			setDVRManagerValues();
			if(mDvrRecordedAdapter!=null) {
				mDvrRecordedAdapter.setDVRAdapterListner(DashboardDVRFragment.this);
				mDvrRecordedAdapter.setDVRManager(mDVRManager);
			}
		}
	};

	/**
	 * Same setup as initDVRManager, but first takes the manager singleton for the activity's
	 * content view.
	 */
	private void setDVRManagerValues() {
		mDVRManager = DVRManager.getInstance(getActivity(), getActivity().findViewById(android.R.id.content));
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromLiveTVFragment(false);
		mDVRManager.setIsFromDVRRecording(true);
		mDVRManager.setIsProgramSeriesFlag(false);
		mDVRManager.setIsFromDashboard(false);
		mDVRManager.setDVRManagerListener(this);
	}
	/**
	 * Finds and wires the views. The two refresh buttons share one id inside different error
	 * layouts, so each is looked up within its own layout and both fall into one click case.
	 */
	private void initUIComponents(View view) {
		// Example: a tablet in landscape gets 3 columns; a tablet in portrait or a phone gets 2.
		if (AppUtils.isTabletDevice(mActivity)) {
			if(AppUtils.isLandscapeMode(mActivity)){
				mLayoutRecordedManager = new GridLayoutManager(mActivity, 3);

			}else
			{
				mLayoutRecordedManager = new GridLayoutManager(mActivity, 2);
			}
		} else {
			mLayoutRecordedManager = new GridLayoutManager(mActivity, 2);
		}

		if (AppUtils.isTabletDevice(mActivity)) {
			if(AppUtils.isLandscapeMode(mActivity)){
				mLayoutScheduledManager = new GridLayoutManager(mActivity, 3);

			}else
			{
				mLayoutScheduledManager = new GridLayoutManager(mActivity, 2);
			}
		} else {
			mLayoutScheduledManager = new GridLayoutManager(mActivity, 2);
		}


		mTabOneButton = (Button) view.findViewById(R.id.tab_one);
		mTabOneButton
				.setText(R.string.dashboard_recorded);
		mTabTwoButton = (Button) view.findViewById(R.id.tab_two);
		mTabTwoButton
				.setText(R.string.dashboard_schedule);
		mTabOneButton.setSelected(true);

		mTabOneButton.setOnClickListener(mOnClickListener);
		mTabTwoButton.setOnClickListener(mOnClickListener);

		mScheduleLayout = (RelativeLayout) view
				.findViewById(R.id.schedule_layout);
		mRecordedLayout = (RelativeLayout) view
				.findViewById(R.id.recorded_layout);
		mDvrRecProgressBar = (ProgressBar) view
				.findViewById(R.id.watchnow_prograssbar);
		mDvrSchProgressBar = (ProgressBar) view
				.findViewById(R.id.all_prograssbar);
		mSwipeRecorded = (RecyclerView) view
				.findViewById(R.id.dashboard_dvr_recorded);
		mSwipeRecorded.setLayoutManager(mLayoutRecordedManager);
		mSwipeScheduled = (RecyclerView) view
				.findViewById(R.id.dashboard_dvr_schedule);
		mSwipeScheduled.setLayoutManager(mLayoutScheduledManager);
		mDvrRecErrorLayout = (RelativeLayout)view.findViewById(R.id.dvr_rec_error_layout);
		mDvrSchErrorLayout = (RelativeLayout)view.findViewById(R.id.dvr_sch_error_layout);
		mViewAllBtn = (Button)view.findViewById(R.id.view_all_btn);
		mViewAllBtn.setOnClickListener(mOnClickListener);
		mRefreshRecBtn = (Button)mDvrRecErrorLayout
				.findViewById(R.id.refresh_btn);
		mRefreshRecBtn.setVisibility(View.VISIBLE);
		mRefreshRecBtn.setOnClickListener(mOnClickListener);
		mRefreshSchBtn = (Button)mDvrSchErrorLayout
				.findViewById(R.id.refresh_btn);
		mRefreshSchBtn.setVisibility(View.VISIBLE);
		mRefreshSchBtn.setOnClickListener(mOnClickListener);


        mVmsHelpIcon = (ImageView) view.findViewById(R.id.vms_help);
        // The help icon ends up hidden in both branches; its click listener is attached only for a
        // quantum user when the icon exists and this is the first fragment.
        if (VmsMobilityController.getInstance().isQuantumUser() && mVmsHelpIcon!=null  &&isFirstFragment) {
            mVmsHelpIcon.setVisibility(View.GONE);
            mVmsHelpIcon.setOnClickListener(mOnClickListener);
        } else			if(null!=mVmsHelpIcon) {
            mVmsHelpIcon.setVisibility(View.GONE);
        }
		// The view-all button is pinned to the parent's right edge in code rather than by the
		// layout file.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.view_all_btn).getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.findViewById(R.id.view_all_btn).setLayoutParams(params);
	}

	/**
	 * Renders the scheduled tab the same way as the recorded one, but from the cache's schedule
	 * map, limiting rows with setMaxCount instead of truncating a copy.
	 */
	private void setGUIForScheduledView(String setTopBoxId) {

		mTabTwoButton.setSelected(true);
		mTabOneButton.setSelected(false);
		mSwipeRecorded.setVisibility(View.GONE);
		mRecordedLayout.setVisibility(View.GONE);
		mSwipeScheduled.setVisibility(View.VISIBLE);
		mScheduleLayout.setVisibility(View.VISIBLE);
		if(mSetTopBoxList!=null && mSetTopBoxList.size()>1) {
			mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile
					.getSetTopName(setTopBoxId));
			mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
			mSetTopBoxAdapter.notifyDataSetChanged();
		}
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);
		hideRecErrorText();
		MsvLog.v(TAG, "DVRProgram.DVR_TYPE_SCHEDULE");
		mApp.setDvrGrpSelected(-1);
		if(dvrCache.isScheduleDirty()){

			hideSchErrorText();
			dvrSchProgressBar(View.VISIBLE);
			// Runs asynchronously; its outcome is posted to refreshScheduledUihandler by the
			// command callbacks.
			GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(this,lastSavedSetupBoxId);
			command.execute();
		} else if (dvrCache.getScheduleDvrMap().isEmpty()){
			mDvrScheduleAdapter=null;
			mSwipeScheduled.setAdapter(mDvrScheduleAdapter);
			showSchErrorText(false);
		} else {

			if (mDvrScheduleAdapter == null || mIsSortApplied) {
				mDvrScheduleAdapter = new DashboardDVRScheduledListAdapter(
						mActivity, userProfile
						);
				mDvrScheduleAdapter.setDbItemClickListener(this);
				mDvrScheduleAdapter.setMaxCount(DVRUtils.getDSDVRItemMaxCount());
				mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
				mSwipeScheduled.setAdapter(mDvrScheduleAdapter);
				mIsSortApplied=false;
			}else {
				mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
				mDvrScheduleAdapter.setMaxCount(DVRUtils.getDSDVRItemMaxCount());
				mDvrScheduleAdapter.notifyDataSetChanged();
			}
			mDvrScheduleAdapter.setDVRAdapterListner(this);
			mDvrScheduleAdapter.setDVRManager(mDVRManager);
			hideSchErrorText();
		}
	}
	/**
	 * Click listener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every button; after any click, the help icon included, the
			// current tab flag is saved so onActivityCreated can restore it next time.
			switch (v.getId()) {
				case R.id.view_all_btn:
					launchDVRFragment();
					break;
				case R.id.vms_help :
					vmsHelpClick(v);
					break;
				case R.id.tab_one :
					tabOneClick();
					break;
				case R.id.tab_two :
					tabTwoClick();
					break;
				case R.id.refresh_btn :
					refreshButtonClick();
					break;
				default:
					break;
			}
			saveTabInPreferences(RECORDING_SELECTED);
		}
	};

	/**
	 * This Method defines the Job for tab one button
	 */
	private void tabOneClick() {
		// Before leaving the scheduled tab its adapter's unblocked position is reset and its
		// spinner hidden, so a load still running there leaves no spinner behind.
		refreshSchedulePCInList();
		dvrSchProgressBar(View.GONE);
		HydraAnalytics.getInstance().logTabSelectedOnDashboard("45.6","Dashboard My Recording tab selected");
		mTabOneButton.setSelected(true);
		mTabTwoButton.setSelected(false);
		mSwipeRecorded.setVisibility(View.VISIBLE);
		mRecordedLayout.setVisibility(View.VISIBLE);
		mSwipeScheduled.setVisibility(View.GONE);
		mScheduleLayout.setVisibility(View.GONE);
		// The flag is set before rendering because the error text methods read it to choose which
		// layout to fill.
		RECORDING_SELECTED = true;
		setGUIForRecordedView(lastSavedSetupBoxId);
	}

	/**
	 * This Method defines the Job for Tab Two button
	 */
	private void tabTwoClick() {
		// Before leaving the recorded tab its adapter's unblocked position is reset and its
		// spinner hidden.
		refreshRecordedPCInList();
		dvrRecProgressBar(View.GONE);
		HydraAnalytics.getInstance().logTabSelectedOnDashboard("45.6", "Dashboard Scheduled tab selected");
		mTabTwoButton.setSelected(true);
		mTabOneButton.setSelected(false);
		mSwipeRecorded.setVisibility(View.GONE);
		mRecordedLayout.setVisibility(View.GONE);
		mSwipeScheduled.setVisibility(View.VISIBLE);
		mScheduleLayout.setVisibility(View.VISIBLE);
		RECORDING_SELECTED = false;
		setGUIForScheduledView(lastSavedSetupBoxId);
	}

	/**
	 * This Method defines the Job for Refresh Button
	 */
	private void refreshButtonClick() {
		// Both caches are marked dirty whichever tab is shown, so the other tab also refetches
		// when opened; only the current tab is rendered now.
		if(RECORDING_SELECTED) {

			dvrCache.setRecordedDirty(true);
			dvrCache.setScheduleDirty(true);
			setGUIForRecordedView(lastSavedSetupBoxId);
		} else {

			dvrCache.setRecordedDirty(true);
			dvrCache.setScheduleDirty(true);
			setGUIForScheduledView(lastSavedSetupBoxId);
		}
	}

	/**
	 * This Method defines the Job for Vmshelp Icon click
	 * @param v
	 */
	private void vmsHelpClick(View v) {
		// Toggles a flag; the popup's dismiss listener resets it, so a click while the popup shows
		// only clears the flag.
		if (!isVmsHelpPopupShowing) {
			isVmsHelpPopupShowing = true;
			showVmsStreamingHelpPopup(v);
		} else {
			isVmsHelpPopupShowing = false;
		}
	}
	/**
	 * This Method save tab selection in prefs
	 */
	private void saveTabInPreferences(boolean recordedTabSelected)
	{
		prefManager.isDashboardDVRRecordedTabSelected(recordedTabSelected);
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sort preferences come from UserPrefManager; on first use defaults are stored so later
		// reads find them.
		userPrefManager = UserPrefManager.getInstance();
		dvrRecordedUserPrefFilter = (DVRRecordedUserPrefFilter)userPrefManager
				.getUserPreferenceState(UserPrefManager.DVR_RECORDING_STATE);
		dvrScheduledUserPrefFilter = (DVRScheduledUserPrefFilter)userPrefManager
				.getUserPreferenceState(UserPrefManager.DVR_SCHEDULING_STATE);
		mActivity = getActivity();
		// if the user preference object is null, this is the first time sort
		// is being viewed. Create a new DVR user pref filter and set the default
		// filters to their default values..
		if (dvrRecordedUserPrefFilter == null) {
			dvrRecordedUserPrefFilter = new DVRRecordedUserPrefFilter();
			userPrefManager.changeUserPreferenceState(
					UserPrefManager.DVR_RECORDING_STATE, dvrRecordedUserPrefFilter);
		}
		if (dvrScheduledUserPrefFilter == null) {
			dvrScheduledUserPrefFilter = new DVRScheduledUserPrefFilter();
			userPrefManager.changeUserPreferenceState(
					UserPrefManager.DVR_SCHEDULING_STATE,
					dvrScheduledUserPrefFilter);
		}
		mSelectedRecordedSortBy = dvrRecordedUserPrefFilter.getSelectedSort();
		mSelectedScheduledSortBy = dvrScheduledUserPrefFilter.getSelectedSort();

		setHasOptionsMenu(true);

		mActivity = getActivity();
		mApp = (FiosTVApplication) mActivity.getApplication();
		dvrCache = FiosTVApplication.getDvrCache();
		userProfile = FiosTVApplication.userProfile;
		// isFromDVRRecording follows whichever list is visible; the views already exist because
		// onCreateView ran first.
		mDVRManager = DVRManager.getInstance(getActivity(), getActivity().findViewById(android.R.id.content));
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromLiveTVFragment(false);
		mDVRManager.setIsProgramSeriesFlag(false);
		mDVRManager.setIsFromDashboard(false);
		if (mSwipeRecorded != null) {
			if (mSwipeRecorded.getVisibility() == View.VISIBLE) {
				mDVRManager.setIsFromDVRRecording(true);
			} else {
				mDVRManager.setIsFromDVRRecording(false);
			}
		}
		mDVRManager.setDVRManagerListener(this);

		// The dropdown adapter exists only when the profile lists at least one box.
		mSetTopBoxList = getSetTopBoxList();
		if( mSetTopBoxList!=null && !mSetTopBoxList.isEmpty()) {
			mSetTopBoxAdapter = new DropDownAdapter(mActivity);
			mSetTopBoxAdapter.setList(mSetTopBoxList);

		}
		// Adapters are cleared so the first render after creation builds new ones bound to this
		// activity.
		mDvrRecordedAdapter=null;
		mDvrScheduleAdapter = null;
		CommonUtils.setLaunchFromValue("my recordings");
		prefManager = FiosTVApplication.getAppInstance().getPrefManager();
		// Marks the fragment switch in preferences; onPause clears it again.
		prefManager.setHasSwitchedFragments(true);
		// Restores the saved tab; only the scheduled case changes the buttons here, and refreshUI
		// sets the remaining widgets.
		if(!prefManager.getDashboardDVRRecordedTabSelected())
		{
			mTabTwoButton.setSelected(true);
			mTabOneButton.setSelected(false);
			RECORDING_SELECTED = false;
		}

		else {
			RECORDING_SELECTED = true;
		}
	}

	/**
	 * Inits the components.
	 */
	private void initComponents() {
		// Builds an option list from a string array and an item handler that dismisses the popup
		// and dispatches by the type field: 1 with position 0 shows the episode and any other
		// position deletes, 2 stops recording, any other value deletes. Each action targets the
		// recorded adapter's current position.
		mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mOptionList =(ListView) mLayoutInflater.inflate(R.layout.drop_down_list_view,null);
		mOptionAdapter = new DvrOptionPopUpAdapter(getActivity());
		ArrayList<String> mOptionArrayList = new ArrayList<String>();
		String[] mOption = getResources().getStringArray(
				R.array.dvr_popup_option_recording_array);
		for (int i = 0; i < mOption.length; i++) {
			mOptionArrayList.add(mOption[i]);
		}
		mOptionAdapter.setList(mOptionArrayList);
		mOptionList.setAdapter(mOptionAdapter);
		mOptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mOptionPopUpWindow.dismiss();
				if (type == 1) {
					if (position == 0) {

						mDvrRecordedAdapter.showDVRRecordEpisode(mDvrRecordedAdapter
								.getPostion());

					} else {
						mDvrRecordedAdapter.deleteEpisode(mDvrRecordedAdapter.getPostion());
					}

				} else if (type == 2) {
					mDvrRecordedAdapter.stopRecording(mDvrRecordedAdapter.getPostion());
				} else {
					mDvrRecordedAdapter.deleteEpisode(mDvrRecordedAdapter.getPostion());
				}

			}
		});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * The Handler that gets the result of the schedule list request
	 */
	private final Handler refreshScheduledUihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the fragment is no longer added or is being removed, since
			// they touch its views. An error object takes precedence over arg1: the list is
			// cleared and the error text with a refresh button is shown. Otherwise arg1 picks the
			// case: 0 draws from the cache, 1 hides the spinner and dismisses the password-changed
			// dialog, and 3, 408 or any other value show the empty-state text.
			if(isFragmentVisible()) {
				showSchErrorText(false);
				if ( msg.obj instanceof FiOSServiceException
						|| (msg.obj instanceof FiosError)) {
					dvrSchProgressBar(View.GONE);
					mDvrScheduleAdapter = null;
					mSwipeScheduled.setAdapter(mDvrScheduleAdapter);
					showSchErrorText(true);
					return;
				}
				// Stored for refreshScheduleHTTPSuccess, which checks it again.
				result = msg.arg1;
				switch (msg.arg1) {
					case 0:
						refreshScheduleHTTPSuccess();

						break;
					case 1:
						dvrSchProgressBar(View.GONE);
						SSOUtils.dismissPasswordChangedDialog(mActivity);
						break;
					case 3:
						dvrSchduleDataNotAvailable();
						break;
					case 408:
						handleScheduleErrorTimeOut();
						break;
					default:
						defaultRefreshScheduleCase();
						break;
				}
			}
		}

	};

	/**
	 * Draws the schedule from the cache after a fetch: an empty map shows the empty-state text,
	 * otherwise the adapter is built or refreshed as in setGUIForScheduledView. Exceptions while
	 * drawing are logged and not rethrown.
	 */
	private void refreshScheduleHTTPSuccess() {
		try {
			if (result == 0) {
				dvrSchProgressBar(View.GONE);
				if (dvrCache.getScheduleDvrMap().isEmpty()) {
					mDvrScheduleAdapter=null;
					mSwipeScheduled.setAdapter(mDvrScheduleAdapter);
					showSchErrorText(false);
				} else {
					if (mDvrScheduleAdapter == null || mIsSortApplied) {
						mDvrScheduleAdapter = new DashboardDVRScheduledListAdapter(
								mActivity, userProfile
						);
						mDvrScheduleAdapter.setDbItemClickListener(this);
						mDvrScheduleAdapter.setMaxCount(DVRUtils.getDSDVRItemMaxCount());
						mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
						mSwipeScheduled.setAdapter(mDvrScheduleAdapter);
						mIsSortApplied=false;
					} else {
						mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
						mDvrScheduleAdapter.setMaxCount(DVRUtils.getDSDVRItemMaxCount());
						mDvrScheduleAdapter.notifyDataSetChanged();

					}
					mDvrScheduleAdapter.setDVRAdapterListner(this);
					mDvrScheduleAdapter.setDVRManager(mDVRManager);
					hideSchErrorText();
				}
			} else {
				MsvLog.d("FiosTV",
						"Server Error [" + result
								+ "] while retrieving Recorded DVRs");
				dvrCache.setRecordedDirty(true);
				mDvrRecordedAdapter=null;
				mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
				showSchErrorText(true);
			}
		} catch (Exception ex) {
			MsvLog.e("FiosTV", "Failed parsing DVR Recorded items", ex);
		}
	}

	/**
	 * Case 3, case 408 and any unmatched status all end the same way: spinner hidden, list
	 * cleared, empty-state text shown.
	 */
	private void defaultRefreshScheduleCase() {
		dvrSchProgressBar(View.GONE);
		mDvrScheduleAdapter=null;
		mSwipeScheduled.setAdapter(mDvrScheduleAdapter);
		showSchErrorText(false);
	}

	private void dvrSchduleDataNotAvailable() {
		dvrSchProgressBar(View.GONE);
		mDvrScheduleAdapter=null;
		mSwipeScheduled.setAdapter(mDvrScheduleAdapter);
		showSchErrorText(false);
	}

	private void handleScheduleErrorTimeOut() {
		dvrSchProgressBar(View.GONE);
		mDvrScheduleAdapter=null;
		mSwipeScheduled.setAdapter(mDvrScheduleAdapter);
		showSchErrorText(false);
	}

	/**
	 * The Handler that gets the result of the recorded list request
	 */
	private final Handler refreshRecordedUihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same routing as the schedule handler. It also receives the messages posted by
			// dvrManagerOnSuccess and dvrManagerOnError, so every DVR manager result is followed
			// by a recorded-list redraw.
			if(isFragmentVisible()) {
				showRecErrorText(false);
				if (msg.obj instanceof FiOSServiceException
						|| (msg.obj instanceof FiosError)) {
					dvrRecProgressBar(View.GONE);
					mDvrRecordedAdapter=null;
					mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
					showRecErrorText(true);
					return;
				}

				result = msg.arg1;
				switch (msg.arg1) {
					case 0:
						refreshRecordedHTTPSuccess();
						break;
					case 1:
						dvrRecProgressBar(View.GONE);
						SSOUtils.dismissPasswordChangedDialog(mActivity);
						break;
					case 3:
						dvrRecordedDataNotAvailable();
						break;
					case 408:
						handleRecordedErrorTimeout();
						break;
					default:
						defaultRefreshRecordedCase();
						break;
				}
			}
		}

	};

	/**
	 * Draws the recorded list from the cache after a fetch or a DVR manager action, truncating a
	 * clone to the dashboard maximum as setGUIForRecordedView does.
	 */
	private void refreshRecordedHTTPSuccess() {
		try {
			if (result == 0) {
				dvrRecProgressBar(View.GONE);
				if (dvrCache.getRecordedDvrList().size() ==0) {
					mDvrRecordedAdapter=null;
					mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
					showRecErrorText(false);
				} else {
					Vector<DVRProgram> dvrRecordedList = dvrCache
							.getRecordedDvrList();
					Vector<DVRProgram> mRecList = new Vector<DVRProgram>();
					mRecList = (Vector<DVRProgram>) dvrRecordedList.clone();
					if (mRecList.size() > DVRUtils.getDSDVRItemMaxCount()) {
						mRecList.setSize(DVRUtils.getDSDVRItemMaxCount());
					}
					// An existing adapter leaves edit mode before taking the new data, so every
					// redraw through this path shows the list in normal mode.
					if (mDvrRecordedAdapter == null) {
						mDvrRecordedAdapter = new DashboardDVRRecordedListAdapter(
								mActivity, userProfile, mSelectedRecordedSortBy);
						mDvrRecordedAdapter.setDbItemClickListener(this);
						mDvrRecordedAdapter.setDvrRecoredeListData(mRecList);
						mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
					} else {
						mDvrRecordedAdapter.setEditMode(false);
						mDvrRecordedAdapter.setDvrRecoredeListData(mRecList);
						mDvrRecordedAdapter.notifyDataSetChanged();
					}
					mDvrRecordedAdapter.setDVRAdapterListner(this);
					mDvrRecordedAdapter.setDVRManager(mDVRManager);
					mDvrRecordedAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
					mDvrRecordedAdapter.updateDvrRecordedList(mSelectedRecordedSortBy);
					hideRecErrorText();
				}
			} else {
				MsvLog.d("FiosTV",
						"Server Error [" + result
								+ "] while retrieving Recorded DVRs");
				dvrCache.setRecordedDirty(true);
				mDvrRecordedAdapter=null;
				mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
				showRecErrorText(true);
			}
		} catch (Exception ex) {
			MsvLog.e("FiosTV", "Failed parsing DVR Recorded items", ex);
		}
	}

	/**
	 * Any status without its own case hides the spinner, clears the list and shows the empty-state
	 * text.
	 */
	private void defaultRefreshRecordedCase() {
		dvrRecProgressBar(View.GONE);
		mDvrRecordedAdapter=null;
		mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
		showRecErrorText(false);
	}

	private void handleRecordedErrorTimeout() {
		dvrRecProgressBar(View.GONE);
		mDvrRecordedAdapter=null;
		mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
		showRecErrorText(false);
	}

	private void dvrRecordedDataNotAvailable() {
		dvrRecProgressBar(View.GONE);
		mDvrRecordedAdapter=null;
		mSwipeRecorded.setAdapter(mDvrRecordedAdapter);
		showRecErrorText(false);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Spinners are hidden and the channel callback removed; the recorded adapter's edit mode
		// is saved for refreshUI to restore and its pending delete task is cancelled.
		dvrRecProgressBar(View.GONE);
		dvrSchProgressBar(View.GONE);
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		tvlChannelManager.removeDVRCallbacks(TAG);
		if(null!=mDvrRecordedAdapter){
			isEditMode=mDvrRecordedAdapter.getEditMode();
			mDvrRecordedAdapter.setCurrentFragment(false,isEditMode);
			mDvrRecordedAdapter.cancelDeleteRecordingTask();
		}
		prefManager.setHasSwitchedFragments(false);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters while the activity is still reachable; onDestroy calls this again and finds
		// the receiver already null.
		unRegisterVMSReceiver();
		// Edit mode is cleared so a recreated view starts in normal mode.
		if (null != mDvrRecordedAdapter) {
			mDvrRecordedAdapter.setEditMode(false);
			isEditMode = false;
		}
		if (null != mDvrScheduleAdapter) {
			mDvrScheduleAdapter.setEditMode(false);
			isEditMode = false;
		}
	}

	/**
	 * Gets the sets the top box id.
	 *
	 * @param index
	 *            the index
	 * @return the sets the top box id
	 */
	private String getSetTopBoxId(int index) {
		// Changes the profile's box in use as a side effect, then returns that box's id; callers
		// rely on this switch.
		userProfile.setSettopBoxinUse(index);
		return userProfile.getStbId();
	}

	/**
	 * Gets the sets the top box list.
	 *
	 * @return the sets the top box list
	 */
	private List<String> getSetTopBoxList() {
		// Copies the profile's box names; a null or empty array yields an empty list, so the
		// result is never null.
		List<String> list = new ArrayList<String>();
		String[] setTopBoxList = userProfile.getSetTopNames();
		if (setTopBoxList != null && !(setTopBoxList.length <= 0)) {
			for (String setTopBoxItem : setTopBoxList) {
				list.add(setTopBoxItem);
			}
		}
		return list;
	}

	/**
	 * Dvr Progress bar show and hide
	 *
	 *
	 */
	public void dvrRecProgressBar(int progress) {
		if(mDvrRecProgressBar!=null) {
			mDvrRecProgressBar.setVisibility(progress);
		}
		// Example: VISIBLE hides view all while loading, GONE or INVISIBLE shows it; error text
		// shown afterwards can hide it again.
		if (progress == View.GONE || progress == View.INVISIBLE) {
			mViewAllBtn.setVisibility(View.VISIBLE);
		} else if (progress == View.VISIBLE) {
			mViewAllBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Dvr Progress bar show and hide
	 *
	 *
	 */
	public void dvrSchProgressBar(int progress) {
		if(mDvrSchProgressBar !=null) {
			mDvrSchProgressBar.setVisibility(progress);
		}
		if (progress == View.GONE || progress == View.INVISIBLE) {
			mViewAllBtn.setVisibility(View.VISIBLE);
		} else if (progress == View.VISIBLE) {
			mViewAllBtn.setVisibility(View.GONE);
		}
	}
	private boolean isFragmentVisible(){
		// True while attached to an activity and not being removed; it does not check on-screen
		// visibility. Callbacks check it because commands and broadcasts can finish after the
		// fragment leaves.
		return isAdded() && !isDetached() && !isRemoving();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterVMSReceiver();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode==Activity.RESULT_OK)
		{
			// A RESULT_OK intent must carry a FilterModel under filter_option_data; its selected
			// DVR index becomes the profile's box in use.
			FilterModel mFilterModel = (FilterModel)data.getSerializableExtra("filter_option_data");


			int seletecdSetTopBox = mFilterModel.getSelectedDVR();

			setTopBoxId = getSetTopBoxId(seletecdSetTopBox );
			Message message = Message.obtain();
			message.what = 0;
			Bundle bundle = new Bundle();
			bundle.putInt("seletecdSetTopBox", seletecdSetTopBox);
			message.setData(bundle);
			VMSUtils.changeDVRLiveStreamingWarning(setTopBoxId, mActivity);
			// Caches are invalidated only when the box really changed, compared trimmed and
			// ignoring case. Example: saved "B " and chosen "b" count as the same box and nothing
			// is refetched.
			if (setTopBoxId != null
					&& !lastSavedSetupBoxId.trim()
					.equalsIgnoreCase(setTopBoxId.trim())) {
				lastSavedSetupBoxId = setTopBoxId;
				dvrCache.setRecordedDirty(true);
				dvrCache.setScheduleDirty(true);
			}

		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#onCancelStopRecordDialog
	 * ()
	 */
	@Override
	public void onCancelStopRecordDialog() {
		MsvLog.i(TAG, "onCancelStopRecordDialog");
	}

	/**
	 * This Method set Error Text Error available
	 */
	private void showRecErrorText(boolean isFromError) {
		// isFromError true means a failed request: error title and a refresh button. False means
		// no programs: empty-state title and no refresh button.
		if (null != mDvrRecErrorLayout) {
			mDvrRecErrorLayout.setVisibility(View.VISIBLE);
			setErrorMessage(isFromError);
			if (isFromError) {
				mViewAllBtn.setVisibility(View.GONE);
			}
		}
	}

	private void setErrorMessage(boolean isFromError) {

		FIOSTextView title;
		FIOSTextView description;
		// The text goes into the error layout of the current tab, chosen by the static flag, not
		// by which show method called this.
		if(RECORDING_SELECTED) {

			title = (FIOSTextView) mDvrRecErrorLayout
					.findViewById(R.id.dvr_errTitle);
			description = (FIOSTextView) mDvrRecErrorLayout
					.findViewById(R.id.dvr_errText);
		} else {

			title = (FIOSTextView) mDvrSchErrorLayout
					.findViewById(R.id.dvr_errTitle);
			description = (FIOSTextView) mDvrSchErrorLayout
					.findViewById(R.id.dvr_errText);
		}
		// A failure hides both lists and shows only the current tab's refresh button.
		if (isFromError) {
			title.setText(R.string.dashboard_error);
			description.setText(R.string.dashboard_error_message);
			mSwipeRecorded.setVisibility(View.GONE);

			mSwipeScheduled.setVisibility(View.GONE);

			if(RECORDING_SELECTED) {
				mRefreshRecBtn.setVisibility(View.VISIBLE);
				mRefreshSchBtn.setVisibility(View.GONE);}
			else
			{
				mRefreshSchBtn.setVisibility(View.VISIBLE);
				mRefreshRecBtn.setVisibility(View.GONE);
			}
			mViewAllBtn.setVisibility(View.GONE);
		} else {
			title.setText(R.string.ds_dvr_error_header);
			description.setText(R.string.ds_dvr_error_message);
			mRefreshSchBtn.setVisibility(View.GONE);
			mRefreshRecBtn.setVisibility(View.GONE);
			mViewAllBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only once the views exist; besides hiding the error it shows the recorded list and view
	 * all again.
	 */
	private void hideRecErrorText() {
		if (null != mDvrRecErrorLayout) {
			mDvrRecErrorLayout.setVisibility(View.GONE);
			mSwipeRecorded.setVisibility(View.VISIBLE);
			mViewAllBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * This Method set Error Text Error available
	 */
	private void showSchErrorText(boolean isFromError) {
		if (null != mDvrSchErrorLayout) {
			mDvrSchErrorLayout.setVisibility(View.VISIBLE);
			if (isFromError) {
				mViewAllBtn.setVisibility(View.GONE);
			}
			setErrorMessage(isFromError);
		}
	}

	private void hideSchErrorText() {
		if (null != mDvrSchErrorLayout) {
			mDvrSchErrorLayout.setVisibility(View.GONE);
			mSwipeScheduled.setVisibility(View.VISIBLE);
			mViewAllBtn.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#showProgressDialog()
	 */
	@Override
	public void showProgressDialog() {
		MsvLog.i(TAG, "showProgressDialog");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#updateDvrSelection
	 * (java.lang.String)
	 */
	@Override
	public void updateDvrSelection(String selectedStbId) {
		MsvLog.i(TAG, "updateDvrSelection");
	}

	@Override
	public void showPopUp(View view, int type) {
		MsvLog.d("FiOS", "showPopUp()  ... ");
		PopupMenu popup;
		// Recorded menus are built with the API type cached in refreshUI; scheduled menus
		// recompute it from the preference's selected box id.
		if(RECORDING_SELECTED) {
			DVRProgram program = null;
			program = (DVRProgram) mDvrRecordedAdapter.getItem(mDvrRecordedAdapter.getPostion());
			popup = DVRUtils.getDvrRecordingPopupMenuOptions(getActivity(), view, type, program, mApiRequestType,3);
			MenuItem menu_item_protected = popup.getMenu().findItem(R.id.menu_dvr_protected);
			// The protect item appears only in some menus; when present its label and visibility
			// follow the program's state and the API type.
			if (null != menu_item_protected) {
				updateProtectedButton(program.isProtected(), menu_item_protected);
			}
		}else
		{
			DVRProgram program = (DVRProgram) mDvrScheduleAdapter.getItem(mDvrScheduleAdapter.getPostion());
			String mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
			int apiRequestType = DVRUtils.getDvrApiCallType(mStbName, FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId());
			popup = DVRUtils.getDvrSchedulePopupMenuOptions(getActivity(), view, program, true, apiRequestType);
		}
		if(null!=popup)
		{
			// The recorded program is looked up again at click time; on the scheduled tab program
			// stays null and the schedule cases work through the schedule adapter.
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					MsvLog.d("FiOS", "showPopUp()  ... ");
					DVRProgram program = null;
					if (RECORDING_SELECTED) {
						program = (DVRProgram) mDvrRecordedAdapter.getItem(mDvrRecordedAdapter.getPostion());
					}
					switch (item.getItemId()) {
						case R.id.menu_dvr_modify_series:
							mDvrScheduleAdapter.showSeriesOptionsScreen(mDvrScheduleAdapter.getPostion());
							break;
						case R.id.menu_dvr_protected:
							processProtect(program.isProtected(), program);
							break;
						case R.id.menu_dvr_cancel_schedule:
							// Cancel actions set DVR type 1 and bind this fragment as listener
							// before deleting; recorded delete and stop actions set type 2.
							mDVRManager.setDVRType(1);
							mDVRManager.setDVRManagerListener(DashboardDVRFragment.this);
							mDvrScheduleAdapter.deleteEpisode(
									mDvrScheduleAdapter.getPostion());
							break;
						case R.id.menu_dvr_cancel_series:
							mDVRManager.setDVRType(1);
							mDVRManager.setDVRManagerListener(DashboardDVRFragment.this);
							mDvrScheduleAdapter.deleteEpisode(
									mDvrScheduleAdapter.getPostion());
							break;
						case R.id.menu_dvr_view_rec_episode:
							mDvrRecordedAdapter.showDVRRecordEpisode(
									mDvrRecordedAdapter.getPostion());
							break;
						case R.id.menu_dvr_deletefolder:
							mDVRManager.setDVRType(2);
							mDvrRecordedAdapter.deleteEpisode(
									mDvrRecordedAdapter.getPostion());
							break;
						case R.id.menu_dvr_delete:
							mDVRManager.setDVRType(2);
							mDvrRecordedAdapter.deleteEpisode(
									mDvrRecordedAdapter.getPostion());
							break;
						case R.id.menu_dvr_stop_rec:
							mDVRManager.setDVRType(2);
							mDvrRecordedAdapter.stopRecording(
									mDvrRecordedAdapter.getPostion());
							break;
						case R.id.menu_dvr_play:
							mDvrRecordedAdapter.playDvrRecording(
									mDvrRecordedAdapter.getPostion());
							break;
						case R.id.menu_dvr_play_synced_content:
							DVRUtils.playDvrRecording(program, mContext);
							break;
						case R.id.menu_dvr_delete_synced_content:
							menuDvrDeleteSyncedContentPopUp(program);
							break;
						case R.id.menu_dvr_cancel_syncing_content:
							menuDvrCancelSyncingContentPopUp(program);
							break;
						case R.id.menu_dvr_retry_syncing_content:
							menuDvrRetrySyncingContentPopUp(program);
							break;
						default:
							break;
					}
					// Returning false leaves the event unconsumed by this listener.
					return false;
				}
			});
			popup.show();
		}
	}

	/**
	 * VMS menu items to handle click operation
	 * @param program : DVRProgram
	 */

	private void menuDvrDeleteSyncedContentPopUp(DVRProgram program) {
		// Logs the delete to both analytics helpers before asking the download manager to remove
		// the program.
		HydraAnalytics.getInstance().logVMSDownloadEvents(program,
				"download content delete");
		TrackingHelper.trackDVRDownloadInteractionsEvent(program,
				"download content delete");
		VmsDownloadManager.getInstance().deleteProgramFromSDK(program, true);
	}

	private void menuDvrCancelSyncingContentPopUp(DVRProgram program) {
		VmsDownloadManager.getInstance().cancelDownload(program);
		HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download cancel");
		TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download cancel");
	}

	private void menuDvrRetrySyncingContentPopUp(DVRProgram program) {
		if (program.getVMSContentDownloadStatus() != 1) {
			VmsDownloadManager.getInstance().retryDownload(program);
			HydraAnalytics.getInstance().logVMSDownloadEvents(program, "download retry");
			TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download retry");
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#showLoadingIndicator()
	 */
	@Override
	public void showLoadingIndicator() {
		MsvLog.i(TAG, "showLoadingIndicator");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#onDvrUsageUpdateSuccess
	 * ()
	 */
	@Override
	public void onDvrUsageUpdateSuccess() {
		/*
		 * Do nothing
		 */
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#onDvrUsageUpdateError
	 * ()
	 */
	@Override
	public void onDvrUsageUpdateError() {
		/*
		 * Do nothing
		 */

	}

	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.command.CommandListener#onCommandSuccess(com.pelvatix.fiosmobile.command.Command)
	 */
	@Override
	public void onCommandSuccess(Command c) {
		// Success carries no data; status 0 makes the handler draw from the cache.
		if(isFragmentVisible()) {
			if (c instanceof GetRecordedListCmd) {
				Message msg = new Message();
				msg.arg1 = 0;
				refreshRecordedUihandler.sendMessage(msg);
			} else if (c instanceof GetScheduleListWDetailsCmd) {
				Message msg = new Message();
				msg.arg1 = 0;
				refreshScheduledUihandler.sendMessage(msg);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.command.CommandListener#onCommandError(com.pelvatix.fiosmobile.command.Command, java.lang.Exception)
	 */
	@Override
	public void onCommandError(Command c, Exception exception) {
		if(isFragmentVisible()) {
			Message message = new  Message();
			// Only these two exception types are attached as obj, which the handlers check before
			// arg1.
			if(exception instanceof FiosError || exception instanceof FiOSServiceException ){
				message.arg1 = -1;
				message.obj = exception;
			}
			HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-MyRecordings");
			if (c instanceof GetRecordedListCmd) {
				// Pending messages are removed first so an earlier queued result cannot draw after
				// this error.
				refreshRecordedUihandler.removeCallbacksAndMessages(null);
				refreshRecordedUihandler.sendMessage(message);
			} else if (c instanceof GetScheduleListWDetailsCmd) {
				refreshScheduledUihandler.removeCallbacksAndMessages(null);
				refreshScheduledUihandler.sendMessage(message);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#onActionBarHide()
	 */
	@Override
	public void onActionBarHide() {
	}


	@Override
	public void dvrManagerOnSuccess(int dvrTaskType) {
		// With a protect request pending, the recorded and on-mobile caches are marked dirty and
		// the local flag flipped, e.g. an unprotected program becomes protected with a toast.
		// Every success, of any task type, then posts status 0 to redraw the recorded list.
		if (16 == mProtectUnprotectActionType) {
			FiosTVApplication.getDvrCache().setRecordedDirty(true);
			FiosTVApplication.getDvrCache().setOnMobileDirty(true);
			if (!mSelectedProgramInstance.isProtected()) {
				mSelectedProgramInstance.setProtected(true);
				Toast.makeText(mContext, "Protected succesfully", Toast.LENGTH_SHORT).show();
			} else {
				mSelectedProgramInstance.setProtected(false);
				Toast.makeText(mContext, "UnProtected succesfully", Toast.LENGTH_SHORT).show();
			}
			mProtectUnprotectActionType =-1;
		}
		Message msg = new Message();
		msg.arg1 = 0;
		refreshRecordedUihandler.sendMessage(msg);
	}

	@Override
	public void dvrManagerOnError(Message msg) {
		// The toast reads the unchanged flag: a failed request on an unprotected program reports a
		// protect failure. Status and error object are copied into a new Message, and pending
		// recorded messages are removed so a queued success cannot redraw after the error.
		if (16 == mProtectUnprotectActionType) {
			if (!mSelectedProgramInstance.isProtected()) {
				Toast.makeText(mContext, "Failed to Protect", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "Failed to UnProtect", Toast.LENGTH_SHORT).show();
			}
			mProtectUnprotectActionType=-1;
		}
		Message message = new Message();
		message.arg1 = msg.arg1;
		message.obj = msg.obj;
		refreshRecordedUihandler.removeCallbacksAndMessages(null);
		refreshRecordedUihandler.sendMessage(message);
	}

	private void updateProtectedButton(boolean protectState, MenuItem menu_item_protected) {
		// Only API types 1 and 2 offer protect; the label names the opposite of the current state,
		// so a protected program shows unprotect.
		if (2 == mApiRequestType || 1 == mApiRequestType) {
			if (protectState) {
				menu_item_protected.setVisible(true);
				menu_item_protected.setTitle(getString(R.string.unprotect));
			} else {
				menu_item_protected.setVisible(true);
				menu_item_protected.setTitle(getString(R.string.protect));
			}
			mDvrRecordedAdapter.notifyDataSetChanged();
		} else {
			menu_item_protected.setVisible(false);
		}
	}

	/**
	 * Sends 0 for a protected program and 1 for an unprotected one, marking the request pending
	 * for the manager callbacks; a null program sends nothing but still becomes the selected
	 * instance.
	 */
	private void processProtect(boolean protectState, DVRProgram program) {
		mSelectedProgramInstance = program;
		mDVRManager.setDVRManagerListener(this);
		if (protectState) {
			if (null != program) {
				mProtectUnprotectActionType = 16;
				mDVRManager.processModifyProtectUnprotectStatus(program, 0);
			}
		} else {
			if (null != program) {
				mProtectUnprotectActionType = 16;
				mDVRManager.processModifyProtectUnprotectStatus(program, 1);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Example: rotating a tablet to landscape switches both grids to 3 columns. Only the shown
		// tab's adapter then gets its data reloaded, with the same truncation to the dashboard
		// maximum.
		if (AppUtils.isTabletDevice(mActivity)) {
			if(AppUtils.isLandscapeMode(mActivity)){
				mLayoutRecordedManager = new GridLayoutManager(mActivity, 3);

			}else
			{
				mLayoutRecordedManager = new GridLayoutManager(mActivity, 2);
			}
		} else {
			mLayoutRecordedManager = new GridLayoutManager(mActivity, 2);
		}

		if (AppUtils.isTabletDevice(mActivity)) {
			if(AppUtils.isLandscapeMode(mActivity)){
				mLayoutScheduledManager = new GridLayoutManager(mActivity, 3);

			}else
			{
				mLayoutScheduledManager = new GridLayoutManager(mActivity, 2);
			}
		} else {
			mLayoutScheduledManager = new GridLayoutManager(mActivity, 2);
		}
		mSwipeRecorded.setLayoutManager(mLayoutRecordedManager);
		mSwipeScheduled.setLayoutManager(mLayoutScheduledManager);
		if(RECORDING_SELECTED) {

			Vector<DVRProgram> dvrRecordedList = dvrCache.getRecordedDvrList();
			Vector<DVRProgram> mRecList = new Vector<DVRProgram>();
			mRecList = (Vector<DVRProgram>) dvrRecordedList.clone();
			if (mRecList.size() > DVRUtils.getDSDVRItemMaxCount()) {
				mRecList.setSize(DVRUtils.getDSDVRItemMaxCount());
			}
			if(null!=mDvrRecordedAdapter) {
				mDvrRecordedAdapter.setDvrRecoredeListData(mRecList);
				mDvrRecordedAdapter.notifyDataSetChanged();
			}
		}else
		{
			if(null!=mDvrScheduleAdapter) {
				mDvrScheduleAdapter.setMaxCount(DVRUtils.getDSDVRItemMaxCount());
				mDvrScheduleAdapter.setDvrScheduleListData(FiosTVApplication.getDvrCache().getScheduleDvrMap());
				mDvrScheduleAdapter.notifyDataSetChanged();

			}
		}
	}

	@Override
	public void onDBItemClick(int layoutType,View layoutView, int position) {
		// Any item click, whatever its layout or position, opens the view-all screen for the
		// current tab.
		launchDVRFragment();
	}

	private void launchDVRFragment(){
		launchDVRViewAllScreen();
	}
	/**
	 * Launch & Runs the MyStuffDvrMoreDataActivity Activity.
	 */
	private void launchDVRViewAllScreen() {
		// The extra value selects the recorded or scheduled list; the key and values must match
		// what MyStuffDvrMoreDataActivity reads.
		if(RECORDING_SELECTED) {
			Intent intent = new Intent(mContext,
					MyStuffDvrMoreDataActivity.class);
			intent.putExtra("dvr_fragment_type", "dvr_more_recorded_fragment");
			mContext.startActivity(intent);
		}else {
			Intent intent = new Intent(mContext,
					MyStuffDvrMoreDataActivity.class);
			intent.putExtra("dvr_fragment_type", "dvr_more_scheduled_fragment");
			mContext.startActivity(intent);
		}
	}

	/**
	 * This Method show Pop up with appropriate text
	 * @param v : View ref of Vms Help Icon
	 */
	private void showVmsStreamingHelpPopup(View v)
	{
		// Help content depends on two flags: not streaming from cloud gives DS_VMS; streaming from
		// cloud gives DS_INH_CLD in home and DS_OOH_CLD outside.
		boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		Blackboard.getInstance();
		boolean inHome = Blackboard.isDeviceInHome();
		VMSHelpData data;
		if(!isPlayFromCloud) {
			data= new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_VMS);
		}
		else {
			if(inHome){
				data= new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_INH_CLD);
			}else{
				data= new VMSHelpData(VMSHelpData.VMSHelpConstants.DS_OOH_CLD);
			}

		}

		VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(mActivity, data, false);
		vmsHelpPopupWindow.createPopUpWindow(v);

		vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isVmsHelpPopupShowing = false;
			}
		});
	}

	@Override
	public void tvlChannelListUpdated() {
		// Channel list changes redraw only the recorded rows; the scheduled adapter is left as it
		// is.
		if(isFragmentVisible()) {
			if (null != mDvrRecordedAdapter) {
				mDvrRecordedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resets the recorded adapter's unblocked position and redraws; called when switching to the
	 * scheduled tab.
	 */
	public void refreshRecordedPCInList(){
		if(null!=mDvrRecordedAdapter){
			mDvrRecordedAdapter.resetPositionUnblocked();
			mDvrRecordedAdapter.notifyDataSetChanged();
		}
	}
	public void refreshSchedulePCInList(){
		if(null!=mDvrScheduleAdapter){
			mDvrScheduleAdapter.resetPositionUnblocked();
			mDvrScheduleAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Registered against the activity in onCreateView and unregistered in onDestroyView.
	 */
	private void registerVMSReceiver() {
		// Listens for a streaming source change, a VMS status notification and the VMS xmpp event
		// action.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("Streaming_Source_Changed");
		mIntentFilter.addAction("com.vms.status.notification");
		mIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");

		vmsProvisionBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A streaming source change re-runs the whole resume logic, box check and render
				// included.
				if (null != intent.getAction() && intent.getAction().equals("Streaming_Source_Changed")) {
					MsvLog.v(TAG, "Received streaming source changed notification >>> ");
					refreshUI();
				} else if (null != intent.getAction() && intent.getAction().equals("com.vms.status.notification")) {
					// A status notification only recomputes the API type and passes it to the
					// recorded adapter, without refetching.
					MsvLog.v(TAG, "VMS_STATUS_NOTIFICATION_EVT_BROADCAST_ACTION notification >>> ");
					mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);
					if((null!=mDvrRecordedAdapter)){
						mDvrRecordedAdapter.setmApiRequestType(mApiRequestType);
					}
				} else if (null != intent && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
					int msgType = intent.getIntExtra("evt_type", -1);
					// Event type 5 recomputes the API type, marks the recorded cache dirty and
					// re-renders, so the recorded tab refetches if it is the one shown.
					if (5 == msgType) {
						MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For Discovery" );
						mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);
						if((null!=mDvrRecordedAdapter)){
							mDvrRecordedAdapter.setmApiRequestType(mApiRequestType);
						}
						FiosTVApplication.getDvrCache().setRecordedDirty(true);
						refreshUI();
					}
				}
			}
		};
		// Registered on the activity, so unregistering must use the same activity.
		this.getActivity().registerReceiver(vmsProvisionBroadcastReceiver, mIntentFilter);
	}

	private void unRegisterVMSReceiver() {
		if(null!=vmsProvisionBroadcastReceiver){
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// the field is nulled to make a second call a no-op.
			this.getActivity().unregisterReceiver(vmsProvisionBroadcastReceiver);
			vmsProvisionBroadcastReceiver = null;
		}
	}
}

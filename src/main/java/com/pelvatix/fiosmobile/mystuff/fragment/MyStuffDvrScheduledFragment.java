/*
 * Shows the scheduled DVR recordings of one set-top box and reloads them whenever they may be out
 * of date. On resume it registers its callbacks and broadcast receiver, picks the box id, and
 * calls setScheduledGUI. That method either starts GetScheduleListWDetailsCmd, when the cache's
 * schedule-dirty flag is set, or draws the list straight from the cached schedule map. The command
 * reports back through onCommandSuccess or onCommandError, which post a Message to
 * refreshUIHandler; the handler rebuilds the adapter or shows error text. Broadcasts,
 * notifications and DVR action callbacks mark the cache dirty and fetch again, and error paths and
 * box changes drop the adapter so the next data builds a new one.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.mystuff.activities.MyStuffDvrMoreDataActivity;
import com.pelvatix.fiosmobile.mystuff.adapter.MyStuffDVRScheduledAdapter;
import com.pelvatix.fiosmobile.mystuff.callback.MyStuffDVRCallbackInterface;
import com.pelvatix.fiosmobile.mystuff.callback.MyStuffVMSNotificationCallback;
import com.pelvatix.fiosmobile.mystuff.callback.OnDvrItemClickListener;
import com.pelvatix.fiosmobile.mystuff.utils.DividerItemDecorator;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Shows the scheduled DVR recordings of the selected set-top box and offers
 * modify/cancel/details actions through a popup menu on the list items.
 */
public class MyStuffDvrScheduledFragment extends MyStuffDVRParentFragment implements CommandListener,
		DvrAdapterListner, MyStuffDVRCallbackInterface, MyStuffVMSNotificationCallback,
		ParentalControlPinResponseListener {

	private static final String TAG = MyStuffDvrScheduledFragment.class.getSimpleName();
	private Context mContext;
	private Activity mActivity;
	private MyStuffDVRScheduledAdapter mDvrScheduledAdapter;
	private ProgressBar mProgressBar;
	private TextView mErrorTextView, mErrorTitleTextView, mHeaderTextView;
	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	/**
	 * result keeps the arg1 of the last non-error message the handler read, and
	 * updateAdapterOnHttpSuccess reads it back.
	 */
	private int result, mApiRequestType;
	private String mStbName;
	private Button mViewAllButton;
	private FiosUserProfile userProfile;
	/**
	 * Set by dvrCallbackOnRefresh so the next dirty-cache fetch in setScheduledGUI skips the
	 * progress bar; setScheduledGUI clears it right away, so only that one fetch is affected.
	 */
	private boolean isCallFromPTR;
	/**
	 * Box id seen on the previous resume, compared with the profile's current id to decide whether
	 * the cache must be marked dirty; lastSavedSetupBoxId is the id that fetches and rendering
	 * actually use.
	 */
	private String setTopBoxId = null;
	private DVRDataCache dvrCache;
	private String lastSavedSetupBoxId;
	private View mViewSaprator;
	/**
	 * Taken at fetch time from the controller's provisioned-and-online check and passed to the
	 * adapter whenever it is wired up.
	 */
	private boolean mIsVmsRegisteredBox;
	/**
	 * Only the Handler constructor sets this; with the no-argument constructor it stays null and
	 * item clicks send nothing.
	 */
	private Handler mPcHandler;

	public MyStuffDvrScheduledFragment() {
		super();
	}

	public MyStuffDvrScheduledFragment(Handler pcHandler) {
		mPcHandler = pcHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mystuff_dvr_scheduled_fragment_layout, container, false);
		// initComponent finds mRecyclerView here, and setLayoutManager in onActivityCreated needs
		// that view, so the view must be inflated first.
		initComponent(view);
		return view;
	}

	/**
	 * initComponent
	 * @param view
	 */
	private void initComponent(View view) {
		mProgressBar = (ProgressBar) view.findViewById(R.id.scheduled_progressBar);
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
		mErrorTitleTextView = (TextView) view.findViewById(R.id.error_title_textView);
		mHeaderTextView = (TextView) view.findViewById(R.id.all_recording_sections_header_title);
		mHeaderTextView.setText(getString(R.string.action_bar_dvr_scheduled_title));
		mViewAllButton = (Button) view.findViewById(R.id.view_all_btn);
		// mOnClickListener is a field initializer, so it already exists when this runs during
		// onCreateView.
		mViewAllButton.setOnClickListener(mOnClickListener);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.my_stuff_scheduled_recycler_view);
		mViewSaprator = view.findViewById(R.id.saprator_view);
		mViewSaprator.setVisibility(View.VISIBLE);
	}

	/**
	 * UI actions on Activity created
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
		super.onActivityCreated(savedInstanceState);
		CommonUtils.setLaunchFromValue("Scheduled");
		mActivity = getActivity();
		mContext = getActivity();
		// setLayoutManager adds a divider built from mActivity, so mActivity must be assigned
		// first.
		setLayoutManager(mActivity);
		// Later methods fetch the cache again when dvrCache is null, so they also work if this has
		// not run.
		dvrCache = FiosTVApplication.getDvrCache();
	}

	/**
	 * UI actions on Activity  resume
	 */
	@Override
	public void onResume() {
		TrackingUtils.setCurrentPage(new OmniNames("My Stuff DVR"));
		super.onResume();
		registerDVRCallBackListeners(this);
		registerVMSNotificationCallbackListeners(this);
		registerVMSStatusUpdateReceiver();
		// Registration comes before the first fetch so the callbacks and broadcasts that follow
		// reach this fragment; onPause undoes all three.
		onDVRScheduledResumed();
	}

	/**
	 * Drops the references to the adapter, list, progress bar, error views and activity/context;
	 * showLoadingIndicator and the handler's error branch guard against the resulting nulls.
	 */
	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "..........Cleanup DVR Resources..................");
		mDvrScheduledAdapter = null;
		mRecyclerView = null;
		mProgressBar = null;
		mErrorTextView = null;
		mErrorTitleTextView = null;
		mActivity = null;
		mContext = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Listeners are removed by the class's simple name, which is the same string as TAG.
		unRegisterVMSNotificationCallBackListener(MyStuffDvrScheduledFragment.class.getSimpleName());
		unRegisterDVRCallBackListener(MyStuffDvrScheduledFragment.class.getSimpleName());
		// Any exception from removing the receiver is only logged, so the pause still completes.
		try {
			unregisterBroadcastReceiver();
		} catch (Exception e) {
			MsvLog.d(TAG, e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Operations done on resume of Activity
	 */
	private void onDVRScheduledResumed() {
		lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();

		// For a provisioned, online box the schedule is always fetched again, except when the
		// detail page was launched; in that case the cached list is reused when returning from
		// details.
		if ((VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) && !FiosTVApplication.getDvrCache().isDetailPageLaunched()) {
			dvrCache.setScheduleDirty(true);
		}

		mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);

		if(lastSavedSetupBoxId != null)
		{
			// Same box as last resume: the dirty flag is left as it is, so a clean cache is drawn
			// without a network call.
			if(setTopBoxId != null && setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId))
			{
				setTopBoxId = lastSavedSetupBoxId;
			}
			else
			{
				// The cache is marked dirty so the first view of a new box always fetches.
				if(dvrCache == null)
				{
					dvrCache = FiosTVApplication.getDvrCache();
				}
				dvrCache.setScheduleDirty(true);

				setTopBoxId = lastSavedSetupBoxId;
			}

			setScheduledGUI(lastSavedSetupBoxId);
		}
		else
		{
			// With no box id in the profile, the box at index 0 is used and also becomes the id
			// for fetches.
			setTopBoxId = getSetTopBoxId(0);
			lastSavedSetupBoxId = setTopBoxId;
			setScheduledGUI(lastSavedSetupBoxId);
		}

		// Rebinds any existing rows so their display matches the current state after resume.
		refreshPCInList();
	}

	/**
	 * Created Schedule list
	 * @param scheduledData
	 */
	public List<DVRProgram> createDvrScheduleDataList(ConcurrentSkipListMap<String, List<DVRProgram>> scheduledData) {
		ConcurrentSkipListMap<String, List<DVRProgram>> mScheduleData = scheduledData;
		Vector<String> mKeys = new Vector<String>();
		mKeys.addAll(mScheduleData.keySet());
		List<DVRProgram> mScheduleDataCombined = new ArrayList<DVRProgram>();
		for (int i = 0; i < mKeys.size(); i++) {
			for (int j = 0; j < mScheduleData.get(mKeys.elementAt(i)).size(); j++) {
				mScheduleDataCombined.add(mScheduleData.get(mKeys.elementAt(i)).get(j));
			}
		}

		return mScheduleDataCombined;

	}

	/**
	 * Set up UI
	 * @param setTopBoxId
	 */
	private void setScheduledGUI(String setTopBoxId) {
		MsvLog.d(TAG, "setGUI: setTopBoxId: " + setTopBoxId);
		if (userProfile == null) {
			userProfile = FiosTVApplication.userProfile;
		}
		// Marks the box as in use on the profile before any fetch or render for it.
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);

		if (dvrCache == null) {
			dvrCache = FiosTVApplication.getDvrCache();
		}

		if (mErrorTextView != null) {
			mErrorTextView.setText("");
		}

		if (mErrorTitleTextView != null) {
			mErrorTitleTextView.setText("");
		}

		// A dirty cache always leads to a fetch, and the cached map is not read here; the result
		// is drawn later by the handler.
		if (dvrCache.isScheduleDirty()) {
			mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
			mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);
			if (!isCallFromPTR) {
				showLoadingIndicator(true);
			}
			isCallFromPTR = false;
			fetchDvrScheduleData();
		} else if (dvrCache.getScheduleDvrMap().isEmpty()) {
			mViewAllButton.setVisibility(View.GONE);
			mDvrScheduledAdapter = null;
			mRecyclerView.setAdapter(mDvrScheduledAdapter);
			FiosError fiosError = AppUtils.getErrorObject("FM0162");
			mErrorTextView.setText(fiosError.getErrorMessage());
			mErrorTitleTextView.setVisibility(View.VISIBLE);
			mErrorTitleTextView.setText(fiosError.getErrorTitle());
		} else {
			List<DVRProgram> mScheduledList = createDvrScheduleDataList(dvrCache.getScheduleDvrMap());
			// The View all button appears only above three items: 4 programs show it, 3 hide it.
			if(mScheduledList.size() > 3)
			{
				mViewAllButton.setEnabled(true);
				mViewAllButton.setVisibility(View.VISIBLE);
			}
			else
			{
				mViewAllButton.setVisibility(View.GONE);
			}

			// An existing adapter is reused: its data is swapped, resetPositionUnblocked is
			// called, and every row is rebound.
			if (mDvrScheduledAdapter == null) {
				mDvrScheduledAdapter = new MyStuffDVRScheduledAdapter(mActivity,mDvrItemClickListener);
				mDvrScheduledAdapter.setDvrScheduleListData(mScheduledList);
				mRecyclerView.setAdapter(mDvrScheduledAdapter);
			} else {
				mDvrScheduledAdapter.setDvrScheduleListData(mScheduledList);
				mDvrScheduledAdapter.resetPositionUnblocked();
				mDvrScheduledAdapter.notifyDataSetChanged();
			}

			// Listeners, manager and VMS flag are set again on every render because the adapter
			// may have just been created.
			mDvrScheduledAdapter.setDVRAdapterListner(this);
			mDvrScheduledAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
			mDvrScheduledAdapter.setDVRManager(mDVRManager);
			mDvrScheduledAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
		}
	}

	private void fetchDvrScheduleData() {
		// The dirty flag is not checked here; callers set it before calling. The command reports
		// to this fragment through onCommandSuccess or onCommandError.
		if(!VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) {
			mIsVmsRegisteredBox = false;
		} else {
			mIsVmsRegisteredBox = true;
		}
		GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(this,lastSavedSetupBoxId);
		command.execute();
	}	

	/**
	 * Lets the adapter ask for its listener and DVR manager to be reattached to this fragment
	 * through resetListeners.
	 */
	private DVRCallbackListener mDVRDvrCallbackListener = new DVRCallbackListener() {
		@Override
		public void resetDVRManagerListener() {
			resetListeners();
		}
	};

	/**
	 * Does nothing when no adapter exists, for example after an error or a box change has dropped
	 * it.
	 */
	public void resetListeners(){
		if(mDvrScheduledAdapter !=null){
			mDvrScheduledAdapter.setDVRAdapterListner(this);
			mDvrScheduledAdapter.setDVRManager(mDVRManager);
		}
	}

	private void showLoadingIndicator(boolean flgShow) {
		// Any exception, such as from a progress bar nulled by cleanUpResources, is logged rather
		// than thrown.
		try {
			if (flgShow) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
		}
	}

	private void setLayoutManager(Context context) {
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new DividerItemDecorator(mActivity));
	}

	/**
	 * After a DVR action succeeds, arg1 0 makes the handler draw the current cache at once. The
	 * fetch then brings a second result later through the command callbacks.
	 */
	@Override
	public void dvrCallbackOnSuccess(int dvrTaskType) {
		if (mDvrScheduledAdapter != null) {
			mDvrScheduledAdapter.resetPositionUnblocked();
		}
		Message msg = new Message();
		msg.arg1 = 0;
		refreshUIHandler.sendMessage(msg);
		fetchDvrScheduleData();
	}

	@Override
	public void dvrCallbackOnError(Message msg) {
		// A failed action only hides the progress bar; the list shown stays as it is.
		showLoadingIndicator(false);
	}

	@Override
	public void onDvrCallbackUsageUpdateSuccess() {
	}

	@Override
	public void onDvrCallbackUsageUpdateError() {
	}

	/**
	 * Pull refresh: isCallFromPTR hides the progress bar, and the dirty flag makes setScheduledGUI
	 * fetch.
	 */
	@Override
	public void dvrCallbackOnRefresh() {
		refreshPCInList();
		isCallFromPTR = true;
		dvrCache.setScheduleDirty(true);
		setScheduledGUI(lastSavedSetupBoxId);
	}

	/**
	 * The old box's rows and View all button are cleared first so they don't stay on screen while
	 * the new box's schedule loads.
	 */
	@Override
	public void onDvrSetTopBoxChanged(String setTopBoxId) {
		mViewAllButton.setVisibility(View.GONE);
		dvrCache.setScheduleDirty(true);
		mDvrScheduledAdapter = null;
		mRecyclerView.setAdapter(null);
		lastSavedSetupBoxId = setTopBoxId;
		VMSUtils.changeDVRLiveStreamingWarning(lastSavedSetupBoxId, mActivity);
		setScheduledGUI(lastSavedSetupBoxId);
	}

	@Override
	public void showPopUp(View view, int type) {

		final String mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
		int apiRequestType = DVRUtils.getDvrApiCallType(mStbName, lastSavedSetupBoxId);

		// The program is read at the adapter's position when the menu opens and captured by the
		// listener, so cancel-schedule and details act on it; modify-series and cancel-series read
		// getPosition again at click time.
		final DVRProgram program = (DVRProgram) mDvrScheduledAdapter.getDvrScheduledListData(mDvrScheduledAdapter.getPosition());
		final int apiRequestTypeCopy = apiRequestType;

		final PopupMenu popup = DVRUtils.getDvrSchedulePopupMenuOptions(getActivity(), view, program, false, apiRequestTypeCopy);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				MsvLog.d("FiOS", "showPopUp()  ... ");
				switch (menuItem.getItemId()) {

				case R.id.menu_dvr_modify_series:
					mDvrScheduledAdapter.showSeriesOptionsScreen(
							mDvrScheduledAdapter.getPosition(),
							apiRequestTypeCopy);
					break;

				case R.id.menu_dvr_cancel_schedule:
					mDvrScheduledAdapter.cancelRecording(program);
					break;

				case R.id.menu_dvr_cancel_series:
					handleMenuDvrCancelSeries();
					break;
				case R.id.menu_dvr_details:
					DVRUtils.launchProgramDetailActivity(program, mContext, FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_getschedulelistwdetails), false, false);
					break;
				default:
					break;
				}
				// Returning false reports the menu click as not consumed.
				return false;
			}
		});

		popup.show();
	}

	private void handleMenuDvrCancelSeries() {
		// The manager shared with the adapter through setDVRManager is configured and pointed at
		// this fragment before deleteEpisode runs, so its later callbacks reach this fragment.
		mDVRManager.setDVRType(1);
		mDVRManager.setDVRTaskType(12);
		mDVRManager.setDVRManagerListener(this);
		mDvrScheduledAdapter.deleteEpisode(mDvrScheduledAdapter.getPosition());
	}

	@Override
	public void onActionBarHide() {
	}

	@Override
	public void onCommandSuccess(Command c) {

		// arg1 0 sends the handler to updateAdapterOnHttpSuccess, which draws whatever the cache's
		// schedule map holds at that moment.
		Message msg = new Message();
		msg.arg1 = 0;
		refreshUIHandler.sendMessage(msg);
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		// Only the two error types travel in obj. Any other exception leaves obj null with arg1
		// -1, which the handler sends to handleDvrDefaultCase, and the logged error code stays "".
		Message msg = new Message();
		msg.arg1 = -1;
		if (e instanceof FiosError || e instanceof FiOSServiceException) {
			msg.obj = e;
		}

		String errorCode = "";
		if(msg.obj instanceof FiosError) {
			errorCode = ((FiosError) msg.obj).getErrorCode();
		} else if (msg.obj instanceof FiOSServiceException) {
			errorCode = ((FiOSServiceException) msg.obj).getErrorCode();
		}

		HydraAnalytics.getInstance().logDVRActionErrors("SSOFOTG-getDvrSchedule", null, errorCode);
		TrackingHelper.trackMyStuffLaunchingErrorEvent("DVR Scheduled", errorCode);
		// Pending messages are dropped, such as the arg1 0 that dvrCallbackOnSuccess queued, so
		// this error is the last state drawn.
		refreshUIHandler.removeCallbacksAndMessages(null);
		refreshUIHandler.sendMessage(msg);
	}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds the
	 * fragment.
	 */
	private final Handler refreshUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Make sure the fragment is visible
			if (isFragmentVisible()) {
				showLoadingIndicator(false);
				if (mErrorTextView != null) {
					mErrorTextView.setText("");
				}

				if (mErrorTitleTextView != null) {
					mErrorTitleTextView.setText("");
				}
				mViewAllButton.setVisibility(View.GONE);

				// An error in obj takes priority over arg1: the adapter is removed, the title
				// hidden, and the message built from the exception is shown, logged and tracked.
				if (msg.obj instanceof FiOSServiceException || msg.obj instanceof FiosError) {

					showLoadingIndicator(false);

					mDvrScheduledAdapter = null;
					if(mRecyclerView != null) {
						mRecyclerView.setAdapter(mDvrScheduledAdapter);
					}
					if (mErrorTitleTextView != null) {
						mErrorTitleTextView.setVisibility(View.GONE);
					}
					String errorString = CommonUtils.getErrorMessage(FiosTVApplication.getInstance().getApplicationContext(), (Exception) msg.obj);
					if (mErrorTextView != null) {
						mErrorTextView.setText(errorString + CommonUtils.appendExtraInfo());
					}

					HydraAnalytics.getInstance().logDvrResponseFailed((Exception)msg.obj,
							"22.4",
							true,true);

					TrackingHelper.trackMyStuffLaunchingErrorEvent("DVR Scheduled", errorString);

					return;
				} else {
					// arg1 picks the outcome: 0 draws the cache, 408 shows the timeout message, 3
					// shows the no-data message, and anything else, including -1, uses the default
					// error.
					result = msg.arg1;

					switch (result) {
					case 0:
						updateAdapterOnHttpSuccess();
						break;

					case 408:
						handleTimeoutError();
						break;

					case 3:
						handleDVRNoDataAvailable();
						break;

					default:
						handleDvrDefaultCase();
						break;
					}
				}
			}
		}
	};

	/**
	 * The timeout message replaces the list and hides the error title.
	 */
	private void handleTimeoutError() {
		showLoadingIndicator(false);
		mDvrScheduledAdapter = null;
		mRecyclerView.setAdapter(mDvrScheduledAdapter);
		mErrorTextView.setText(AppUtils.getNetworkTimeoutErrorMessage() + CommonUtils.appendExtraInfo());
		mErrorTitleTextView.setVisibility(View.GONE);
	}

	/**
	 * Shows the same "FM0162" empty-schedule message and title that setScheduledGUI uses for an
	 * empty cache.
	 */
	private void handleDVRNoDataAvailable() {
		mDvrScheduledAdapter = null;
		mRecyclerView.setAdapter(mDvrScheduledAdapter);
		FiosError fiosError = AppUtils.getErrorObject("FM0162");
		mErrorTextView.setText(fiosError.getErrorMessage());
		mErrorTitleTextView.setVisibility(View.VISIBLE);
		mErrorTitleTextView.setText(fiosError.getErrorTitle());
	}

	/**
	 * Handles a successful schedule fetch.
	 */
	private void updateAdapterOnHttpSuccess() {
		try {
			if (result == 0) {
				if(dvrCache.getScheduleDvrMap().isEmpty())
				{
					mViewAllButton.setVisibility(View.GONE);
					mDvrScheduledAdapter = null;
					mRecyclerView.setAdapter(mDvrScheduledAdapter);
					if (mErrorTextView != null && mErrorTitleTextView != null) {
						FiosError fiosError = AppUtils.getErrorObject("FM0162");  
						mErrorTextView.setText(fiosError.getErrorMessage());
						mErrorTitleTextView.setVisibility(View.VISIBLE);
						mErrorTitleTextView.setText(fiosError.getErrorTitle());
					}
				}
				else
				{
					List<DVRProgram> mScheduledList = createDvrScheduleDataList(dvrCache.getScheduleDvrMap());
					if(mScheduledList.size() > 3)
					{
						mViewAllButton.setEnabled(true);
						mViewAllButton.setVisibility(View.VISIBLE);
					}
					else
					{
						mViewAllButton.setVisibility(View.GONE);
					}
					if (mDvrScheduledAdapter == null) {

						mDvrScheduledAdapter = new MyStuffDVRScheduledAdapter(mActivity,mDvrItemClickListener);
						mDvrScheduledAdapter.setDvrScheduleListData(mScheduledList);
						mRecyclerView.setAdapter(mDvrScheduledAdapter);
					} else {
						mDvrScheduledAdapter.setDvrScheduleListData(mScheduledList);
						mDvrScheduledAdapter.resetPositionUnblocked();
						mDvrScheduledAdapter.notifyDataSetChanged();
					}

					mDvrScheduledAdapter.setDVRAdapterListner(this);
					mDvrScheduledAdapter.setDVRManager(mDVRManager);
					mDvrScheduledAdapter.setDVRCallbackListener(mDVRDvrCallbackListener);
					mDvrScheduledAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
				}
			} else {
				MsvLog.d("FiosTV", "Server Error [" + result + "] while retrieving Scheduled DVRs");
				// Marks the cache dirty so the next view fetches again instead of drawing data
				// that failed.
				dvrCache.setScheduleDirty(true);
				mDvrScheduledAdapter = null;
				mRecyclerView.setAdapter(mDvrScheduledAdapter);
				mErrorTitleTextView.setVisibility(View.GONE);
				mErrorTextView.setText(CommonUtils.getServerError(mActivity,String.valueOf(result),0)+ CommonUtils.appendExtraInfo());
			}
		} catch (Exception e) {
			MsvLog.e("FiosTV", "Failed parsing list of DVR schedule" + e.getMessage());
		}
	}

	private void handleDvrDefaultCase() {
		mDvrScheduledAdapter = null;
		mRecyclerView.setAdapter(mDvrScheduledAdapter);
		// Uses the error object registered under "-1" and hides the title.
		FiosError fiosError = AppUtils.getErrorObject("-1");
		mErrorTextView.setText(fiosError.getErrorMessage() + CommonUtils.appendExtraInfo());
		mErrorTitleTextView.setVisibility(View.GONE);
	}

	@Override
	public void onVmsNotificationProcessedCallback(Object response, int notificationType) {
		MsvLog.d(TAG, TAG + ":: notificationData Processed");
		switch (notificationType) {

		// Notification types 1 and 4 both mark the schedule dirty and fetch; 4 is logged as the
		// unprovisioned-device case. Other types are ignored.
		case 1:
			FiosTVApplication.getDvrCache().setScheduleDirty(true);
			fetchDvrScheduleData();
			break;
		case 4:
			MsvLog.d(TAG, TAG + "NTFY_CE_DEVICE_UNPROVISIONED Notification");
			FiosTVApplication.getDvrCache().setScheduleDirty(true);
			fetchDvrScheduleData();
			break;
		default:
			break;
		}
	}

	private void registerVMSStatusUpdateReceiver() {
		IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
		vmsStatusUpdateIntentFilter.addAction("com.vms.status.notification");
		vmsStatusUpdateIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
		vmsStatusUpdateIntentFilter.addAction("Streaming_Source_Changed");
		vmsStatusUpdateIntentFilter.addAction("update_schedule_broadcast");
		registerBroadcastReceiver(vmsStatusUpdateIntentFilter);

	}

	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		if(intent != null && intent.getAction().equalsIgnoreCase("com.vms.status.notification")) {
			// A missing evt_type reads as -1, which matches no case and is ignored.
			int evtType = intent.getIntExtra("evt_type", -1);
			switch (evtType) {
			case 1:
			case 2:
				MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For VMS Status updates");
				refreshUI();
				break;
			}
		} else if (intent != null && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
			int evtType = intent.getIntExtra("evt_type", -1);
			switch (evtType){
			case 5:
				MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For Discovery");
				refreshUI();
				break;
			}
		} else if(intent != null && intent.getAction() != null && intent.getAction().equals("Streaming_Source_Changed")){
			MsvLog.d(TAG, "In mStreamingSourceChangeBroadcastReceiver");
			String connectedSTBID = FiosTVApplication.getVMSUserProfile().getAppStreamingSource();
			// The box id is always reloaded from preferences, but the list is redrawn only when
			// the streaming source is known and is not "Cloud".
			lastSavedSetupBoxId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
			if(connectedSTBID != null && !connectedSTBID.equals("Cloud")){
				FiosTVApplication.getDvrCache().setScheduleDirty(true);
				setScheduledGUI(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId());
			}
		}
		else if(intent != null && intent.getAction() != null && intent.getAction().equals("update_schedule_broadcast")){
			// Fetches without marking the cache dirty.
			fetchDvrScheduleData();
		}
	}

	/**
	 * Shared by the status and discovery broadcasts: marks the cache dirty, then fetches.
	 */
	private void refreshUI() {
		MsvLog.d(TAG,"::refreshUI");
		FiosTVApplication.getDvrCache().setScheduleDirty(true);
		fetchDvrScheduleData();
	}    

	/**
	 * Rebinds every row without changing data, used after resume and after a passed pin check.
	 */
	public void refreshPCInList() {
		if (mDvrScheduledAdapter != null) {
			mDvrScheduledAdapter.resetPositionUnblocked();
			mDvrScheduledAdapter.notifyDataSetChanged();
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the full scheduled list with the extra that tells the more-data activity which
			// fragment to show.
			Intent dvrMoreIntent = new Intent(mContext, MyStuffDvrMoreDataActivity.class);
			dvrMoreIntent.putExtra("dvr_fragment_type","dvr_more_scheduled_fragment");
			mContext.startActivity(dvrMoreIntent);
			HydraAnalytics.getInstance().logScreenLaunch("My Stuff DVR","60.2",
					"My Stuff DVR scheduled view all launched",false,"ERR");
			TrackingHelper.trackMyStuffMoreLaunchingEvent("DVR", "Scheduled");
		}
	};

	@Override
	public void onPinValidationPass(){
		super.onPinValidationPass();
		refreshPCInList();
	}

	@Override
	public void onPinValidationFail(){
		super.onPinValidationFail();
	}

	/**
	 * Forwards each item click to mPcHandler as an empty message with what 1, when that handler
	 * was given.
	 */
	private OnDvrItemClickListener mDvrItemClickListener = new OnDvrItemClickListener() {
		@Override
		public void onDvrItemClick() {

			if(mPcHandler != null) {
				Message msg = Message.obtain();
				msg.what = 1;
				mPcHandler.sendEmptyMessage(msg.what);
			}
		}
	};

	/**
	 * Checks only that the fragment is attached and not being removed, not whether it is on
	 * screen; results that arrive otherwise are ignored.
	 */
	private boolean isFragmentVisible() {
		return isAdded() && !isDetached() && !isRemoving();
	}
}

/*
 * Shows the DVR series recordings for the set-top box in use as a vertical list, filled from the
 * shared DVR cache. On resume it registers for VMS notification and DVR callbacks, reads the box
 * id from the user profile, marks the cached series list dirty when it needs a refetch, and then
 * either runs GetSeriesListCmd or builds the adapter straight from the cache. Command results and
 * DVR callbacks are posted as Messages to refreshUihandler. While the fragment is attached, that
 * handler shows the list, an empty-list message or an error text, chosen by msg.obj type and then
 * msg.arg1. Pull-to-refresh, a box change and a device-unprovisioned notification all mark the
 * list dirty and fetch again.
 */
package com.pelvatix.fiosmobile.mystuff.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.pelvatix.fiosmobile.mystuff.adapter.MyStuffDVRSeriesAdapter;
import com.pelvatix.fiosmobile.mystuff.callback.MyStuffDVRCallbackInterface;
import com.pelvatix.fiosmobile.mystuff.callback.MyStuffVMSNotificationCallback;
import com.pelvatix.fiosmobile.mystuff.callback.OnDvrItemClickListener;
import com.pelvatix.fiosmobile.mystuff.utils.DividerItemDecorator;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetSeriesListCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Serves as the listener for GetSeriesListCmd, the DVR callback and adapter listener for the
 * series adapter, and the receiver of VMS notifications, which are registered in onResume and
 * removed in onPause.
 */
public class MyStuffDvrSeriesFragment extends MyStuffDVRParentFragment implements DvrAdapterListner,
		DVRCallbackListener, CommandListener, MyStuffDVRCallbackInterface, MyStuffVMSNotificationCallback {

	private static final String TAG = MyStuffDvrSeriesFragment.class.getSimpleName();
	/**
	 * The view-all button shows only when the list holds more than this many series: two series
	 * show it, one hides it.
	 */
	private static final int SERIES_ITEM_COUNT = 1;
	private ProgressBar mProgressBar;
	private RecyclerView mSeriesRecyclerView;
	private View mViewSaprator;
	private Button mViewAllButton;
	private TextView mHeaderTextView;
	private MyStuffDVRSeriesAdapter mSeriesDataAdapter;
	private TextView mErrorTextView;
	private TextView mErrorTitleTextView;
	/**
	 * Box id used for every fetch and redraw; setTopBoxId below keeps the id from the previous
	 * resume so onDVRSeriesFragmentResumed can detect a change of box.
	 */
	private String lastSavedSetupBoxId;
	private Activity mActivity;
	private Context mContext;
	private DVRDataCache dvrCache;
	private LinearLayoutManager mLayoutManager;
	private Handler mPcHandler;
	private FiosUserProfile userProfile;
	private String setTopBoxId;
	private Vector<DVRProgram> mSeriesList;
	/**
	 * Set by pull-to-refresh so the next dirty fetch in setSeriesGUI skips the progress bar once;
	 * setSeriesGUI clears it before fetching.
	 */
	private boolean isCallFromPTR;
	/**
	 * Set true only when onActivityCreated runs with no saved state, that is, on a fresh creation
	 * rather than a restore.
	 */
	private boolean isTrackPageNeeded = false;
	/**
	 * Copy of the arg1 of the last message refreshUihandler handled without an error object;
	 * handleHttpSuccess reads it.
	 */
	private int result;

	public MyStuffDvrSeriesFragment() {
	}

	/**
	 * The given handler gets an empty message with what 1 on each series item click; the
	 * no-argument constructor leaves it null, so clicks send nothing.
	 */
	public MyStuffDvrSeriesFragment(Handler pcHandler) {
		mPcHandler = pcHandler;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mystuff_dvr_series_fragment_layout, container, false);

		initComponent(view);
		return view;
	}

	/**
	 * Method to initialize all UI components
	 * 
	 * @param view
	 *            - view in which all UI components are initialized.
	 */
	private void initComponent(View view) {

		mProgressBar = (ProgressBar) view.findViewById(R.id.series_progressBar);
		mErrorTextView = (TextView) view.findViewById(R.id.error_msg_textview);
		mErrorTitleTextView = (TextView) view.findViewById(R.id.error_title_textView);
		mHeaderTextView = (TextView) view.findViewById(R.id.all_recording_sections_header_title);
		mHeaderTextView.setText(getString(R.string.action_bar_dvr_series_title));
		mViewSaprator = view.findViewById(R.id.saprator_view);
		mViewSaprator.setVisibility(View.VISIBLE);
		mViewAllButton = (Button) view.findViewById(R.id.view_all_btn);
		// Only the click listener is attached here; the RecyclerView gets its layout manager
		// later, in onActivityCreated, once the Activity is available as context.
		mViewAllButton.setOnClickListener(mOnClickListener);
		mSeriesRecyclerView = (RecyclerView) view.findViewById(R.id.my_stuff_series_view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null) {
			isTrackPageNeeded = true;
		}

		mActivity = getActivity();
		mContext = getActivity();
		dvrCache = FiosTVApplication.getDvrCache();
		userProfile = FiosTVApplication.userProfile;
		mResources = mActivity.getResources();
		// Depends on onCreateView having run initComponent first, because mSeriesRecyclerView must
		// already be found.
		setLayoutManager(mActivity);
	}

	private void setLayoutManager(Context context) {
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Fixed size lets the RecyclerView skip relayout of itself when only the adapter contents
		// change.
		mSeriesRecyclerView.setHasFixedSize(true);
		mSeriesRecyclerView.setLayoutManager(mLayoutManager);
		mSeriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mSeriesRecyclerView.addItemDecoration(new DividerItemDecorator(mActivity));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Callbacks arrive only between onResume and onPause, so no callback reaches this fragment
		// while it is in the background.
		registerVMSNotificationCallbackListeners(this);
		registerDVRCallBackListeners(this);
		onDVRSeriesFragmentResumed();
	}

	@Override
	public void onPause() {
		super.onPause();
		String thisSimpleName = MyStuffDvrSeriesFragment.class.getSimpleName();
		// Listeners are removed by this class's simple name, not by the instance that registered
		// them.
		unRegisterVMSNotificationCallBackListener(thisSimpleName);
		unRegisterDVRCallBackListener(thisSimpleName);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called from onResume() to refresh the series data for the current STB.
	 */
	private void onDVRSeriesFragmentResumed() {
		MsvLog.v(TAG, "onResume() called.....");

		// Read fresh from the global profile on every resume so a box switched elsewhere in the
		// app is picked up.
		lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();
		// For a provisioned, online box the series list is refetched on every resume, unless the
		// cache records that a detail page was launched; in that case the cached list is reused.
		if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) {
			if (!FiosTVApplication.getDvrCache().isDetailPageLaunched()) {
				dvrCache.setSeriesDirty(true);
			}
		}
		if (lastSavedSetupBoxId != null) {
			// Same box as on the last resume: the dirty flags are left as they are, so the cached
			// list may be reused.
			if (setTopBoxId != null && setTopBoxId.equalsIgnoreCase(lastSavedSetupBoxId)) {
				setTopBoxId = lastSavedSetupBoxId;
			} else {
				// A different box than last time marks both lists dirty.
				if (dvrCache == null) {
					dvrCache = FiosTVApplication.getDvrCache();
				}
				dvrCache.setSeriesDirty(true);
				dvrCache.setScheduleDirty(true);
				setTopBoxId = lastSavedSetupBoxId;
			}
			setSeriesGUI(lastSavedSetupBoxId);
		} else {
			// With no box id in the profile, the parent's getSetTopBoxId(0) supplies one, and both
			// ids take that value.
			setTopBoxId = getSetTopBoxId(0);
			lastSavedSetupBoxId = setTopBoxId;
			setSeriesGUI(setTopBoxId);
		}
	}

	/**
	 * To update the UI as per setTopBoxId
	 * 
	 * @param setTopBoxId
	 *            ,setTopBox Id of the current active STB.
	 */
	private void setSeriesGUI(String setTopBoxId) {
		MsvLog.d(TAG, "setGUI: setTopBoxId: " + setTopBoxId);
		if (userProfile == null) {
			userProfile = FiosTVApplication.userProfile;
		}
		// The profile's in-use box is updated before any fetch, so the rest of the app sees the
		// box this list shows.
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);

		// Old error texts are cleared first so they do not stay next to a new list or a new
		// loading state.
		if (mErrorTextView != null)
			mErrorTextView.setText("");
		if (mErrorTitleTextView != null)
			mErrorTitleTextView.setText("");

		if (dvrCache == null) {
			dvrCache = FiosTVApplication.getDvrCache();
		}

		// Dirty means fetch, and the result later comes back through onCommandSuccess or
		// onCommandError; otherwise the list is drawn synchronously from the cache.
		if (dvrCache.isSeriesDirty()) {
			if (!isCallFromPTR)// no need to show the progressbar if call is
								// from PTR.
				showLoadingIndicator(true);
			isCallFromPTR = false;
			fetchDvrSeriesData();
		} else {
			// An empty cached list shows the same "FM0160" error object and title as
			// handleNoDVRDataAvailable, with the adapter removed.
			if (dvrCache.getSeriesList().size() == 0) {
				mViewAllButton.setVisibility(View.GONE);
				mSeriesDataAdapter = null;
				mSeriesRecyclerView.setAdapter(mSeriesDataAdapter);
				FiosError fiosError = AppUtils.getErrorObject("FM0160");
				mErrorTextView.setText(fiosError.getErrorMessage());
				mErrorTitleTextView.setVisibility(View.VISIBLE);
				mErrorTitleTextView.setText(fiosError.getErrorTitle());
			} else {
				setAdapterData();
			}
		}
	}

	/**
	 * To set the data to adapter.
	 */

	private void setAdapterData() {
		// The cache's Vector is copied into a new ArrayList, so the adapter gets its own list
		// instance while still sharing the DVRProgram items.
		mSeriesList = dvrCache.getSeriesList();
		ArrayList<DVRProgram> mSeriesDataList = new ArrayList<DVRProgram>();
		for (int i = 0; i < mSeriesList.size(); i++) {
			DVRProgram listItem = (DVRProgram) mSeriesList.get(i);
			mSeriesDataList.add(listItem);
		}
		if (mSeriesDataList.size() > SERIES_ITEM_COUNT) {
			mViewAllButton.setVisibility(View.VISIBLE);
			mViewAllButton.setEnabled(true);
		} else {
			mViewAllButton.setVisibility(View.GONE);
		}
		// The first call, or the first after resetAdapter nulled the field, creates and attaches a
		// new adapter; later calls swap its data and notify.
		if (mSeriesDataAdapter == null) {
			mSeriesDataAdapter = new MyStuffDVRSeriesAdapter(mActivity, mDvrItemClickListener);
			mSeriesDataAdapter.setDvrSeriesListData(mSeriesDataList);
			mSeriesRecyclerView.setAdapter(mSeriesDataAdapter);
		} else {
			mSeriesDataAdapter.setDvrSeriesListData(mSeriesDataList);
			mSeriesDataAdapter.notifyDataSetChanged();
		}
		// Listeners and manager are set again on each call so both a new and a reused adapter
		// point at this fragment and the current mDVRManager.
		mSeriesDataAdapter.setDVRAdapterListner(this);
		mSeriesDataAdapter.setDVRCallbackListener(this);
		mSeriesDataAdapter.setDVRManager(mDVRManager);
	}

	private void fetchDvrSeriesData() {
		// A new command per fetch, with this fragment as listener, for the box id in
		// lastSavedSetupBoxId at the time of the call.
		GetSeriesListCmd mGetSeriesListCmd = new GetSeriesListCmd(this, lastSavedSetupBoxId);
		mGetSeriesListCmd.execute();
	}

	/**
	 * Show loading indicator...
	 */
	private void showLoadingIndicator(boolean flgShow) {

		// After cleanUpResources mProgressBar is null; the resulting exception is caught and
		// logged here instead of propagating.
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

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "..........Cleanup DVR Series Resources..................");
		mProgressBar = null;
		mActivity = null;
		mContext = null;
		mSeriesDataAdapter = null;
		mSeriesRecyclerView = null;
		mViewAllButton = null;
		mErrorTextView = null;
		mErrorTitleTextView = null;
	}

	@Override
	public void dvrCallbackOnSuccess(int dvrTaskType) {
		// Posts arg1 0 so the handler redraws from the current cache right away, then starts a
		// fresh fetch whose result posts another message.
		Message msg = new Message();
		msg.arg1 = 0;
		refreshUihandler.sendMessage(msg);
		fetchDvrSeriesData();
	}

	@Override
	public void dvrCallbackOnError(Message msg) {
		// Only while attached: redraws from whatever the cache holds and hides the spinner.
		if (isFragmentVisible()) {
			setAdapterData();
			showLoadingIndicator(false);
		}
	}

	@Override
	public void onDvrCallbackUsageUpdateSuccess() {

	}

	@Override
	public void onDvrCallbackUsageUpdateError() {

	}

	@Override
	public void dvrCallbackOnRefresh() {
		// Pull-to-refresh forces a dirty fetch and, through isCallFromPTR, skips the progress bar.
		isCallFromPTR = true;
		dvrCache.setSeriesDirty(true);
		setSeriesGUI(lastSavedSetupBoxId);
	}

	@Override
	public void onDvrSetTopBoxChanged(String setTopBoxId) {
		// On a box change the old list and view-all button are cleared before fetching, so series
		// from the previous box are not shown while loading.
		mViewAllButton.setVisibility(View.GONE);
		dvrCache.setSeriesDirty(true);
		resetAdapter();
		lastSavedSetupBoxId = setTopBoxId;
		VMSUtils.changeDVRLiveStreamingWarning(lastSavedSetupBoxId, mActivity);
		setSeriesGUI(lastSavedSetupBoxId);
	}

	@Override
	public void onCommandSuccess(Command c) {
		// arg1 0 leads to handleHttpSuccess, which draws whatever the cache holds once the message
		// is handled.
		Message msg = new Message();
		msg.arg1 = 0;
		refreshUihandler.sendMessage(msg);
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		// arg1 -1 reaches handleDefaultCase unless the exception is one of the two error types.
		// For example, an IOException leaves obj null, arg1 stays -1, and the generic "-1" error
		// text is shown.
		Message msg = new Message();
		msg.arg1 = -1;
		if (e instanceof FiosError || e instanceof FiOSServiceException) {
			msg.obj = e;
		}
		HydraAnalytics.getInstance().logDvrActionFailed(e, TrackingUtils.getCurrentPageName());
		// Pending messages, such as an earlier success redraw, are dropped so the error is the
		// last state shown.
		refreshUihandler.removeCallbacksAndMessages(null);
		refreshUihandler.sendMessage(msg);
	}

	@Override
	public void showPopUp(View view, int type) {
		PopupMenu popup = new PopupMenu(getActivity(), view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.dvr_popup_actions_mobile_series, popup.getMenu());
		// Each menu title is passed through CommonUtils.getEffraString before the popup is shown.
		for (int menuIndex = 0; menuIndex < popup.getMenu().size(); menuIndex++) {
			MenuItem menuItem = popup.getMenu().getItem(menuIndex);
			if (menuItem.getTitle() != null) {
				menuItem.setTitle(CommonUtils.getEffraString(menuItem.getTitle().toString()));
			}
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				MsvLog.d("FiOS", "showPopUp()  ... ");
				switch (item.getItemId()) {
				case R.id.menu_dvr_modify_series:
					handleDvrModifySeriesOptionClick();
					break;
				case R.id.menu_dvr_delete_series:
					handleDvrDeleteSeriesOptionClick();
					break;
				default:
					break;
				}
				return false;
			}
		});
		popup.show();
	}

	private void handleDvrDeleteSeriesOptionClick() {
		// This fragment becomes the manager's listener before the adapter deletes the item at its
		// current position.
		mDVRManager.setDVRType(7);
		mDVRManager.setDVRManagerListener(this);
		mSeriesDataAdapter.deleteEpisode(mSeriesDataAdapter.getPosition());
	}

	private void handleDvrModifySeriesOptionClick() {
		mSeriesDataAdapter.showSeriesOptionsScreen(mSeriesDataAdapter.getPosition());
	}

	@Override
	public void onActionBarHide() {
	}

	@Override
	public void resetDVRManagerListener() {
		// Does nothing until setAdapterData has created an adapter, or after resetAdapter has
		// nulled it.
		if (mSeriesDataAdapter != null) {
			mSeriesDataAdapter.setDVRAdapterListner(this);
			mSeriesDataAdapter.setDVRManager(mDVRManager);
		}
	}

	private boolean isFragmentVisible() {
		// Checks only the attachment state, not whether the view is on screen; UI handlers use it
		// to avoid touching views of a fragment being removed.
		if (!isAdded() || isDetached() || isRemoving()) {
			return false;
		}
		return true;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
	 * runs on that thread.
	 */
	private final Handler refreshUihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFragmentVisible()) {
				mErrorTextView.setText("");
				mErrorTitleTextView.setText("");
				mViewAllButton.setVisibility(View.GONE);
				// An error object in msg.obj takes priority over arg1; its text comes from
				// CommonUtils.getErrorMessage and the title is hidden.
				if (msg.obj instanceof FiOSServiceException || msg.obj instanceof FiosError) {
					showLoadingIndicator(false);
					resetAdapter();
					String errorString = CommonUtils.getErrorMessage(mContext, (Exception) msg.obj);
					mErrorTextView.setText(errorString + CommonUtils.appendExtraInfo());
					mErrorTitleTextView.setVisibility(View.GONE);
					HydraAnalytics.getInstance().logDvrResponseFailed((Exception) msg.obj, "22.4",
							true, true);
					TrackingHelper.trackMyStuffLaunchingErrorEvent("DVR Series", errorString);
				} else {
					result = msg.arg1;
					// 0 draws the list, 408 shows the timeout text, 3 shows the empty-list
					// message, and any other value, such as -1 from onCommandError, shows the
					// generic error.
					switch (msg.arg1) {
					case 0:
						handleHttpSuccess();
						break;
					case 408:
						handleTimeoutError();
						break;
					case 3:
						handleNoDVRDataAvailable();
						break;
					default:
						handleDefaultCase();
						break;
					}
				}
			}
		}
	};

	private void handleDefaultCase() {
		showLoadingIndicator(false);
		resetAdapter();
		FiosError fiosError = AppUtils.getErrorObject("-1");
		mErrorTextView.setText(fiosError.getErrorMessage() + CommonUtils.appendExtraInfo());
		mErrorTitleTextView.setVisibility(View.GONE);
	}

	private void handleHttpSuccess() {
		try {
			showLoadingIndicator(false);
			// A non-zero result marks both series and schedule dirty, so the next resume or
			// refresh fetches again instead of trusting the cache.
			if (result == 0) {
				if (dvrCache.getSeriesList().size() == 0) {
					resetAdapter();
					FiosError fiosError = AppUtils.getErrorObject("FM0160");
					mErrorTextView.setText(fiosError.getErrorMessage());
					mErrorTitleTextView.setVisibility(View.VISIBLE);
					mErrorTitleTextView.setText(fiosError.getErrorTitle());
				} else {
					setAdapterData();
				}
			} else {
				MsvLog.d("FiosTV", "Server Error [" + result + "] while retrieving Recorded DVRs");
				dvrCache.setSeriesDirty(true);
				dvrCache.setScheduleDirty(true);
				resetAdapter();
				mErrorTitleTextView.setVisibility(View.GONE);
				mErrorTextView.setText(CommonUtils.getServerError(mActivity, String.valueOf(result), 0)
						+ CommonUtils.appendExtraInfo());
			}
		} catch (Exception e) {
			MsvLog.e("FiosTV", "Failed parsing DVR Recorded items", e);
		}
	}

	private void resetAdapter() {
		// Setting a null adapter empties the list on screen, and the next setAdapterData builds a
		// fresh adapter.
		mSeriesDataAdapter = null;
		mSeriesRecyclerView.setAdapter(mSeriesDataAdapter);
	}

	private void handleNoDVRDataAvailable() {
		showLoadingIndicator(false);
		resetAdapter();
		FiosError fiosError = AppUtils.getErrorObject("FM0160");
		mErrorTextView.setText(fiosError.getErrorMessage());
		mErrorTitleTextView.setVisibility(View.VISIBLE);
		mErrorTitleTextView.setText(fiosError.getErrorTitle());
	}

	private void handleTimeoutError() {
		showLoadingIndicator(false);
		resetAdapter();
		mErrorTextView.setText(AppUtils.getNetworkTimeoutErrorMessage() + CommonUtils.appendExtraInfo());
		mErrorTitleTextView.setVisibility(View.GONE);
	}

	private void handlePasswordIncorrectResponse() {
		showLoadingIndicator(false);
		SSOUtils.dismissPasswordChangedDialog(mActivity);
	}

	private OnDvrItemClickListener mDvrItemClickListener = new OnDvrItemClickListener() {
		@Override
		public void onDvrItemClick() {

			// The click is forwarded only when a handler was given through the constructor.
			if (mPcHandler != null) {
				Message msg = Message.obtain();
				msg.what = 1;
				mPcHandler.sendEmptyMessage(msg.what);
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The extra tells MyStuffDvrMoreDataActivity to show the full series list; starting it
			// needs mContext, which is set in onActivityCreated.
			Intent intent = new Intent(mContext, MyStuffDvrMoreDataActivity.class);
			intent.putExtra("dvr_fragment_type", "dvr_more_series_fragment");
			mContext.startActivity(intent);
			String errorCode = "60.3";
			HydraAnalytics.getInstance().logScreenLaunch("My Stuff DVR", errorCode, "My Stuff DVR" + " " + "series view all launched", false, "ERR");
			TrackingHelper.trackMyStuffMoreLaunchingEvent("DVR", "Series");
		}
	};

	@Override
	public void onVmsNotificationProcessedCallback(Object response, int notificationType) {
		MsvLog.d(TAG, TAG + ":: notificationData Processed");
		// 4: device unprovisioned notification
		if (4 == notificationType) {
			MsvLog.d(TAG, TAG + "NTFY_CE_DEVICE_UNPROVISIONED Notification");
			// Unlike the other refresh paths, this fetches directly without showing the progress
			// bar or clearing the current list.
			FiosTVApplication.getDvrCache().setSeriesDirty(true);
			fetchDvrSeriesData();
		}
	}
}

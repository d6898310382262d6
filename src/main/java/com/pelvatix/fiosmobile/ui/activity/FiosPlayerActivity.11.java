package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetActiveRecordingCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

public class FiosPlayerActivity extends MenuActionsBaseActivity implements
		HLSVODFragment, BlackboardListener,
		ParentalControlPinResponseListener, WifiConnectivityListener,
		DVRManagerListener, LiveTVListUpdateListener,
		VZTokenRefreshListener, CommandListener, HdmiActionUpdateListener,
		HydraAuthListsner, AirplaneModeListener,
		TVListingFavoriteManager.FavoriteListener, VmsNotificationListener, CSListener,
		TVLChannelManager.TVLChannelUpdateCallback,
		TVListingFavoriteManager.RequestListener, LiveTVHydraManager.FetchFavChannelListener {

	private static final String TAG = FiosPlayerActivity.class.getSimpleName();
	private String lastSavedSetupBoxId;
	private Context mContext;
	private FiOSMultiDirectionalScrollView mGallery;
	private ProgressBar mGalleryProgressbar;
	private ProgressBar mGalleryProgressbarForList;
	private HLSPlayerFragment mHLSPlayerFragment;
	private HorizontalListAdapter mHorizontalListAdapter;
	public ListView mListView;
	private HydraChannel mLiveTVSelectedData;
	private int mSelectedFilterViewIndex;
	private int selectedPosition;
	private FiosUserProfile userProfile;
	WatchNowFilterPopup watchNowFilterPopup;
	private int positionClicked = -1;
	private String mFilterBy = "";
	private String mSortBy = "";
	private String mFilterView = "";
	private String mFilterHD = "";
	private String mFilterCategory = "";
	private String mFilterSTB = "";
	private boolean mIsRemoved = false;
	private boolean mIsDvrTaskSuccess = false;
	private boolean isNoProgramData = false;

	private void vmsNtfyCEDeviceProvisioned() {
		// Posted through handler so player changes run on that handler's thread, not on the
		// notifier's.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mHLSPlayerFragment != null
						&& !mHLSPlayerFragment.getisOTTEnable()) {
					FiosError e = AppUtils.getErrorObject("FM0048");
					String vmsRemoveMsg =  e.getErrorMessage();
					// The last channel is cleared before the video stops, so the removed box's
					// channel isn't reused.
					CommonUtils.setLastTvChannel(null);
					mHLSPlayerFragment.showInlineStringOnPlayer(vmsRemoveMsg, true);
					mHLSPlayerFragment.stopCurrentVideo();
					mIsRemoved = true;
				}
			}
		});
	}

	@Override
	public void onVmsNotificationProcessed(Object response ,int notificationType) {
		MsvLog.d(TAG, TAG + ":: notificationData Processed notificationType "
				+ notificationType);
		// Types 9, 10 and 11 share the session-terminated handling; unlisted types are ignored.
		switch (notificationType) {
		case 0 :
			vmsNTFYTunerError(response);
			break;

		case 1 :
			fetchActiveRecordingData();
			break;
		case 9 :
		case 10 :
		case 11 :
			vmsNtfyTnrSessionTerminated();
			break;

		case 4 :
			vmsNtfyCEDeviceProvisioned();
			break;

		case 5 :
			vmsNtfyPPVStatus();
			break;
		case 12 :
			vmsNtfyTunerTuneComplete(response);
			break;

		default :
			break;
		}
	}

	/***
	 * Shows an inline message of the given type in the player.
	 */
	public void showInlineMessageInPlayer(int msgType) {
		if (mHLSPlayerFragment != null) {
			mHLSPlayerFragment.onPlayerEvent(21,
					msgType, 0);
		}
	}
	@Override
	public void tvlChannelListUpdated() {
		if(mHorizontalListAdapter != null) {
			// Sent through mLiveTVChannelUpdateHandler so notifyDataSetChanged runs on the thread
			// that built the activity, whatever thread the update came in on.
			mLiveTVChannelUpdateHandler.sendEmptyMessage(0);
		}
	}

	private final Handler mLiveTVChannelUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mHorizontalListAdapter!=null){
				mHorizontalListAdapter.notifyDataSetChanged();
			}
		}
	};

	/** Show EUM Connection Failure Dialog */
	private void showEUMDialog(boolean isNBIErr) {

		// Showing a dialog on a finishing activity can fail with a window token error, so the
		// whole dialog is skipped then.
		if (!isFinishing()) {
			if(null!=mHLSPlayerFragment){
				mHLSPlayerFragment.setBumpOff(true);
			}

			FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(FiosPlayerActivity.this);
			String stbId = VmsMobilityController.getInstance().getNextProvisionedBox_STBID();
			// A non-null STB id means another provisioned box exists, which adds the "select other
			// box" button.
			boolean isOtherBoxAvailable =(stbId != null) ? true : false;
			String errorId="";

			if(!isOtherBoxAvailable) {
				if(!isNBIErr){
					errorId="9102";
				} else {
					errorId="9100";
				}	

				alertDialog.setPositiveButton(mContext.getResources().getString(
						R.string.cloud), new DialogEventListener(2,null));

				alertDialog.setNegativeButton(mContext.getResources().getString(R.string.dismiss),
						new DialogEventListener(3,null));

			} else if(isOtherBoxAvailable) {
				if(!isNBIErr){
					errorId="9103";
				}else{
					errorId="9101";
				}	
				alertDialog.setNeutralButton(
						mContext.getResources().getString(
								R.string.select_other__box),
								new DialogEventListener(1,
										stbId));

				alertDialog.setPositiveButton(mContext.getResources().getString(
						R.string.cloud), new DialogEventListener(2,null));

				alertDialog.setNegativeButton(mContext.getResources().getString(R.string.dismiss),
						new DialogEventListener(3,null));

			}
			// Every branch above assigns errorId, so the lookup never gets the empty default.
			FiosError fiosError = AppUtils.getErrorObjectForVMSRequest(errorId);
			alertDialog.setTitle(fiosError.getErrorTitle());
			alertDialog.setMessage(fiosError.getErrorMessage());
			if(MasterConfigUtils.isPiscesEnabled()) {
				PiscesUtils.onError(fiosError.getErrorMessage());
			}
			FiOSAlertDialog dialog = alertDialog.create();
			dialog.show();
			// Outside touches can't close the dialog, and the key listener below returns true for
			// every key, so only Back (which also finishes the activity) or a button gets past it.
			dialog.setCanceledOnTouchOutside(false);
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
					}
					return true;
				}
			});
			// Tracking gets "errorId:message" as one string, while Hydra analytics gets the id and
			// message separately.
			TrackingHelper.trackVMSLiveTVStreamingErrors("Bumped Off", errorId + ":"+ fiosError.getErrorMessage());
			HydraAnalytics.getInstance().logVMSLiveTVStreamingErrors("Bumped Off", errorId, fiosError.getErrorMessage());
		}
	}

	@Override
	public void notifyError(Exception exception, int channelNo) {
		// Errors can arrive off the UI thread, and this path always treats them as NBI errors.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showEUMDialog(true);
			}
		});
	}

	@Override
	public void updateABCMetaDataONUI(VPMedia mVPMedia, String zipCode) {
	}


	/**
	 * Click ids: 1 switches to another box, 2 switches to Cloud, 3 finishes the activity. The
	 * dialog is dismissed after every click.
	 */
	class DialogEventListener implements DialogInterface.OnClickListener {
		private int mclick_id = 3;
		private String mStbID = null;

		DialogEventListener( int click_id , String stbID) {
			mclick_id = click_id;
			mStbID = stbID;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (mclick_id) {
			case 1:
				selectOtherBoxClick();
				break;

			case 2:
				selectOTTClick();

				break;

			case 3:
				finish();
				break;

			default:
				break;
			}
			dialog.dismiss();
		}

		private void selectOtherBoxClick() {
			// finish() doesn't return early; the source switch below still runs afterwards.
			finish();
			VMSUtils.changeStreamingSourceToProvisionedBox(mStbID,true);
			FiosTVApplication.getInstance().getUserProfile().setSettopBoxinUseByStbId(mStbID);
			VmsMobilityController.getInstance().updateSelectedVmsBox(mStbID,true);
		}

		private void selectOTTClick() {
			// With no player fragment nothing changes and the activity stays open; only the dialog
			// closes.
			if(null != mHLSPlayerFragment){
				FiosTVApplication.getVMSUserProfile().setStreamingSourceInPreferManager("Cloud");
				TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
				tvlChannelManager.updateListFromDB();

				finish();
			}	
		}

	}

	@Override
	public void onUserInteraction() {
		// Expects mHLSPlayerFragment to be set before any user interaction arrives.
		mHLSPlayerFragment.resetUserInactivityHandlerInstance();
		super.onUserInteraction();
	}

	@Override
	public void onDvrUsageUpdateSuccess() {

	}
	
	@Override
	public void showProgressDialog() {
		
	}

	private void fetchActiveRecordingData() {
		String stbID = FiosTVApplication.userProfile.getStbId();
		// No recording fetch happens without a set-top box id, null or empty.
		if (!TextUtils.isEmpty(stbID)) {
			GetActiveRecordingCmd activeRecordingCommand = new GetActiveRecordingCmd(
					FiosPlayerActivity.this, stbID, 6);
			activeRecordingCommand.execute();
		}
	}

	@Override
	public void onDvrUsageUpdateError() {

	}
	@Override
	public void onCSResponse(boolean isCSAvailable) {
		if (isCSAvailable) {
			// The condition groups as (not OOH NBCU local AND not OOH Disney ABC) OR GPS enabled,
			// so out-of-home local channels play only once GPS is on.
			if ((!LiveTVUtils.isOOHNBCULocalChannel(mLiveTVSelectedData)
					&& !LiveTVUtils.isOOHDisneyABCChannel(mLiveTVSelectedData)
					|| CommonUtils.isGpsEnabled())) {
				initiatePlayBack();
				// Playback is started first, then its handler is stopped again for a deactivated
				// channel while MOD TV is enabled.
				if (InstantActivationUtil
						.isMODTVEnabled(getApplicationContext())
						&& InstantActivationUtil.isChannelDeactivated(mLiveTVSelectedData.getAfsId())) {
					mHLSPlayerFragment.stopHandler();
				}
			} else {
				showLocationUnAvailableMsg();
			}

		} else {
			// Without CS, both the handler and the player stop.
			mHLSPlayerFragment.stopHandler();
			mHLSPlayerFragment.stopPlayer();
		}
	}

	@Override
	public void finishActivityCS() {
		finish();
	}


	/**
	 * This method to update listview and gallery with selected channel data
	 */
	private void moveToSelectedPosition() {

		selectedPosition = getSelectedPositionInList();

        if (mGallery != null) {
            // Gallery and list share one adapter, attached only the first time.
            if(mGallery.getAdapter() == null) {
                mGallery.setAdapter(mHorizontalListAdapter);
            }
            // -1 means no match; the gallery falls back to the first item, but positionClicked
            // keeps -1.
            if (selectedPosition == -1)
                mGallery.setSelection(0);
            else
                mGallery.setSelection(selectedPosition);
            positionClicked = selectedPosition;
        }
        if (mListView != null) {
            if(mListView.getAdapter() == null) {
                mListView.setAdapter(mHorizontalListAdapter);
            }
            MsvLog.v("fiosplayer", "selectedPosition.."+selectedPosition);
			mListView.smoothScrollToPositionFromTop(selectedPosition, 0);
		}
	}

	/**
	 * This method is to distinguish the subscribed selection
	 */
	private boolean isSubscribedFilterSelected() {
		return (mSelectedFilterViewIndex == 0);
	}

	/**
	 * This method to identify the select all filter
	 */
	private boolean isAllFilterSelected() {
		return (mSelectedFilterViewIndex == 2);
	}

	private void watchNowCategoryFilterHandle(Message msg) {
		if (msg.obj != null && msg.obj instanceof BaseFilterModel) {
			BaseFilterModel baseFilterModel = (BaseFilterModel) msg.obj;
			watchNowFilterPopup.setBaseFilterModel(baseFilterModel);
			// The instanceof test covers only BaseFilterModel, so callers must send a
			// LiveTvFilterModel or this cast throws ClassCastException.
			checkFilterResponse((LiveTvFilterModel) baseFilterModel);
		}
	}

	private void watchNowSortFilterHandle(Message msg) {
		if (msg.obj != null && msg.obj instanceof BaseFilterModel) {
			BaseFilterModel baseFilterModel = (BaseFilterModel) msg.obj;
			watchNowFilterPopup.setBaseFilterModel(baseFilterModel);
			String[] sortList = mContext.getResources().getStringArray(R.array.livetv_sortby_array);
			// The sort option is matched case-insensitively against the first two entries of
			// livetv_sortby_array; any other value changes nothing and isn't tracked.
			if (((LiveTvFilterModel) baseFilterModel).getSortOption().equalsIgnoreCase(sortList[0])) {
				onSortByUpdate(0);
				trackLivePlayerFilter();
			} else if (((LiveTvFilterModel) baseFilterModel).getSortOption().equalsIgnoreCase(sortList[1])) {
				onSortByUpdate(1);
				trackLivePlayerFilter();
			}
		}
	}

	private void showFilterPopupWindow(View view, FilterConstants.FilterID filterID,boolean isShowButtons, boolean isApplyButtonEnabled) {

		if (watchNowFilterPopup != null) {
			// Acts as a toggle: a shown popup is dismissed, otherwise it opens.
			if (watchNowFilterPopup.isFilterPopupShown()) {
				dismissFilterPopup();
			} else {
				// The filter start time is recorded before the popup opens.
				mHLSPlayerFragment.setStartTimeOnFilter();
				watchNowFilterPopup.showWatchNowFilterPopupWindow( view, FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, isShowButtons ,true);
				watchNowFilterPopup.setFilterPopupShown(true);
			}
		}
	}

	private void dismissFilterPopup() {
		if (watchNowFilterPopup != null) {
			watchNowFilterPopup.dismissPopupWindow();
			watchNowFilterPopup.setFilterPopupShown(false);
		}
	}

	public Handler activeRecordingDataCallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			fetchActiveRecordingData();
		}
	};

	private void scheduleActiveRecordingDataCall(int interval) {
		if (activeRecordingDataCallHandler != null) {
			// Dropping a pending message first collapses repeated calls into one fetch, and the
			// delay restarts each time.
			activeRecordingDataCallHandler.removeMessages(1);
			activeRecordingDataCallHandler.sendEmptyMessageDelayed(1, interval);
		} else {
			fetchActiveRecordingData();
			mIsDvrTaskSuccess = false;
		}
	}

	private void trackLivePlayerFilter() {
		if (TextUtils.isEmpty(mFilterView) && TextUtils.isEmpty(mFilterHD) && TextUtils.isEmpty(mFilterCategory) && TextUtils.isEmpty(mFilterSTB) && TextUtils.isEmpty(mSortBy)) {
			MsvLog.i("FILTER:: ", "RETURNED:: \tFilterBy:: " + mFilterBy+ "  SORTBY:: " + mSortBy);
		} else {
			// Joins the four filter parts with ';', keeping empty slots, e.g. view "Subscribed",
			// category "Sports", others empty gives "Subscribed;;Sports;".
			mFilterBy = mFilterView + ";" + mFilterHD + ";" + mFilterCategory + ";" + mFilterSTB;
			// With all four parts empty, null is reported instead of ";;;".
			if(TextUtils.isEmpty(mFilterView) && TextUtils.isEmpty(mFilterHD) && TextUtils.isEmpty(mFilterCategory) && TextUtils.isEmpty(mFilterSTB)){
				mFilterBy = null;
			}
			if (TextUtils.isEmpty(mSortBy)) {
				mSortBy = null;
			}
			TrackingHelper.trackWatchNowFilterInteraction(userProfile.getDisplay(), mSortBy, mFilterBy);
			MsvLog.i("FILTER:: ", "\tFilterBy:: " + mFilterBy+ "  SORTBY:: " + mSortBy);
			// Clearing after each report means one filter change is tracked once; the early-return
			// branch above leaves the values in place.
			resetTrackFilterValues();
		}
	}

	private void resetTrackFilterValues() {
		mFilterBy = "";
		mFilterView = "";
		mFilterHD = "";
		mFilterCategory = "";
		mFilterSTB = "";
		mSortBy = "";
	}

	public void setNoProgramData(boolean value) {
		isNoProgramData = value;
	}

	private void setViewText(TextView txtView, String viewValue,
			String hdValue, String categoryValue ) {
		// An "All" value, case-insensitive, is left out; e.g. view "Subscribed", HD "HD", category
		// "All" gives "Subscribed, HD".
		if(categoryValue.equalsIgnoreCase("All")) {
			if(hdValue.equalsIgnoreCase("All")) {
				txtView.setText(viewValue);
			} else {
				txtView.setText(viewValue + ", " + hdValue);
			}
		} else {
			if(hdValue.equalsIgnoreCase("All")) {
				txtView.setText(viewValue + ", " + categoryValue);
			}else {
				txtView.setText(viewValue + ", " + hdValue + 
						", " + categoryValue);
			}
		}
	}
	
	private void fetchDvrScheduleData() {
		GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(
				this, lastSavedSetupBoxId);
		command.execute();
	}
	
	private void showGalleryProgressBar() {
		if (mGalleryProgressbar != null) {
			mGalleryProgressbar.setVisibility(View.VISIBLE);
		}
		if (mGalleryProgressbarForList != null) {
			mGalleryProgressbarForList.setVisibility(View.VISIBLE);
		}
	}
	private void hideGalleryProgressBar() {
		// isShown also needs every ancestor to be visible, so a bar under a hidden parent keeps
		// its VISIBLE state here.
		if (mGalleryProgressbar != null && mGalleryProgressbar.isShown()) {
			mGalleryProgressbar.setVisibility(View.GONE);
		}
		if (mGalleryProgressbarForList != null && mGalleryProgressbarForList.isShown()) {
			mGalleryProgressbarForList.setVisibility(View.GONE);
		}
	}

	private void showLocationUnAvailableMsg() {
		// Checks the recently watched channel, not mLiveTVSelectedData; for other channels nothing
		// happens.
		if(LiveTVUtils.isOOHNBCULocalChannel(CommonUtils.getRecentlyWatchedTvChannel())
				|| LiveTVUtils.isOOHDisneyABCChannel(CommonUtils.getRecentlyWatchedTvChannel())){
			mHLSPlayerFragment.stopCurrentVideo();
			mHLSPlayerFragment.setParentalFlow(true);
			setActionBarTitle("");
			setPlayerVisibility(5);	
		}
	}

	private void startSettingsActivity() {
		Intent callGPSSettingIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Settings opens in a new task, then the player stops and this activity finishes.
		callGPSSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callGPSSettingIntent);
		mHLSPlayerFragment.stopPlayerandFinishActivity();
	}
}

package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CSRestrictionsManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import java.util.List;

public class FiosPlayerActivity extends MenuActionsBaseActivity implements
		HLSVODFragment, BlackboardListener,
		ParentalControlPinResponseListener, WifiConnectivityListener,
		DVRManagerListener, LiveTVListUpdateListener,
		VZTokenRefreshListener, CommandListener, HdmiActionUpdateListener,
		HydraAuthListsner, AirplaneModeListener,
		TVListingFavoriteManager.FavoriteListener, VmsNotificationListener,
		CSListener, TVLChannelManager.TVLChannelUpdateCallback,
		TVListingFavoriteManager.RequestListener, LiveTVHydraManager.FetchFavChannelListener {

	public static boolean isBlocked = false;

	private static final String TAG = FiosPlayerActivity.class.getSimpleName();

	public static Constants.eDisplayType mDisplayType = Constants.eDisplayType.MINI;

	private HLSPlayerFragment mHLSPlayerFragment;

	private FragmentManager mFragmentManager;

	private LinearLayout filterContainer;

	private ImageView filterImageView;

	private ListView mSetTopBoxListView;

	private ListView mGenresListView;

	private ListView mViewListView;

	private ListView mSortByListView;

	private DropDownAdapter mSetTopBoxAdapter;

	private DropDownAdapter mGenreFilterAdapter;

	private DropDownAdapter mViewAdapter;

	// Holds categories datas.
	private List<String> mCategoryList;

	private DropDownAdapter mSortByAdapter;

	private PopupWindow mGenresPopUpWindow;

	private String mSelectedCategory = "All";

	private int mSelectedSortby = 0;

	private int mSelectedSetTopbBox = 0;

	private int mSelectedFilterViewIndex;

	private int mScreenHeight;

	private int mDropDownItemWidth;

	private CSRestrictionsManager mCSRestrictionsManager;

	private Context mContext;

	private Activity mActivity;

	private boolean mEnableSplitScreenForSmartPhone = true;

	public int mTempChannel;

	private boolean isForcePlay = false;

	private boolean isParentalFlowStarted = false;

	public boolean mbFullScreen = false;

	private ImageView imgToggleScreen;

	private ImageView imgSAPIcon;

	private ImageView ccOnOff;

	private int mCSConfigStatus;

	public ListView mListView;

	private String strIntentInfo;

	private String lastSavedSetupBoxId;

	private HydraChannel mLiveTVSelectedData;

	private FiosPrefManager mFiosPref;

	private HydraChannel mLiveTvDataClick;

	WatchNowFilterPopup watchNowFilterPopup;

	private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			MsvLog.i(TAG, "onDismiss");
		}
	};

	private void showLowProfileDeviceAlertMessage() {
		FiosError fiosError = AppUtils.getErrorObject("FM0103");
		String errorTitle = fiosError.getErrorTitle();
		String errorBody = fiosError.getErrorMessageWithErrorCode();
		FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(this);
		alertDialog.setTitle(errorTitle);
		alertDialog.setMessage(errorBody);
		alertDialog.setPositiveButton(getString(R.string.btn_str_OK), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final FiOSAlertDialog dialog = alertDialog.create();
		dialog.show();
		// The listener is attached after show(). It returns true for every key, so the dialog
		// consumes all key events, and only Back dismisses it.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyevent) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialogInterface.dismiss();
				}
				return true;
			}
		});
	}

	private void checkPrimaryId() {
		// A non-empty Hydra user ID is enough to start restriction checks. Otherwise the stored
		// profile ID is tried.
		String primaryUserIDFromHydra = Blackboard.getInstance().getHydraActivation().getUserId();
		if (!TextUtils.isEmpty(primaryUserIDFromHydra)) {
			makeRestrictionCall();
			return;
		}

		String primaryUserIdFromProfile = CommonUtils.getPrimaryUserID();
		// A profile ID of one character counts as missing. The profile is then fetched with this
		// activity as the command listener.
		if(primaryUserIdFromProfile != null && primaryUserIdFromProfile.length()>1) {
			makeRestrictionCall();
		} else {
			Command getMsvProfileCommand = new GetMsvProfileCmd(this);
			getMsvProfileCommand.execute();
		}
	}

	private void makeRestrictionCall(){

		// Restrictions are built for the channel selected at this moment. A later channel change
		// does not update this manager.
		mCSRestrictionsManager = new CSRestrictionsManager(this, this, mLiveTVSelectedData);
		mCSRestrictionsManager.registerCSBroadCast();
	}

	private boolean isPrimaryIDRequiredForCS() {
		boolean isRequired = true;
		// A hookups account never needs the primary ID, and the bootstrap config is not read at
		// all in that case.
		boolean isHookup = FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).getPrefBool("hookups", false);
		if(isHookup) {
			isRequired = false;
		}else {
			try {
				mCSConfigStatus = Integer.valueOf(MasterConfigUtils.getBootStrapIntPropertyValue(FiosTVApplication.getAppContext(), "concurrent_streaming_enable_concurrent_streaming"));
			} catch (Exception e) {
				mCSConfigStatus = -1;
				MsvLog.e(TAG, e.getMessage());
			}
			boolean isDeviceInHome = HydraAuthManagerUtils.isDeviceInHome();

			// -1 means the bootstrap value was missing or unparseable, and the primary ID stays
			// required. Any value other than 0, 1 or 2 also keeps it required.
			switch (mCSConfigStatus) {
				case -1:
					break;
				case 0:
					isRequired = false;
					break;
				// With 1, only devices outside the home need the primary ID. With 2, only devices
				// inside the home need it.
				case 1:
					if (isDeviceInHome) {
						isRequired = false;
					}
					break;
				case 2:
					if (!isDeviceInHome) {
						isRequired = false;
					}
					break;
			}
		}

		return isRequired;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isBlocked is static, so it is shared by every instance and is reset each time a player
		// window attaches.
		isBlocked = false;
		boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		String mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		// An enforced VMS setup with the DVR-selected box provisioned and online overrides the
		// cloud streaming preference. initiatePlayBack applies the same override.
		if (VmsMobilityController.getInstance().isEnforcedVms() && VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
			isPlayFromCloud = false;
		}
		// Playback starts directly only when cloud streaming is off or concurrent streaming does
		// not require the primary ID. Otherwise the primary ID check comes first.
		if (isPrimaryIDRequiredForCS() && isPlayFromCloud) {
			checkPrimaryId();
		} else {
			initiatePlayBack();
		}
	}

	private void initiatePlayBack() {
		MsvLog.i("ABC", "Checking InitiatePlayback Calls");
		// The low-memory alert is shown at most once, because the check flag is cleared right
		// after it.
		if (CommonUtils.getLowProfileDeviceCheckStatus() && CommonUtils.isLowMemoryDevice(getApplicationContext())) {
			showLowProfileDeviceAlertMessage();
			CommonUtils.setLowProfileDeviceCheckStatus(false);
		}

		final boolean isVmsAvailable = VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId);
		boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		String mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		if (VmsMobilityController.getInstance().isEnforcedVms() && VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(mStbId)) {
			isPlayFromCloud = false;
		}
		if (mHLSPlayerFragment != null) {
			mHLSPlayerFragment.setisOTTEnable(isPlayFromCloud);
		}
		final boolean isOTTSelected = isPlayFromCloud;
		// Player preparation runs on a background thread, so the channel number and the window
		// message below are set without waiting for it. The thread only reads the final copies
		// taken above, plus fields of this activity.
		new Thread() {
			@Override
			public void run() {

				// mLiveTvDataClick is filled from the selected channel only when it has not
				// already been set, so an earlier click takes priority.
				if (mLiveTvDataClick == null) {
					mLiveTvDataClick = mLiveTVSelectedData;
				}

				// When the box is VMS-provisioned and online and cloud streaming is off, no
				// channel URL is looked up at all.
				if(isVmsAvailable && !isOTTSelected) {
					// Placeholder streaming url, the actual stream url is not known at this point.
					SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, "www.google.com");
				} else {
					String channelAndSdkType = CommonUtils.getChannelAndSdkType(mLiveTvDataClick);
					if (CommonUtils.isLiveTVdrmEnable()) {
						if (CommonUtils.getPlayerType() == 1) {
							// A channel and SDK string of five characters or fewer is treated as
							// unusable, and the plain live TV URL is prepared instead.
							if (channelAndSdkType != null && channelAndSdkType.length() > 5) {
								SMDRMManager.InitilizePlayer(channelAndSdkType, strIntentInfo, mContext);
							} else {
								SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, CommonUtils.getLiveTVURL(mLiveTvDataClick, false));
								// An empty live TV URL sets isForcePlay. That flag is only ever
								// raised here, never cleared.
								if (TextUtils.isEmpty(CommonUtils.getLiveTVURL(mLiveTvDataClick, false))) {
									isForcePlay = true;
								}
							}

						} else {
							if ((CommonUtils.getPlayerType() == 2)) {
								SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, CommonUtils.getLiveTVURL(mLiveTvDataClick, false));
							} else if (CommonUtils.getPlayerType() == -1) {
								// Placeholder streaming url, the actual stream url is not known at this point.
								SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, "www.google.com");
							} else if (LiveTVUtils.isOOHNBCULocalChannel(mLiveTvDataClick)) {
								// For this channel kind the URL is fetched with the DRM flag,
								// which is always true inside this branch. The player is
								// initialized only when that URL is non-empty.
								channelAndSdkType = CommonUtils.getLiveTVURL(mLiveTvDataClick, CommonUtils.isLiveTVdrmEnable());

								if (!TextUtils.isEmpty(channelAndSdkType)) {
									SMDRMManager.InitilizePlayer(channelAndSdkType, strIntentInfo, mContext);
								}
							} else {
								SMDRMManager.preparePlayforStreaming(mContext, strIntentInfo, CommonUtils.getLiveTVURL(mLiveTvDataClick, false));
							}

							// This check covers every player type in this branch, including -1,
							// which used the placeholder URL.
							if (TextUtils.isEmpty(CommonUtils.getLiveTVURL(mLiveTvDataClick, false))) {
								isForcePlay = true;
							}
						}
					} else {
						// With live TV DRM disabled, the player is initialized even when
						// channelAndSdkType is null.
						SMDRMManager.InitilizePlayer(channelAndSdkType, strIntentInfo, mContext);
					}
				}

			}
		}.start();
		// A null selected channel, or any failure reading its number, leaves mTempChannel at -1.
		try {
			mTempChannel = mLiveTVSelectedData.getNumber();
		} catch (Exception ex) {
			mTempChannel = -1;
		}
		mWindowHandle.sendEmptyMessage(0);
	}

	/**
	 * Launches the HLS Player.
	 */
	private void launchHLSPlayer() {
		try {
			mFragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = mFragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.player_container,
					mHLSPlayerFragment);
			fragmentTransaction.commit();

			// mDisplayType is static and follows the orientation at launch time, with landscape
			// meaning full screen. Any failure during the transaction is only logged.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mDisplayType = Constants.eDisplayType.FULLSCREEN;
			} else {
				mDisplayType = Constants.eDisplayType.MINI;
			}

		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
	}

	private void handleSortOrderClick(View v) {
		mSortByAdapter.setSelectedPosition(mSelectedSortby);
		mSortByAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mSortByListView,
				mSortByAdapter.getSelectedItemPosition());
		showDropDown(v, mSortByListView, mSortByAdapter);
	}

	/**
	 * Set the adapter for category filter.
	 */
	private void handleCategoryFilterClick(View view) {
		// indexOf returns -1 when mSelectedCategory is not in mCategoryList, so no row gets
		// selected.
		mGenreFilterAdapter.setSelectedPosition(mCategoryList
				.indexOf(mSelectedCategory));
		mGenreFilterAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mGenresListView,
				mGenreFilterAdapter.getSelectedItemPosition());
		showDropDown(view, mGenresListView, mGenreFilterAdapter);
	}

	private void handleSetTopBoxClick(View view) {
		mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
		mSetTopBoxAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mSetTopBoxListView,
				mSetTopBoxAdapter.getSelectedItemPosition());
		showDropDown(view, mSetTopBoxListView, mSetTopBoxAdapter);
	}

	private void handleViewClick(View view) {
		mViewAdapter.setSelectedPosition(mSelectedFilterViewIndex);
		mViewAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mViewListView,
				mViewAdapter.getSelectedItemPosition());
		watchNowFilterPopup.setBaseFilterModel(createFilterRequest());
		showFilterPopupWindow(view, FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, false, true);
	}

	private void showDropDown(View view, ListView listView,
							  DropDownAdapter adapter) {
		int mLocation = AppUtils.getLocationView(view);
		int xLocation = AppUtils.getXLocationView(view);

		// get actual height of listview with items based on density of screen
		int mHeightToShowDropDown;
		if (AppUtils.isTabletDevice(mActivity)
				&& !AppUtils.isSevenInchTablet(mActivity)) {

			if(CommonUtils.findDeviceDensity(mActivity)) {
				// The popup height is the item count times the item height for the device class.
				// For example, 8 items of 48 px give 384 px.
				mHeightToShowDropDown = (int) (adapter.getCount() * getResources()
						.getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
			} else if(CommonUtils.isHighDeviceDensity(mActivity))
			{
				mHeightToShowDropDown = (int) (adapter.getCount() * getResources()
						.getDimension(R.dimen.drop_down_item_height_10_tab_hdpi));
			} else
			{
				mHeightToShowDropDown = (int) (adapter.getCount() * getResources()
						.getDimension(R.dimen.drop_down_item_height_10_tab));
			}

		} else {
			mHeightToShowDropDown = (int) (adapter.getCount() * getResources()
					.getDimension(R.dimen.drop_down_item_height));
		}

		// Reduce the height of layout if it offseted from location
		if (mLocation + mHeightToShowDropDown > mScreenHeight) {
			// The height is clamped to the space below the anchor. For example, an anchor at 900
			// on a 1200 px screen limits the height to 300 px, even if 384 px were wanted.
			mHeightToShowDropDown = mScreenHeight - mLocation;
		}

		// A single popup window is created lazily and reused for every drop-down. Only its size
		// and content list change per call.
		if (null == mGenresPopUpWindow) {
			mGenresPopUpWindow = new PopupWindow(mActivity);
			mGenresPopUpWindow.setFocusable(true);
			mGenresPopUpWindow.setOutsideTouchable(true);
			mGenresPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
			mGenresPopUpWindow.setOnDismissListener(mPopUpDismissListener);
		}

		mGenresPopUpWindow.setWidth(mDropDownItemWidth);
		mGenresPopUpWindow.setContentView(listView);
		mGenresPopUpWindow.setHeight(mHeightToShowDropDown);
		// Show the drop down just below the clicked view.
		mGenresPopUpWindow.showAtLocation(view,
				Gravity.LEFT | Gravity.TOP, xLocation, mLocation
						+ view.getHeight());
	}

	/**
	 * Launches the Parental Settings screen.
	 */
	private void launchParentalSettings() {
		if (mFiosPref == null) {
			mFiosPref = FiosTVApplication.getInstance().getPrefManager();
		}
		Intent parentalSettingsIntent;
		// The parental flow is flagged on both the activity and the fragment before the PIN screen
		// starts. Request code 10 identifies its result.
		isParentalFlowStarted = true;
		mHLSPlayerFragment.setParentalFlow(true);
		// Large tablets get the dialog form, while phones and seven-inch tablets get the
		// full-screen PIN container.
		if (AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
			parentalSettingsIntent = new Intent(this, ParentalControlDialog.class);
		} else {
			parentalSettingsIntent = new Intent(this,
					ParentalControlPinContainerActivity.class);
		}
		if (mFiosPref != null) {
			parentalSettingsIntent.putExtra("parental control value",
					mFiosPref.getParentalControlRating());
		}
		startActivityForResult(parentalSettingsIntent,
				10);
	}

	/**
	 * This method will be triggered to select the SAP. It will trigger SAP
	 * functionalities in Fragment.
	 */
	private void showSAPOptions() {
		mHLSPlayerFragment.showSAPAudioMenu();
	}

	/**
	 * Initialize the buttons present in the header of the screen.
	 */
	private void setHeaderMediaControls() {
		if (mDisplayType == Constants.eDisplayType.FULLSCREEN) {
			imgToggleScreen.setImageResource(R.drawable.video_resize_icon);
		} else {
			imgToggleScreen.setImageResource(R.drawable.video_expand_icon);
		}

		imgSAPIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSAPOptions();
			}
		});

		imgToggleScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On phones, the toggle acts only while split screen for smartphones is enabled.
				if (mEnableSplitScreenForSmartPhone
						|| AppUtils.isTabletDevice(mContext)) {
					ToggleFullScreen();
				}
			}
		});

		// The toggle screen button is only shown on tablets.
		if (!AppUtils.isTabletDevice(mContext)) {
			imgToggleScreen.setVisibility(View.GONE);
		}

		ccOnOff = (ImageView) findViewById(R.id.action_header_cc);
		setCCStatus();
		ccOnOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateCCOnOffStatus();
			}
		});

	}
	private void setCCStatus() {
		if (ccOnOff != null) {
			if (FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus()) {
				ccOnOff.setImageResource(R.drawable.cc_selected);
			} else {
				ccOnOff.setImageResource(R.drawable.cc_icon);
			}

		}
	}

	private void updateCCOnOffStatus() {
		boolean isCCEnabled = FiosTVApplication.getInstance().getPrefManager().getPlayerCCOnOffStatus();
		// The fragment receives the inverted current setting. The icon is then redrawn from the
		// stored preference, so it shows whatever that preference holds after the call.
		mHLSPlayerFragment.updateCCStatus(!isCCEnabled);
		setCCStatus();
	}
	/**
	 * To set the view which has the buttons like SAP , Favorite , Set top box
	 * and linear layout with spinner visibility
	 *
	 * @param visibility
	 */
	public void setHeaderVisibility(final int visibility) {
		if (mEnableSplitScreenForSmartPhone
				|| AppUtils.isTabletDevice(mContext)) {
			if (visibility == View.INVISIBLE || visibility == View.GONE) {
				// The header is hidden only when mListView exists and is not visible. A null
				// mListView leaves the header shown.
				if(mListView!=null && mListView.getVisibility()!=View.VISIBLE) {
					findViewById(R.id.menu_player_controls_layout).setVisibility(
							View.GONE);
					if (filterImageView != null) {
						filterImageView.setVisibility(View.GONE);
					}
					if (filterContainer != null) {
						filterContainer.setVisibility(View.GONE);
					}
					updateActionBarVisibilty(false);
				}
			} else {
				/*
				 * Handles the scenario of showing the media player header when
				 * we turn the Tab from portrait to landscape mode.
				 */
				if (mbFullScreen) {
					findViewById(R.id.menu_player_controls_layout)
							.setVisibility(View.GONE);
				} else {
					findViewById(R.id.menu_player_controls_layout)
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}

package com.pelvatix.fiosmobile.ui.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.Constants.eDisplayType;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.mm.player.VerizonPlayerDialog;
import com.pelvatix.fiosmobile.outage.OutageHelper;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.receivers.ConnectionReceiver;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CSRestrictionsManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.HDMIAlertDialogFragment;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.DeTuneCmd;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import java.util.List;

public class FiosPlayerActivity extends MenuActionsBaseActivity implements
		HLSVODFragment, BlackboardListener, ParentalControlPinResponseListener, WifiConnectivityListener,
		DVRManagerListener, LiveTVListUpdateListener, VZTokenRefreshListener, CommandListener,
		HdmiActionUpdateListener, HydraAuthListsner, AirplaneModeListener, TVListingFavoriteManager.FavoriteListener,
		VmsNotificationListener, CSListener, TVLChannelManager.TVLChannelUpdateCallback,
		TVListingFavoriteManager.RequestListener, LiveTVHydraManager.FetchFavChannelListener {

	private static final String TAG = FiosPlayerActivity.class.getSimpleName();
	/**
	 * Static, so the display mode is shared by every instance and outlives a recreated activity.
	 * IsFullscreen reads it without an instance.
	 */
	public static Constants.eDisplayType mDisplayType = Constants.eDisplayType.MINI;
	private LinearLayout filterContainer;
	private ImageView filterImageView;
	private TextView filterPopupBtn;
	private ImageView imgToggleScreen;
	private String lastSavedSetupBoxId;
	private CSRestrictionsManager mCSRestrictionsManager;
	private ConnectionReceiver mConnectionReceiver;
	private Context mContext;
	private TextView mDescriptionText;
	private FiOSMultiDirectionalScrollView mGallery;
	private HLSPlayerFragment mHLSPlayerFragment;
	public ListView mListView;
	private HydraChannel mLiveTvDataClick;
	private LinearLayout mLiveTvDetailLayout;
	private LinearLayout mLiveTvDetailProgram;
	private Dialog mOptionDialog;
	private List<String> mSetTopBoxList;
	private TextView mSetTopBoxTextView;
	private LiveTVHydraManager mWatchNowDataManager;
	private PopupMenu popup;
	private Program program;
	private String setTopBoxId;
	private FiosUserProfile userProfile;
	WatchNowFilterPopup watchNowFilterPopup;
	private String mFilterSTB = "";
	private int mSelectedSetTopbBox = 0;
	private boolean mEnableSplitScreenForSmartPhone = true;
	private boolean mIsRemoved = false;
	public boolean mbFullScreen = false;
	private boolean isOTTEnable = false;

	/* Reloads the active recording data on request */
	private final Handler refreshDVRHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			fetchActiveRecordingData();
		}
	};

	public Handler activeRecordingDataCallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			fetchActiveRecordingData();
		}
	};

	private void onSetTopBoxUpdate(int which) {
		// -1 means no box was picked and leaves the current selection untouched.
		if (which != -1) {
			mSelectedSetTopbBox = which;

			if (mSetTopBoxTextView != null) {
				mSetTopBoxTextView.setText(mSetTopBoxList
						.get(mSelectedSetTopbBox));
			}

			setTopBoxId = getSetTopBoxId(mSelectedSetTopbBox);
			VMSUtils.changeDVRLiveStreamingWarning(setTopBoxId, this);

			// Reload only when the box really changed, ignoring case and surrounding spaces.
			// lastSavedSetupBoxId must already be non-null here.
			if (!lastSavedSetupBoxId.trim().equalsIgnoreCase(setTopBoxId.trim())) {

				// The filter label switches to the new box's display name.
				mFilterSTB = userProfile.getDisplayName();

				lastSavedSetupBoxId = setTopBoxId;
				// update ui
				refreshDVRHandler.sendEmptyMessage(0);
				if (isFavoriteSelected()) {
					onFavoriteFilterUpdate();
					fetchFavoriteChannels();
				}
			}
		}
	}

	private String getSetTopBoxId(int index) {
		// This switches the profile's box in use to the given index before its id is read, so
		// later profile calls see that box.
		userProfile.setSettopBoxinUse(index);
		return userProfile.getStbId();
	}

	private void updateRecordingStatus(final HydraChannel mLiveTVDetail,
			RelativeLayout menuLayout) {
		MsvLog.v(TAG, "updateRecordingStatus called.......");
		HydraProgram hydraProgram = mLiveTVDetail.getProgram();

		// Without a program nothing changes, and the program field keeps its previous value.
		if (hydraProgram != null) {
			program = new Program();
			final DVRDataCache dvrCache = FiosTVApplication.getDvrCache();
			program.setName(hydraProgram.getTitle());
			program.setStartTime(hydraProgram.getStartTime());
			program.setEndTime(hydraProgram.getEndTime());
			program.setFiosId(hydraProgram.getFid());
			program.setActualServiceId(mLiveTVDetail.getAfsId());
			program.setSeriesID(hydraProgram.getSeriesId());
			if (dvrCache.isProgramRecording(program)) {
				program.setRecording(true);
			} else {
				program.setRecording(false);
			}
			if (dvrCache.isProgramScheduled(program)) {
				program.setScheduled(true);
			} else {
				program.setScheduled(false);
			}
			// With no menu layout, only the program's flags are refreshed.
			if (menuLayout != null) {
				int leftPaddingSevenInch=8;
				int leftPaddingSmartphone=12;
				TextView recordText = (TextView) menuLayout
						.findViewById(R.id.menu_text);
				ImageView imgView = (ImageView) menuLayout
						.findViewById(R.id.menu_img);
				// Recording takes precedence over recorded, and recorded over scheduled. Only the
				// recording state shifts the icon: 8 px on 7-inch tablets, 12 px elsewhere.
				if (program.isRecording()) {
					recordText.setText(getString(R.string.stop_recording));
					imgView.setImageResource(R.drawable.cancel_record_btn_selector);
					if(AppUtils.isSevenInchTablet(mContext)){
						imgView.setPadding(leftPaddingSevenInch, 0, 0, 0);
					}else{
						imgView.setPadding(leftPaddingSmartphone, 0, 0, 0);
					}
				} else if (program.isRecorded()) {
					recordText.setText(getString(R.string.delete_recording));
					imgView.setImageResource(R.drawable.cancel_record_btn_selector);
				} else if (program.isScheduled()) {
					recordText.setText(getString(R.string.cancel_recording));
					imgView.setImageResource(R.drawable.cancel_record_btn_selector);
				} else {
					recordText.setText(getString(R.string.add_recording));
					imgView.setImageResource(R.drawable.record_button_selector);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The channel is stored as the last channel unless the activity was flagged as removed.
		// The flag is reset for the next instance.
		if(!mIsRemoved)
		{
	  		CommonUtils.setLastTvChannel(mLiveTvDataClick);			
		}
		mIsRemoved=false;
		CommonUtils.setCurrentPlayingLivetvChannelNum(null);
		Blackboard.getInstance().removeListener(this);
		if (activeRecordingDataCallHandler != null) {
			// Only messages with what == 1 are dropped. The field is then nulled, so anyone
			// sending to it afterwards must check for null.
			activeRecordingDataCallHandler.removeMessages(1);
			activeRecordingDataCallHandler = null;
		}
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
			mConnectionReceiver = null;
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
		// Catching it lets teardown continue.
		try {
			unregisterReceiver(mVZTokenUpdateReceiver);
		} catch (IllegalArgumentException e) {
			MsvLog.i(TAG, "unregister token update receiver"+e.getMessage());
		}
		try {
			unregisterReceiver(hdmiReceiver);
		} catch (IllegalArgumentException e) {
			MsvLog.i(TAG, "unregister hdmi receiver"+e.getMessage());
		}

		cancelVZTokenUpdateAlarm();
		cancelTimer();
		
		if(mCSRestrictionsManager!=null){
			mCSRestrictionsManager.cleanup();
		}
		
		FiosTVApplication.setUnblockedLiveTVProgram(null);
		// Detune is issued last, after listeners, receivers and timers have been released.
		new DeTuneCmd(this).execute();
	}

	@Override
	protected void onStop() {
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		// Callbacks are keyed by the simple class name, and this must match the key used when
		// registering.
		tvlChannelManager.removeCallbacks(FiosPlayerActivity.class
				.getSimpleName());
		// Outage checks resume once the player has left the foreground.
		OutageHelper.canShowOutage = true;
		OutageManager.getInstance().startTimer();
		OutageManager.getInstance().requestOutageInfo();
		
		if (HDMIAlertDialogFragment.isHDMIAlertDialogVisible()) {
			actionOnHdmiUnplugged();
		}
		if (popup != null) {
			popup.dismiss();
		}

		mWatchNowDataManager.unRegisterListener(getClass().getSimpleName());
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Until the first change has been handled, timePlayed is set to the current second.
		// handleOrientationChange still measures from the live start time on this pass.
		if(!shouldGetNewTime) {
			timePlayed = System.currentTimeMillis()/1000l;
		}
		
		handleOrientationChange();
	}

	private void handleOrientationChange() {
		// Seconds spent in the orientation being left. Before the first handled change the base is
		// the player's live start time; afterwards it is timePlayed. For example, base 1000 and
		// now 1030 gives 30.
		long totalTimePlayed = (System.currentTimeMillis()/1000l) - (!shouldGetNewTime ? HLSPlayerFragment.liveVideoStartTime : timePlayed);
		VerizonPlayerDialog.closeSynposisDialog();
		// Dialogs and the filter popup are closed before the relayout.
		if (mOptionDialog != null) {
			mOptionDialog.dismiss();
		}
		if (watchNowFilterPopup != null && watchNowFilterPopup.isFilterPopupShown()) {
			watchNowFilterPopup.dismissPopupWindow();
		}
		// 7-inch tablets stack the details vertically in portrait and side by side in landscape.
		// Larger tablets always place them side by side, and phones always stack them.
		if (AppUtils.isSevenInchTablet(mContext)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mLiveTvDetailProgram.setOrientation(LinearLayout.VERTICAL);
				setRecordBtnMargin(getResources().getDimension(R.dimen.player_record_btn_margin_left_portrait));
			} else {
				setRecordBtnMargin(getResources().getDimension(R.dimen.player_record_btn_margin_left_landscape));
				mLiveTvDetailProgram.setOrientation(LinearLayout.HORIZONTAL);
			}
			scrollToPosition(selectedPosition);
		} else if(AppUtils.isTabletDevice(mContext)&&!AppUtils.isSevenInchTablet(mContext)){
			//for 10inch orientation will be horizontal.
			mLiveTvDetailProgram.setOrientation(LinearLayout.HORIZONTAL);
			setRecordBtnMargin(getResources().getDimension(R.dimen.player_record_btn_margin_left_portrait));
			scrollToPosition(selectedPosition);
		} else {
			mLiveTvDetailProgram.setOrientation(LinearLayout.VERTICAL);
		}
		setViews(mDisplayType);
		isOTTEnable = FiosTVApplication.getVMSUserProfile().isStreamingFromCloud();
		// Only stretches longer than 10 seconds are tracked. Shorter ones leave timePlayed
		// unchanged, so their time is added to the next stretch.
		if (totalTimePlayed > 10) {
			// The configuration is already the new one here, so the label names the opposite
			// orientation, the one the time was spent in.
			TrackingHelper.trackPlaybackDurationForOrientation(totalTimePlayed, (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT? "landscape" : "portrait"), (isOTTEnable ? "ottlive" : "vmslive"));
			timePlayed = System.currentTimeMillis()/1000l;
		}
		// From here on, timePlayed rather than the live start time is the base for the next
		// duration.
		shouldGetNewTime = true;
	}

	@Override
	public void onFragmentEvent(HLSVODFragment.FragmentEventType evtType, View v) {
		switch (evtType) {
		case VIDEOSIZE_CHANGED:
			HandleVideoSizeChangedEvent();
			break;

		case FULLSCREEN:
			// The toggle is honoured on tablets, and on phones only while split screen is enabled.
			if (mEnableSplitScreenForSmartPhone
					|| AppUtils.isTabletDevice(mContext)) {
				ToggleFullScreen();
			}
			
			break;
			
		case SET_VIDEO_ASPACT_RATIO:
			// Runs the same path as a rotation, including duration tracking, before the size
			// handling.
			handleOrientationChange();
			HandleVideoSizeChangedEvent();
            break;
            
		default:
			MsvLog.e(TAG, "onFragmentEvent Unknown option ");
			break;
		}
	}

	private int selectedPosition;

	private void HandleVideoSizeChangedEvent() {
		MsvLog.i(TAG, "HandleVideoSizeChangedEvent mbFullScreen=" + mbFullScreen
				+ " mDisplayType=" + mDisplayType);
		if (mEnableSplitScreenForSmartPhone
				|| AppUtils.isTabletDevice(mContext)) {
			setViews(mDisplayType);
		}
		setFilterVisibility();
	}

	/* Set Filter Visibility */
	private void setFilterVisibility() {
		if (filterContainer != null) {
			// Large tablets that aren't 7-inch leave the filter as it is in fullscreen and hide it
			// otherwise. All other devices always hide it.
			if (AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
				if (!IsFullscreen()) {
					filterContainer.setVisibility(View.GONE);
				}
			} else {
				filterContainer.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * The container and image are always hidden. Only the popup button follows visibility, and
	 * only on devices that aren't extra-large tablets.
	 */
	private void setFilterVisibility(int visibility) {
		if (filterContainer != null) {
			filterContainer.setVisibility(View.GONE);
		}
		if (filterImageView != null) {
			filterImageView.setVisibility(View.GONE);
		}

		if (AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
			if (filterContainer != null) {
				filterContainer.setVisibility(View.GONE);
			}
		} else if (AppUtils.isSevenInchTablet(mContext) && filterImageView != null) {
			filterImageView.setVisibility(View.GONE);
		} else {
			filterImageView.setVisibility(View.GONE);
		}

    	if (!AppUtils.isTabletXLargeDevice(mContext)) {
    		filterPopupBtn.setVisibility(visibility);
    	}
    }

	
	
	/*Show Mini View On LandScape mode For Tablet*/
	private void showMiniViewOnLandscapeMode(){
		Window window = getWindow();
		if(AppUtils.isSevenInchTablet(this) && mDescriptionText!=null){
			mDescriptionText.setVisibility(View.GONE);
		}
		mHLSPlayerFragment.setLiveTVSurfaceLViewWidth(true);
		mLiveTvDetailLayout.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mbFullScreen = false;
		updateActionBarVisibilty(true);
		mHLSPlayerFragment.setPlayerControllerButtonVisibility(true);
		setFilterVisibility(View.VISIBLE);
		setHeaderVisibility(View.VISIBLE);
		mDisplayType = eDisplayType.MINI;
		updateViewVisibility();
		mHLSPlayerFragment.ShowOrHideNav(false, mDisplayType);
		mHLSPlayerFragment.updatePlayerControllerViewForTablet(false);
		
		if(mHLSPlayerFragment !=null){
			mHLSPlayerFragment.setEnableLastButton(false);
		}
		
	}
	/*Show Full Screen View On LandScape mode For Tablet*/
	private void showFullscreenViewOnLandscapeMode(){
		Window window = getWindow();
		mGallery.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mLiveTvDetailLayout.setVisibility(View.GONE);
		mHLSPlayerFragment.setLiveTVSurfaceLViewWidth(false);
		// Fullscreen on tablets requests sensor landscape, and the mini views return to the full
		// sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// As above, the second pair wins, so the window ends up fullscreen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mbFullScreen = true;
		mHLSPlayerFragment.setPlayerControllerButtonVisibility(false);
		setFilterVisibility(View.GONE);
		setHeaderVisibility(View.GONE);
		mDisplayType = eDisplayType.FULLSCREEN;
		mHLSPlayerFragment.ShowOrHideNav(true, mDisplayType);
		// Same rule as on phones: without a hardware back key the controller view is updated with
		// true.
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		if(hasBackKey){
			mHLSPlayerFragment.updatePlayerControllerViewForTablet(false);				
		}else{
			mHLSPlayerFragment.updatePlayerControllerViewForTablet(true);				
		}
		if(mHLSPlayerFragment !=null){
			mHLSPlayerFragment.setEnableLastButton(true);
			mHLSPlayerFragment.setDisneyLandscapeMode();
		}
		
	}
	
	/*Show Mini View On Portrait mode For Tablet*/
	private void showMiniViewOnPortraitMode(){
		Window window = getWindow();
		if(AppUtils.isSevenInchTablet(this) && mDescriptionText!=null){
			mDescriptionText.setVisibility(View.VISIBLE);
		}
		updateViewVisibility();
		mLiveTvDetailLayout.setVisibility(View.VISIBLE);
		mHLSPlayerFragment.setLiveTVSurfaceLViewWidth(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mbFullScreen = false;
		updateActionBarVisibilty(true);
		mHLSPlayerFragment.setPlayerControllerButtonVisibility(true);
		setFilterVisibility(View.VISIBLE);
		setHeaderVisibility(View.VISIBLE);
		mDisplayType = eDisplayType.MINI;
		mHLSPlayerFragment.ShowOrHideNav(false, mDisplayType);
		if(mHLSPlayerFragment !=null){
			mHLSPlayerFragment.setEnableLastButton(false);
		}
	}
	/*Show Fullscreen View On Portrait mode For Tablet*/
	private void showFullscreenViewOnPortraitMode(){
		Window window = getWindow();
		mGallery.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mLiveTvDetailLayout.setVisibility(View.GONE);
		mHLSPlayerFragment.setLiveTVSurfaceLViewWidth(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mbFullScreen = true;
		setFilterVisibility(View.GONE);
		setHeaderVisibility(View.GONE);
		mDisplayType = eDisplayType.FULLSCREEN;
		mHLSPlayerFragment.ShowOrHideNav(false, mDisplayType);
		if (mHLSPlayerFragment != null) {
			mHLSPlayerFragment.setEnableLastButton(true);
			

		}
	}
	/*Set Views According  to Device Type and Orientation mode*/
	private void setViews(eDisplayType displayType) {
		
		Window window = getWindow();

		// Phones ignore displayType and lay out by orientation alone: landscape is always
		// fullscreen and portrait always mini. Any other orientation changes nothing.
		if (!AppUtils.isTabletDevice(mContext)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mGallery.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mLiveTvDetailLayout.setVisibility(View.GONE);
				window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// The later add/clear pair wins, leaving FLAG_FULLSCREEN set and
				// FLAG_FORCE_NOT_FULLSCREEN cleared.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				mbFullScreen = true;
				setFilterVisibility(View.GONE);
				setHeaderVisibility(View.GONE);

				mDisplayType = eDisplayType.FULLSCREEN;
				mHLSPlayerFragment.setPlayerControllerButtonVisibility(false);
				mHLSPlayerFragment.ShowOrHideNav(true, mDisplayType);
				// Devices without a hardware back key get the settings view with true, the variant
				// for on-screen navigation.
				boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
				if(hasBackKey){
					mHLSPlayerFragment.updatePlayerSettingsView(false);
					
				}else{
					mHLSPlayerFragment.updatePlayerSettingsView(true);
					
				}
				
				if (mHLSPlayerFragment != null) {
					mHLSPlayerFragment.setEnableLastButton(true);

				}

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				updateViewVisibility();
				mLiveTvDetailLayout.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mbFullScreen = false;
				updateActionBarVisibilty(true);
				mHLSPlayerFragment.setPlayerControllerButtonVisibility(true);
				setFilterVisibility(View.VISIBLE);
				setHeaderVisibility(View.VISIBLE);
				mDisplayType = eDisplayType.MINI;
				mHLSPlayerFragment.updatePlayerSettingsView(false);
				mHLSPlayerFragment
						.ShowOrHideNav(false, mDisplayType);
				if (mHLSPlayerFragment != null) {
					mHLSPlayerFragment.setEnableLastButton(false);

				}
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switch (displayType) {
				case MINI:
					showMiniViewOnLandscapeMode();
					break;
				case FULLSCREEN:
					showFullscreenViewOnLandscapeMode();
					break;
				default:
					MsvLog.e(TAG, "Unknown option=" + displayType);
					break;
				}

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				switch (displayType) {
				case MINI:
					showMiniViewOnPortraitMode();
					break;
				case FULLSCREEN:
					showFullscreenViewOnPortraitMode();
					break;
				default:
					MsvLog.e(TAG, "Unknown option=" + displayType);
					break;
				}

			}

		}

	}

	/* Toggles the view between full screen mode and split screen mode */
	private void ToggleFullScreen() {
		MsvLog.i(TAG, "mbFullScreen=" + mbFullScreen);
		// mbFullScreen is read before setViews updates it. On phones setViews lays out by
		// orientation, so there only the icon follows the toggle.
		if (!mbFullScreen) {
			MsvLog.i(TAG, "Switching to FULLSCREEN");
			imgToggleScreen.setImageResource(R.drawable.video_resize_icon);
			setViews(Constants.eDisplayType.FULLSCREEN);
		} else {
			MsvLog.i(TAG, "Switching to MINI");
			imgToggleScreen.setImageResource(R.drawable.video_expand_icon);
			setViews(Constants.eDisplayType.MINI);
		}
		MsvLog.i(TAG, "mbFullScreen is now " + mbFullScreen);
	}

	/**
	 * Gets whether the full screen mode is currently set or not
	 * 
	 * @return true if full screen mode is set, false if full screen mode is not
	 *         set
	 */
	public static boolean IsFullscreen() {
		return mDisplayType == Constants.eDisplayType.FULLSCREEN;
	}

	/**
	 * Seconds since the epoch at which the current orientation's duration started counting.
	 */
	long timePlayed;
	private boolean shouldGetNewTime = false;

}

package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v7.widget.Toolbar;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.instantactivation.ReactivationListener;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.receivers.ConnectionReceiver;
import com.pelvatix.fiosmobile.receivers.InternetConnectionListener;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.NetworkUtils;
import com.pelvatix.fiosmobile.utils.common.PiscesUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import java.util.ArrayList;
import java.util.List;

public class FiosPlayerActivity extends MenuActionsBaseActivity implements HLSVODFragment,
		 BlackboardListener,ParentalControlPinResponseListener, 
		 WifiConnectivityListener, DVRManagerListener,LiveTVListUpdateListener,
		VZTokenRefreshListener,CommandListener,HdmiActionUpdateListener,HydraAuthListsner,
		AirplaneModeListener, TVListingFavoriteManager.FavoriteListener, VmsNotificationListener, CSListener,
		TVLChannelManager.TVLChannelUpdateCallback, TVListingFavoriteManager.RequestListener, 
		LiveTVHydraManager.FetchFavChannelListener {

	private final static String TAG = FiosPlayerActivity.class.getSimpleName();
	
	/**
	 * Static, so the display type carries over to later instances of this activity.
	 */
	public static Constants.eDisplayType mDisplayType = Constants.eDisplayType.MINI;

	/**
	 * Static and shared across instances, like mDisplayType.
	 */
	public static boolean isBlocked = false;
	
	public ListView mListView;
	
	private FiOSMultiDirectionalScrollView mGallery ;
	private LayoutInflater mLayoutInflater;
	private LiveTVHydraManager mWatchNowDataManager;
	private List<String> mCategoryList;
	private HLSPlayerFragment mHLSPlayerFragment;

	private HydraChannel mLiveTVSelectedData;
	private HydraChannel mLiveTvDataClick;

	private String strIntentInfo;
	
	private boolean ifFromWN;

	private FiosUserProfile userProfile;

	private DVRManager mDVRManager;

	private TextAppearanceSpan highlightTextSpan;
	boolean isProgramBlocked;
	
	private TVListingFavoriteManager mFavouriteManager;
	private HorizontalListAdapter mHorizontalListAdapter;

	private Context mContext;

	private ConnectionReceiver mConnectionReceiver;
	
	private String mSelectedCategory = "All";
	private int mSelectedSortby = 0;
	private int mSelectedFilterViewIndex;
	private int mSelectedHDIndex = 0;

	private TextView filterPopupBtn;
	
	WatchNowFilterPopup watchNowFilterPopup;
	
	private int positionClicked = -1;

	private boolean isDeviceInHome = false;
	
	private boolean isForcePlay = false;

	private boolean isInHome = false;

	private Toolbar mHomeActivityActionBar;

	private Activity mActivity;

	private IntentFilter mIntentFilter = null;

	private List<HydraChannel> mLiveTVList = new ArrayList<>();

	private List<HydraChannel> mFavList = new ArrayList<>();

	HydraProgram previousProgram = null;

	private boolean isConnectedToWIfi = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				// response from the parental control PIN check
				HandleMessageFromParentalControl(msg);
				break;
			case 10002:
				mHLSPlayerFragment.setFromFilter(true);
				mHLSPlayerFragment.setEndTimeOnFilter();
				mHLSPlayerFragment.playResume();
				break;
			default:
				break;
			}
			// This HDMI check runs after every message, including unknown codes, not just after
			// the two cases above.
			HDMIObserver observer = HDMIObserver.getInstance(mContext);
			observer.init();
			if (CommonUtils.getHdmiState()) {
				actionOnHdmiPlugged();
			}
		}
	};

	private Handler deleyhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what value, switches to the channel at positionClicked,
			// which is still -1 if no channel was clicked yet.
			changeLiveTVChannel(positionClicked);
		}
	};

	private BroadcastReceiver hdmiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcast HDMI events are acted on only when the bootstrap property
			// "app_enable_hdmi" is false.
			if (!MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getInstance()
					.getApplicationContext(), "app_enable_hdmi")) {
				if (intent.getAction().equals("hdmi_plugged")) {
					actionOnHdmiPlugged();
				} else if (intent.getAction().equals("hdmi_unplugged")) {
					actionOnHdmiUnplugged();
				}
			}
		}
	};

	private ResultReceiver hdmiResultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			// Result code 101 closes the player. Every other code is ignored.
			case 101:
				FiosPlayerActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	private Handler mScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Landscape resets the vertical list to position 0, portrait resets the gallery.
			if (AppUtils.isLandscapeMode(FiosPlayerActivity.this.getApplicationContext())) {
				handleScrollChange(mListView, 0);
			} else {
				handleScrollChange(mGallery, 0);
			}
		}
	};

	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null list skips the lock and only refreshes the view. Otherwise slot updates hold
			// the list's monitor so they don't interleave with other code locking it.
			if (mLiveTVList == null) {
				updateListView(null);
			} else {
				synchronized (mLiveTVList) {
					switch (msg.what) {
					case 1:
						updateSlotData();
						break;
					case 3:
						updateListView(null);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private Handler mFavoriteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same pattern as mHandle, but guarding the favorites list.
			if (mFavList == null) {
				updateListView(null);
			} else {
				synchronized (mFavList) {
					switch (msg.what) {
					case 1:
						updateFavSlotData();
						break;
					case 3:
						updateListView(null);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private Handler mUpdateFilterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mWatchNowDataManager.onFilterChange();
		}
	};

	private Handler mFavoriteFilterUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is shown before the favorite filter change starts.
			showGalleryProgressBar();
			mWatchNowDataManager.onFavoriteFilterChange();
		}
	};

	private Handler favoriteRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skipped once the activity is finishing, so no adapter update reaches a closing
			// screen.
			if (!FiosPlayerActivity.this.isFinishing()) {
				MsvLog.i(TAG, "Inside favoritRefreshHandler handleMessage.....................");
				if (msg != null && msg.getData() != null) {
					String stbId = msg.getData().getString("fav_stb_id");
					// refresh only when the favorites belong to the current set-top box
					if (stbId != null && stbId.equalsIgnoreCase(FiosTVApplication.userProfile.getStbId())) {
						updateAdaptersWithList(mFavList);
					}
				}
			}
		}
	};

	private final Handler mLiveTVChannelUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mHorizontalListAdapter != null) {
				mHorizontalListAdapter.notifyDataSetChanged();
			}
		}
	};

	ReactivationListener reactivationListener = new ReactivationListener() {
		@Override
		public void onReactivationSuccess(HydraChannel item, String brand) {
			if (!FiosPlayerActivity.this.isFinishing()) {
				mHLSPlayerFragment.setPlayerStateForMA();
				deleyhandler.removeMessages(1);
				// Removing pending messages first means several reactivation successes in quick
				// succession trigger only one channel change, 10 ms after the last.
				deleyhandler.sendEmptyMessageDelayed(1, 10L);
			}
		}

		@Override
		public void onReactivationFailed(HydraChannel item, String brand, Exception ex) {
			// A failed reactivation clears the blocked flag, redraws the clicked channel's
			// details, drops the current channel number and pauses playback.
			isBlocked = false;
			setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
			CommonUtils.setCurrentPlayingLivetvChannelNum(null);
			mHLSPlayerFragment.pausePlayer();
			setPlayerVisibility(4);
		}
	};

	private Handler mFilterResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (watchNowFilterPopup != null) {
				dismissFilterPopup();
			}
			switch (msg.arg1) {
			case 1004:
				watchNowSortFilterHandle(msg);
			// Case 1004 has no break, so after the sort is handled control falls into case 123 and
			// the popup dismissal check runs again.
			case 123:
				if (watchNowFilterPopup != null) {
					dismissFilterPopup();
				}
				break;
			case 1001:
			case 1002:
			case 1010:
				watchNowCategoryFilterHandle(msg);
				break;
			default:
				break;
			}
			// Extra-large tablets keep their filter button unchanged.
			if (!AppUtils.isTabletXLargeDevice(FiosTVApplication.getAppContext())) {
				// default filter state shows the plain icon, any other selection the highlighted one
				if (CommonUtils.getSelectedCategory().equalsIgnoreCase("All") && CommonUtils.getSelectedViewIndex() == 2
						&& CommonUtils.getSelectedHDIndex() == 0) {
					filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtersort, 0, 0, 0);
					filterPopupBtn.setTextColor(FiosPlayerActivity.this.getResources().getColor(R.color.white));
				} else {
					Drawable selectedFilter = mContext.getResources().getDrawable(R.drawable.filtersort_sel);
					filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(selectedFilter, null, null, null);
					filterPopupBtn.setTextColor(FiosPlayerActivity.this.getResources()
							.getColor(R.color.filter_text_selected_color));
				}
			}
		}
	};

	private Handler mPlayLTVHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mHLSPlayerFragment.setLiveTVData(mLiveTvDataClick);
			// A deactivated channel shows the message instead of switching the stream. The
			// recently watched action below runs in both cases.
			if (InstantActivationUtil.isMODTVEnabled(FiosPlayerActivity.this.getApplicationContext())
					&& mLiveTvDataClick != null
					&& InstantActivationUtil.isChannelDeactivated(mLiveTvDataClick.getAfsId())) {
				showDeactivatedMsg();
			} else {
				mHLSPlayerFragment.updateLiveTVChannel();
				setPlayerVisibility(0);
				setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
			}
			mHLSPlayerFragment.actionOnRecentlyWatchedChannel();
		}
	};

	public Handler activeRecordingDataCallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			fetchActiveRecordingData();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(AppUtils.isTabletDevice(mContext)){
			 getWindow().setBackgroundDrawableResource(R.drawable.black);
		}

		// Page loads are tracked only on a fresh start, not when the activity is recreated from
		// saved state.
		if(savedInstanceState ==null){
			TrackingHelper.trackPageLoad();
		}

		isForcePlay = false;
		
		mContext = getApplicationContext();

		mActivity = this;
		
		registerReceiver();
		initDVRManager();
		initFavManager();
		
		PiscesUtils.initializePisces();
		setContentView(R.layout.player_activity_view);
		
		mHomeActivityActionBar = (Toolbar)findViewById(R.id.toolbar_id) ;
		setSupportActionBar(mHomeActivityActionBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		userProfile = FiosTVApplication.userProfile;
		mHLSPlayerFragment = new HLSPlayerFragment();
		highlightTextSpan = new TextAppearanceSpan(this,
				R.style.ltv_upnext_theme);
		
		Blackboard.getInstance();
		isInHome = Blackboard.isDeviceInHome();
		Intent intent = getIntent();
		if (intent != null) {
			boolean value = intent.getBooleanExtra("setNoProgramData",false);
			isProgramBlocked = intent.getBooleanExtra("isProgramBlocked",false);
			setNoProgramData(value);
			ifFromWN = intent.getBooleanExtra("ltv_play_src",false);
			Gson gson = new Gson();
			String data = intent.getStringExtra("live_tv");
			mLiveTVSelectedData = gson.fromJson(data, HydraChannel.class);

			// Without a parsable "live_tv" extra there is nothing to play, so the activity shows
			// the generic error and finishes before any view setup.
			if (mLiveTVSelectedData == null) {
				// No Data . Cant play & exit
				CommonUtils.setCurrentPlayingLivetvChannelNum(null);
				FiosError errorObj = AppUtils.getErrorObject("-1");
				Toast toast = Toast.makeText(FiosTVApplication
						.getActivityContext(), errorObj.getErrorMessage(),
						Toast.LENGTH_SHORT);
				toast.show();
				finish();
				return;
			}

			// An unsubscribed channel leaves no current channel number recorded.
			if(isUnSubscribedChannel(mLiveTVSelectedData))
			{
				CommonUtils.setCurrentPlayingLivetvChannelNum(null);
			}
			else
			{
				CommonUtils.setCurrentPlayingLivetvChannelNum(String.valueOf(mLiveTVSelectedData.getNumber()));
			}
			
			if (mHLSPlayerFragment != null) {
				mHLSPlayerFragment.setLiveTVData(mLiveTVSelectedData);
			}
		}
		// Coming from the watch-now screen reuses its current category, sort, view and HD
		// selections. Any other entry starts from the defaults below.
		if(ifFromWN){
			mSelectedCategory = CommonUtils.getSelectedCategory();
			mSelectedSortby = CommonUtils.getSelectedSortBy();
			mSelectedFilterViewIndex = CommonUtils.getSelectedViewIndex();
			mSelectedHDIndex = CommonUtils.getSelectedHDIndex();
		} 
		else{
			mSelectedCategory = "All";
			mSelectedSortby = 0;
			// 0 shows subscribed channels only, 2 shows all channels
			if(LiveTVHydraManager.isSubscriptionFilterEnabled) {
				mSelectedFilterViewIndex = 0;				
			} else {
				mSelectedFilterViewIndex = 2;
			}
			mSelectedHDIndex = 0;
		}

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getString("IntentInfo") != null) {
				strIntentInfo = bundle.getString("IntentInfo");
			}
		}
		mCategoryList = LiveTVUtils.getCategoryList();
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mHorizontalListAdapter = new HorizontalListAdapter(this,this);
		
		if(mLiveTVSelectedData != null){
			List<HydraChannel> list = LiveTVHydraManager.getInstance(mContext).getLiveTVChannelList();
			if(list != null && !list.isEmpty()){
				// indexOf relies on HydraChannel equality. If the channel is not in the cached
				// list, the adapter's unblocked index is left as is.
				int index = list.indexOf(mLiveTVSelectedData);
				if(index >= 0){
					mHorizontalListAdapter.setUnblockedIndex(index);
				}
			}
		}
		
		initComponents();
		initPopUp();
		setActionBarTitle("");
		// For a blocked program the details are drawn in blocked mode and the adapter's unblocked
		// index is reset afterwards. Otherwise the channel is stored as the unblocked program.
		if (isProgramBlocked) {
			unblockedProgramCleanup();
			setDetails(mLiveTVSelectedData, true);
			mHorizontalListAdapter.resetUnblockedIndex();
		} else {
			previousProgram = null;
			FiosTVApplication.setUnblockedLiveTVProgram(mLiveTVSelectedData);
			setDetails(mLiveTVSelectedData, false);
		}
		
        moveToSelectedPosition();
		
		updateViewVisibility();
		// Uses mLiveTVSelectedData without a null check, which holds here only because a null
		// value already returned above.
		if(InstantActivationUtil.isMODTVEnabled(getApplicationContext()) && InstantActivationUtil.isChannelDeactivated(mLiveTVSelectedData.getAfsId())){
			setPlayerVisibility(3);
		} else{
			setPlayerVisibility(0);
		}
		launchHLSPlayer();
		
		HDMIObserver observer = HDMIObserver.getInstance(mContext);
		observer.init();
		if (CommonUtils.getHdmiState()) {
			actionOnHdmiPlugged();
		}
		
		setViews(mDisplayType);
			
			setHeaderMediaControls();

		// The token receiver is registered only after the update alarm has been started.
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.pelvatix.fiosmobile.UPDATE_VZ_TOKEN_LOCAL");
		startVZTokenUpdateAlarm();
		registerReceiver((mVZTokenUpdateReceiver), mIntentFilter);
		setFilterVisibility();
		
		VmsMobilityController.getInstance().addListener(this);		

		mConnectionReceiver = new ConnectionReceiver(new InternetConnectionListener() {
			@Override
			public void onConnect() {
				MsvLog.i(TAG, "onConnect");
			}
			@Override
			public void onDisconnect() {
				// On disconnect, only OTT playback is interrupted: the alert is shown, then the
				// current video is stopped.
				if(mHLSPlayerFragment != null && mHLSPlayerFragment.getisOTTEnable()){
					AlertUtil alertDialog = new AlertUtil();
					alertDialog.showAlert(1360, FiosPlayerActivity.this, true);
					mHLSPlayerFragment.stopCurrentVideo();
				}
			}
		});
		registerReceiver(mConnectionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		// This is a snapshot taken at creation. Later network changes do not update it here.
		isConnectedToWIfi = false; 
		if (NetworkUtils.isConnectedWifi(this)) {
			isConnectedToWIfi = true;
		}
	}

	private void initDVRManager() {
		// The DVR manager is tied to the content root view, which exists before setContentView is
		// called.
		mDVRManager = DVRManager.getInstance(this,findViewById(android.R.id.content));
		mDVRManager.setDVRManagerListener(this);
	}
	
	private void initFavManager(){
		mFavouriteManager = TVListingFavoriteManager.getInstance();
		mFavouriteManager.setCommandListener(this);
		mFavouriteManager.setFavoriteListener(this);
		mFavouriteManager.setRequestListener(this);
	}
	
	private void setActionBarTitle(String titleText) {
		// A null title leaves the toolbar title untouched. Any other text, even empty, makes it
		// visible in upper case.
		if (titleText != null) {
			FIOSTextView title = (FIOSTextView)mHomeActivityActionBar.findViewById(R.id.toolbar_title);
			title.setVisibility(View.VISIBLE);
			title.setText(titleText.toUpperCase());
		}
	}	

}

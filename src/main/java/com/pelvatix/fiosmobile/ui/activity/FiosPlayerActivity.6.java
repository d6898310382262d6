package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.HorizontalListAdapter;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.VZTokenRefreshListener;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.CSListener;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.HydraActivationErrorHandler;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import java.util.List;

/**
 * Player screen for live TV and VOD. For live TV it tracks the clicked channel (mLiveTvDataClick)
 * and the last handled one (mLiveTVSelectedData), and routes each channel change to blocked,
 * unsubscribed, deactivated or playing state.
 */
public class FiosPlayerActivity extends MenuActionsBaseActivity implements
		HLSVODFragment , BlackboardListener,
		ParentalControlPinResponseListener,WifiConnectivityListener , DVRManagerListener,
		LiveTVListUpdateListener, VZTokenRefreshListener, CommandListener, HdmiActionUpdateListener, HydraAuthListsner, AirplaneModeListener, TVListingFavoriteManager.FavoriteListener, VmsNotificationListener, CSListener, TVLChannelManager.TVLChannelUpdateCallback, TVListingFavoriteManager.RequestListener, LiveTVHydraManager.FetchFavChannelListener {

	private static final String TAG = FiosPlayerActivity.class.getSimpleName();
	private HLSPlayerFragment mHLSPlayerFragment;
	/**
	 * Static, so it is shared by every instance. It is true only after a channel change lands on
	 * parentally blocked content that was not unlocked before.
	 */
	public static boolean isBlocked = false;
	public static Constants.eDisplayType mDisplayType = Constants.eDisplayType.MINI;
	private HorizontalListAdapter mHorizontalListAdapter;
	private TextView mUpNext, mSeasonName, mDescriptionText, mGenreTextView;

	private  HydraChannel mLiveTvDataClick, mLiveTVSelectedData;
	private TextView filterPopupBtn;
	private TextView mSetTopBoxTextView;
	public int mTempChannel;
	private Context mContext;
	/**
	 * Both positions use -1 for "none".
	 */
	private int positionClicked = -1;
	private int positionUnBlocked = -1;
	private boolean isParentalFlowStarted = false;
	HydraProgram previousProgram = null;
	private boolean enableChannelChange = false;
	private Program program;
	private TextView mTitleText;
	private TextAppearanceSpan highlightTextSpan;
	private ImageView mFavImageView;
	private String lastSavedSetupBoxId;
	private List<String> mCategoryList;
	private TVListingFavoriteManager mFavouriteManager;
	private LayoutInflater mLayoutInflater;
	private int mSelectedFilterViewIndex;
	private DropDownAdapter mSetTopBoxAdapter;
	private List<String> mSetTopBoxList;
	private ListView mSetTopBoxListView;
	private View mSetTopBoxView;
	private String setTopBoxId;
	private FiosUserProfile userProfile;
	private TextView mSortByTextView = null;
	private TextView mCategoryFilterTextView = null;
	private TextView mViewTextView = null;
	private String mSelectedCategory = "All";
	private int mSelectedSortby = 0;
	private int mSelectedHDIndex = 0;
	private int mSelectedSetTopbBox = 0;
	/**
	 * When true, the next channel change does not record the current channel as the last channel.
	 * It is reset after that one change.
	 */
	private boolean mIsRemoved = false;


    /**
     * The title and text come from error "102" when it is defined, otherwise from string
     * resources. Playback stops before the dialog shows.
     */
    public void showUnsubscribedMsg() {
		FiosError error = null;
		String title = "";
		String msg = "";

		isBlocked = false;
		setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
		error = AppUtils.getErrorObject("102");
		if (null != error){
			title = error.getErrorTitle();
			msg = error.getErrorMessageWithErrorCode();
		} else {
			title=this.getString(R.string.err_not_subscribed_title);
			msg=this.getString(R.string.err_not_subscribed_desc);
		}
		CommonUtils.setCurrentPlayingLivetvChannelNum(null);
		mHLSPlayerFragment.stopCurrentVideo();
		setPlayerVisibility(2);
		
		FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(this);
		if(null != this){
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Showing Alert Message
		final FiOSAlertDialog dialog = alertDialog.create();
		dialog.show();

		// Every key is consumed while the dialog is open. Back also restores the views for the
		// current display type; OK only dismisses.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					setViews(mDisplayType);
				}
				return true;
			}
		});
	}

	/**
	 * Pauses rather than stops, unlike the unsubscribed case.
	 */
	public void showDeactivatedMsg(){

		isBlocked = false;
		setLiveTvDetailsOnLayout(mLiveTvDataClick, false);
		CommonUtils.setCurrentPlayingLivetvChannelNum(null);
		mHLSPlayerFragment.pausePlayer();
		setPlayerVisibility(3);

	}
	/**
	 * An unknown code leaves the title and message null. Both OK and Back end the player and
	 * finish the activity.
	 */
	public void showErrorMsg(final String errorCode) {
		FiosError error = null;
		String title = null;
		String msg = null;
		error = AppUtils.getErrorObject(errorCode);
		if(error != null){
		 title = error.getErrorTitle();
		 msg = error.getErrorMessage();
		}

		CommonUtils.setCurrentPlayingLivetvChannelNum(null);

		FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(this);
		if (null != this) {
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mHLSPlayerFragment.stopPlayerandFinishActivity();
			}
		});

		// Showing Alert Message
		final FiOSAlertDialog dialog = alertDialog.create();
		dialog.show();

		// Returns true for every key, so no other key reaches the activity while this dialog is
		// open.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					mHLSPlayerFragment.stopPlayerandFinishActivity();
				}
				return true;
			}
		});
	}

	/**
	 * Synchronized so channel changes do not interleave. A null list or an out-of-range position
	 * leaves all state untouched. Checks run in this order: activation error, parental block,
	 * unsubscribed, deactivated, then play.
	 */
	private synchronized void changeLiveTVChannel(int position) {
		previousProgram = null;
		enableChannelChange = false;
		List<HydraChannel> cList = mHorizontalListAdapter.getList();
		if(null != cList
		&& position >= 0
		&& cList.size() > position) {
			// The outgoing channel must be saved as the last channel before mLiveTvDataClick is
			// overwritten.
			if (!mIsRemoved) {
				CommonUtils.setLastTvChannel(mLiveTvDataClick);
			}
			mIsRemoved = false;
	    	mLiveTvDataClick=cList.get(position);
	    	CommonUtils.setRecentlyWatchedChannel(mLiveTvDataClick);
	    	HydraProgram program=mLiveTvDataClick.getProgram();
	            
	            if (VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(lastSavedSetupBoxId)) {
	            }
	            
				// An activation error overrides every other check. Playback is only paused and the
				// channel's own state is not evaluated.
				if (HydraActivationErrorHandler.isHydraActivationError()) {
					HydraActivationErrorHandler hydraActivationErrorHandler = new HydraActivationErrorHandler(this);
					hydraActivationErrorHandler.showError(true, null);
					mHLSPlayerFragment.pausePlayer();
				} else if (null != program) {
					MsvLog.d(TAG,
							"positionClicked = " + positionClicked + " & position = "
									+ position + " & positionUnBlocked ="
									+ positionUnBlocked);
					// Content is treated as blocked unless this channel number matches the
					// app-wide channel already unlocked with the PIN.
					if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(
									program.getTvrat(), program.getMprat(),
									program.isTvShow(), mContext)
							&& !isUnblockedChannel()) {
					    isBlocked = true;
						isParentalFlowStarted = true;
						mHLSPlayerFragment
								.setParentalFlow(true);
						CommonUtils
								.setCurrentPlayingLivetvChannelNum(null);
						mHLSPlayerFragment.mIsBlockedChannelSwipe = true;
						mHLSPlayerFragment.pausePlayer();
						setPlayerVisibility(1);
					} else if (FiosPlayerActivity.this
							.isUnSubscribedChannel(mLiveTvDataClick)) {
						showUnsubscribedMsg();
					} else if (InstantActivationUtil
							.isMODTVEnabled(getApplicationContext())
							&& InstantActivationUtil
									.isChannelDeactivated(mLiveTvDataClick
											.getAfsId())) {
						showDeactivatedMsg();
					} else {
						isBlocked = false;
						mHLSPlayerFragment.setParentalFlow(false);
						setPlayerVisibility(0);
						CommonUtils
								.setCurrentPlayingLivetvChannelNum(String
										.valueOf(mLiveTvDataClick.getNumber()));
						mHLSPlayerFragment.setLiveTVData(mLiveTvDataClick);
						// mLiveTVSelectedData still holds the previous selection here, because it
						// is updated only below. The stream is restarted only if the player is
						// idle or the channel number differs, and never while the HDMI state is
						// set.
						if ((mHLSPlayerFragment.isPlayerPaused()
								|| mHLSPlayerFragment.isPlayerStopped() || mLiveTvDataClick
								.getNumber() != mLiveTVSelectedData
									.getNumber()) && (!CommonUtils.getHdmiState()))
	                          {
	                              mTempChannel = mLiveTVSelectedData.getNumber();
	                              mHLSPlayerFragment.updateLiveTVChannel();
	                          }
	                          
					mHLSPlayerFragment.actionOnRecentlyWatchedChannel();
					}

				// Set on every branch, including blocked and unsubscribed, so the next change
				// compares against this channel.
				mLiveTVSelectedData = mLiveTvDataClick;
				// Moving off the unlocked position clears the adapter's unlocked marker and
				// refreshes the UI.
				if (positionUnBlocked != position) {
					positionUnBlocked = -1;
					mHorizontalListAdapter.resetUnblockedIndex();
					notifyUIHandler.sendEmptyMessage(0);
				}

				moveToSelectedPosition();
				setDetails(mLiveTvDataClick, isBlocked);
				// Runs after setDetails. A PIN unlock therefore lasts only while the same channel
				// stays selected.
				unblockedProgramCleanup();
				// Updated last, so the log above still shows the previous position.
				positionClicked = position;
				mListUpdateHandle.sendEmptyMessage(0);
				// Shown after the switch completes, only for these out-of-home channels and only
				// while GPS is off.
				if((LiveTVUtils.isOOHNBCULocalChannel(mLiveTvDataClick) || LiveTVUtils.isOOHDisneyABCChannel(mLiveTvDataClick))
						&& !CommonUtils.isGpsEnabled()) {
					showLocationUnAvailableMsg();
				}
			}
		}
	}

	/**
	 * Clears the app-wide unlocked channel unless it has the same number as the current channel.
	 * It also clears when there is no current channel.
	 */
	private void unblockedProgramCleanup() {
		HydraChannel unblockedChannel = FiosTVApplication.getUnblockedLiveTVProgram();
		if(null == unblockedChannel
		|| null == mLiveTvDataClick
		|| unblockedChannel.getNumber() != mLiveTvDataClick.getNumber()){
			FiosTVApplication.setUnblockedLiveTVProgram(null);
		}
		
	}

	/**
	 * Matches by channel number only. Returns false when either channel is null.
	 */
	private boolean isUnblockedChannel() {
		int progNumber = 0;
		HydraChannel unblockedProgram = FiosTVApplication.getUnblockedLiveTVProgram();
		if(null != unblockedProgram)
		{
			progNumber = unblockedProgram.getNumber();
		}
		
		return null != unblockedProgram && null != mLiveTvDataClick
				&& progNumber == mLiveTvDataClick.getNumber();
	}
	
	/**
	 * Compares program ids against previousProgram. It returns true when there is no previous or
	 * no current program. On a change it stores the current program, so the first call after a
	 * channel change (previousProgram reset to null) always returns true.
	 */
	private boolean isProgramChanged(){
		HydraProgram unBlockedProgram = previousProgram;
		HydraProgram mClickedProgram = mLiveTvDataClick.getProgram();
		String fid = null;
		boolean isProgramChanged = false;
		if (unBlockedProgram != null) {
			fid = unBlockedProgram.getFid();
		}

		if (unBlockedProgram == null || mClickedProgram == null
				|| !mClickedProgram.getFid().equals(fid)) {
			previousProgram = mLiveTvDataClick.getProgram();
			isProgramChanged = true;
		}
		return isProgramChanged;
	}
	
	/**
	 * Any message, whatever its content, refreshes the channel strip. The handler is bound to the
	 * looper of the thread that creates the activity, so the refresh runs on that thread.
	 */
	private Handler mListUpdateHandle=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			mHorizontalListAdapter.notifyDataSetChanged();
		}
	};


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MsvLog.v("fiosplayeractivity", "onNewIntent");
		mHLSPlayerFragment.onNewIntent(intent);
	}

	/**
	 * The channel is saved before super.onPause(). The listeners removed here are re-added in
	 * onResume, so the two must stay paired.
	 */
	@Override
	protected void onPause() {
		CommonUtils.setRecentlyWatchedChannel(mLiveTvDataClick);
		super.onPause();
		MsvLog.v("fiosplayeractivity", "onPause");
		Blackboard.getInstance().removeListener(this);
		VmsMobilityController.getInstance().removeListener();
	}


	/**
	 * Does nothing for a null view or empty text. The span covers indices 0 to 7, so in "Up Next:
	 * News" only "Up Next" is styled and the colon is not.
	 */
	private void setUpnext(TextView tv, String text) {
		if (null != tv && !TextUtils.isEmpty(text)) {
			SpannableString highlightedName = new SpannableString("Up Next: "
					+ text);
			int start = 0;
			int end = "Up Next".length();
			highlightedName.setSpan(highlightTextSpan, start, end, 0);
			tv.setText(highlightedName);
		}
	}
	/**
	 * Nothing is updated when the channel has no program. The blocked layout is used only when
	 * blocking is requested, the content is rated as blocked, and the channel is not an
	 * out-of-home Disney/ABC one.
	 */
	private void setLiveTvDetailsOnLayout(HydraChannel mLiveTVDetail, boolean isRequiredBlock){
		if (mLiveTVDetail.getProgram() != null) {
        	HydraProgram p = mLiveTVDetail.getProgram();
        	if(mFavImageView!=null){
				if(mFavouriteManager.isFavourite(mLiveTVDetail.getNumber(), 5003)){
					mFavImageView.setVisibility(View.VISIBLE);
				}else{
					mFavImageView.setVisibility(View.GONE);
				}
			}
        	if(!LiveTVUtils.isOOHDisneyABCChannel(mLiveTVDetail) && ParentalControlHelper.isContentBlockedWatchNowOrTVL(p.getTvrat(), p.getMprat(), p.isTvShow(), mContext) && isRequiredBlock ){

				setActionBarTitle(getString(R.string.blocked_content));
        		mSeasonName.setVisibility(View.INVISIBLE);
				if(mDescriptionText!=null) {
					mDescriptionText.setVisibility(View.INVISIBLE);
				}
				mTitleText.setText(getString(R.string.blocked_content));
				mUpNext.setVisibility(View.INVISIBLE);
			}
			else{
				if(LiveTVUtils.isOOHDisneyABCChannel(mLiveTVDetail)){
					updateUIForOOHDisneyABC();
				} else {
					updateUIForNonOOHDisneyABC();
					setActionBarTitle(p.getTitle());
					if (!AppUtils.isTabletDevice(mContext)) {
						setDetailsScreenViewForSmartphone(mLiveTVDetail);
					} else {
						mUpNext.setVisibility(View.VISIBLE);
						setUpnext(mUpNext, p.getUpnext());


						if (p.getEpisodeTitle() != null) {
							mSeasonName.setVisibility(View.VISIBLE);
							mSeasonName.setText(p.getEpisodeTitle());
						} else {
							mSeasonName.setVisibility(View.GONE);
						}
						// On seven-inch tablets in landscape the description is hidden to save
						// space. It is shown in every other case.
						if (AppUtils.isSevenInchTablet(this)
								&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (mDescriptionText != null) {
								mDescriptionText.setVisibility(View.GONE);
							}
						} else {
							if (mDescriptionText != null) {
								mDescriptionText.setVisibility(View.VISIBLE);
							}
						}
						if (!TextUtils.isEmpty(p.getDescription())) {
							if (mDescriptionText != null) {
								mDescriptionText.setText(p.getDescription());
							}
						} else {
							if (mDescriptionText != null) {
								mDescriptionText
										.setText(R.string.no_description_available);
							}
						}
						if (mGenreTextView != null) {
							mGenreTextView.setVisibility(View.VISIBLE);
							if (p.getGenre() != null) {
								mGenreTextView.setText(CommonUtils.getFormattedGenre(p.getGenre()));
							} else {
								mGenreTextView.setVisibility(View.GONE);
							}

						}
					}
					updateRecordingStatus(mLiveTVDetail, null);
				}
			}
        }
	}


	@Override
	protected void onResume() {
		super.onResume();
		TVLChannelManager.getInstance().registerForTVLChannelUpdateCallBack(FiosPlayerActivity.class.getSimpleName(), this);
		initDVRManager();
		if (FiosUserProfile.isDVRAvailable) {
			if (FiosTVApplication.getDvrCache().isActiveRecordingDirty()) {
				fetchActiveRecordingData();
			}
		}
        initFavManager();
		MsvLog.i(TAG, "onResume called....................................");
		Blackboard.getInstance().addListener(this);
        if(null != mCategoryFilterTextView && mCategoryList != null){
			mCategoryFilterTextView.setText(mCategoryList.get(mCategoryList.indexOf(mSelectedCategory)));
        }
		if(null != mSortByTextView) {
			mSortByTextView.setText(getResources().getStringArray(R.array.livetv_sortby_array)[mSelectedSortby]);
		}
		if(null != mViewTextView){
			String viewOption = getResources().getStringArray(R.array.live_tv_view_array)[mSelectedFilterViewIndex];
			String hdOption =  getResources().getStringArray(R.array.livetv_hd_array)[mSelectedHDIndex];
			String categoryOption  = mSelectedCategory;
			setViewText(mViewTextView, viewOption, hdOption, categoryOption);
		}

		// The set-top box is chosen from the saved id first, then the first active box, then ""
		// when none exist.
		lastSavedSetupBoxId = FiosTVApplication.getInstance().getPrefManager()
				.getDvrSelectedSTBId();

		if (null != lastSavedSetupBoxId) {
			FiosTVApplication.getInstance().getUserProfile()
			.setSettopBoxinUseByStbId(lastSavedSetupBoxId);
			setTopBoxId = lastSavedSetupBoxId;
		} else {
			List<SettopBox> mDVRList = CommonUtils.getAciveSettopBoxList();
			if (null == mDVRList || mDVRList.isEmpty()) {
				lastSavedSetupBoxId = "";
				setTopBoxId = "";
			} else {
				lastSavedSetupBoxId = mDVRList.get(0).getStbId();
				setTopBoxId = mDVRList.get(0).getStbId();
			}
		}

		MsvLog.v(TAG, "lastSavedSetupBoxId..." + lastSavedSetupBoxId
				+ "        setTopBoxId..." + setTopBoxId);

		if ((null != mSetTopBoxTextView) && (null != mSetTopBoxView)) {
			mSetTopBoxList = AppUtils.getSetTopBoxList();
			if (null != mSetTopBoxList && !mSetTopBoxList.isEmpty()) {
                mSetTopBoxTextView.setText(userProfile
                        .getSetTopName(setTopBoxId));
				mSetTopBoxView.setClickable(true);
			} else {
                mSetTopBoxTextView
                        .setText(mContext
                                .getResources()
                                .getString(R.string.no_dvr_set_top_box_detected_string_xlarge));
				mSetTopBoxView.setClickable(false);
			}
            mSetTopBoxTextView.setTextColor(android.graphics.Color.WHITE);
			mSetTopBoxListView = (ListView) mLayoutInflater.inflate(
					R.layout.drop_down_list_view, null);
			mSetTopBoxAdapter = new DropDownAdapter(mContext);
			mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);
			if (null != mSetTopBoxList && !mSetTopBoxList.isEmpty()) {
				mSetTopBoxAdapter.setList(mSetTopBoxList);
				mSetTopBoxListView
				.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);
                // indexOf gives -1 when the box name is not in the list.
                mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile
                        .getSetTopName(setTopBoxId));
				mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
				mSetTopBoxAdapter.notifyDataSetChanged();
			}
		}
		// Applied even when the box views are absent, so the profile always matches setTopBoxId.
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);
		if(!AppUtils.isTabletXLargeDevice(this)){
			isDefaultFilters();
		}
		VmsMobilityController.getInstance().addListener(this);
		if (!AppUtils.isTabletXLargeDevice(FiosTVApplication.getAppContext())) {
			// The plain filter icon appears only for the default combination: category "All", view
			// index 2 and HD index 0. Any other combination shows the selected icon and colour.
			if (CommonUtils.getSelectedCategory().equalsIgnoreCase("All")
					&& CommonUtils.getSelectedViewIndex() == 2
					&& CommonUtils.getSelectedHDIndex() == 0) {
				filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.filtersort, 0, 0, 0);
				filterPopupBtn
						.setTextColor(getResources().getColor(R.color.white));
			} else {
				Drawable selectedFilter = mContext.getResources()
						.getDrawable(R.drawable.filtersort_sel);
				filterPopupBtn.setCompoundDrawablesWithIntrinsicBounds(
						selectedFilter, null, null, null);
				filterPopupBtn.setTextColor(getResources().getColor(
						R.color.filter_text_selected_color));
			}
		}
	}

}

package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.fragment.HLSPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSMultiDirectionalScrollView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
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
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import java.util.ArrayList;
import java.util.List;

public class FiosPlayerActivity extends MenuActionsBaseActivity implements HLSVODFragment, BlackboardListener,
		ParentalControlPinResponseListener, WifiConnectivityListener, DVRManagerListener, LiveTVListUpdateListener,
		VZTokenRefreshListener, CommandListener, HdmiActionUpdateListener, HydraAuthListsner, AirplaneModeListener,
		TVListingFavoriteManager.FavoriteListener, VmsNotificationListener, CSListener,
		TVLChannelManager.TVLChannelUpdateCallback, TVListingFavoriteManager.RequestListener,
		LiveTVHydraManager.FetchFavChannelListener {
	
	private static final String TAG = FiosPlayerActivity.class.getSimpleName();
	private Context mContext;
	private Activity mActivity;
	private ImageView mOptionBtn;
	private ImageView blockedParentalIcon;
	private LinearLayout blockedTextLayout;
	private ImageView mChannelReturn = null;
	private TextView mSortByTextView = null;
	private TextView mCategoryFilterTextView = null;
	private TextView mViewTextView = null;
	private boolean isParentalFlowStarted = false;
	private List<HydraChannel> mLiveTVList = new ArrayList<HydraChannel>();
	private LinearLayout mNotSubscribedText=null;
	private Button mActivateButton;
	private Button mClickHereButton;
	private TextView mNotSubscribedTxt;
	private View mediaControlsLayout;
	private ImageView channelThumbnail;
	private ImageView mFavImageView;
	private TextView mTitleText;
	private TextView mUpNext;
	private TextView mGenreTextView;
	private TextView mSeasonName;
	private TextView mProgramTime;
	private TextView mDescriptionText;
	private LinearLayout ratingLayout;
	public ListView mListView;
	private TextView mChannelNumberName;
	private TextView mChannelNumberLabel;
	private TextView mparentalTextView;
	private LinearLayout mDisneyABCDetailLayout;
	private TextView disneyABCTitleView;
	private TextView disneyABCDescView;
	private LinearLayout mLiveTvDetailLayout;
	private LinearLayout mLiveTvDetailProgram;
	private PopupMenu popup;
	private TextView mSetTopBoxTextView;
	private DVRManager mDVRManager;
	private View mSortByView = null;
	private View mSetTopBoxView;
	private View mCategoryView = null;
	private View mViewLayout = null;
	private HydraChannel mLiveTVSelectedData;
	private HydraChannel mLiveTvDataClick;
	private LinearLayout filterContainer;
	private ImageView filterImageView;
	private TextView filterPopupBtn;
    private boolean isFilterDisabled;
	WatchNowFilterPopup watchNowFilterPopup;
	private FiOSMultiDirectionalScrollView mGallery;
	private ProgressBar mGalleryProgressbar;
	private ProgressBar mGalleryProgressbarForList;
	HydraProgram previousProgram = null;
	private HLSPlayerFragment mHLSPlayerFragment;
   private ImageView imgSAPIcon;
	private ImageView imgToggleScreen;

	
	/**
	 * The Handler is built with the Looper of the thread creating the activity, so the adapter
	 * refresh runs there in a later pass of the message loop, not inside the caller.
	 */
	private Handler mListUpdateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
        	mHorizontalListAdapter.notifyDataSetChanged();
        }
    };
	
	/**
	 * Nothing happens until initComponents has found blockedParentalIcon, and a type outside 0 to
	 * 5 changes nothing. Types 1 (out of home branch) and 5 stop the video before pausing it,
	 * while types 3 and 4 only pause it, so playback can resume from the same point.
	 */
	private void setPlayerVisibility(int type){
		// type selects the overlay shown over the player:
		// 0 - normal player controls
		// 1 - parental block, or the out of home message for an OOH Disney/ABC channel
		// 2 - not subscribed message
		// 3, 4 - error message with the activate button
		// 5 - out of home message with the click here button
		if(blockedParentalIcon!=null){
			// Only this type records the program of the last clicked channel in previousProgram.
			// The overlays leave it as it was.
			if(type == 0){
				if(mOptionBtn != null) {
					mOptionBtn.setVisibility(View.VISIBLE);
				}
				if(mLiveTvDataClick != null) {
					previousProgram = mLiveTvDataClick.getProgram();
				}
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				mNotSubscribedText.setVisibility(View.GONE);
				mActivateButton.setVisibility(View.GONE);
				mClickHereButton.setVisibility(View.GONE);
			} else if (type == 1) {
				// The out of home check uses the recently watched channel, not
				// mLiveTVSelectedData, so the overlay follows whatever was last tuned.
				if (LiveTVUtils.isOOHDisneyABCChannel(CommonUtils.getRecentlyWatchedTvChannel())) {
					mHLSPlayerFragment.stopCurrentVideo();
					mHLSPlayerFragment.pausePlayer();
					if(mOptionBtn != null) {
						mOptionBtn.setVisibility(View.GONE);
					}
					mparentalTextView.setVisibility(View.GONE);
					blockedParentalIcon.setVisibility(View.GONE);
					blockedTextLayout.setVisibility(View.GONE);
					String msg = null;
					FiosError error = AppUtils.getErrorObject("FM0157");
					if(error != null)
						msg = error.getErrorMessage();
					// If the error lookup returns null or an empty message, the text is cleared
					// instead of keeping the previous overlay's message.
					mNotSubscribedTxt.setText(TextUtils.isEmpty(msg) ? "" : msg);
					mNotSubscribedText.setVisibility(View.VISIBLE);
					mClickHereButton.setVisibility(View.VISIBLE);
					mActivateButton.setVisibility(View.GONE);
				} else {
					if (mOptionBtn != null) {
						// INVISIBLE keeps the option button's layout space under the parental
						// overlay, unlike the GONE used in the out of home cases.
						mOptionBtn.setVisibility(View.INVISIBLE);
					}
					mparentalTextView.setVisibility(View.VISIBLE);
					blockedParentalIcon.setVisibility(View.VISIBLE);
					blockedTextLayout.setVisibility(View.VISIBLE);
					mNotSubscribedText.setVisibility(View.GONE);
					mActivateButton.setVisibility(View.GONE);
					mClickHereButton.setVisibility(View.GONE);
				}
			} else if(type == 2){
				if(mOptionBtn!=null)
					mOptionBtn.setVisibility(View.VISIBLE);
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				mNotSubscribedTxt.setText(getString(R.string.err_not_subscribed_title));
				mNotSubscribedText.setVisibility(View.VISIBLE);
				mActivateButton.setVisibility(View.GONE);
				mClickHereButton.setVisibility(View.GONE);
			} else if(type == 3) {
				mHLSPlayerFragment.pausePlayer();
				if(mOptionBtn!=null)
					mOptionBtn.setVisibility(View.VISIBLE);
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				FiosError error = AppUtils.getErrorObject("FM0005");
				String msg = null;
				if(error != null){
					msg = error.getErrorMessage();
				}
				mNotSubscribedTxt.setText(TextUtils.isEmpty(msg) ? "" : msg);
				mNotSubscribedText.setVisibility(View.VISIBLE);
				mActivateButton.setVisibility(View.VISIBLE);
				mClickHereButton.setVisibility(View.GONE);
			} else if (type == 4) {
				mHLSPlayerFragment.pausePlayer();
				if (mOptionBtn!=null)
					mOptionBtn.setVisibility(View.VISIBLE);
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				FiosError error = AppUtils.getErrorObject("FM0007");
				String msg = null;
				if (error != null) {
					msg = error.getErrorMessage();
				}
				mNotSubscribedTxt.setText(TextUtils.isEmpty(msg) ? "" : msg);
				mNotSubscribedText.setVisibility(View.VISIBLE);
				mActivateButton.setVisibility(View.VISIBLE);
				mClickHereButton.setVisibility(View.GONE);
			} else if (type == 5) {
				mHLSPlayerFragment.stopCurrentVideo();
				mHLSPlayerFragment.pausePlayer();
				if(mOptionBtn != null) {
					mOptionBtn.setVisibility(View.GONE);
				}
				mparentalTextView.setVisibility(View.GONE);
				blockedParentalIcon.setVisibility(View.GONE);
				blockedTextLayout.setVisibility(View.GONE);
				String msg = null;
				FiosError error = AppUtils.getErrorObject("FM0157");
				if(error != null)
					msg = error.getErrorMessage();
				mNotSubscribedTxt.setText(TextUtils.isEmpty(msg) ? "" : msg);
				mNotSubscribedText.setVisibility(View.VISIBLE);
				mClickHereButton.setVisibility(View.VISIBLE);
				mActivateButton.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Portrait shows the gallery and landscape shows the list. Any other orientation value leaves
	 * both views as they were, but the adapter refresh is still posted.
	 */
	private void updateViewVisibility() {
		if (AppUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mListView.setVisibility(View.GONE);
			mGallery.setVisibility(View.VISIBLE);
		} else if (AppUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			mGallery.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		// The refresh is skipped only if the list field has been set to null. An empty list still
		// triggers it.
		if (mLiveTVList != null) {
			mListUpdateHandle.sendEmptyMessage(0);
		}
	}

	/**
	 * mLiveTVSelectedData must be non-null here. When it has no program, the recently watched
	 * channel replaces it for this menu and for later clicks.
	 */
	private void optionButtonClick(View view) {
		if (mLiveTVSelectedData.getProgram() == null)
			mLiveTVSelectedData = CommonUtils.getRecentlyWatchedTvChannel();
		popup = LiveTVUtils.createPopupMenu(FiosPlayerActivity.this, view, mLiveTVSelectedData, 0, 0);
		if (InstantActivationUtil.isMODTVEnabled(getApplicationContext())) {
			// The record items are removed only when MOD TV is enabled and the clicked channel is
			// deactivated. The watch here and program details items are removed in every case.
			if (mLiveTvDataClick != null && InstantActivationUtil.isChannelDeactivated(mLiveTvDataClick.getAfsId())) {
				popup.getMenu().removeItem(R.id.menu_record_series);
				popup.getMenu().removeItem(R.id.menu_record_episode);
			}
		}
		popup.getMenu().removeItem(R.id.menu_watch_here);
		popup.getMenu().removeItem(R.id.menu_program_details);
		popup.setOnMenuItemClickListener(mMenuItemClickListener);
		popup.show();
	}

	private void textLayoutClick() {
		// Only fullscreen on a tablet restores the action bar, header and filter. On phones, or
		// outside fullscreen, a tap does nothing.
		if(IsFullscreen() && AppUtils.isTabletDevice(mActivity)) {
			updateActionBarVisibilty(true);
			setHeaderVisibility(View.VISIBLE);
			setFilterVisibility(View.VISIBLE);
			setHeaderVisibility(View.VISIBLE);
		}
	}

	private void filterPlaceHolderClick() {
		if(!isFilterDisabled) {
			// The parental flow flag is set on both the activity and the fragment before the
			// pause.
			isParentalFlowStarted = true;
			mHLSPlayerFragment.setParentalFlow(true);
			mHLSPlayerFragment.pausePlayer();
			createFilterRequest();
		}
	}

	private void filterPopupButtonClick() {
        // The button toggles the popup. When it opens, a fresh filter request is built, so it
        // reflects the current state and not the request from initComponents.
        if(watchNowFilterPopup != null && watchNowFilterPopup.isFilterPopupShown()) {
            dismissFilterPopup();
        } else {
            watchNowFilterPopup.setBaseFilterModel(createFilterRequest());
            showFilterPopupWindow(filterPopupBtn, FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, true, true);
        }
	}

	private void menuRecordEpisodeClick(HydraChannel item) {
		// Recording needs a connection; without one only the network message is shown. The DVR
		// cache's active copy of the program is preferred, and the program built from the channel
		// is used only when the cache has none.
		if(CommonUtils.isConnectedToInternet()) {
			Program prog = LiveTVUtils.getProgramFromHydraChannel(item);
			DVRDataCache cache = FiosTVApplication.getDvrCache();
			Program cprog = cache.getActiveProgram(prog);
			if(cprog == null)
				cprog = prog;
			mDVRManager.processRecordForLiveTV(cprog, item);
		} else
			CommonUtils.displayNetworkMsgNotExit(mActivity);
	}

	private void menuRecordSeriseClick(HydraChannel item) {
		// The player is paused and the parental flow is marked before the series schedule starts.
		// The same cache fallback as for an episode applies.
		isParentalFlowStarted = true;
		mHLSPlayerFragment.setParentalFlow(true);
		mHLSPlayerFragment.pausePlayer();
		Program prog = LiveTVUtils.getProgramFromHydraChannel(item);
		DVRDataCache cache = FiosTVApplication.getDvrCache();
		Program cprog = cache.getActiveProgram(prog);
		if(cprog == null)
			cprog = prog;
		mDVRManager.processDVRSeriesSchedule(cprog);
	}

	private void handleFavorite(HydraChannel channel, int favType) {
		// Favorites need a set-top box. This activity is registered as the command listener before
		// the request, so it gets the result. A channel that cannot be converted to an EPGChannel
		// is skipped without a message.
		if(CommonUtils.checkForSTB()) {
			TVListingFavoriteManager mFavoriteManager = TVListingFavoriteManager.getInstance();
			mFavoriteManager.setCommandListener(FiosPlayerActivity.this);
			EPGChannel ch = LiveTVUtils.getChannelFromHydraChannel(channel);
			if(ch != null)
				mFavoriteManager.processFavoritechannel(FiosPlayerActivity.this, ch, favType, channel.getAfsId());
		} else
			showNoSTBAlert();
	}

	/**
	 * mLiveTVSelectedData must already be set, because the out of home Disney/ABC check reads it.
	 * mContext and mActivity are also used for device checks and lookups.
	 */
	private void initComponents() {
		mOptionBtn = (ImageView) findViewById(R.id.option_btn);
		if(mOptionBtn != null) {
			mOptionBtn.setOnClickListener(onClickListener);
		}
		mDisneyABCDetailLayout = (LinearLayout) findViewById(R.id.disney_player_controls_layout);
    	disneyABCTitleView = (TextView) findViewById(R.id.disney_abc_title_text_view);
    	disneyABCDescView = (TextView) findViewById(R.id.disney_abc_description_text_view);
		mLiveTvDetailLayout = (LinearLayout)findViewById(R.id.livetv_detail_layout);
		mLiveTvDetailProgram = (LinearLayout)findViewById(R.id.livetv_detail_program);
		if (LiveTVUtils.isOOHDisneyABCChannel(mLiveTVSelectedData)) updateUIForOOHDisneyABC();
		else updateUIForNonOOHDisneyABC();
		// Seven inch tablets lay out the detail row by orientation, with a matching record button
		// margin. Larger tablets are always horizontal with the portrait margin. Phones are
		// vertical and keep their margin.
		if (AppUtils.isSevenInchTablet(mContext)) {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mLiveTvDetailProgram.setOrientation(LinearLayout.VERTICAL);
				setRecordBtnMargin(this.getResources().getDimension(R.dimen.player_record_btn_margin_left_portrait));
			} else {
				setRecordBtnMargin(this.getResources().getDimension(R.dimen.player_record_btn_margin_left_landscape));
				mLiveTvDetailProgram.setOrientation(LinearLayout.HORIZONTAL);
			}
		} else if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
			mLiveTvDetailProgram.setOrientation(LinearLayout.HORIZONTAL);
			setRecordBtnMargin(this.getResources().getDimension(R.dimen.player_record_btn_margin_left_portrait));
		} else {
			mLiveTvDetailProgram.setOrientation(LinearLayout.VERTICAL);
		}
		mNotSubscribedText = (LinearLayout)findViewById(R.id.not_subscribed_view);
		mActivateButton = (Button)findViewById(R.id.iv_activate);
		mClickHereButton = (Button)findViewById(R.id.click_here_button);
		mNotSubscribedTxt = (TextView)findViewById(R.id.not_subscribed_textview);
		mediaControlsLayout = findViewById(R.id.menu_player_controls_layout);
		channelThumbnail = (ImageView) findViewById(R.id.channel_logo_image_view);
		mTitleText = (TextView) findViewById(R.id.title_text_view);
		mUpNext = (TextView) findViewById(R.id.upnext_text_view);
		mFavImageView = (ImageView) findViewById(R.id.fav_image);
		mGenreTextView = (TextView) findViewById(R.id.genre_text_view);
		mSeasonName = (TextView) findViewById(R.id.season_name_txt_view);
		mDescriptionText = (TextView) findViewById(R.id.description_text_view);
		mProgramTime = (TextView) findViewById(R.id.time_text_view);
		ratingLayout = (LinearLayout) findViewById(R.id.pgm_ratings_layout);
		mListView = (ListView) findViewById(R.id.live_tv_list);
		// The list and the gallery share the same click listener and scroll handling, so landscape
		// and portrait react the same way.
		mListView.setOnItemClickListener(mListViewClickListener);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				handleScrollChange(view, scrollState);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				MsvLog.i(TAG, "onScroll");
			}
		});
		mChannelNumberName = (TextView) findViewById(R.id.channel_number_name);
		mChannelNumberLabel = (TextView) findViewById(R.id.channel_label_text_view);
		mparentalTextView = (TextView)findViewById(R.id.parental_text);
		blockedParentalIcon = (ImageView) findViewById(R.id.iv_parentalIcon);
		blockedTextLayout = (LinearLayout) findViewById(R.id.textLayout);
		imgToggleScreen = (ImageView) findViewById(R.id.action_header_screen_toggle);
		imgSAPIcon = (ImageView) findViewById(R.id.action_header_btnSAP);
		mChannelReturn = (ImageView)findViewById(R.id.action_header_channel_return);
		mChannelReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a last watched channel, the return button does nothing.
				if(CommonUtils.getLastTvChannel() != null){
					changeLiveTVChannelToLastWatchChannel(CommonUtils.getLastTvChannel());
				}
			}
		});
		// Devices that are not extra large use the filter placeholder icon and the popup button.
		// Extra large tablets use the category and sort container, whose controls are wired below.
		if (!AppUtils.isTabletXLargeDevice(mContext)) {
			filterImageView = (ImageView) findViewById(R.id.filterPlaceHolder);
			if (filterImageView != null)
				filterImageView.setOnClickListener(onClickListener);
		}
		else {
			filterContainer = (LinearLayout) findViewById(R.id.cat_sort_layout);
		}
		mGallery = (FiOSMultiDirectionalScrollView) findViewById(R.id.live_tv_gallery);
		mGalleryProgressbar = (ProgressBar) findViewById(R.id.progressBar_gallery_view);
		mGalleryProgressbarForList = (ProgressBar) findViewById(R.id.progressBar_gallery_view_list);
		mGallery.setOnItemClickListener(mListViewClickListener);
		mGallery.setOnScrollListener(new FiOSMultiDirectionalScrollView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(FiOSMultiDirectionalScrollView view, int scrollState) {
				handleScrollChange(view, scrollState);
			}

			@Override
			public void onScroll(FiOSMultiDirectionalScrollView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				MsvLog.i(TAG, "onScroll");

			}
		});

		// These overlay controls exist only in some layouts, so each listener is attached only
		// when its view is found.
		if (blockedParentalIcon!=null) {
			blockedParentalIcon.setOnClickListener(onClickListener);
		}
		if (mActivateButton!=null) {
			mActivateButton.setOnClickListener(onClickListener);
		}
		if (mClickHereButton!=null) {
			mClickHereButton.setOnClickListener(onClickListener);
		}
		LinearLayout toggleLayout = (LinearLayout) findViewById(R.id.toggleLayout);
		if(toggleLayout!=null){
			toggleLayout.setVisibility(View.GONE);
		}

		// On extra large tablets the sort, view, category and set-top box controls come from the
		// activity's view tree. Each is wired only if present, and the sort label is reset every
		// time this runs.
		if (AppUtils.isTabletXLargeDevice(mContext)) {
			mSortByView = mActivity.findViewById(R.id.l_layout_sortby);
			if (mSortByView != null) {
				mSortByTextView = (TextView) mActivity.findViewById(R.id.tv_sort);
				mSortByView.setOnClickListener(onClickListener);
				mSortByTextView.setText(getString(R.string.sort_by_caps));
			}
			mViewLayout = mActivity.findViewById(R.id.l_layout_view);
			if (mViewLayout != null) {
				mViewTextView = (TextView) mActivity.findViewById(R.id.view_value);
				mViewLayout.setOnClickListener(onClickListener);
			}
			mCategoryView = mActivity.findViewById(R.id.l_layout_cat);
			if (mCategoryView != null) {
				mCategoryFilterTextView = (TextView) mActivity.findViewById(R.id.tv_cat_filter);
				mCategoryView.setOnClickListener(onClickListener);
			}
			mSetTopBoxView = mActivity.findViewById(R.id.l_layout_setupbox);
			if (mSetTopBoxView != null) {
				mSetTopBoxTextView = (TextView) mActivity.findViewById(R.id.tv_settopbox);
				mSetTopBoxView.setOnClickListener(onClickListener);
			}
		}
        if (!AppUtils.isTabletXLargeDevice(mContext)) {
            filterPopupBtn = (TextView) mActivity.findViewById(R.id.filter_popup_btn);
        }
        // The popup is created on every device size with an initial request. Its button is found
        // only on devices that are not extra large, so the toggle can be reached only there.
        watchNowFilterPopup = new WatchNowFilterPopup(mContext, mFilterResultHandler, createFilterRequest());
        if (filterPopupBtn != null && !AppUtils.isTabletXLargeDevice(mContext)) {
            filterPopupBtn.setOnClickListener(onClickListener);
        }
	}
}

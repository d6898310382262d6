/*
 * Shows a grid of live channels with their current programs and lets the user narrow it by view,
 * category and HD option, re-sort it, search it and pick a set-top box. Channel lists arrive from
 * the LiveTVHydraManager singleton through listener callbacks. Channel and favorite lists are
 * passed to Handlers that swap the grid adapter's list on the main thread. Filter choices live in
 * fields that are copied to CommonUtils statics in onPause and read back in onActivityCreated and
 * onResume, so a new instance starts with the last choices. Every data callback first checks the
 * Blackboard watch-now flag, which is set in onStart and onResume and cleared in onPause, onStop
 * and onDestroyView, so updates that arrive while the screen is hidden are dropped. After a
 * recording is scheduled, the fragment also polls the DVR schedule and active-recording commands
 * to confirm the recording started, and it keeps the out-of-home and VMS banners in step with
 * device and provisioning state.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.BlackboardListener;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.ChannelMetaData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.VMSHelpData;
import com.pelvatix.fiosmobile.livetv.LiveTVHydraManager;
import com.pelvatix.fiosmobile.livetv.LiveTVListUpdateListener;
import com.pelvatix.fiosmobile.livetv.OnRecordListener;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.QuantumUserManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.TvListingFavoriteTaskCmd;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.activity.HomeActivity;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlDialog;
import com.pelvatix.fiosmobile.ui.adapter.DropDownAdapter;
import com.pelvatix.fiosmobile.ui.adapter.LiveTVAdapter;
import com.pelvatix.fiosmobile.ui.adapter.LiveTVGridAdapter;
import com.pelvatix.fiosmobile.ui.dialog.VMSHelpPopupWindow;
import com.pelvatix.fiosmobile.ui.filters.WatchNowFilterPopup;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetActiveRecordingCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.listeners.VMSProvisioningListener;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.sso.SSOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * LiveTVFragment displays channel/program information of all STB
 */
@SuppressLint("NewApi")
public class LiveTVFragment extends BaseFragment implements View.OnClickListener,
		ParentalControlPinResponseListener, BlackboardListener,
		LiveTVListUpdateListener, DVRManagerListener, CommandListener,
		TVListingFavoriteManager.FavoriteListener, VMSProvisioningListener, VmsNotificationListener,
		TVLChannelManager.TVLChannelUpdateCallback, TVListingFavoriteManager.RequestListener,
		LiveTVHydraManager.FetchFavChannelListener {

	/**
	 * Log tag for the production log line written in fetchFavoriteChannels, kept apart from the
	 * debug TAG.
	 */
	private static final String TAG_PROD = LiveTVFragment.class.getSimpleName();

	/** To identify the filter option selected from on action bar */
	private static final int FILTER_OPTION = 5001;
	/**
	 * Separator used by trackLiveTVFilter to join view, HD, category and box into one string; view
	 * "V", empty HD, category "C" and empty box give "V;;C;".
	 */
	private static final String DILIMITER = ";";
	private static final String TAG = LiveTVFragment.class.getSimpleName();
	public static final int Selected_GRIDVIEW = 0;

	/**
	 * Category names from LiveTVUtils.getCategoryList, reloaded in initPopUp, createFilterRequest
	 * and onChannelsUpdate; the selected category is found in it by indexOf.
	 */
	private List<String> mCategoryList;
	private List<String> mSortByList;
	private List<String> mViewList = null;
	/**
	 * Channels whose program title or channel name contain the search text, taken from the
	 * favorites or full list according to the view; onPause stores it in CommonUtils and onResume
	 * reads it back.
	 */
	private List<HydraChannel> mSearchFilteredList;
	private DropDownAdapter mGenreFilterAdapter;

	private DropDownAdapter mSortByAdapter;
	private DropDownAdapter mSetTopBoxAdapter;
	private FiosPrefManager mFiosPref;

	private FiosUserProfile userProfile;
	private TVListingFavoriteManager mFavouriteManager;
	private int mScreenHeight;
	private int mDropDownItemWidth;
	private LinearLayout mErrorLayout;
	private Resources mResources;
	private Activity mActivity;
	private LiveTVGridAdapter mGridAdapter;
	private LayoutInflater mLayoutInflater;

	private GridView mGridView;
	private PopupWindow mGenresPopUpWindow;
	private ListView mGenresListView;
	private ListView mSortByListView;
	private ListView mViewListView;
	private View mSortByView = null;
	private View mViewLayout = null;
	private View mCategoryView = null;

	private View mSetTopBoxView;
	private TextView mSetTopBoxTextView;
	private ListView mSetTopBoxListView;
	private List<String> mSetTopBoxList;
	/**
	 * Latest full channel list; manager callbacks replace it as a whole rather than editing it in
	 * place.
	 */
	private List<HydraChannel> mLiveTVList = new ArrayList<HydraChannel>();
	private TextView mSortByTextView = null;
	private TextView filterTextView = null;
	private ImageView filterImageView = null;
	private TextView mViewTextView = null;
	private TextView mCategoryFilterTextView = null;

	/**
	 * Current category, sort, HD and box selections; these mirror the CommonUtils statics and are
	 * what the dropdowns and the filter popup start from.
	 */
	private String mSelectedCategory = "All";
	private int mSelectedSortby = 0;
	private int mSelectedHDIndex = 0;
	private int mSelectedSetTopbBox = 0;
	/**
	 * Current search text; both null and empty mean no search, because every check goes through
	 * TextUtils.isEmpty.
	 */
	private String liveTVsearchText="";

	/**
	 * Created in initialiseHandlers and set to null in onDestroyView; it shows either the search
	 * results or the no-result message.
	 */
	private Handler mUpdateListHandler;
	private TextView mNoResult;
	private ImageView mCurrentStbIcon;
	private ImageView mGridImageView;
	private ProgressBar mLoadingWheel;
	private Button mRetry;
	/**
	 * Shared channel data source; the cat, sort, view and hdView fields are written directly
	 * before a reload is requested.
	 */
	private LiveTVHydraManager mWatchNowDataManager;
	private ImageView mVmsHelpIcon;
	private LinearLayout mVMSHelpParentLayout;
	/**
	 * Streaming source in use when the list was last loaded; refreshDataSet reloads only when the
	 * profile reports a different one.
	 */
	private String mCurrentSS = "";

	private ImageView not_provisioned_img;
	private LinearLayout lLayoutOOHBanner;
	private TextView mStreamingSetTopBox, textview_ooh_banner;
	private View gap;
	private ImageView btn_close_ooh;
	private FiosPrefManager prefManager;
	private View filterView;
	/**
	 * Tracking parts collected while filters change; trackLiveTVFilter sends them and
	 * resetTrackFilterValues empties them, so each report covers one round of changes.
	 */
	private String mFilterBy = "";
	private String mSortBy = "";
	private String mFilterView = "";
	private String mFilterHD = "";
	private String mFilterCategory = "";
	private String mFilterSTB = "";
	private TextView mNoFavAdded;
	private TextView mNoFavOverlap;

	private View search;
	private String setTopBoxId = null;
	private QuantumUserManager quantumUserManager;
	private MSVDatabaseAccessLayer dbAccess = null;
	/**
	 * Toggled by the help click listener and cleared by the popup's dismiss listener, so a later
	 * click opens the popup again.
	 */
	private boolean isHelpPopupShowing = false;

	private DVRManager mDVRManager;
	/**
	 * Set after a recording task succeeds and cleared when the follow-up polling ends or fails;
	 * onCommandSuccess only checks DVR results while it is true.
	 */
	private boolean mIsDvrTaskSuccess = false;

	/**
	 * Intent filter holding the header-update action, rebuilt by registerReceiverToTheFragment on
	 * each onStart.
	 */
	private static IntentFilter mIntentFilter;
	/**
	 * View index in use: 0 and 2 load channel lists through the manager, 1 loads favorites per
	 * set-top box.
	 */
	private int mSelectedFilterViewIndex;
	/**
	 * Last view index whose load finished with a list or an error; onViewUpdate and handleError
	 * switch back to it when favorites cannot be shown.
	 */
	private int mLastSelectedFilterViewIndex;
	/**
	 * Step of the recording-confirmation polling in onCommandSuccess; reset to 0 when the sequence
	 * ends or restarts.
	 */
	private int mActiveRecordingCallCounter = 0;

	private TextView mDvrSort;
	private List<SettopBox> mDVRList;
	/**
	 * Program the grid adapter reported as just scheduled for recording; the polling checks the
	 * DVR cache for it.
	 */
	private Program mScheduledForRecordingProgram;
	/**
	 * Static, so all instances share it: names the banner shown in lLayoutOOHBanner, which decides
	 * what a tap or the close button does; -1 until a banner is shown.
	 */
	private static int bannerId = -1;
	private static final int OOH_BANNER_ID = 0;
	private static final int NOT_PROVISIONED_BANNER_ID = 1;
	private static final int VMS_REMOVED_BANNER_ID = 2;
	private MenuItem menuItem;
	/**
	 * Program page numbers already received for the current channel list; onChannelsUpdate and
	 * clearAllPrograms empty it, and it is passed to every program-page request.
	 */
	private Set<Integer> progPages = new HashSet<Integer>();
	/**
	 * True from loadFavotrites until that favorites command succeeds or fails; while true an empty
	 * favorites answer shows the loading wheel instead of an empty message.
	 */
	boolean isFavFetchingInProgress;
	/**
	 * Favorites for the current box; cleared and refilled in place and never reassigned, so
	 * mFavHandler can lock on it.
	 */
	private List<HydraChannel> mFavList = new ArrayList<HydraChannel>();
	/**
	 * Box whose DVR and favorites data were last loaded; onSetTopBoxUpdate compares against it,
	 * and fetchDvrScheduleData uses it.
	 */
	private String lastSavedSetupBoxId;
	/**
	 * Box the running favorites request was sent for; when the load finishes it is compared with
	 * the profile's box, so an answer for a box that has since changed does not trigger a reload.
	 */
	private String currentSTBId;
	/**
	 * Filter popup built in onActivityCreated; its results come back through
	 * mFilterSelectiontHandler.
	 */
	private WatchNowFilterPopup filterPopup;
	
	/**
	 * Track Search page
	 */
	private Handler mOmnitureTRackHAndler = new Handler() {
		// Debounces search tracking: getSearchFilteredList removes any pending message 1 and posts
		// a new one two seconds later, so only a term left unchanged for two seconds is logged.
		// Typing "new" then "news" within that time logs only "news". A term equal to the last
		// logged one is skipped.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String  serachTerm = TrackingBlackBoard.getInstance().getSearchTerm();
				if(serachTerm == null || !(serachTerm.equals((String) msg.obj))){
					HydraAnalytics.getInstance().logSearchTermFromLiveTV((String) msg.obj);
					TrackingHelper.trackSearchTerm((String) msg.obj);
					TrackingBlackBoard.getInstance().setSearchTerm((String) msg.obj);
				}
			}
		}

		
	};
	// update filter by new filter popup
	private Handler mUpdateFilterHandler = new Handler() {
		// Debounced reload for views 0 and 2; onUpdateFilter posts here after 200 ms. It shows the
		// wheel, scrolls to the top and asks the manager to reload with the new filter fields.
		@Override
		public void handleMessage(Message msg) {
			displayMessageAndIndicators(R.id.loading_wheel);
			mGridView.setSelection(0);
			mWatchNowDataManager.onFilterChange();
		}
	};
	
	/**
	 * Shows the wheel and tells the manager the favorites filter changed; posted by
	 * onFavoriteFilterUpdate without delay.
	 */
	private Handler mFavoriteFilterUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			displayMessageAndIndicators(R.id.loading_wheel);
			mWatchNowDataManager.onFavoriteFilterChange();
		}
	};
	
	/**
	 * Posts a refetch of active recordings; used after provisioning results and after the selected
	 * box changes.
	 */
	private final Handler refreshDVRHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			fetchActiveRecordingData();
		}

	};

	/**
	 * Receives the result of onChannelsUpdate: 1 means a new list is ready, 3 means the list came
	 * back empty or null.
	 */
	private Handler mHandle= new Handler() {
		public void handleMessage(Message msg) {
			synchronized (mLiveTVList) {
				switch (msg.what) {
				case 1:
					// While a search is active the grid keeps its filtered results, so a new list
					// only redraws the grid when there is no search text; the view then becomes
					// the one to fall back to.
					if (isFragmentVisible() && TextUtils.isEmpty(liveTVsearchText)) {
						updateAdapters();
						mLastSelectedFilterViewIndex = mSelectedFilterViewIndex;
					}
					break;
				case 3:
					displayMessageAndIndicators(R.id.error_layout);
					break;
				default:
					break;
				}
			}
		}

	};
	
	/**
	 * Receives choices made in the filter popup: it closes the popup, then routes by arg1, where
	 * 1001, 1002 and 1010 apply the whole filter model and 1004 applies only the sort. On devices
	 * that are not extra-large tablets it then recolors the filter label.
	 */
	private Handler mFilterSelectiontHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (filterPopup != null) {
				dismissFilterPopup();
			}
			
			switch (msg.arg1) {
			case 1001:
			case 1002:
			case 1010:
				handleHdViewCategoryFilter(msg);
				break;
			case 1004:
				handleSortFilter(msg);
				break;

			}
			if(!AppUtils.isTabletXLargeDevice(FiosTVApplication.getAppContext())){
				// Category All, view index 2 and HD index 0 give the plain white filter label; any
				// other combination gets the selected icon and color.
				if("All".equalsIgnoreCase(CommonUtils.getSelectedCategory()) && CommonUtils.getSelectedViewIndex() == 2 && CommonUtils.getSelectedHDIndex() == 0){
					filterTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtersort, 0,0, 0);
					filterTextView.setTextColor(getResources().getColor(
							R.color.white));
				}else{
					Drawable selectedFilter = mContext.getResources().getDrawable(R.drawable.filtersort_sel);
					filterTextView.setCompoundDrawablesWithIntrinsicBounds(selectedFilter, null, null, null);
					filterTextView.setTextColor(getResources().getColor(
							R.color.filter_text_selected_color));
				}
			}
		}
	};
	/**
	 * After a correct PIN, tablets that are not seven-inch open ParentalControlDialog as an
	 * activity with the stored rating as an extra; every other device asks HomeActivity to open
	 * parental settings.
	 */
	public ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {

		@Override
		public void onPinValidationPass() {
			if (AppUtils.isTabletDevice(mContext)
					&& !AppUtils.isSevenInchTablet(mContext)) {
				// The preference manager is fetched here if it has not been set yet.
				if (mFiosPref == null) {
					mFiosPref = FiosTVApplication.getInstance()
							.getPrefManager();
				}

				Intent intent = new Intent(mActivity,
						ParentalControlDialog.class);
				if (mFiosPref != null) {
					int parentialRating = mFiosPref
							.getParentalControlRating();
					intent.putExtra("parental control value", parentialRating);
				}
				startActivityForResult(intent, AppConstants.LAUNCH_PARENTAL_CONTROL_FROM_DETAILS);
			} else {
				((HomeActivity) mActivity).launchParentalSettings();
			}

		}

		@Override
		public void onPinValidationFail() {
			MsvLog.i(TAG, "onPinValidationFail");
		}
	};

	/**
	 * Records the program the grid scheduled for recording, so the polling in onCommandSuccess can
	 * look for it in the DVR cache.
	 */
	private OnRecordListener<Program> mOnRecordListener = new OnRecordListener<Program>() {
		@Override
		public void onRecord(Program item, boolean isSeries) {
			mScheduledForRecordingProgram = item;
		}
	};

	/**
	 * Each click flips isHelpPopupShowing: the first click opens the help popup, the next only
	 * clears the flag.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isHelpPopupShowing) {
				isHelpPopupShowing = true;
				showVmsStreamingHelpPopup(v);
			} else {
				isHelpPopupShowing = false;
			}
		}
	};

	/**
	 * Image loading is turned off while the grid flings and on again for touch scrolling; when
	 * scrolling stops, onScrollStateIdle requests programs for the visible pages.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// With no connection or no adapter nothing is loaded, so no page requests go out while
			// offline.
			if (!CommonUtils.isConnectedToInternet() || view == null
					|| view.getAdapter() == null) {
				MsvLog.e(TAG,
						"View or View Adapter is NULL or No internet connection.");
				return;
			}

			if (view == null) {
				MsvLog.d(TAG, "onScrollStateChanged : view is null");
				return;
			}

			switch (scrollState) {

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				onScrollStateIdle(view);
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				MsvLog.d(TAG, "Speed : SCROLL");
				mGridAdapter.setCanLoadImage(true);
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				MsvLog.d(TAG, "Speed : Fling");
				mGridAdapter.setCanLoadImage(false);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (view == null) {
				MsvLog.d(TAG, "onScroll : view is null");
				return;
			}
			// If the adapter's unblocked position lies outside the visible range, it is reset and
			// the grid redrawn once; setListCanRefresh(false) then stops later scroll events from
			// doing it again. With items 10 to 15 visible (first 10, count 6), position 8 is reset
			// and position 12 is kept.
			LiveTVAdapter adapter = (LiveTVAdapter) view.getAdapter();
			int positionUnblocked = adapter.getUnblockedIndex();
			if (positionUnblocked != -1 && adapter.isListCanRefresh()
					&& (positionUnblocked < firstVisibleItem || positionUnblocked > firstVisibleItem
							+ visibleItemCount - 1)) {
				adapter.resetUnblockedIndex();
				adapter.notifyDataSetChanged();
				adapter.setListCanRefresh(false);
			}
		}
	};

	/**
	 * Picking a box closes the dropdown, applies the box and reports the filter change.
	 */
	private AdapterView.OnItemClickListener mOnSetTopBoxDropDownItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mGenresPopUpWindow.dismiss();
			onSetTopBoxUpdate(position);
			trackLiveTVFilter();
		}

	};

	/**
	 * Clears any search before changing category, so the grid shows the new category's list rather
	 * than old search results.
	 */
	private AdapterView.OnItemClickListener mOnDropDownItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(mSearchFilteredList != null){
				mSearchFilteredList.clear();
			}
			liveTVsearchText = null;
			mGenresPopUpWindow.dismiss();
			if (mLiveTVList != null) {
				resetUnblockedIndex();
				onCategoryUpdate(mCategoryList.get(position));
				if (mGenreFilterAdapter != null) {
					mGenreFilterAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Same as the category dropdown, but applies a sort index and reports it to tracking.
	 */
	private AdapterView.OnItemClickListener mOnSortByDropDownItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(mSearchFilteredList != null){
				mSearchFilteredList.clear();
			}
			liveTVsearchText = null;
			mGenresPopUpWindow.dismiss();
			if (mLiveTVList != null) {
				resetUnblockedIndex();
				onSortByUpdate(position);
				trackLiveTVFilter();
				if (mSortByAdapter != null) {
					mSortByAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Same as the category dropdown, but applies a view index.
	 */
	private AdapterView.OnItemClickListener mOnViewDropDownItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(mSearchFilteredList != null){
				mSearchFilteredList.clear();
			}
			liveTVsearchText = null;
			mGenresPopUpWindow.dismiss();
			if (mLiveTVList != null) {
				resetUnblockedIndex();
				onViewUpdate(position);
				if (mViewAdapter != null) {
					mViewAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	private DropDownAdapter mViewAdapter;

	/**
	 * Sets the identifier this fragment is known by in BaseFragment.
	 */
	public LiveTVFragment() {
		setID("ltv_fragment");

	}

	private PopupWindow.OnDismissListener mPopUpDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			MsvLog.i(TAG, "onDismiss");
		}
	};

	/**
	 * Dismisses the dropdown when a touch falls above, below, left of or to the right of the list,
	 * where the width limit is mDropDownItemWidth; returning false lets the popup handle the touch
	 * as usual.
	 */
	private View.OnTouchListener mOnDropDownOutSideTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			final float mLocationX = ev.getX();
			final float mLocationY = ev.getY();

			int mResultHeight = view.getHeight();
			if (mLocationY < 0 || mLocationY > mResultHeight || mLocationX < 0
					|| mLocationX > mDropDownItemWidth) {
				mGenresPopUpWindow.dismiss();
			}
			return false;
		}
	};

	/**
	 * Redraws only when the message's "fav_stb_id" equals the profile's current box, so favorites
	 * for another box are not shown; with a search active it shows the search list instead.
	 */
	private Handler favoriteRefreshHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (isFragmentVisible() && msg != null && msg.getData() != null) {
				String stbId = msg.getData().getString("fav_stb_id");
				if (stbId != null
						&& (stbId.equalsIgnoreCase(FiosTVApplication.userProfile
								.getStbId()))) {
					if (!TextUtils.isEmpty(liveTVsearchText)) {
                        if (mSearchFilteredList == null)
                            mSearchFilteredList = new ArrayList<HydraChannel>();
						updateAdaptersWithList(mSearchFilteredList);
					}else {
					updateAdaptersWithList(mFavList);
                    }
				}
			}
		};
	};

	/**
	 * Compares the popup's sort text with the two entries of livetv_sortby_array without regard to
	 * case and applies index 0 or 1; any other text leaves the sort unchanged.
	 */
	private void handleSortFilter(Message msg) {
		if (msg.obj != null && msg.obj instanceof BaseFilterModel) {
			BaseFilterModel baseFilterModel = (BaseFilterModel) msg.obj;
			filterPopup.setBaseFilterModel(baseFilterModel);
			String[] sortList = mResources.getStringArray(R.array.livetv_sortby_array);
			if (((LiveTvFilterModel) baseFilterModel).getSortOption().equalsIgnoreCase(sortList[0])) {
				onSortByUpdate(0);
				trackLiveTVFilter();
			} else if (((LiveTvFilterModel) baseFilterModel).getSortOption().equalsIgnoreCase(sortList[1])) {
				onSortByUpdate(1);
				trackLiveTVFilter();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Keeps the activity early because some listeners use mActivity before onActivityCreated
		// assigns it again.
		mActivity = activity;
		super.onAttach(activity);
	}

	/**
	 * Reloads only when the streaming source differs from mCurrentSS and the manager exists; the
	 * new source is stored first so a second call does not reload again.
	 */
	public void refreshDataSet() {
		if (!(mCurrentSS.equals(FiosTVApplication.getVMSUserProfile()
                .getAppStreamingSource())) && mWatchNowDataManager != null) {
            mCurrentSS = FiosTVApplication.getVMSUserProfile()
                    .getAppStreamingSource();
            onStreamingSourceChange();
		}
	}


    /**
     * Stores the text in CommonUtils as well. Empty text restores the full list, while other text
     * builds a filtered list and posts to mUpdateListHandler, which shows either the matches or
     * the no-result message.
     */
    protected void handleLiveTvSearch(String searchText) {
		this.liveTVsearchText = searchText;
		CommonUtils.setLiveTvSearchText(liveTVsearchText);
        if (mSearchFilteredList == null)
            mSearchFilteredList = new ArrayList<HydraChannel>();
		mSearchFilteredList.clear();
		if (mLiveTVList != null) {
            if (mGridAdapter != null) {
			mGridAdapter.resetUnblockedIndex();
            }

			if (TextUtils.isEmpty(searchText)) {
				mSearchFilteredList.clear();
				updateAdapters();
			} else {
				mSearchFilteredList = getSearchFilteredList();
				mUpdateListHandler.sendEmptyMessage(0);
			}
		}

	}

	private void notifyDataSetChanged() {
		mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Searches favorites in view 1 and the full list otherwise. A channel matches when its program
	 * title contains the trimmed text, ignoring case, or else when its name does and it has a call
	 * sign; channels with no program never match. Text " cnn " matches a channel named "CNN Intl".
	 * Each call also restarts the search-tracking countdown.
	 */
	protected List<HydraChannel> getSearchFilteredList() {
		List<HydraChannel> searchFilteredList = new ArrayList<HydraChannel>();
		List<HydraChannel> filteredList = new ArrayList<HydraChannel>();
		if (isFavoriteSelected()) {
			filteredList = mFavList;
		} else {
			filteredList = mLiveTVList;
		}
		if (filteredList != null && !filteredList.isEmpty()) {
			for (HydraChannel liveTV : filteredList) {
				HydraProgram p=((HydraProgram)liveTV.getProgram());
				if (p != null && p.getTitle().trim().toLowerCase()
						.contains(liveTVsearchText.trim().toLowerCase())) {
					searchFilteredList.add(liveTV);
				}  else if (p != null && liveTV.getCallSign() != null && liveTV.getName().trim().toLowerCase()
						.contains(liveTVsearchText.trim().toLowerCase())) {
					searchFilteredList.add(liveTV);
				}	
			}
		}

		// Information about searched key
		mOmnitureTRackHAndler.removeMessages(1);
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = liveTVsearchText;		
		// Tracking fires two seconds later and only if no further search replaces this message
		// first.
		mOmnitureTRackHAndler.sendMessageDelayed(msg,1000*2);
		return searchFilteredList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the options menu, where onCreateOptionsMenu shows the search item.
		setHasOptionsMenu(true);
		mWatchNowDataManager = LiveTVHydraManager
				.getInstance(getActivity().getApplicationContext());
		prefManager = FiosTVApplication.getAppInstance().getPrefManager();
		dbAccess = MSVDatabaseAccessLayer.getInstance();
		// The DVR manager is a shared instance; onActivityCreated and onResume apply this screen's
		// settings to it again.
		initDvrManager();
		// Registers for VMS provisioning callbacks; onPause removes the listener and onResume adds
		// it again.
		VmsMobilityController.getInstance().addListener(this);
		initFavManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without being attached, and the widgets are looked up later through
		// the activity in initComponent.
		return (inflater.inflate(R.layout.live_tv_fragment, container, false));
	}

	/**
	 * Hides every indicator, then shows one: the loading wheel, no result, no favorites added, no
	 * favorites overlap or the error layout; any other id, such as -1, shows the grid.
	 */
	private void displayMessageAndIndicators(int id) {
		hideAll();

		switch (id) {
		case R.id.loading_wheel:
			mLoadingWheel.setVisibility(View.VISIBLE);
			break;
		case R.id.noresult:
			mNoResult.setVisibility(View.VISIBLE);
			break;
		case R.id.no_fav_added:
			mNoFavAdded.setVisibility(View.VISIBLE);
			break;
		case R.id.no_fav_overlap:
			mNoFavOverlap.setVisibility(View.VISIBLE);
			break;
		case R.id.error_layout:
			mErrorLayout.setVisibility(View.VISIBLE);
			break;
		default:
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps each widget's space, so switching indicators does not shift
	 * the layout.
	 */
	private void hideAll() {
		if (mErrorLayout != null) {
			mErrorLayout.setVisibility(View.INVISIBLE);
		}
		if (mLoadingWheel != null) {
			mLoadingWheel.setVisibility(View.INVISIBLE);
		}
		if (mNoResult != null) {
			mNoResult.setVisibility(View.INVISIBLE);
		}
		if (mNoFavAdded != null) {
			mNoFavAdded.setVisibility(View.INVISIBLE);
		}
		if (mNoFavOverlap != null) {
			mNoFavOverlap.setVisibility(View.INVISIBLE);
		}
		if (mGridView != null) {
			mGridView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Restores the filter selections from CommonUtils, builds the views and popups, and ends with
	 * onStreamingSourceChange, which starts the first load. initComponent must run before
	 * initPopUp and onStreamingSourceChange because they use the text views and the grid it finds.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TrackingUtils.setCurrentPage(new OmniNames("watch now"));
		super.onActivityCreated(savedInstanceState);
		// Page load is tracked only on a fresh start, not when the fragment is recreated from
		// saved state.
		if(savedInstanceState == null){
			TrackingHelper.trackPageLoad();
		}
		CommonUtils.setLaunchFromValue(TrackingUtils.getCurrentPageName());
		mContext = this.getActivity();
		mActivity = this.getActivity();
		mSelectedCategory = CommonUtils.getSelectedCategory();
		mSelectedSortby = CommonUtils.getSelectedSortBy();
		mSelectedHDIndex = CommonUtils.getSelectedHDIndex();
		mSelectedFilterViewIndex = CommonUtils.getSelectedViewIndex();
		userProfile = FiosTVApplication.userProfile;
		mResources = mActivity.getResources();

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mLayoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initialiseHandlers();
		registerReceiver();
		initDvrManager();

		// When the cached active recordings are marked dirty, the DVR manager reloads them with
		// type 6 before the grid is built.
		if (FiosUserProfile.isDVRAvailable
				&& FiosTVApplication.getDvrCache().isActiveRecordingDirty()) {
			mDVRManager.setDVRType(6);
			mDVRManager.getDVRData(null);
		}
		if (mSearchFilteredList == null) {
			mSearchFilteredList = new ArrayList<HydraChannel>();
		}
		
		 FIOSTextView title =(FIOSTextView)mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
	        title.setVisibility(View.VISIBLE);
	        title.setText(mContext.getResources().getString(R.string.action_bar_watchnow_title));
		// createFilterRequest reads mResources and the selected fields, so it must follow their
		// assignment above.
		filterPopup = new WatchNowFilterPopup(mContext,mFilterSelectiontHandler, createFilterRequest());
		initComponent(savedInstanceState);
		initPopUp();
		showOneTimePrompt();
		onStreamingSourceChange();

	}
	
	/**
	 * Outside view 0 the user is simply stored as prompted. In view 0 a user not found in the
	 * stored string gets a non-cancelable dialog built from error object "FM0010", and only the
	 * "Got it!" button stores them, so the dialog returns on later visits until pressed.
	 */
	private void showOneTimePrompt() {
		if (!isSubscribedFilterSelected()) {
			prefManager.setViewFilterPromptedUsers(SSOUtils
					.getUserName(mContext));
		} else {
			String users = prefManager.getViewFilterPromptedUsers();
			String user = SSOUtils.getUserName(mContext);

			if (TextUtils.isEmpty(users) || (!users.contains(user))) {
				FiosError error = AppUtils.getErrorObject("FM0010");
				String title = null, msg = null;
				if (error != null) {
					title = error.getErrorTitle();
					msg = error.getErrorMessage();
				}
				FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(
						mContext);
				if (this != null)
					alertDialog.setTitle(title);
				// set dialog message
				alertDialog
						.setMessage(msg);
				// handle OK button click
				alertDialog.setPositiveButton("Got it!",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								prefManager
										.setViewFilterPromptedUsers(SSOUtils
												.getUserName(mContext));
								dialog.dismiss();
						
							}
						});

				FiOSAlertDialog dialog = (FiOSAlertDialog) alertDialog.create();
				dialog.setCancelable(false);
				dialog.show();

			}
		}
	}

	/**
	 * Reads the shared watch-now flag rather than the fragment's own state; every data callback
	 * checks it before touching the UI.
	 */
	private boolean isFragmentVisible() {
		return Blackboard.getInstance().isWatchNowVisible();
	}

	private void initialiseHandlers() {

		// Shows either the search matches or the no-result message, and only while the screen is
		// visible.
		mUpdateListHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (isFragmentVisible()) {
					if (mSearchFilteredList.isEmpty()) {
						displayMessageAndIndicators(R.id.noresult);
					} else {
						updateAdaptersWithList(mSearchFilteredList);
					}

				}
			}
		};
	}

	/**
	 * Registers with the manager using the CommonUtils selections, which starts or resumes the
	 * channel load; onStop unregisters.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Blackboard.getInstance().setWatchNowVisible(true);
		if (mWatchNowDataManager == null) {
			mWatchNowDataManager = LiveTVHydraManager
					.getInstance(getActivity().getApplicationContext());
		}
		mWatchNowDataManager.registerListener(this,
				CommonUtils.getSelectedSortBy(),
				CommonUtils.getSelectedCategory(),
				CommonUtils.getSelectedViewIndex(),
				CommonUtils.getSelectedHDIndex(), this);
		
		// A deep-link launch skips the loading wheel.
		boolean appDeepLinkingFlag = ((HomeActivity) mActivity)
				.getAppDeepLinkingFlag();
		/*
		 * Do not show the progress dialog, if we have opened the for Deep
		 * Linking app
		 */
		if (!appDeepLinkingFlag) {
			displayMessageAndIndicators(R.id.loading_wheel);
		}
		registerReceiverToTheFragment();
	}

	/**
	 * Builds the intent filter for header updates
	 */
	private void registerReceiverToTheFragment() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.pelvatix.fiosmobile.UPDATE_HEADER");
	}

	@Override
	public void onStop() {
		super.onStop();
		// The channel-update callback is removed under the same class-name key it was registered
		// with in onResume.
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		tvlChannelManager.removeCallbacks(LiveTVFragment.class.getSimpleName());
		Blackboard.getInstance().setWatchNowVisible(false);
		MsvLog.v(TAG, "OnStop called.........................");
		MsvLog.v(TAG, "Unregistered WatchNowDataManager Listener.");
		// The manager listener is removed by class simple name, pairing with the registration made
		// in onStart.
		mWatchNowDataManager.unRegisterListener(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		// Registers for channel-list updates under the class name; onStop removes it with the same
		// key.
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		tvlChannelManager.registerForTVLChannelUpdateCallBack(LiveTVFragment.class.getSimpleName(), this);

		TrackingUtils.setCurrentPage(new OmniNames("watch now"));
		super.onResume();
		// Reloads only if the streaming source changed while the screen was away.
		refreshDataSet();
		Blackboard.getInstance().addListener(this);
		initDvrManager();
		if (FiosUserProfile.isDVRAvailable
				&& FiosTVApplication.getDvrCache().isActiveRecordingDirty()) {
			fetchActiveRecordingData();
		}

		// Takes back the favorite manager's three listeners, which the singleton keeps one of
		// each.
		mFavouriteManager = TVListingFavoriteManager.getInstance();
		mFavouriteManager.setCommandListener(this);
		mFavouriteManager.setFavoriteListener(this);
		mFavouriteManager.setRequestListener(this);
		initFavManager();
		Blackboard.getInstance().setWatchNowVisible(true);
		mSelectedCategory = CommonUtils.getSelectedCategory();
		mSelectedSortby = CommonUtils.getSelectedSortBy();
		mSelectedHDIndex = CommonUtils.getSelectedHDIndex();
		mSelectedFilterViewIndex = CommonUtils.getSelectedViewIndex();
		mSearchFilteredList = CommonUtils.getSearchFilterdList();
		updateOOHBannerView();
		updateVMSBanner();
		// The box in use is the profile's box if set, else the first active box, else "" when
		// there are none.
		lastSavedSetupBoxId =  FiosTVApplication.userProfile.getStbId();
		if (lastSavedSetupBoxId != null) {
			FiosTVApplication.getInstance().getUserProfile()
					.setSettopBoxinUseByStbId(lastSavedSetupBoxId);
			setTopBoxId = lastSavedSetupBoxId;
		} else {
			List<SettopBox> mDVRList = CommonUtils.getAciveSettopBoxList();
			if (mDVRList != null && !mDVRList.isEmpty()) {
				lastSavedSetupBoxId = mDVRList.get(0).getStbId();
				setTopBoxId = mDVRList.get(0).getStbId();
			} else {
				lastSavedSetupBoxId = "";
				setTopBoxId = "";
			}

		}
		
		// Marks the grid toggle as selected, since the grid is the only layout shown here.
		mGridImageView.setSelected(true);

		if (mCategoryFilterTextView != null) {
			mCategoryFilterTextView.setText(mCategoryList.get(mCategoryList
					.indexOf(mSelectedCategory)));
		}
		if (mSortByTextView != null) {
			mSortByTextView.setText(mActivity.getResources().getStringArray(R.array.livetv_sortby_array)[mSelectedSortby]);
		}

		if (mDvrSort != null) {
			mDvrSort.setText(getActivity().getString(R.string.sort_by_caps));
		}
		if (mViewTextView != null) {
			String viewOption = mResources.getStringArray(R.array.live_tv_view_array)[mSelectedFilterViewIndex];
			String hdOption = mResources.getStringArray(R.array.livetv_hd_array)[CommonUtils
					.getSelectedHDIndex()];
			String categoryOption = mSelectedCategory;
			setViewText(mViewTextView, viewOption, hdOption, categoryOption);
		}
		if(!AppUtils.isTabletXLargeDevice(FiosTVApplication.getAppContext())){
			if("All".equalsIgnoreCase(CommonUtils.getSelectedCategory()) && CommonUtils.getSelectedViewIndex() == 2 && CommonUtils.getSelectedHDIndex() == 0){
				filterTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filtersort, 0,0, 0);
				filterTextView.setTextColor(getResources().getColor(
						R.color.white));
			}else{
				Drawable selectedFilter = mContext.getResources().getDrawable(R.drawable.filtersort_sel);
				filterTextView.setCompoundDrawablesWithIntrinsicBounds(selectedFilter, null, null, null);
				filterTextView.setTextColor(getResources().getColor(
						R.color.filter_text_selected_color));
			}
			
		}

		// The box chooser appears only when there are more than one box; with zero or one it is
		// hidden, not clickable, and shows the no-box string.
		if ((mSetTopBoxTextView != null) && (mSetTopBoxView != null)) {

			mSetTopBoxList = AppUtils.getSetTopBoxList();
			if (mSetTopBoxTextView != null) {
				if (mSetTopBoxList != null && mSetTopBoxList.size() > 1) {
					mSetTopBoxView.setVisibility(View.VISIBLE);
					mSetTopBoxTextView
							.setText(userProfile.getSetTopName(setTopBoxId));
					mStreamingSetTopBox.setText(userProfile
							.getSetTopName(setTopBoxId));
					mSetTopBoxView.setClickable(true);
				} else {

					mSetTopBoxView.setVisibility(View.GONE);
					mSetTopBoxTextView
							.setText(mContext
									.getResources()
									.getString(
											R.string.no_dvr_set_top_box_detected_string_xlarge));
					mStreamingSetTopBox.setText("");
					mSetTopBoxView.setClickable(false);

				}
			}

			// The box dropdown is rebuilt each time; the selected row is the index of the current
			// box's name, or -1 when the name is not in the list.
			mSetTopBoxListView = (ListView) mLayoutInflater.inflate(
					R.layout.drop_down_list_view, null);
			mSetTopBoxAdapter = new DropDownAdapter(mActivity);
			mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);

			if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {

				mSetTopBoxAdapter.setList(mSetTopBoxList);
				mSetTopBoxListView
						.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);

				mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile
						.getSetTopName(setTopBoxId));
				mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
				mSetTopBoxAdapter.notifyDataSetChanged();
			}
		}
		// Puts the resolved box back into the profile so later id lookups use it.
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);
		mGridAdapter.resetUnblockedIndex();

		// When favorites were changed elsewhere, they are fetched again and the dirty flag
		// cleared, so this happens once per change.
		if (mFavouriteManager.isFavouriteDirty()) {
			onFavoriteFilterUpdate();
			fetchFavoriteChannels();
			mFavouriteManager.set_FavouriteDirty(false);
		}
		// Small devices refresh the filter icon to show whether non-default filters are set.
		if(!AppUtils.isTabletXLargeDevice(getActivity())){
			isDefaultFilters();
		}
		VmsMobilityController.getInstance().addListener(this);
		mGridAdapter.notifyDataSetChanged();
		mGridAdapter.resetUnblockedIndex();

	}

	/**
	 * Joins the view with the HD and category options, leaving out any option equal to "All": view
	 * "V", HD "All" and category "Movies" give "V, Movies"; HD "HD" with category All gives "V,
	 * HD".
	 */
	private void setViewText(TextView viewTxtView, String viewOption,
			String hdOption, String categoryOption) {
		if (categoryOption.equalsIgnoreCase("All")) {
			if (hdOption.equalsIgnoreCase("All")) {
				viewTxtView.setText(viewOption);
			} else {
				viewTxtView.setText(viewOption + ", " + hdOption);
			}
		} else {
			if (hdOption.equalsIgnoreCase("All")) {
				viewTxtView.setText(viewOption + ", " + categoryOption);
			} else {
				viewTxtView.setText(viewOption + ", " + hdOption + ", "
						+ categoryOption);
			}
		}
	}

	/**
	 * Sets the shared DVR manager's source flags to the live TV screen, sets type 6 and makes this
	 * fragment its listener; it passes the record menu view if the activity has one.
	 */
	private void initDvrManager() {
		mDVRManager = DVRManager.getInstance(getActivity(),
				getActivity().findViewById(R.id.menu_record_episode));
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromLiveTVFragment(true);
		mDVRManager.setIsFromDashboard(false);
		mDVRManager.setIsFromDVRRecording(false);
		mDVRManager.setIsProgramSeriesFlag(false);
		mDVRManager.setDVRManagerListener(this);
		mDVRManager.setIsFromDashboard(false);
		mDVRManager.setDVRType(6);

	}
	
	/**
	 * The favorite manager is a singleton that keeps one listener of each kind, so this fragment
	 * replaces any earlier ones.
	 */
	private void initFavManager(){
		mFavouriteManager = TVListingFavoriteManager.getInstance();
		mFavouriteManager.setCommandListener(this);
		mFavouriteManager.setFavoriteListener(this);
		mFavouriteManager.setRequestListener(this);
	}

	/**
	 * Saves the selections and the search list to CommonUtils so the next onResume or new instance
	 * restores them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Blackboard.getInstance().removeListener(this);
		// The grid provisioning state is saved only if the quantum message has not yet been shown
		// for the last loaded box.
		if (quantumUserManager != null
				&& !FiosTVApplication.getInstance().getPrefManager().isQuantumMsgShownToUser(lastSavedSetupBoxId)) {
			quantumUserManager.saveGridProvisionSuccessState();

		}
		Blackboard.getInstance().setWatchNowVisible(false);
		CommonUtils.setSelectedCategory(mSelectedCategory);
		CommonUtils.setSelectedSortBy(mSelectedSortby);
		CommonUtils.setSelectedHDIndex(mSelectedHDIndex);
		CommonUtils.setSelectedViewIndex(mSelectedFilterViewIndex);
		// Stops VMS provisioning callbacks while paused; onResume registers again.
		VmsMobilityController.getInstance().removeListener();
		CommonUtils.setSearchFilteredList(mSearchFilteredList);
		// Cancels a pending active-recording poll, so nothing is fetched while the screen is
		// paused.
		if (activeRecordingDataCallHandler != null) {
			activeRecordingDataCallHandler.removeMessages(1);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int fistVisiblePosition = mGridView.getFirstVisiblePosition();
		if (mGridView != null) {
			
				// The column count comes from a resource value, which can differ with the new
				// configuration.
				mGridView.setNumColumns(mActivity.getResources().getInteger(R.integer.ltv_grid_column_count));

			if (mGridAdapter != null) {
				mGridAdapter.resetQuantomViews();
			}
		}
		notifyDataSetChanged();
		// Returning to the first visible position keeps the user's place after the column count
		// changes.
		mGridView.setSelection(fistVisiblePosition);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Only logs; filter and search state survive through the CommonUtils copies made in onPause.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		MsvLog.i(TAG, "onSaveInstanceState");
	}

	/**
	 * Finds the screen's widgets through the activity, wires their click listeners, and creates
	 * the grid adapter with the quantum manager, the record listener and the DVR manager.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initComponent(Bundle savedInstanceState) {

		quantumUserManager = new QuantumUserManager();
		mDVRList = CommonUtils.getAciveSettopBoxList();
		mLoadingWheel = (ProgressBar) mActivity
				.findViewById(R.id.loading_wheel);

		mRetry = (Button) mActivity.findViewById(R.id.watch_now_retry);
		if (mRetry != null) {
			mRetry.setOnClickListener(this);
		}
		search = getView().findViewById(R.id.searchLayout);
		mErrorLayout = (LinearLayout) mActivity.findViewById(R.id.error_layout);
		mVmsHelpIcon = (ImageView) mActivity.findViewById(R.id.vms_help);
		mVMSHelpParentLayout = (LinearLayout) mActivity
				.findViewById(R.id.parent_vms_help);
		
		mCurrentStbIcon = (ImageView) mActivity.
				findViewById(R.id.current_streaming_stb_icon);
		mSetTopBoxView = mActivity.findViewById(R.id.l_layout_setupbox);
		mSetTopBoxTextView = (TextView) getActivity().findViewById(
				R.id.tv_settopbox);

		mDvrSort = (TextView) getActivity().findViewById(R.id.sort_title);
		btn_close_ooh = (ImageView) getActivity()
				.findViewById(R.id.close_ooh);
		not_provisioned_img = (ImageView) getActivity().findViewById(R.id.vms_status);
		not_provisioned_img.setVisibility(View.GONE);
		gap = (View) getActivity().findViewById(R.id.close_btn_gap);
		
		btn_close_ooh.setVisibility(View.VISIBLE);
		btn_close_ooh.setOnClickListener(this);
		textview_ooh_banner = (TextView) getActivity().findViewById(R.id.textview_ooh_banner);
		textview_ooh_banner.setOnClickListener(this);
		not_provisioned_img.setOnClickListener(this);
		lLayoutOOHBanner = (LinearLayout) getActivity().findViewById(R.id.ooh_banner);
		mStreamingSetTopBox = (TextView) getActivity().findViewById(
				R.id.streaming_settopbox);
		mNoResult = (TextView) mActivity.findViewById(R.id.noresult);
		mNoFavAdded = (TextView) mActivity.findViewById(R.id.no_fav_added);
		mNoFavOverlap = (TextView) mActivity.findViewById(R.id.no_fav_overlap);
		mGridImageView = (ImageView) getActivity().findViewById(R.id.grid_toggle);
		
		// The help icon is hidden in both branches; for quantum users the streaming icon shows
		// instead and its parent layout opens the help popup.
		mVmsHelpIcon.setOnClickListener(mClickListener);
		if (VmsMobilityController.getInstance().isQuantumUser()
				&& mVmsHelpIcon != null) {
			mVmsHelpIcon.setVisibility(View.GONE);
			mCurrentStbIcon.setVisibility(View.VISIBLE);
			mVMSHelpParentLayout.setOnClickListener(mClickListener);
			setCurrentStreamingSourceIcon(mCurrentStbIcon);
		} else {
			mVmsHelpIcon.setVisibility(View.GONE);
			mCurrentStbIcon.setVisibility(View.INVISIBLE);
		}

		if(mGridImageView != null){
			mGridImageView.setOnClickListener(this);		
		}
		
		filterTextView = (TextView) getActivity().findViewById(R.id.filterPlaceHolderText);
		if (filterTextView != null) {
			filterTextView.setOnClickListener(this);
		}
		filterImageView = (ImageView) getActivity().findViewById(R.id.filterPlaceHolder);
		if (filterImageView != null) {
			filterImageView.setOnClickListener(this);
		}
		
		mSortByView = mActivity.findViewById(R.id.l_layout_sortby);
		if (mSortByView != null) {
			mSortByTextView = (TextView) mActivity
					.findViewById(R.id.tv_sort);
			mSortByView.setOnClickListener(this);
		}

		mViewLayout = mActivity.findViewById(R.id.l_layout_view);
		if (mViewLayout != null) {
			mViewTextView = (TextView) mActivity.findViewById(R.id.view_value);
			mViewLayout.setOnClickListener(this);
		}

		if (mSetTopBoxView != null) {
			mSetTopBoxView.setOnClickListener(this);
		}

		mCategoryView = mActivity.findViewById(R.id.l_layout_cat);
		if (mCategoryView != null) {
			mCategoryFilterTextView = (TextView) mActivity
					.findViewById(R.id.tv_cat_filter);
			mCategoryView.setOnClickListener(this);
		}

		mGridView = (GridView) mActivity.findViewById(R.id.grid_view);

		// The adapter reports scheduled recordings through mOnRecordListener and uses the shared
		// DVR manager for record actions.
		mGridAdapter = new LiveTVGridAdapter(mActivity, this, quantumUserManager);
		mGridAdapter.setOnRecordListener(mOnRecordListener);
		mGridAdapter.setDVRManager(mDVRManager);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnScrollListener(mOnScrollListener);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mGridView.setFastScrollAlwaysVisible(true);
		}

		// The gallery toggle is hidden, so the grid stays the only layout.
		filterView = mActivity.findViewById(R.id.filter_header_layout);
		View toggle_gallery_view = filterView.findViewById(R.id.toggleLayout);
		toggle_gallery_view.setVisibility(View.INVISIBLE);

	}

	/**
	 * Picks the help content from the streaming source: not cloud gives WN_VMS, cloud in home
	 * gives WN_INH_CLD, and cloud out of home gives WN_OOH_CLD.
	 */
	private void showVmsStreamingHelpPopup(View view) {
		boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile()
				.isStreamingFromCloud();
		boolean inHome = Blackboard.getInstance().isDeviceInHome();

		VMSHelpData data;
		if (!isPlayFromCloud) {
			data = new VMSHelpData(VMSHelpData.VMSHelpConstants.WN_VMS);
		} else {
			if (inHome) {
				data = new VMSHelpData(VMSHelpData.VMSHelpConstants.WN_INH_CLD);

			} else {
				data = new VMSHelpData(VMSHelpData.VMSHelpConstants.WN_OOH_CLD);
			}
		}

		VMSHelpPopupWindow vmsHelpPopupWindow = new VMSHelpPopupWindow(
				mContext, data, false);
		vmsHelpPopupWindow.setFromWatchNowOrDvrScreen(true);
		vmsHelpPopupWindow.createPopUpWindow(view);

		// Clearing the flag on dismiss lets the next click open the popup again.
		vmsHelpPopupWindow.setDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isHelpPopupShowing = false;
			}
		});
	}

	/**
	 * Runs when scrolling stops, or 100 ms after a new channel list through mScrollHandler. View 0
	 * requests program pages through the manager, view 2 through LiveTVUtils, and view 1 only
	 * loads posters.
	 */
	private void onScrollStateIdle(AbsListView view) {
		MsvLog.d(TAG, "Speed : Idle");

		LiveTVAdapter adapter = (LiveTVAdapter) view.getAdapter();
		adapter.setCanLoadImage(true);
		if (isSubscribedFilterSelected()) {
			int firstVisibleItem = view.getFirstVisiblePosition();
			int visibleItemCount = view.getChildCount();
			int fPage = LiveTVUtils.getPageNumber(firstVisibleItem);
			mWatchNowDataManager.requestSubscribedPrograms(view, progPages, 0,
					fPage);

			LiveTVUtils.loadThumbsPoster(mContext, view,
					adapter.getUnblockedIndex());
			int lPage = LiveTVUtils.getPageNumber(firstVisibleItem
					+ visibleItemCount);
			MsvLog.d(TAG, "FisrtPage : " + fPage);
			MsvLog.d(TAG, "LastPage : " + lPage);
			// The page after the visible ones is requested only when the last visible item lies on
			// a later page than the first, and only if that page exists.
			if (lPage > fPage) {
				if (mLiveTVList != null && !mLiveTVList.isEmpty()) {
					int totalChannels = mLiveTVList.size();
					int fullPagesPossible = totalChannels
							/ LiveTVHydraManager.PAGE_SIZE;
					int partialPage = totalChannels
							% LiveTVHydraManager.PAGE_SIZE;
					// Counts pages with a remainder as one more page: 45 channels with a page size
					// of 20 give 2 full pages plus a partial one, 3 in total, so page 4 is never
					// requested.
					int totalPagesPossible = fullPagesPossible
							+ (partialPage > 0 ? 1 : 0);
					if (lPage <= totalPagesPossible) {
						mWatchNowDataManager.requestSubscribedPrograms(view,
								progPages, 0, lPage);

					}
				}
			}
		} else if (isFavoriteSelected()) {
			// Favorites come as one list, so only posters for the visible items are loaded.
			LiveTVUtils.loadThumbsPoster(mContext, view,
					adapter.getUnblockedIndex());
		} else if (isAllFilterSelected()) {
			LiveTVUtils.requestPrograms(view, mWatchNowDataManager, progPages);
			LiveTVUtils.loadThumbsPoster(mContext, view,
					adapter.getUnblockedIndex());
			int firstVisibleItem = view.getFirstVisiblePosition();
			int visibleItemCount = view.getChildCount();
			int fPage = LiveTVUtils.getPageNumber(firstVisibleItem);
			int lPage = LiveTVUtils.getPageNumber(firstVisibleItem
					+ visibleItemCount);
			MsvLog.d(TAG, "FisrtPage : " + fPage);
			MsvLog.d(TAG, "LastPage : " + lPage);
			if (lPage > fPage) {
				if (mLiveTVList != null && !mLiveTVList.isEmpty()) {
					int totalChannels = mLiveTVList.size();
					int fullPagesPossible = totalChannels
							/ LiveTVHydraManager.PAGE_SIZE;
					int partialPage = totalChannels
							% LiveTVHydraManager.PAGE_SIZE;
					int totalPagesPossible = fullPagesPossible
							+ (partialPage > 0 ? 1 : 0);
					if (lPage <= totalPagesPossible) {
						LiveTVUtils.requestNextProgramPage(view,
								mWatchNowDataManager, progPages);
					}
				}
			}
		}
	}

	/**
	 * Sets the banner text from error object "FM0095" for early customers and "FM0061" otherwise.
	 * With an activation record in home, the banner shows only for early customers who have not
	 * dismissed it. In any other case it shows unless dismissed.
	 */
	private void updateOOHBannerView() {
		String note;
		if (HydraAuthManagerUtils.isEarlyCustomer()) {
			FiosError earlyCustomerData = AppUtils
					.getErrorObject("FM0095");
			note = earlyCustomerData.getErrorMessage();
		} else {
			FiosError noServiceData = AppUtils
					.getErrorObject("FM0061");
			note = noServiceData.getErrorMessage();
		}

		textview_ooh_banner.setText(note);
		// Early-customer branch: it also switches the background, close icon and gap back to the
		// out-of-home style, since the VMS banner uses the same layout.
		if (Blackboard.getInstance().getHydraActivation() != null
				&& Blackboard.getInstance().isDeviceInHome()) {
			if (HydraAuthManagerUtils.isEarlyCustomer()
					&& !prefManager.isWatchNowOOHBannerDismissed()) {
				lLayoutOOHBanner.setVisibility(View.VISIBLE);
				lLayoutOOHBanner.setBackgroundColor(getResources().getColor(
						R.color.bg_ooh_banner));
				btn_close_ooh
						.setImageResource(R.drawable.btn_close);
				gap.setVisibility(View.VISIBLE);
				bannerId = OOH_BANNER_ID;

			} else {
				lLayoutOOHBanner.setVisibility(View.GONE);
			}
		} else {
			if (prefManager.isWatchNowOOHBannerDismissed()) {
				lLayoutOOHBanner.setVisibility(View.GONE);
			} else {
				lLayoutOOHBanner.setVisibility(View.VISIBLE);
				bannerId = OOH_BANNER_ID;
			}
		}
	}

	/**
	 * Only quantum users get a VMS banner, and only until it is dismissed. A removed box takes
	 * precedence over the not-provisioned case. onResume calls this after updateOOHBannerView, so
	 * on the shared layout the VMS state wins.
	 */
	private void updateVMSBanner() {
		if (VmsMobilityController.getInstance().isQuantumUser()) {
			String activeStbId = FiosTVApplication.getVMSUserProfile()
					.getActiveDVRId();
			boolean showBannerAfterProvisionInitiated = FiosTVApplication
					.getInstance().getPrefManager()
					.isProvisioingInitiatedOnce(activeStbId);

			if (!VmsBlackboard.getInstance().isWatchNowVMSBannerDismissed()) {
				if (VMSUtils.isStbVMSRemoved()) {
					lLayoutOOHBanner.setVisibility(View.VISIBLE);
					lLayoutOOHBanner
							.setBackgroundResource(R.color.bg_vms_removed_banner);
					not_provisioned_img.setVisibility(View.VISIBLE);
					gap.setVisibility(View.GONE);
					FiosError e = AppUtils.getErrorObject("VMS_9208");
					String vmsRemoveMsg = e.getErrorMessage();
					textview_ooh_banner.setText(vmsRemoveMsg);
					btn_close_ooh
							.setImageResource(R.drawable.vms_close);
					bannerId = VMS_REMOVED_BANNER_ID;
				} else if (Blackboard.getInstance().getHydraActivation() != null
						&& Blackboard.getInstance().isDeviceInHome()) {
					// The not-provisioned banner needs an activation record, an in-home device, a
					// box that is not provisioned, no provisioning in progress (empty id) and
					// provisioning started once before for the active box.
					if (!VMSUtils.isStbVMSProvisioned()
							&& "".equals(VMSUtils.provsioningInProgress())
							&& showBannerAfterProvisionInitiated) {
						lLayoutOOHBanner.setVisibility(View.VISIBLE);
						lLayoutOOHBanner
								.setBackgroundResource(R.color.bg_vms_provision_banner);
						not_provisioned_img
								.setImageResource(R.drawable.stb_error);
						not_provisioned_img.setVisibility(View.VISIBLE);
						gap.setVisibility(View.GONE);
						FiosError e = AppUtils.getErrorObject("VMS_9209");
						String errorMsg = e.getErrorMessage();
						textview_ooh_banner.setText(errorMsg);
						btn_close_ooh
								.setImageResource(R.drawable.vms_close);
						bannerId = NOT_PROVISIONED_BANNER_ID;
					} else {
						lLayoutOOHBanner.setVisibility(View.GONE);
						not_provisioned_img.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * The dismissal is kept in preferences; onDestroy and a return to home clear it so the banner
	 * can show again.
	 */
	private void hideOOHBannerView() {
		if (lLayoutOOHBanner != null) {
			lLayoutOOHBanner.setVisibility(View.GONE);
		}
		prefManager.setWatchNowOOHBannerDismissed(true);

	}

	/**
	 * The dismissal is kept in VmsBlackboard until onDestroy clears it.
	 */
	private void hideVMSBannerView() {
		if (lLayoutOOHBanner != null) {
			lLayoutOOHBanner.setVisibility(View.GONE);
		}
		VmsBlackboard.getInstance().setWatchNowVMSBannerDismissed(true);
		
	}

	/**
	 * Builds the category, sort and view dropdowns and sizes them for tablet or phone. The
	 * "Favorites 2" entry is left out of the view list unless that feature is on.
	 */
	private void initPopUp() {
	
		if(filterView != null){
			filterView.setVisibility(View.VISIBLE);
		}
		mScreenHeight = AppUtils.getScreenHeight(mActivity);
		if (AppUtils.isTabletDevice(mActivity)) {
			mDropDownItemWidth = (int) mResources
					.getDimension(R.dimen.drop_down_width_tablet);
		} else {
			mDropDownItemWidth = (int) mResources
					.getDimension(R.dimen.drop_down_width_smartphone);
		}

		mGenresListView = (ListView) mLayoutInflater.inflate(
				R.layout.drop_down_list_view, null);
		mGenreFilterAdapter = new DropDownAdapter(mActivity);

		mCategoryList = LiveTVUtils.getCategoryList();
		mGenreFilterAdapter.setList(mCategoryList);

		mGenresListView.setAdapter(mGenreFilterAdapter);
		mGenresListView.setOnItemClickListener(mOnDropDownItemClicked);

		mSortByListView = (ListView) mLayoutInflater.inflate(
				R.layout.drop_down_list_view, null);

		mSortByList = Arrays.asList(mResources
				.getStringArray(R.array.livetv_sortby_array));
		mSortByAdapter = new DropDownAdapter(mActivity);
		mSortByListView.setAdapter(mSortByAdapter);

		mSortByAdapter.setList(mSortByList);
		mSortByListView.setOnItemClickListener(mOnSortByDropDownItemClicked);

		mViewListView = (ListView) mLayoutInflater.inflate(
				R.layout.drop_down_list_view, null);
		String[] viewArray = mResources
				.getStringArray(R.array.live_tv_view_array);
		mViewList = new ArrayList<String>();
		for (int i = 0; i < viewArray.length; i++) {

			if (!TVListingFavoriteManager.isFavorite2ON()
					&& "Favorites 2".equalsIgnoreCase(viewArray[i])) {
				continue;
			}
			mViewList.add(viewArray[i]);
		}
		mViewAdapter = new DropDownAdapter(mActivity);
		mViewListView.setAdapter(mViewAdapter);
		mViewAdapter.setList(mViewList);
		mViewListView.setOnItemClickListener(mOnViewDropDownItemClicked);

		// The category label is set here only when there are at least two categories.
		if (mCategoryFilterTextView != null && mCategoryList.size() > 1) {
			mCategoryFilterTextView.setText(mCategoryList
					.get(mCategoryList.indexOf(mSelectedCategory)));
		}
	}

	/**
	 * Position -1 is ignored. Otherwise the labels are updated and the chosen box becomes the
	 * profile's box in use. When the box id differs from the last loaded one (trimmed, ignoring
	 * case), active recordings are fetched again, and in view 1 favorites are reloaded because
	 * they are kept per box.
	 */
	private void onSetTopBoxUpdate(int view) {
		if (view != -1) {
			if ((mSetTopBoxTextView != null)) {
				if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {
					mSetTopBoxTextView.setText(mSetTopBoxList.get(view));
					mStreamingSetTopBox.setText(mSetTopBoxList.get(view));
				} else {
					mSetTopBoxTextView.setText(mContext.getResources()
							.getString(
									R.string.no_dvr_set_top_box_detected_string_xlarge));
					mStreamingSetTopBox.setText("");
				}
			}
			setTopBoxId = getSetTopBoxId(view);
			// Tracking records the box name only when a different position was picked.
			if (mSelectedSetTopbBox != view) {
				mFilterSTB = userProfile.getDisplayName();
			}
            VMSUtils.changeDVRLiveStreamingWarning(setTopBoxId, mActivity);
			// SetTopBox changes we need to fetch dvr active information.
			if (!lastSavedSetupBoxId.trim().equalsIgnoreCase(setTopBoxId.trim())) {
				lastSavedSetupBoxId = setTopBoxId;
				refreshDVRHandler.sendEmptyMessage(0);
				// Favorites are requested with the box id, so the favorites view must reload for
				// the new box.
				if (isFavoriteSelected()) {
					displayMessageAndIndicators(R.id.loading_wheel);
					onFavoriteFilterUpdate();
					fetchFavoriteChannels();
				}
			}
			mSelectedSetTopbBox = view;
		}
	}

	/**
	 * Order matters: the profile's box in use is set first, and getStbId then returns that box's
	 * id.
	 */
	private String getSetTopBoxId(int view) {
		userProfile.setSettopBoxinUse(view);
		return userProfile.getStbId();
	}

	/**
	 * An empty category or the same one, compared without case, is ignored. Otherwise the value
	 * goes to the fragment, CommonUtils and the manager, then views 0 and 2 drop cached programs
	 * and schedule a reload, while view 1 fetches favorites again.
	 */
	private void onCategoryUpdate(String category) {
		if (!TextUtils.isEmpty(category)
				&& !category.equalsIgnoreCase(mSelectedCategory)) {
			mSelectedCategory = category;
			CommonUtils.setSelectedCategory(category);
			mWatchNowDataManager.cat = category;
			mFilterCategory = category;
			
			switch (mSelectedFilterViewIndex) {
			case 0:
			case 2:
				clearAllPrograms();
				onUpdateFilter();
				break;
			case 1:
				onFavoriteFilterUpdate();
				fetchFavoriteChannels();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Same pattern as onCategoryUpdate for the sort index, which also selects the label from
	 * livetv_sortby_array; an unchanged index does nothing.
	 */
	private void onSortByUpdate(int view) {
		if ((view != mSelectedSortby)) {
			mSelectedSortby = view;
			mSortBy = mResources
					.getStringArray(R.array.livetv_sortby_array)[view];
			CommonUtils.setSelectedSortBy(view);
			mWatchNowDataManager.sort = view;
			if (mSortByTextView != null) {
				mSortByTextView
						.setText(mResources
								.getStringArray(R.array.livetv_sortby_array)[view]);
			}

			switch (mSelectedFilterViewIndex) {
			case 0:
			case 2:
				clearAllPrograms();
				onUpdateFilter();
				break;
			case 1:
				onFavoriteFilterUpdate();
				fetchFavoriteChannels();
				break;
			default:
				break;
			}
		}
	}
	
	private boolean isFavoriteSelected(){
		return mSelectedFilterViewIndex == 1;
	}

	/**
	 * HD changes reload the same way as category changes but keep already fetched program pages;
	 * -1 or the current index is ignored.
	 */
	private void onHDUpdate(int which) {

		if ((which != mSelectedHDIndex) && which != -1) {
			mSelectedHDIndex = which;
			mWatchNowDataManager.hdView = which;
			CommonUtils.setSelectedHDIndex(which);

			mFilterHD = CommonUtils.getView(mContext, which);

			if (mViewTextView != null) {
				String viewOption = mResources
						.getStringArray(R.array.live_tv_view_array)[mSelectedFilterViewIndex];
				int hdIndex = CommonUtils.getSelectedHDIndex();
				String hdOption = mResources
						.getStringArray(R.array.livetv_hd_array)[hdIndex];
				String categoryOption = mSelectedCategory;
				setViewText(mViewTextView, viewOption, hdOption,
						categoryOption);
			}

			switch (mSelectedFilterViewIndex) {
			case 0:
			case 2:
				onUpdateFilter();
				break;
			case 1:
				onFavoriteFilterUpdate();
				fetchFavoriteChannels();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * View 1 needs a set-top box: without one the alert is shown and the view switches back to the
	 * last loaded index. The recursion stops because that index is not 1. For a new index, 0
	 * reloads, 1 fetches favorites, and anything else clears favorites and cached programs,
	 * redraws the current list, then reloads.
	 */
	private void onViewUpdate(int view) {

		if (!CommonUtils.checkForSTB() && view == 1) {
			showNoSTBAlert();
			// With last index 2 and a tap on view 1 with no box, this calls onViewUpdate(2), which
			// does nothing when 2 is already selected.
			if (mLastSelectedFilterViewIndex != 1) {
				onViewUpdate(mLastSelectedFilterViewIndex);
			}

		} else {
			if ((view != mSelectedFilterViewIndex) && view != -1) {

				mSelectedFilterViewIndex = view;
				mWatchNowDataManager.view = view;
				CommonUtils.setSelectedViewIndex(view);
				if (mViewTextView != null) {
					String viewOption = mResources
							.getStringArray(R.array.live_tv_view_array)[mSelectedFilterViewIndex];
					int hdIndex = CommonUtils.getSelectedHDIndex();
					String hdOption = mResources
							.getStringArray(R.array.livetv_hd_array)[hdIndex];
					String categoryOption = mSelectedCategory;
					setViewText(mViewTextView, viewOption, hdOption,
							categoryOption);
				}

				mFilterView = mResources
						.getStringArray(R.array.live_tv_view_array)[view];
				switch (view) {
				case 0:
					onUpdateFilter();
					break;
				case 1:
					onFavoriteFilterUpdate();
					fetchFavoriteChannels();
					break;
				default:
					resetFavoriteFilter();
					onUpdateFilter();
					break;
				}

			}
		}
	}

	/**
	 * Sends nothing when no part changed. Otherwise it joins the filter parts, or sends null for
	 * them when only the sort changed, sends null for an unchanged sort, then clears the parts.
	 * For example, a sort change alone sends sort "X" with a null filter.
	 */
	private void trackLiveTVFilter() {

		if (TextUtils.isEmpty(mFilterView) && TextUtils.isEmpty(mFilterHD)
				&& TextUtils.isEmpty(mFilterCategory)
				&& TextUtils.isEmpty(mFilterSTB) && TextUtils.isEmpty(mSortBy)) {
			MsvLog.i("FILTER:: ", "RETURNED:: " + "\tFilterBy:: " + mFilterBy
					+ "  SORTBY:: " + mSortBy);

		} else {
			mFilterBy = mFilterView + DILIMITER + mFilterHD + DILIMITER
					+ mFilterCategory + DILIMITER + mFilterSTB;
			if (TextUtils.isEmpty(mFilterView) && TextUtils.isEmpty(mFilterHD)
					&& TextUtils.isEmpty(mFilterCategory)
					&& TextUtils.isEmpty(mFilterSTB)) {
				mFilterBy = null;
			}

			if (TextUtils.isEmpty(mSortBy)) {
				mSortBy = null;
			}
			TrackingHelper.trackWatchNowFilterInteraction(
					userProfile.getDisplay(), mSortBy, mFilterBy);
			MsvLog.i("FILTER:: ", "" + "\tFilterBy:: " + mFilterBy
					+ "  SORTBY:: " + mSortBy);
			resetTrackFilterValues();
		}
	}

	/**
	 * Emptying favorites and cached programs before redrawing keeps favorite rows out of the grid
	 * while the reload is pending.
	 */
	private void resetFavoriteFilter() {
		mFavList.clear();
		clearAllPrograms();
		updateAdapters();
		
	}
	/**
	 * Only one reload waits at a time and it runs 200 ms later, so the several updates made by
	 * checkFilterResponse lead to a single reload.
	 */
	private void onUpdateFilter() {
		mUpdateFilterHandler.removeMessages(1);
		mUpdateFilterHandler.sendEmptyMessageDelayed(1, 200);
	}

	private void onFavoriteFilterUpdate() {
		// Cleared at once so nothing from the previous filter is shown. The wheel and the cleared
		// favorites cache come before the fetch's answer, which the caller requests right after.
		mFavList.clear();
		// Dropping a pending message first means back-to-back calls show the wheel and notify the
		// manager once per message.
		mFavoriteFilterUpdateHandler.removeMessages(1);
		mFavoriteFilterUpdateHandler.sendEmptyMessage(1);

	}

	/**
	 * Returns the object the activity kept across a configuration change, if any.
	 */
	Object getLastKeptData() {
		return mActivity.getLastNonConfigurationInstance();
	}

	/**
	 * Drops the popup, grid, adapters, lists and activity so they can be collected; code that
	 * redraws the grid needs the view built again afterwards.
	 */
	@Override
	public void cleanUpResources() {
		if (mGenresPopUpWindow != null) {
			mGenresPopUpWindow.dismiss();
			mGenresPopUpWindow = null;
		}

		if (mGridView != null) {
			mGridView.setAdapter(null);
			mGridView = null;
		}

		mGridAdapter = null;
		mCategoryList = null;
		mSortByList = null;
		mGenreFilterAdapter = null;

		mSortByAdapter = null;
		mLayoutInflater = null;
		mSearchFilteredList = null;
		mUpdateListHandler = null;
		mActivity = null;
	}
	/**
	 * Routes clicks by view id. Both filter widgets toggle the filter popup. A tap on the banner
	 * text or the status icon starts provisioning only when the not-provisioned banner is shown,
	 * and hides the VMS banner in every case.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.l_layout_view:
			handleViewClick(mActivity
					.findViewById(R.id.view_value));
			break;

		case R.id.l_layout_sortby:
			handleSortOrderClick(mActivity
					.findViewById(R.id.tv_sort));
			break;

		case R.id.l_layout_setupbox:
			handleSetTopBoxClick(mActivity
					.findViewById(R.id.tv_settopbox));
			break;

		case R.id.l_layout_cat:
			handleCategoryFilterClick(mActivity
					.findViewById(R.id.tv_cat_filter));
			break;

		case R.id.filterPlaceHolder:
			handleFilterPlaceHolderText(v);
			break;
			
		case R.id.filterPlaceHolderText:
			handleFilterPlaceHolderText(v);	
			break;

		case R.id.vms_status:
		case R.id.textview_ooh_banner:
			if(bannerId == NOT_PROVISIONED_BANNER_ID){
				startVMSProvision();
			}
			hideVMSBannerView();
			break;
		case R.id.close_ooh:
			handleCloseOoh();
            break;

		case R.id.watch_now_retry:
			handleWatchNowRetry();
			break;
		}
	}

	/**
	 * The close button hides the banner that bannerId names, so the matching dismissal is stored.
	 */
	private void handleCloseOoh() {
		if(bannerId == OOH_BANNER_ID){
			hideOOHBannerView();
		}else{
			hideVMSBannerView();
		}
	}

	/**
	 * Retry loads favorites again in view 1; otherwise it registers again with the manager using
	 * this fragment's selections, which starts a new load.
	 */
	private void handleWatchNowRetry() {
		displayMessageAndIndicators(R.id.loading_wheel);
		if (isFavoriteSelected()) {
			fetchFavoriteChannels();
		} else {
			mWatchNowDataManager.registerListener(this, mSelectedSortby,
					mSelectedCategory, mSelectedFilterViewIndex,
					mSelectedHDIndex, this);
		}
	}

	/**
	 * Toggles the popup. Before showing it, the adapter is told the popup is open and the popup
	 * gets a model of the current selections.
	 */
	private void handleFilterPlaceHolderText(View view) {
		if(filterPopup != null) {
			if(filterPopup.isFilterPopupShown()) {
				dismissFilterPopup();
			} else {
				mGridAdapter.setIsFilterPopUpShown(true);
				mGridAdapter.setFilterPopup(filterPopup);
				filterPopup.setBaseFilterModel(createFilterRequest());
				showWatchNowFilterPopupWindow(view, FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, true, true);
			}
	      
		}
	}

	/**
	 * The sort, category and box dropdowns first mark the current choice, scroll to it, then open
	 * the shared popup.
	 */
	private void handleSortOrderClick(View view) {
		mSortByAdapter.setSelectedPosition(mSelectedSortby);
		mSortByAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mSortByListView,
				mSortByAdapter.getSelectedItemPosition());
		showDropDown(view, mSortByListView, mSortByAdapter);
	}

	private void handleCategoryFilterClick(View view) {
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

	/**
	 * The view widget opens the filter popup rather than a dropdown, with isFromSort false.
	 */
	private void handleViewClick(View view) {
		mViewAdapter.setSelectedPosition(mSelectedFilterViewIndex);
		mViewAdapter.notifyDataSetChanged();
		AppUtils.smoothScrollListViewToPosition(mViewListView,
				mSortByAdapter.getSelectedItemPosition());
		filterPopup.setBaseFilterModel(createFilterRequest());
		showWatchNowFilterPopupWindow(view, FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, false, true);
	}

	/**
	 * Height is the item count times a row height chosen by tablet size and density, cut off at
	 * the screen bottom. Six rows of 48 px are 288 px, but an anchor at y 1700 on a 1920 px screen
	 * leaves 220 px.
	 */
	private void showDropDown(View parentView, ListView listView,
			DropDownAdapter adapter) {

		int locationOfView = AppUtils.getLocationView(parentView);
		int dropDownHeight;
		int xLocation = AppUtils.getXLocationView(parentView);
		if (AppUtils.isTabletDevice(mActivity) && !AppUtils.isSevenInchTablet(mActivity)) {
			if ((CommonUtils.findDeviceDensity(mActivity))) {
				dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab_xhdpi));
			} else if (CommonUtils.isHighDeviceDensity(mActivity)) {
				dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab_hdpi));
			} else {
				dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height_10_tab));
			}
		} else {
			dropDownHeight = (int) (adapter.getCount() * mResources.getDimension(R.dimen.drop_down_item_height));
		}

		if (locationOfView + dropDownHeight > mScreenHeight) {
			dropDownHeight = mScreenHeight - locationOfView;
		}

		// One popup is created on first use and reused; each call swaps in the list to show.
		if (mGenresPopUpWindow == null) {
			mGenresPopUpWindow = new PopupWindow(mActivity);
			mGenresPopUpWindow.setFocusable(true);
			mGenresPopUpWindow.setOutsideTouchable(true);

			mGenresPopUpWindow.setTouchInterceptor(mOnDropDownOutSideTouch);
			mGenresPopUpWindow.setOnDismissListener(mPopUpDismissListener);
		}

		mGenresPopUpWindow.setWidth(mDropDownItemWidth);
		mGenresPopUpWindow.setContentView(listView);
		mGenresPopUpWindow.setHeight(dropDownHeight);
		// The dropdown opens just below the anchor, at the anchor's x position.
		mGenresPopUpWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, xLocation,
				parentView.getHeight() + locationOfView);

	}

	@Override
	public void onDestroy() {
		mGridAdapter = null;
		super.onDestroy();
		// Both banner dismissals are cleared, so a new instance shows the banners again.
		prefManager.setWatchNowOOHBannerDismissed(false);
		VmsBlackboard.getInstance().setWatchNowVMSBannerDismissed(false);
	}

	@Override
	public void onDestroyView() {
		// Cleanup runs inside try so a failure is logged and super.onDestroyView still runs.
		try {
			unregisterBroadcastReceiver();
			if (menuItem != null) {
				MenuItemCompat.collapseActionView(menuItem);
			}

			FiosTVApplication.setUnblockedLiveTVProgram(null);
			if (mGenresPopUpWindow != null) {
				mGenresPopUpWindow.dismiss();
				mGenresPopUpWindow = null;					
			}

			if (mGridView != null) {
				mGridView.setAdapter(null);				
				mGridView = null;
			}
			mScheduledForRecordingProgram = null;
			// After this the handler is null, so scheduleActiveRecordingDataCall fetches at once
			// instead of waiting.
			if (activeRecordingDataCallHandler != null) {
				activeRecordingDataCallHandler.removeMessages(1);
				activeRecordingDataCallHandler = null;
			}
			mCategoryList = null;
			mSortByList = null;
			mGenreFilterAdapter = null;
			mSortByAdapter = null;
			mLayoutInflater = null;
			mSearchFilteredList = null;
			mUpdateListHandler = null;
			mActivity = null;
			Blackboard.getInstance().setWatchNowVisible(false);
			// Also drops the manager's channel data, so the next load starts empty.
			clearChanneData();
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
		super.onDestroyView();
	}
	
	@Override
	public void onPinValidationPass() {
		// Redraws the grid once the PIN passes.
		mGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPinValidationFail() {
		MsvLog.i(TAG, "onPinValidationFail");
	}

	/**
	 * Stores the returned model in the popup so it reopens with these choices, then applies it.
	 */
	private void handleHdViewCategoryFilter(Message msg) {
		if (msg.obj != null && msg.obj instanceof BaseFilterModel) {
			BaseFilterModel baseFilterModel = (BaseFilterModel) msg.obj;
			filterPopup.setBaseFilterModel(baseFilterModel);
			checkFilterResponse(baseFilterModel);

		}
	}

	/**
	 * Builds a snapshot of the current category, category list, view, sort text and HD index as
	 * type 5; the category list is reloaded first so the lookup uses current names.
	 */
	private BaseFilterModel createFilterRequest() {
		BaseFilterModel baseFilterModel = new LiveTvFilterModel();

		/**
		 * filter model with the current category, view, sort option and HD selection
		 */
		mCategoryList = LiveTVUtils.getCategoryList();
		((LiveTvFilterModel) baseFilterModel).setCategory(mCategoryList.get(mCategoryList.indexOf(mSelectedCategory)));
		((LiveTvFilterModel) baseFilterModel).setLiveTvCategoryList(mCategoryList);
		((LiveTvFilterModel) baseFilterModel).setSelectedViewIndex(mSelectedFilterViewIndex);
		((LiveTvFilterModel) baseFilterModel).setSortOption(mResources.getStringArray(R.array.livetv_sortby_array)[mSelectedSortby]);
		((LiveTvFilterModel)baseFilterModel).setSelectedHDIndex(mSelectedHDIndex);
		((LiveTvFilterModel)baseFilterModel).setType(5);
		
		return baseFilterModel;
	}
	/**
	 * Copies the selections to CommonUtils and the manager fields, then picks the plain or set
	 * filter icon.
	 */
	private void isDefaultFilters() {
		
		CommonUtils.setSelectedSortBy(mSelectedSortby);
		mWatchNowDataManager.cat = mSelectedCategory;

		CommonUtils.setSelectedViewIndex(mSelectedFilterViewIndex);
		mWatchNowDataManager.view = mSelectedFilterViewIndex;
		CommonUtils.setSelectedHDIndex(mSelectedHDIndex);
        // Defaults are category All, sort "By Number", HD "ALL" and view 0. Anything else
        // shows the filter-set icon.
        if (("All".equalsIgnoreCase(CommonUtils.getSelectedCategory()))
				&& (FilterConstants.FILTER_WATCH_NOW_SORT_BY_NUMBER.equalsIgnoreCase(mResources
						.getStringArray(R.array.livetv_sortby_array)[mSelectedSortby]))
				&& ("ALL".equalsIgnoreCase(getResources().getStringArray(R.array.livetv_hd_array)[mSelectedHDIndex]))
				&& (mSelectedFilterViewIndex == 0)) {
			if (filterImageView != null) {
				FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon, -1);
			}

		}else {
			if (filterImageView != null) {
				FiOSVollyHelper.loadImage(null, filterImageView, R.drawable.filter_icon_set, -1);
			}
		}		    
	}
	/**
	 * Applies the popup's result in a fixed order: sort, category, box, view, HD. Each step
	 * ignores an unchanged value, and steps that reload go through the 200 ms debounce. Tracking
	 * values are cleared first so the report covers only this round. Only the second sort entry
	 * maps to 1; any other text gives 0.
	 */
	private void checkFilterResponse(BaseFilterModel baseFilterModel) {
		resetTrackFilterValues();
		String category = ((LiveTvFilterModel) baseFilterModel).getCategory();
		String sortOption = ((LiveTvFilterModel) baseFilterModel).getSortOption();
		int hdIndex =((LiveTvFilterModel) baseFilterModel).getSelectedHDIndex();
		String hdOption = mResources.getStringArray(R.array.livetv_hd_array)[hdIndex];
		int settopBox = ((LiveTvFilterModel) baseFilterModel).getSelectedSetTopBox();
		int viewIndex = ((LiveTvFilterModel) baseFilterModel).getSelectedViewIndex();

		int sortPosition = 0;
		if(sortOption.equalsIgnoreCase(mResources.getStringArray(R.array.livetv_sortby_array)[1])){
            sortPosition = 1;
		}
		onSortByUpdate(sortPosition);
		onCategoryUpdate(category);
		onSetTopBoxUpdate(settopBox);
		onViewUpdate(viewIndex);
		onHDUpdate(hdIndex);
		trackLiveTVFilter();
		if (mViewTextView != null) {
			String viewOption = mResources
					.getStringArray(R.array.live_tv_view_array)[mSelectedFilterViewIndex];
			String categoryOption = mSelectedCategory;
			setViewText(mViewTextView, viewOption, hdOption, categoryOption);
		}
		// Clears the unblocked position so the grid does not keep an unblocked item from the old
		// filter.
		if (mLiveTVList != null) {
            resetUnblockedIndex();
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

    /**
     * Drops received pages and the manager's programs, so the visible pages are requested again
     * after a filter change.
     */
    private void clearAllPrograms() {
		progPages.clear();
	    if (mWatchNowDataManager != null){ 
		mWatchNowDataManager.clearAllPrograms();
        }
	}
	private void resetUnblockedIndex() {
		mGridAdapter.resetUnblockedIndex();		
	}
	/**
	 * A result for FILTER_OPTION carries the model under "filter_option_data". Search is cleared
	 * first so the grid shows the filtered list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILTER_OPTION) {
			if (resultCode == Activity.RESULT_OK) {
				if (mSearchFilteredList != null) {
					mSearchFilteredList.clear();
				}
				this.liveTVsearchText = null;

				BaseFilterModel baseFilterModel = (BaseFilterModel) data.getSerializableExtra("filter_option_data");
				((LiveTvFilterModel)baseFilterModel).getSelectedSetTopBox();
				checkFilterResponse(baseFilterModel);
			}
		}
	}

	/**
	 * Shows favorites in view 1 and the full list otherwise; if the chosen list is null, the
	 * fragment registers with the manager again using view 0 to load it.
	 */
	private void updateAdapters() {
		if(isFavoriteSelected()){
			if (mFavList == null) {
                mWatchNowDataManager.registerListener(this, mSelectedSortby,
                        mSelectedCategory,
                        0, mSelectedHDIndex,
                        this);
            } else {
                updateAdaptersWithList(mFavList);
            }
        } else {
            if (mLiveTVList == null) {
                mWatchNowDataManager.registerListener(this, mSelectedSortby,
                        mSelectedCategory, 0,
                        mSelectedHDIndex, this);
            } else {
                updateAdaptersWithList(mLiveTVList);
	        }
        }
	}

	/**
	 * A non-empty list goes to the adapter with the sort index and the grid is shown; an empty
	 * list shows no result and null shows the error layout.
	 */
	private void updateAdaptersWithList(List<HydraChannel> channels) {
		if (channels != null && !channels.isEmpty()) {
            // The list is locked while the adapter copies it in.
            synchronized (channels) {
		
			if (isSearching()) {
				mGridView.setFastScrollEnabled(false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mGridView.setFastScrollAlwaysVisible(false);
				}

				mGridAdapter.setList(channels,mSelectedSortby);

			} else {
				// Fast scroll is off while the list is swapped and on again only when not
				// searching.
				mGridView.setFastScrollEnabled(false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mGridView.setFastScrollAlwaysVisible(false);
				}

				mGridAdapter.setList(channels,mSelectedSortby);

				mGridView.setFastScrollEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mGridView.setFastScrollAlwaysVisible(true);
				}
	
			}
            }
			displayMessageAndIndicators(-1);
		} else if (channels != null && channels.isEmpty()) {
			displayMessageAndIndicators(R.id.noresult);
		} else {
			displayMessageAndIndicators(R.id.error_layout);
		}
	}

	private boolean isSearching() {
		return !TextUtils.isEmpty(liveTVsearchText);
	}

	/**
	 * Returning home clears the out-of-home dismissal so that banner can show again, and rechecks
	 * the VMS banner; the manager is told either way.
	 */
	@Override
	public void onDeviceHomeStatusChange(boolean isDeviceInHome) {
		if (isDeviceInHome) {
			prefManager.setWatchNowOOHBannerDismissed(false);
			updateVMSBanner();
		}
		updateOOHBannerView();
		mWatchNowDataManager.onDeviceHomeStatusChange(isDeviceInHome);
	}

	/**
	 * Replaces the stored list without redrawing; empty lists and updates while hidden are
	 * ignored.
	 */
	@Override
	public void onOOHLiveTvDataUpdate(List<HydraChannel> liveTvList) {
		if (liveTvList != null && !liveTvList.isEmpty() && isFragmentVisible()) {
			mLiveTVList = liveTvList;
		
		}
	}

	private void clearChanneData() {
		if (mWatchNowDataManager != null) {
			mWatchNowDataManager.cleanChannelListData();
		}
	}

	/**
	 * Any success resets the polling step. Types 2, 5 and 18 start confirmation by fetching the
	 * schedule list, and type 7 refetches active recordings at once.
	 */
	@Override
	public void dvrManagerOnSuccess(int type) {
		mActiveRecordingCallCounter = 0;
		switch (type) {
		case 2:
			mIsDvrTaskSuccess = true;
			fetchDvrScheduleData();
			break;
		case 5:
			mIsDvrTaskSuccess = true;
			fetchDvrScheduleData();
			break;
		case 7:
			handleStopDvrRecordingTask();
			break;
		case 18:
			mIsDvrTaskSuccess = true;
			fetchDvrScheduleData();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the confirmation flag and any pending poll, then fetches active recordings once.
	 */
	private void handleStopDvrRecordingTask() {
		mIsDvrTaskSuccess = false;
		if (activeRecordingDataCallHandler != null) {
			activeRecordingDataCallHandler.removeMessages(1);
		}
		fetchActiveRecordingData();
	}

	
	@Override
	public void onCancelStopRecordDialog() {
		MsvLog.i(TAG, "onCancelStopRecordDialog");
	}

	@Override
	public void dvrManagerOnError(Message msg) {
		showFiosServiceExceptionAlertMsg(msg);
	}

	/**
	 * A FiosError supplies title and message; an FiOSServiceException supplies the message with
	 * the generic error title; other objects leave both null.
	 */
	private void showFiosServiceExceptionAlertMsg(Message msg) {
		String errorTitle = null;
		String errorStr = null;
		if (msg.obj instanceof FiosError) {
			errorTitle = ((FiosError) msg.obj).getErrorTitle();
			errorStr = CommonUtils.getErrorMessage(mContext,
					(FiosError) msg.obj);
		} else if (msg.obj instanceof FiOSServiceException) {
			errorStr = CommonUtils.getErrorMessage(mContext,
					(FiOSServiceException) msg.obj);
			errorTitle = mResources.getString(R.string.error_string);
		}
		CommonUtils.showFiOSAlertDialog(1, null,
				errorTitle, errorStr, 0, "OK", null, null, true,
				true, (Activity) mContext);
	}

	/**
	 * The search item is kept so onDestroyView can collapse it.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Context context = (Context) FiosTVApplication.getAppContext();
		if (context != null) {
			menu.findItem(R.id.menu_search).setVisible(true);
			menuItem = menu.findItem(R.id.menu_search);
		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The search item is consumed here, so it is not passed on to the base class.
		case R.id.menu_search:
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void showLoadingIndicator() {
		MsvLog.i(TAG, "showLoadingIndicator");

	}

	/**
	 * Confirms a scheduled recording. Once the schedule list returns, a program not in it gets one
	 * active-recording check, and a scheduled one gets a check after 15 s. If it is not yet
	 * recording, a check follows after 45 s and then a final schedule fetch. The step counter goes
	 * 1 then 2 through this sequence.
	 */
	@Override
	public void onCommandSuccess(Command c) {
		Message msg = new Message();
		if (c instanceof TvListingFavoriteTaskCmd) {
			msg = ((TvListingFavoriteTaskCmd) c).getMessage();
			int mFavoriteTaskType = msg.arg2;

			switch (mFavoriteTaskType) {

			case 9:
				isFavFetchingInProgress = false;
				// Task type 9: reloads through the manager only if the profile's box is still the
				// one the favorites were requested for.
				if (FiosTVApplication.userProfile.getStbId().equalsIgnoreCase(
						currentSTBId)) {
					mWatchNowDataManager.registerListener(this,
							CommonUtils.getSelectedSortBy(),
							CommonUtils.getSelectedCategory(),
							CommonUtils.getSelectedViewIndex(),
							CommonUtils.getSelectedHDIndex(), this);
				}

				break;

			case 10:
				handleFavoriteAddDelTask(msg);
				break;
			default:
				break;
			}
		} else if (c instanceof GetActiveRecordingCmd) {
			if (mIsDvrTaskSuccess && mScheduledForRecordingProgram != null) {
				if (FiosTVApplication.getDvrCache().isProgramRecording(
						mScheduledForRecordingProgram)) {
					mIsDvrTaskSuccess = false;
					mActiveRecordingCallCounter = 0;
					if (activeRecordingDataCallHandler != null) {
						activeRecordingDataCallHandler.removeMessages(1);
					}
				} else {
					// Step 1 waits 45 s for another check, step 2 ends with a schedule fetch and
					// resets, and any other step just resets.
					switch (mActiveRecordingCallCounter) {
					case 1:
						scheduleActiveRecordingDataCall(45000);
						mActiveRecordingCallCounter++;
						break;
					case 2:
						fetchDvrScheduleData();
						mIsDvrTaskSuccess = false;
						mActiveRecordingCallCounter = 0;
						break;
					default:
						mIsDvrTaskSuccess = false;
						mActiveRecordingCallCounter = 0;
						break;
					}
				}
			}
		} else if (c instanceof GetScheduleListWDetailsCmd) {
			if (mIsDvrTaskSuccess && mScheduledForRecordingProgram != null) {
				if (!FiosTVApplication.getDvrCache().isProgramScheduled(
						mScheduledForRecordingProgram)) {
					// Active Recording Call.
					fetchActiveRecordingData();
					mIsDvrTaskSuccess = false;
				} else {
					mActiveRecordingCallCounter++;
					scheduleActiveRecordingDataCall(15000);
				}
			}
		}
		// Every command success ends with a grid redraw while the screen is visible.
		if (isFragmentVisible()) {
			mLiveTVChannelUpdateHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * The message's Boolean is false for a removal and true for an add. A missing channel name is
	 * logged as "None". A removal also reloads the list through the manager, and the result is
	 * shown in a snackbar.
	 */
	private void handleFavoriteAddDelTask(Message msg) {
		if (isFragmentVisible()) {
			TVLisitngUtils.cancelProgressDialog();
			boolean isFavAddDel = (Boolean) msg.obj;
			Bundle bundle = msg.getData();
			String channelName = bundle
					.getString("channelName");
			if(TextUtils.isEmpty(channelName)){
				channelName = "None";
			}
			int channelNumber = bundle
					.getInt("channelNumber");

			String strDialog;
			if (!isFavAddDel) {
				strDialog = mActivity
						.getString(R.string.status_pgm_detail_success_favdel);
				TrackingHelper.trackDVRInteractions(
						"remove favorite", null);

				HydraAnalytics.getInstance().logRemoveFavorite(channelName,
						channelNumber);

				mWatchNowDataManager.onFavoriteFilterChange();
				mWatchNowDataManager.registerListener(this,
						CommonUtils.getSelectedSortBy(),
						CommonUtils.getSelectedCategory(),
						CommonUtils.getSelectedViewIndex(),
						CommonUtils.getSelectedHDIndex(), this);

			} else {
				strDialog = getString(R.string.status_pgm_detail_success_favadd);
				TrackingHelper.trackDVRInteractions(
						"add favorite", null);
				HydraAnalytics.getInstance().logAddToFavorite(channelName,
						channelNumber);
			}

			// Outside view 1 the grid is only redrawn; in view 1 the unblocked position is
			// cleared.
			if (!isFavoriteSelected()) {
				notifyDataSetChanged();
			}else{
				resetUnblockedIndex();
			}
			CommonUtils.showSnackBar(
					mActivity.findViewById(android.R.id.content), strDialog, mContext);
		}

	}

	/**
	 * For favorite tasks other than 10, cached favorites are cleared; if favorites are then empty,
	 * handleError switches back to the last view. Errors from the DVR commands end any
	 * confirmation polling.
	 */
	@Override
	public void onCommandError(Command c, Exception e) {

		if (c instanceof TvListingFavoriteTaskCmd) {
			isFavFetchingInProgress = false;
			if (isFragmentVisible()) {
				TVLisitngUtils.cancelProgressDialog();
				MsvLog.e(TAG, "OnCommand Error....favorite");
				Message msg = ((TvListingFavoriteTaskCmd) c).getMessage();
				String errorStr;
				if (msg != null && msg.getData() != null) {
					boolean isFavAddDel = msg.getData().getBoolean(
							"favorite_action");
					errorStr = CommonUtils.getErrorMessage(mContext, e);
					int mFavoriteTaskType = msg.arg2;
					if (mFavoriteTaskType != 10) {
						mFavList.clear();
					}
					if (mFavList == null || mFavList.isEmpty()) {
						MsvLog.e(TAG, "Resetting Favorite filter");
						handleError(e);
					}

					if (mFavoriteTaskType == 10) {
						if (!isFavAddDel) {
							TrackingHelper.trackDVRInteractions(
									"remove favorite",
									errorStr);
						} else {
							TrackingHelper.trackDVRInteractions(
									"add favorite", errorStr);
						}
					}
					Toast.makeText(mActivity, errorStr, Toast.LENGTH_SHORT)
							.show();
					updateAdapters();
				}
			}
		} else if (c instanceof GetActiveRecordingCmd) {
			// Ends the confirmation sequence and cancels any pending poll.
			mIsDvrTaskSuccess = false;
			if (activeRecordingDataCallHandler != null) {
				this.activeRecordingDataCallHandler.removeMessages(1);
			}
		} else if (c instanceof GetScheduleListWDetailsCmd) {
			mIsDvrTaskSuccess = false;
			if (activeRecordingDataCallHandler != null) {
				this.activeRecordingDataCallHandler.removeMessages(1);
			}

		}
	}

	/**
	 * Updates both box labels with the name for the box id the DVR manager chose.
	 */
	@Override
	public void updateDvrSelection(String stbID) {
		if (mSetTopBoxTextView != null) {
			String stbName = FiosTVApplication.getInstance().getUserProfile()
					.getSetTopName(stbID);
			mSetTopBoxTextView.setText(stbName);
			mStreamingSetTopBox.setText(stbName);
		}
	}

	/**
	 * Requested by the manager; without a set-top box it shows the alert and switches back to the
	 * last view, otherwise it asks for favorites of the profile's box.
	 */
	@Override
	public void getFavoriteChannels(int viewFilterType, int timeDuration) {
		if (isFragmentVisible()) {
			if (!CommonUtils.checkForSTB()) {
				showNoSTBAlert();
				onViewUpdate(mLastSelectedFilterViewIndex);
			} else {

				String stbId = FiosTVApplication.userProfile.getStbId();

				mFavouriteManager.getLiveTVFavoriteChannels(viewFilterType,
						stbId, timeDuration);
			}
		}
	}

	/**
	 * Logs the error code, or null for other exception types, then switches back to the last
	 * loaded view and, on small devices, refreshes the filter icon.
	 */
	protected void handleError(Exception e) {
		String errorCode = null;
		CommonUtils.getErrorMessage(mContext, e);
		if (e instanceof FiosError) {
			FiosError fiosError = (FiosError) e;
			errorCode = fiosError.getErrorCode();
		} else if (e instanceof FiOSServiceException) {
			FiOSServiceException fiosError = (FiOSServiceException) e;
			errorCode = fiosError.getErrorCode();
		}
		HydraAnalytics.getInstance().logGetFavoriteErrors(
				"SSOFOTG-getFavorite",
				errorCode);
		onViewUpdate(mLastSelectedFilterViewIndex);
		if(!AppUtils.isTabletXLargeDevice(getActivity())){
			isDefaultFilters();
		}
	}
	/**
	 * Acts only while visible and in view 1. Valid channel numbers go to the manager with the time
	 * slot; none left shows the empty favorites list, which displays the no-result message.
	 */
	@Override
	public void onFavoriteSuccess(Message message) {
		if (isFragmentVisible() && isFavoriteSelected()) {
			List<Integer> list = null;
			list = LiveTVUtils.validateFavs(message);
			int timeSlot = message.getData().getInt("fav_time_slot");
			if (list != null && !list.isEmpty()) {
				mWatchNowDataManager.updateFavChannels(list, timeSlot);

			} else {
				mFavList.clear();
				updateAdaptersWithList(mFavList);
			}
		}
	}

	/**
	 * Uses the fragment's own isVisible rather than the shared watch-now flag.
	 */
	@Override
	public void onRequestSend(int requestType, String progressMsg) {
		if (isVisible()) {
			CommonUtils.showFiOSProgressDialog(
					2, progressMsg, null,
					true, true, false, 0, null, mActivity);
		}
	}
	
	/**
	 * The box id is recorded before the request so onCommandSuccess can tell whether the answer
	 * still matches the current box.
	 */
	public void fetchFavoriteChannels() {

		if (mFavouriteManager != null) {

			currentSTBId = FiosTVApplication.userProfile.getStbId();

			MsvLog.d(TAG,
					"Request send for STB id : "
							+ currentSTBId
							+ " , STB name : "
							+ FiosTVApplication.userProfile
									.getDisplay());
			MsvLog.prodLogging(
					TAG_PROD,
					"Request send for STB id : "
							+ currentSTBId
							+ " , STB name : "
							+ FiosTVApplication.userProfile
									.getDisplay());
			mFavouriteManager.loadFavotrites(mSelectedFilterViewIndex,
					currentSTBId);
			isFavFetchingInProgress = true;
		}
	}
	
	/**
	 * The title defaults to "Error" when no error object exists. Any alert with id 1 is closed
	 * first so only one is shown.
	 */
	private void showNoSTBAlert() {

		String errorTitle = "Error";
		String errorStr = AppUtils
				.getErrorObject("FM0093")
				.getErrorMessage();
		FiosError errorObj = AppUtils
				.getErrorObject(String.valueOf("FM0093"));
		if (errorObj != null) {
			errorTitle = errorObj.getErrorTitle();
		}
		if (FiOSDialogFragment
				.isAlertDialogVisible(1)) {
			FiOSDialogFragment
					.dismissAlertDialog(1);
		}
		CommonUtils.showFiOSAlertDialog(1,
				null, errorTitle, errorStr, 0, mActivity.getString(R.string.ok), null,
				null, true, true, mActivity);

	}	
	/**
	 * Registers for the favorites error, streaming source change and VMS status actions;
	 * onBroadcastReceived handles all three.
	 */
	private void registerReceiver() {
		IntentFilter mErrorFilterRevertIntentFilter = new IntentFilter();
		mErrorFilterRevertIntentFilter.addAction("ltv_fav_error");
		mErrorFilterRevertIntentFilter
				.addAction("Streaming_Source_Changed");
		mErrorFilterRevertIntentFilter
				.addAction("com.vms.status.notification");

		registerBroadcastReceiver(mErrorFilterRevertIntentFilter);
	}
	
	/**
	 * A favorites error extra goes to handleError. A streaming or VMS status action reloads unless
	 * evt_type is 1 or Refresh_Dashboard is true. Any other broadcast counts as a parsing error
	 * and also switches back to the last view.
	 */
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		Exception exception;
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getSerializable("ltv_fav_error") != null) {
			exception = (Exception) intent.getExtras().getSerializable(
					"ltv_fav_error");
			handleError(exception);
		
		} else if (intent != null && intent.getAction() != null &&
				(intent.getAction().equals("Streaming_Source_Changed") ||
				 intent.getAction().equalsIgnoreCase("com.vms.status.notification"))) {
			
			MsvLog.d(TAG, "VMS BroadcastRecever: For VMS Status Update in the Live TV Fragment ");
			if(intent.hasExtra("evt_type") && intent.getIntExtra("evt_type",0) ==
					1) {
				return;
			}
			if (intent.hasExtra("Refresh_Dashboard")) {
				boolean tyep = intent.getBooleanExtra(
						"Refresh_Dashboard", false);
				if (tyep) {
					return;
				}
			}
			onStreamingSourceChange();
		}else {
			exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			handleError(exception);
			
		}
	}

	/**
	 * Shows the wheel and records the new source, clears channel data and scrolls to the top
	 * before the manager reloads. The banner, icon and box chooser are then updated to match.
	 */
	private void onStreamingSourceChange() {
		displayMessageAndIndicators(R.id.loading_wheel);
        mCurrentSS = FiosTVApplication.getVMSUserProfile()
                .getAppStreamingSource();
		clearChanneData();
		mGridView.setSelection(0);
		mWatchNowDataManager.onStremingSourceChange();

		updateVMSBanner();
		setCurrentStreamingSourceIcon(mCurrentStbIcon);
        onVMSBoxRemoved();
	}

	/**
	 * Works only when a box needs provisioning. If that box is already provisioning, the
	 * out-of-home banner is hidden. Otherwise the origin marker is set to 1001 before starting and
	 * put back to -1 if starting fails.
	 */
	private void startVMSProvision() {
		String stbId = VMSUtils.getNotProvisionedStbId();
		if (stbId != null && !"".equals(stbId)) {
			VMSUtils.vmsProvisionStartsFrom = 1001;
			if (stbId.equals(VMSUtils.provsioningInProgress())) {
				hideOOHBannerView();

			} else {
				if (VmsMobilityController.getInstance().startProvisioning(stbId,
						false)) {
					if (mActivity != null) {
						Toast.makeText(
								mActivity,
								mActivity.getResources().getString(
										R.string.msg_provisioning_started), Toast.LENGTH_LONG)
								.show();
					}
				} else {
					VMSUtils.vmsProvisionStartsFrom = -1;
				}
			}
		}
	}

	/**
	 * Both provisioning outcomes refetch active recordings.
	 */
	@Override
	public void onProvisionSuccess() {
		refreshDVRHandler.sendEmptyMessage(0);
	}

	@Override
	public void onProvisionError(int error) {
		refreshDVRHandler.sendEmptyMessage(0);
	}

	@Override
	public void updateQuantumGridUI() {
		MsvLog.i(TAG, "updateQuantumGridUI");
	}

	@Override
	public void onUnProvisionSuccess() {
	}

	@Override
	public void onUnProvisionError(int error) {
	}

	private boolean isSubscribedFilterSelected(){
		return mSelectedFilterViewIndex == 0;
	}
	private boolean isAllFilterSelected(){
		return mSelectedFilterViewIndex == 2;
	}
	
	/**
	 * Dismisses the filter popup if it is shown.
	 * @return true if the popup was shown and has been dismissed, otherwise false
	 */
	public boolean isFilterPoppedUp() {
		boolean isDissmissed;
		if (filterPopup != null && filterPopup.isFilterPopupShown()) {
			dismissFilterPopup();
			isDissmissed = true;
		} else {
			isDissmissed = false;
		}
		
		return isDissmissed;
	}
	
	/**
	 * Show the popup window over the filter view button, or dismiss it if already shown
	 */
	private void showWatchNowFilterPopupWindow(View view, FilterConstants.FilterID filterType, boolean isFromSort, boolean isUpdate) {
		
		if(filterPopup != null) {
			if(filterPopup.isFilterPopupShown()) {
				dismissFilterPopup();
			} else {
				filterPopup.showWatchNowFilterPopupWindow(view, filterType, isFromSort, isUpdate);
				// The popup's shown flag is set here because the toggles read it to choose between
				// opening and closing.
				filterPopup.setFilterPopupShown(true);
			}
		}
	}
	
	/**
	 * Dismiss the popup window if already visible to touch outside the popup
	 */
	private void dismissFilterPopup() {
		if(filterPopup != null) {
			filterPopup.dismissPopupWindow();
		}
		
		filterPopup.setFilterPopupShown(false);
	}
	
	/**
	 * Shows the set-top box or cloud icon for the current streaming source
	 */
	private void setCurrentStreamingSourceIcon(ImageView stbIcon){
		if(stbIcon != null){
			boolean isPlayFromCloud = FiosTVApplication.getVMSUserProfile()
					.isStreamingFromCloud();
			if(!isPlayFromCloud){
				stbIcon.setBackgroundResource(R.drawable.stb_go);
	        }else{
	        	stbIcon.setBackgroundResource(R.drawable.stb_cloud);
	        }
		}
	}
    
    /**
     * Type 1 refetches active recordings, type 4 reloads for a new streaming source, and other
     * types are ignored.
     */
    @Override
    public void onVmsNotificationProcessed(Object notificationData,int type) {  
    	    MsvLog.d(TAG, TAG + ":: notificationData Processed");
    	    switch(type){
    	    case 1:
    	    	fetchActiveRecordingData();
    	    	break;
    	    case 4:
    	    	onStreamingSourceChange();    	    
    	    	break;
             default:
            	 break;
    	    }
    }
    
	/**
	 * Uses the DVR box saved in preferences, not the box chosen on this screen, and does nothing
	 * when none is saved; the result arrives in onCommandSuccess or onCommandError.
	 */
	private void fetchActiveRecordingData() {
		String stbID = FiosTVApplication.getInstance().getPrefManager()
				.getDvrSelectedSTBId();
		if (!TextUtils.isEmpty(stbID)) {
			GetActiveRecordingCmd activeRecordingCommand = new GetActiveRecordingCmd(
					this, stbID, 6);
			activeRecordingCommand.execute();
		}
	}
	
	/**
	 * In view 1 the favorites list is drawn first, and updateAdapters then draws it again from the
	 * same list.
	 */
	private void updateDvrActiveRecordingData() {
		if (isFragmentVisible()) {
            if (isFavoriteSelected()) {
                updateAdaptersWithList(mFavList);
            }
            updateAdapters();
		}
	}
	
	/**
	 * Resolves the box in use as onResume does: profile box, else first active box, else "". It
	 * then rebuilds the box chooser for the current box list.
	 */
	public void onVMSBoxRemoved() {
		lastSavedSetupBoxId = FiosTVApplication.userProfile.getStbId();
		if (lastSavedSetupBoxId != null) {
			FiosTVApplication.getInstance().getUserProfile()
					.setSettopBoxinUseByStbId(lastSavedSetupBoxId);
			setTopBoxId = lastSavedSetupBoxId;
		} else {
			List<SettopBox> mList = CommonUtils.getAciveSettopBoxList();
			if (mList != null && !mList.isEmpty()) {
				lastSavedSetupBoxId = mList.get(0).getStbId();
				setTopBoxId = mList.get(0).getStbId();
			} else {
				lastSavedSetupBoxId = "";
				setTopBoxId = "";
			}
		}
		if ((mSetTopBoxTextView != null) && (mSetTopBoxView != null)) {
			mSetTopBoxList = AppUtils.getSetTopBoxList();
			if (mSetTopBoxTextView != null) {
				if (mSetTopBoxList != null && mSetTopBoxList.size() > 1) {
					mSetTopBoxView.setVisibility(View.VISIBLE);
					mSetTopBoxTextView
							.setText(userProfile.getSetTopName(setTopBoxId));
					mStreamingSetTopBox.setText(userProfile
							.getSetTopName(setTopBoxId));
					mSetTopBoxView.setClickable(true);
				} else {

					mSetTopBoxView.setVisibility(View.GONE);
					mSetTopBoxTextView
							.setText(mContext
									.getResources()
									.getString(
											R.string.no_dvr_set_top_box_detected_string_xlarge));
					mStreamingSetTopBox.setText("");
					mSetTopBoxView.setClickable(false);

				}
			}

			mSetTopBoxListView = (ListView) mLayoutInflater.inflate(
					R.layout.drop_down_list_view, null);
			mSetTopBoxAdapter = new DropDownAdapter(mActivity);

			// Here the adapter is attached only when the list is not empty.
			if (mSetTopBoxList != null && !mSetTopBoxList.isEmpty()) {
				mSetTopBoxListView.setAdapter(mSetTopBoxAdapter);
				mSetTopBoxAdapter.setList(mSetTopBoxList);
				mSetTopBoxListView
						.setOnItemClickListener(mOnSetTopBoxDropDownItemClicked);

				mSelectedSetTopbBox = mSetTopBoxList.indexOf(userProfile
						.getSetTopName(setTopBoxId));
				mSetTopBoxAdapter.setSelectedPosition(mSelectedSetTopbBox);
				mSetTopBoxAdapter.notifyDataSetChanged();
			}
		}
		userProfile.setSettopBoxinUseByStbId(setTopBoxId);

	}
	
	@Override
	public void showProgressDialog() {
	}
	
	@Override
	public void onDvrUsageUpdateError() {
	}
	
	@Override
	public void onDvrUsageUpdateSuccess() {
	}
	
    /**
     * Any pending poll is replaced with one at the new delay; once the handler has been released,
     * the fetch happens at once and confirmation ends.
     */
    private void scheduleActiveRecordingDataCall(int delay) {
		if (activeRecordingDataCallHandler != null) {
			activeRecordingDataCallHandler.removeMessages(1);
			activeRecordingDataCallHandler.sendEmptyMessageDelayed(1, delay);
		} else {
			fetchActiveRecordingData();
			mIsDvrTaskSuccess = false;
		}
	}
    
	/**
	 * Message 1 runs a delayed active-recording fetch; onPause, errors and stop-recording cancel
	 * it by removing message 1.
	 */
	public Handler activeRecordingDataCallHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			fetchActiveRecordingData();
		}
	};
	
	/**
	 * Fetches the schedule list for the box last loaded here; the result arrives in
	 * onCommandSuccess.
	 */
	private void fetchDvrScheduleData() {
		GetScheduleListWDetailsCmd scheduleListWDetailsCmd = new GetScheduleListWDetailsCmd(
				this, lastSavedSetupBoxId);
		scheduleListWDetailsCmd.execute();
	}
	
	/**
	 * Redraws through a Handler, so the update runs on the main thread while the screen is
	 * visible.
	 */
	@Override
	public void tvlChannelListUpdated() {
		if (isFragmentVisible() && mGridAdapter != null) {
			mLiveTVChannelUpdateHandler.sendEmptyMessage(0);
		}
	}
	
    private final Handler mLiveTVChannelUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFragmentVisible() && mGridAdapter != null) {
				mGridAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * A null or empty list sends message 3, which shows the error layout; otherwise the list is
	 * kept and message 1 redraws it. Received pages are cleared because they belonged to the old
	 * list.
	 */
	@Override
	public void onChannelsUpdate(ChannelMetaData channelMetaData, List<HydraChannel> channels) {
		if (!isFragmentVisible()) {
			MsvLog.d(TAG, "From Program callback Fragemnt not visible");
			return;
		}
		int what;
		MsvLog.d(TAG, "Meta data : " + channelMetaData);
		MsvLog.d(TAG, "Channel List : " + channels);
		if (channels == null || channels.isEmpty()) {
			what = 3;
		} else {
			what = 1;
			mLiveTVList = channels;
			if (mCategoryList == null || mCategoryList.isEmpty()) {
				mCategoryList = LiveTVUtils.getCategoryList();
			}
		}
		mHandle.sendEmptyMessage(what);
		progPages.clear();
		// After 100 ms an idle scroll state is simulated so programs for the visible pages are
		// requested without the user scrolling.
		mScrollHandler.sendEmptyMessageDelayed(1, 100);
	}

	/**
	 * A page of programs arrived: its number is stored so it is not requested again. With search
	 * text, matches are recomputed; otherwise the grid is redrawn. An empty answer goes to
	 * onError.
	 */
	@Override
	public void onProgramsUpdate(ChannelMetaData channelMetaData, List<HydraChannel> channels, int pgNo) {
		if (!isFragmentVisible()) {
			MsvLog.d(TAG, "From Program callback Fragemnt not visible");
			return;
		}
		MsvLog.d(TAG, "Program List for page : " + pgNo);
		if (channels == null || channels.isEmpty()) {
			onError();
		} else {
			mLiveTVList = channels;
			if (!channels.isEmpty())
				progPages.add(pgNo);

			if (!TextUtils.isEmpty(liveTVsearchText)) {
				if (mSearchFilteredList != null) {
					mSearchFilteredList.clear();
				}
				mSearchFilteredList = getSearchFilteredList();
				updateAdaptersWithList(mSearchFilteredList);
			} else {
				resetUnblockedIndex();
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The favorites list is refilled in place so its lock stays the same object; empty results
	 * send message 3.
	 */
	@Override
	public void onFavoriteUpdate(ChannelMetaData channelMetaData, List<HydraChannel> channels) {
		if (!isFragmentVisible()) {
			MsvLog.d(TAG, "From Program callback Fragemnt not visible");
			return;
		}
		int what;
		mFavList.clear();
		if (channels != null && !channels.isEmpty()) {
			what = 1;
			mFavList.clear();
			mFavList.addAll(channels);
		} else {
			what = 3;
		}
		mFavHandler.sendEmptyMessage(what);
	}
	
	/**
	 * Message 1 shows the favorites, or the search matches among them. Message 3 handles an empty
	 * answer.
	 */
	private Handler mFavHandler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (mFavList) {
				switch (msg.what) {
				case 1:
					if (isFragmentVisible()) {
						if (!TextUtils.isEmpty(liveTVsearchText)) {
                            if (mSearchFilteredList != null) {
							mSearchFilteredList.clear();
							}
							mSearchFilteredList = getSearchFilteredList();
							updateAdaptersWithList(mSearchFilteredList);
						} else{
							updateAdapters();
						}
					}
					break;
				case 3:
					// While the favorites request is still running, an empty answer shows the
					// wheel rather than an empty message.
					if (isFavFetchingInProgress) {
						displayMessageAndIndicators(R.id.loading_wheel);
					} else {
						int count = dbAccess.getFavoriteListCount(
								FiosTVApplication.userProfile.getStbId(),
								TVLisitngUtils
										.getFavoriteType(5003));
						// If more favorites are stored for this box than were returned,
						// no_fav_overlap is shown; for example 4 stored and 0 returned. Otherwise
						// no_fav_added is shown.
						if (count > mFavList.size()) {
							displayMessageAndIndicators(R.id.no_fav_overlap);
						} else {
							displayMessageAndIndicators(R.id.no_fav_added);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Shows the error layout through mHandle, and the current view becomes the one to switch back
	 * to even though it failed.
	 */
	@Override
	public void onError() {
		if (isFragmentVisible()) {
			MsvLog.d(TAG, "Error");
			mHandle.sendEmptyMessage(3);
			mLastSelectedFilterViewIndex = mSelectedFilterViewIndex;
		}
	}

	/**
	 * Redraws the grid and shows it in place of any indicator.
	 */
	@Override
	public void onDatasetChanged() {
		if (isFragmentVisible()) {
			notifyDataSetChanged();
			displayMessageAndIndicators(-1);
		}
	}
	
	private Handler mScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Calls the scroll listener as if scrolling had stopped, which runs the same page
			// requests as a real idle scroll.
			mOnScrollListener.onScrollStateChanged(mGridView,
					AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	};
}

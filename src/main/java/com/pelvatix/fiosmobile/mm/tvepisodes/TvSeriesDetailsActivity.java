/*
 * Shows the details of one TV series. onCreate reads the launch intent, either from its extras or
 * from its URI path, and runs GetTvSeriesDetailsBySeriesIdCommand with this activity as listener.
 * The command callbacks store the result in mSeriesProduct. The static AsyncDataHandler then
 * copies it into myProduct, fills the header views and shows SeasonsFragment. A scrollable tab bar
 * swaps the fragment container among the about, seasons, "case n crew" and more-like-this
 * fragments. Airplane-mode callbacks and onResume share visibility flags that decide when an
 * offline dialog appears or is dismissed.
 */
package com.pelvatix.fiosmobile.mm.tvepisodes;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetTvSeriesDetailsBySeriesIdCommand;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.AllSeasonInfoParent;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.SeasonEpisodeListMetadata;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlDialog;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlPinContainerActivity;
import com.pelvatix.fiosmobile.ui.fragment.AboutFragment;
import com.pelvatix.fiosmobile.ui.fragment.CastNCrewFragment;
import com.pelvatix.fiosmobile.ui.fragment.MoreLikeThisFragment;
import com.pelvatix.fiosmobile.ui.fragment.SeasonsFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.ScrollableTabBarWidget;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Acts as the tab bar's click listener, the command's result listener and the wifi and
 * airplane-mode listener, so all of those events arrive as calls on this instance.
 */
public class TvSeriesDetailsActivity extends MenuActionsBaseActivity implements
		ScrollableTabBarWidget.ScrollableTabBarListener, WifiConnectivityListener,
		CommandListener, AirplaneModeListener {

	/**
	 * Nulled in onDestroy; the command callbacks test it for null and return early once the
	 * activity is destroyed.
	 */
	private WeakReference<TvSeriesDetailsActivity> referenceTvSeriesDetailsActivity;
	private static final String CLASSTAG = TvSeriesDetailsActivity.class
			.getSimpleName();
	/**
	 * Read from the launch intent's "request" extra, with a default when absent; it is only
	 * compared in setSelectedItem.
	 */
	private int intentSenderReq;
	public static final String ACTION_TV_SERIESDETAILS_ACTIVITY = "com.pelvatix.fiosmobile.mm.msv.tvlistings.action.TvSeriesDetailsActivity";
	private static final int UPDATE_WIFI_STATUS = 2;
	private static final int WIFI_CONNECTED = 0;
	private static final int WIFI_DISCONNECTED = 1;
	private MSVAppData mAppData;
	private ImageView tvMpaaType = null;
	private ImageView mHDImageView = null;
	private TextView mSeriesTitle = null;
	private ImageView channelImg = null;
	private NetworkImageView mSeriesPoster = null;
	private FIOSTextView mPosterTitle = null;
	private TextView aboutTextView;
	private Cursor cursor = null;
	/**
	 * Taken from the second path segment of the launch URI in setContentId; used as the content
	 * item id of the product handed to MoreLikeThisFragment.
	 */
	private String contentId;
	protected static final int UPDATE_SERIES_DETAILS = 0;
	private TextView resultErrorTextView;
	private Dialog mOfflineModeAlertDialog;
	/**
	 * True from the moment showOfflineMessageDialog shows the dialog; cleared only by
	 * airplaneModeDisabled or onResume after airplane mode goes off, not by the dialog's buttons.
	 */
	private boolean mIsOfflineModeAlertDialogShown = false;
	private boolean mIsAirplaneEnabled = false;
	/**
	 * Set while airplane mode is on, so onResume can show a dialog that airplaneModeEnabled could
	 * not show while the screen was hidden.
	 */
	private boolean mIsOfflineMsgDialogVisible = false;
	private boolean mIsAirplaneDisabled = false;
	/**
	 * True between onResume and onPause; airplane-mode callbacks touch dialogs only while it is
	 * true.
	 */
	private boolean mIsActivityVisible = false;
	private String mBranding;
	public TextView mAvailableSeasonsValueTextView;
	protected ParentalControlPinDialog mPinDialog;
	/**
	 * Set from the "requestSeason" extra, with "" when missing, and passed to SeasonsFragment.
	 * Because it is static, it is shared by every instance, and the URI launch path leaves
	 * whatever value a previous instance stored.
	 */
	private static String requestSeasonNo = "";
	public String mPaid;
	public String mPid;
	public String mContentType;
	public String mTitleOfContent;
	public String mDurationOfContent;
	private AllSeasonInfoParent mAllSeasonInfoParent;
	/**
	 * Latest result of the details command; myProduct becomes a copy of it only when the handler
	 * applies it, so the two can differ while the activity is stopped.
	 */
	public MyLibraryProduct mSeriesProduct;
	public TextView mAvailableSeasonsTextView;
	// The details open on the Seasons tab (position 1), which the series' arrival launches.
	protected int mCurrentSelectedScrollableTab = 1;
	/**
	 * Written to and restored from the saved-state bundle under SEASON_MAP_KEY; onCreate replaces
	 * a missing restored map with an empty one.
	 */
	public HashMap<String, SeasonEpisodeListMetadata> seasonsMap = new HashMap<String, SeasonEpisodeListMetadata>();
	public FutureTask<Object> mTask = null;
	public String mCid;
	public String mSeriesId;
	/**
	 * Stays null until AsyncDataHandler copies mSeriesProduct into it. initScreen dereferences it
	 * without a check, so callers must ensure it is non-null.
	 */
	private TVEpisodeProduct myProduct;
	private IntentFilter filter;
	public FiosPrefManager mFiosPref;
	private static final String SEASON_MAP_KEY = "season_map";
	private static final String SEASON_INFO_PARENT_KEY = "season_info_parent";
	private View mDataContainer;
	/**
	 * Built during field initialisation, which runs on the thread that creates the activity, so
	 * its messages run on that thread's looper.
	 */
	private AsyncDataHandler asyncDataHandler = new AsyncDataHandler(this);
	private LinearLayout mMetaDataLayout;
	private TextView mGenreValuetextView;
	private TextView mReleaseYearValuetextView;
	private TextView mStudioValueTextView;
	private ProgressBar mProgressBar;
	private ScrollableTabBarWidget scrollableTabBarWidget;
	private String[] tabArray;
	private List<String> tabList;
	private FragmentManager mFragmentManager;
	private Context mContext;
	private Fragment mFragment;
	/**
	 * True only between onStart and onStop. onCommandSuccess uses it to decide whether to apply a
	 * result now or keep it for onStart.
	 */
	private boolean mActivityLive;
	private Toolbar mHomeActivityActionBar;

	public HashMap<String, SeasonEpisodeListMetadata> getSeasonsMap() {
		return seasonsMap;
	}

	public void setSeasonsMap(
			HashMap<String, SeasonEpisodeListMetadata> seasonsMap) {
		this.seasonsMap = seasonsMap;
	}

	protected TextView mCommunityRatingBar = null;
	protected ImageView mStarImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initComponents and the toolbar lookup, because both call
		// findViewById on it.
		setContentView(R.layout.tvlistings_series_page);
		// Adding the reference to the weak reference of Series Detail Activity
		referenceTvSeriesDetailsActivity = new WeakReference<TvSeriesDetailsActivity>(
				this);
		TrackingUtils.setCurrentPage(new OmniNames(
				"tv series details"));
		mContext = this;
		mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
		setSupportActionBar(mHomeActivityActionBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// To lock the orientation of the handset screen
		if (!AppUtils.isTabletDevice(getApplicationContext()))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Restoration must happen before initComponents, because initComponents passes
		// mCurrentSelectedScrollableTab to the tab bar as the initial selection.
		if (savedInstanceState != null) {
			seasonsMap = (HashMap<String, SeasonEpisodeListMetadata>) savedInstanceState
					.getSerializable(SEASON_MAP_KEY);
			if (seasonsMap == null) {
				seasonsMap = new HashMap<String, SeasonEpisodeListMetadata>();
			}
			// The key matches the one written in onSaveInstanceState, which always stores it, so a
			// restored bundle always carries the tab.
			mCurrentSelectedScrollableTab = savedInstanceState
					.getInt("current selected tab");
			mAllSeasonInfoParent = (AllSeasonInfoParent) savedInstanceState
					.getSerializable(SEASON_INFO_PARENT_KEY);
		} else {
			// The page load is tracked only on a fresh launch, not when the activity is recreated
			// from saved state.
			TrackingHelper.trackPageLoad();
		}
		mFragmentManager = getSupportFragmentManager();
		filter = new IntentFilter();
		filter.addAction("com.pelvatix.msv.moviedetails_updatescreen");
		filter.addAction("com.pelvatix.msv.getmoviedetails_error");
		filter.addAction("com.pelvatix.msv.showHeaderProgress");
		filter.addAction("com.pelvatix.msv.loadingproductdetails");
		filter.addAction("com.pelvatix.msv.hideHeaderProgress");
		// The content id comes from the URI even when the series id comes from the extras.
		setContentId(getIntent().getData());
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		mAppData = FiosTVApplication.GetMsvAppData();
		intentSenderReq = this.getIntent().getIntExtra("request",
				700);
		// Every view field used later, including mMetaDataLayout just below and the progress bar
		// views, is looked up here, so this call must come first.
		initComponents();
		// Registering the receiver that closes the Series Details Activity.
		IntentFilter filter = new IntentFilter(
				"CLOSETVSERIESACTIVITY");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		// Only the app's own broadcasts close it, not other apps'.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(airplainOffReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(airplainOffReceiver, filter);
		}
		if (AppUtils.isLandscapeMode(mContext)) {
			mMetaDataLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			mMetaDataLayout.setOrientation(LinearLayout.VERTICAL);
		}
		if (myProduct != null) {
			setProgressBarVisibility(8);
			asyncDataHandler.sendEmptyMessage(UPDATE_SERIES_DETAILS);
		} else {
			// This path also runs after recreation, so the details are requested again. The
			// restored map, season info and tab are kept, but the header is refilled only when the
			// new result arrives.
			processIntentData();
			if (null == savedInstanceState) {
				// Launch analytics are sent only on a fresh launch, with whatever values
				// processIntentData read, possibly null.
				HydraAnalytics.getInstance().logProductDetailsPageLaunch(mPid,
						mPaid, contentId, mContentType, mTitleOfContent,
						mDurationOfContent);
				TrackingHelper.trackProductDetailLaunchEvent(mPid, mPaid,
						contentId, mContentType, mTitleOfContent,
						mDurationOfContent, mSeriesId, "");
			}
		}

	}

	/**
	 * Reads the intent data and requests the series details
	 * 
	 */
	private void processIntentData() {
		Bundle bundle = getIntent().getExtras();
		// With extras present, every value comes from the extras. A missing or empty "CID" becomes
		// "", so the command never gets a null cid.
		if (bundle != null) {
			
			Intent intent = getIntent();
			mSeriesId = intent.getStringExtra("seriesid");
			mPid = intent.getStringExtra("pid");
			mPaid = intent.getStringExtra("paid");
			mBranding = intent.getStringExtra("brnd");
			mContentType = intent.getStringExtra("content type");
			mTitleOfContent = intent.getStringExtra("title of content");
			mDurationOfContent = intent.getStringExtra("duration of content");
			String cid = intent.getStringExtra("CID");
			if (TextUtils.isEmpty(cid))
				cid = "";
			mCid = cid;
			requestSeasonNo = bundle.getString("requestSeason", "");

		} else {
			// Without extras, the series id is the second path segment. For a path
			// "/series/12345", the segments are ["series", "12345"] and mSeriesId becomes "12345".
			// A path with fewer than two segments, or an empty first segment, leaves mSeriesId
			// null.
			Uri mUri = getIntent().getData();
			if (mUri != null) {
				List<String> params = mUri.getPathSegments();
				if (params.size() >= 2 && params.get(0).length() > 0) {
					mSeriesId = params.get(1);
				}
			}
		}
		// The request is sent even if no series id was found.
		getTvSeriesDetailsInformation();
	}

	/**
	 * 
	 * Requests the details of the current series
	 */

	private void getTvSeriesDetailsInformation() {
		// Hides the data container while the request is in flight; the success path restores it
		// and the error path hides both.
		setProgressBarVisibility(View.VISIBLE);

		// This activity is the listener, so the outcome returns through onCommandSuccess or
		// onCommandError. onDestroy stops the task by this command's simple class name.
		final Command command = new GetTvSeriesDetailsBySeriesIdCommand(
				ApiConfig.getUrlForDetails(getApplicationContext(),
						4), this,
				mSeriesId, mBranding, mCid);
		command.execute();
	}

	/**
	 * Initializing the TvshowDetailsActivity Components
	 * 
	 */
	private void initComponents() {
		mSeriesTitle = (TextView) findViewById(R.id.series_title);
		mSeriesTitle.setSelected(true);
		mDataContainer = findViewById(R.id.data_container);
		mProgressBar = (ProgressBar) findViewById(R.id.title_progressbar);
		scrollableTabBarWidget = (ScrollableTabBarWidget) findViewById(R.id.seasonCountWidget);
		// Tab taps arrive in click(int), with positions matching the order of
		// series_details_tabs_array.
		scrollableTabBarWidget.registerForClickEvents(this);
		aboutTextView = (TextView) findViewById(R.id.about_textview);
		mMetaDataLayout = (LinearLayout) findViewById(R.id.metadata_layout);
		tabArray = this.getResources().getStringArray(
				R.array.series_details_tabs_array);
		tabList = new ArrayList<String>();
		for (int i = 0; i < tabArray.length; i++)
			tabList.add(tabArray[i]);

		// The list's order defines the positions that click maps to fragments.
		scrollableTabBarWidget.setSeasonIds(tabList, mCurrentSelectedScrollableTab);
		mGenreValuetextView = (TextView) findViewById(R.id.genre_detail_textview);
		mStudioValueTextView = (TextView) findViewById(R.id.studio_detail_textview);
		mReleaseYearValuetextView = (TextView) findViewById(R.id.year_value_textview);
		mAvailableSeasonsTextView = (TextView) findViewById(R.id.available_seasons_textview);
		mAvailableSeasonsValueTextView = (TextView) findViewById(R.id.available_seasons_details_textview);
		resultErrorTextView = (TextView) findViewById(R.id.result_error);
		mPosterTitle = (FIOSTextView) findViewById(R.id.poster_title);
		mCommunityRatingBar = (TextView) findViewById(R.id.community_ratingbar_details);
		mStarImage = (ImageView) findViewById(R.id.star_imageview);

	}

	/**
	 * Sets the content id from the uri.
	 * 
	 * @param uri
	 */
	private void setContentId(Uri uri) {
		if (uri != null) {
			List<String> params = uri.getPathSegments();
			// This checks that the second segment is non-empty, while processIntentData checks the
			// first, so the two can disagree on the same URI.
			if (params.size() >= 2 && params.get(1).length() > 0) {
				contentId = params.get(1);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientations set the metadata layout to vertical before the framework handles the
		// new configuration.
		if (AppUtils.isLandscapeMode(mContext)) {
			mMetaDataLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			mMetaDataLayout.setOrientation(LinearLayout.VERTICAL);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here on, airplaneModeEnabled only records the state; onResume shows the dialog
		// later.
		mIsActivityVisible = false;
		MsvLog.v(CLASSTAG, "onPause called.......");
	}

	@Override
	public void onResume() {
		TrackingUtils.setCurrentPage(new OmniNames(
				"tv series details"));
		super.onResume();
		mIsActivityVisible = true;
		MsvLog.v(CLASSTAG, "onResume called...........");
		// Refills the header on return when a product was already applied, because views are not
		// refilled from saved state.
		if (myProduct != null) {
			initScreen();
		}
		if (!AppUtils.isTabletDevice(getApplicationContext())
				&& mIsAirplaneEnabled) {
			showOfflineMessageDialog();
		} else if (!CommonUtils.isConnectedToInternet()) {
			if (mDataContainer != null)
				mDataContainer.setVisibility(View.GONE);
			CommonUtils.displayNetworkMsgNotExit(this);
		}
		// Shows an offline dialog that became pending while the screen was paused, unless one is
		// already up.
		if (mIsOfflineMsgDialogVisible) {
			if (!mIsOfflineModeAlertDialogShown) {
				showOfflineMessageDialog();
			}

		} else if (mIsAirplaneDisabled) {
			if (mOfflineModeAlertDialog != null && mIsOfflineModeAlertDialogShown) {
				mOfflineModeAlertDialog.dismiss();
				mIsOfflineModeAlertDialogShown = false;
			}
		}
	}

	@Override
	public void click(int pos) {
		// Stored before switching so onSaveInstanceState keeps the tab across recreation.
		mCurrentSelectedScrollableTab = pos;
		// Positions 0 to 3 are about, seasons, "case n crew" and more-like-this; any other
		// position falls back to about. None of these switches adds a back-stack entry.
		switch (mCurrentSelectedScrollableTab) {
		case 0:

			launchFragment("about fragment", false);
			break;
		case 1:
			
			launchFragment("season fragment", false);
			break;
		case 2:
			
			launchFragment("case n crew fragment", false);
			break;
		case 3:
			
			launchFragment("more like this fragment", false);
			break;
		default:
			launchFragment("about fragment", false);
			break;
		}
	}

	/*
	 * This receiver closes the SeriesDetails Activity when the broadcast
	 * carries the FINISH flag.
	 */
	BroadcastReceiver airplainOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// An intent without extras makes getExtras() return null; the resulting exception
				// is caught and logged, and the activity stays open.
				Boolean exitApp = intent.getExtras().getBoolean(
						"FINISH", false);
				if (exitApp == true)
					finish();
			} catch (Exception e) {
				MsvLog.e("FiOS", e.getMessage());
			}
		}
	};

	@Override
	protected void onStart() {
		try {
			super.onStart();
			mActivityLive = true;
			// Handles a result that arrived while the activity was stopped and has not yet been
			// applied to myProduct.
			if (myProduct == null && mSeriesProduct != null) {
				asyncDataHandler.sendEmptyMessage(UPDATE_SERIES_DETAILS);
				setProgressBarVisibility(View.GONE);
			}
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		mActivityLive = false;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stopping the running details task by command name keeps its result from reaching this
		// destroyed activity.
		DownloadJsonTask.stopTaskByCommandName(GetTvSeriesDetailsBySeriesIdCommand.class
				.getSimpleName());
		// The receiver was registered in onCreate, so removing this call would leak the receiver.
		unregisterReceiver(airplainOffReceiver);
		// After this, both command callbacks return at their reference null check.
		referenceTvSeriesDetailsActivity = null;
		super.onDestroy();
	}

	// static Handler class
	static class AsyncDataHandler extends Handler {
		private final WeakReference<TvSeriesDetailsActivity> weakReferenceToTvSeriesDetailsActivity;

		AsyncDataHandler(
				final TvSeriesDetailsActivity tvSeriesDetailsActivityReference) {
			weakReferenceToTvSeriesDetailsActivity = new WeakReference<TvSeriesDetailsActivity>(
					tvSeriesDetailsActivityReference);
		}

		@Override
		public void handleMessage(Message msg) {
			TvSeriesDetailsActivity referenceToTvSeriesDetailsActivity = weakReferenceToTvSeriesDetailsActivity
					.get();
			if (referenceToTvSeriesDetailsActivity == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_SERIES_DETAILS:
				if (referenceToTvSeriesDetailsActivity != null
						&& !referenceToTvSeriesDetailsActivity.isFinishing()) {
					// The copy marks the result as applied, which onStart and onResume test
					// through myProduct.
					referenceToTvSeriesDetailsActivity.myProduct = referenceToTvSeriesDetailsActivity.mSeriesProduct;

					referenceToTvSeriesDetailsActivity.initScreen();
					// launchFragment returns early when a SeasonsFragment is already in the
					// container, so a repeated update does not rebuild it.
					referenceToTvSeriesDetailsActivity.launchFragment(
							"season fragment", false);

				}

				break;
			}
		}
	}

	/**
	 * Fills the screen with the series details
	 * 
	 */
	private void initScreen() {
		loadPoster(myProduct);
		if (mSeriesTitle != null) {
			String seriesName = myProduct.getSeriesName();
			// A null or empty series name falls back to the product title, for both the header and
			// the toolbar title.
			if (seriesName == null || seriesName.equals("")) {
				seriesName = myProduct.getTitle();
			}
			mSeriesTitle.setText(seriesName);
			// The toolbar title view is looked up inside the toolbar itself and shows the name in
			// upper case.
			FIOSTextView title = (FIOSTextView) mHomeActivityActionBar.findViewById(R.id.toolbar_title);
			title.setVisibility(View.VISIBLE);
			title.setText(seriesName.toUpperCase());

		}
		// Genre, release date, season count and provider views are only made visible here;
		// otherwise they keep the visibility set in the layout.
		if (!TextUtils.isEmpty(myProduct.getGenres())) {
			mGenreValuetextView.setVisibility(View.VISIBLE);
			mGenreValuetextView.setText(myProduct.getGenres());
		}
		if (!TextUtils.isEmpty(myProduct.getOrgReleaseDate())) {
			mReleaseYearValuetextView.setVisibility(View.VISIBLE);
			mReleaseYearValuetextView.setText(myProduct.getOrgReleaseDate());
		}
		if (myProduct.getSeasonCount() != 0) {
			mAvailableSeasonsTextView.setVisibility(View.VISIBLE);
			mAvailableSeasonsValueTextView.setVisibility(View.VISIBLE);
			mAvailableSeasonsValueTextView.setText(myProduct.getSeasonCount()
					+ "");
		}
		tvMpaaType = (ImageView) findViewById(R.id.tvrating);
		mHDImageView = (ImageView) findViewById(R.id.hd_indicator);
		// isHD is a string; Boolean.parseBoolean accepts "true" in any case, and anything else,
		// including null, hides the HD badge.
		if ((myProduct.getIsHD() != null) && (Boolean.parseBoolean(myProduct.getIsHD()))) {
			mHDImageView.setVisibility(View.VISIBLE);
		} else {
			mHDImageView.setVisibility(View.GONE);
		}
		String mpaa = myProduct.getMpaaType();
		// The rating icon depends on both the MPAA value and the content type.
		tvMpaaType.setImageResource(ParentalControlHelper.getRatingImageId(mpaa, myProduct.getContentType()));
		channelImg = (ImageView) findViewById(R.id.channelImg);
		// The network logo is requested only when a logo URL exists; otherwise the view keeps its
		// layout visibility.
		if (myProduct.getNTWSmlLogoUrl() != null) {
			channelImg.setVisibility(View.VISIBLE);
			FiOSVollyHelper.loadImage(
					formNtwThumbnailUrl(myProduct.getNTWSmlLogoUrl()),
					channelImg, -1, -1);

		}
		if (!TextUtils.isEmpty(myProduct.getProviders())) {
			mStudioValueTextView.setVisibility(View.VISIBLE);
			mStudioValueTextView.setText(myProduct.getProviders());
		}
		// The about text view ends up hidden in both branches; only its text differs.
		if (TextUtils.isEmpty(myProduct.getDescription())) {
			aboutTextView.setVisibility(View.GONE);
		} else {
			aboutTextView.setText(myProduct.getDescription());
			aboutTextView.setVisibility(View.GONE);
		}
		updateRatingStars();
	}

	private void updateRatingStars() {

		if (mCommunityRatingBar != null && myProduct != null) {

			// The fractional part decides the format. For 4.0 the fraction is 0, so Math.floor
			// gives 4.0 and Double.toString shows "4.0". For 3.75, String.format("%.1f") shows
			// "3.8". A rating of zero or less hides both the text and the star.
			double starRating = myProduct.getStarRating();
			double rating = starRating - Math.floor(starRating);

			if (starRating > 0) {

				if (rating == 0.0) {

					mCommunityRatingBar.setText(Double.toString(Math
							.floor(starRating)));
				} else {

					mCommunityRatingBar.setText(String.format("%.1f", starRating));
				}
				mCommunityRatingBar.setVisibility(View.VISIBLE);
				mStarImage.setVisibility(View.VISIBLE);
			} else {
				mCommunityRatingBar.setVisibility(View.GONE);
				mStarImage.setVisibility(View.GONE);
			}

		}
	}

	/*
	 * PIN listener for parental settings screen
	 */
	ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {

		@Override
		public void onPinValidationPass() {
			// On tablets that are not seven-inch, the parental settings open as
			// ParentalControlDialog; other devices go through launchParentalSettings. Both use the
			// same request code.
			if (AppUtils.isTabletDevice(mContext)
					&& !AppUtils.isSevenInchTablet(mContext)) {
				// The preference manager is fetched only on first need; if it is still null, the
				// intent is sent without the current rating extra.
				if (mFiosPref == null)
					mFiosPref = FiosTVApplication.getInstance().getPrefManager();
				Intent intent = new Intent(TvSeriesDetailsActivity.this,
						ParentalControlDialog.class);
				if (mFiosPref != null)
					intent.putExtra("parental control value",
							mFiosPref.getParentalControlRating());
				startActivityForResult(intent,
						10);
			} else {
				launchParentalSettings();
			}
		}

		// A wrong PIN leaves the screen as it is.
		@Override
		public void onPinValidationFail() {

		}
	};

	/**
	 * Launch the parental control settings screen
	 */
	protected void launchParentalSettings() {
		if (mFiosPref == null)
			mFiosPref = FiosTVApplication.getInstance().getPrefManager();
		Intent intent = new Intent(this,
				ParentalControlPinContainerActivity.class);
		if (mFiosPref != null)
			intent.putExtra("parental control value",
					mFiosPref.getParentalControlRating());
		startActivityForResult(intent, 10);
	}
	/**
	 * 
	 * Launch a particular fragment
	 * 
	 * @param fragmentname
	 *            Name of the Fragment to be launched
	 */
	public void launchFragment(String fragmentname, boolean isBackStackRequired) {
		// Only the more-like-this, cast and seasons branches skip work when a fragment of the same
		// type is already shown. The about branch always builds a new AboutFragment.
		Fragment currentFragment = mFragmentManager
				.findFragmentById(R.id.fragment_container);

		if ("more like this fragment".equalsIgnoreCase(fragmentname)) {

			if (currentFragment instanceof MoreLikeThisFragment) {
				return;
			}

			// The product is built from contentId and the title currently shown, so the header
			// should be filled before this tab is chosen.
			MyLibraryProduct mLibraryProduct = new MyLibraryProduct();
			mLibraryProduct.setContentItemId(contentId);
			mLibraryProduct.setTitle(mSeriesTitle.getText().toString());
			mFragment = new MoreLikeThisFragment(mLibraryProduct);

		} else if ("case n crew fragment".equalsIgnoreCase(fragmentname)) {

			if (currentFragment instanceof CastNCrewFragment) {
				return;
			}
			mFragment = new CastNCrewFragment();

		} else if ("about fragment".equalsIgnoreCase(fragmentname)) {

			mFragment = new AboutFragment(myProduct);

		} else if ("season fragment".equalsIgnoreCase(fragmentname)) {
			if (currentFragment instanceof SeasonsFragment) {
				return;
			}
			// SeasonsFragment receives the applied product and the season requested at launch, ""
			// when none was requested.
			mFragment = new SeasonsFragment(myProduct, requestSeasonNo);
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, mFragment);
		// Every call in this class passes false, so fragment switches replace the container
		// without a back-stack entry.
		if (isBackStackRequired) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	/**
	 * Set the poster image to mSeriesPoster
	 * 
	 * @param product
	 *            {@link TVEpisodeProduct}
	 */
	private void loadPoster(final TVEpisodeProduct product) {
		if (product != null) {
			mSeriesPoster = (NetworkImageView) findViewById(R.id.tv_series_img);
			mPosterTitle = (FIOSTextView) findViewById(R.id.poster_title);
			String url;
			// Tablets use the large image URL and handsets the small one. With the proxy on, the
			// proxy URL is prepended before the check below.
			if (FiOSEnvironment.IsProxyOn()) {
				if (FiosTVApplication.isTablet()) {
					url = FiosTVApplication.getInstance().getFiosEnvironment()
							.getProxyUrl()
							+ product.getProductLargeImgUrl();
				} else {
					url = FiosTVApplication.getInstance().getFiosEnvironment()
							.getProxyUrl()
							+ product.getProductSmallImgUrl();

				}
			} else {
				if (FiosTVApplication.isTablet()) {
					url = product.getProductLargeImgUrl();
				} else {
					url = product.getProductSmallImgUrl();

				}

			}

			// A URL with no "http" in it is treated as relative and prefixed with the configured
			// image base URL. For example, "/img/a.jpg" becomes that base followed by
			// "/img/a.jpg".
			if (!url.contains("http")) {
				url = MasterConfigUtils.getBootStrapStringPropertyValue(
						FiosTVApplication.getAppContext(),
						"vod_image_lib_base_url")
						+ url;
			}
			// Loading a null URL first resets the poster to the placeholder before the real image
			// is requested.
			FiOSVollyHelper.loadImage(null, mSeriesPoster,
					R.drawable.detail_placeholder, -1);
			// The cast requires the tv_series_img view in the layout to be a
			// FadeInNetworkImageView.
			FiOSVollyHelper.loadImage(url, (FadeInNetworkImageView) mSeriesPoster,
					R.drawable.detail_placeholder, R.drawable.poster_image,
					new NetworkImageErrorListener() {

						@Override
						public void onSucess() {
							// A loaded poster clears the title text, which is only meant to show
							// when no image is available.
							if (mPosterTitle != null) {
								mPosterTitle.setText("");
							}
						}

						@Override
						public void onError() {
							// If the image fails, the product title is shown over the fallback
							// poster, and left empty when the product has no title.
							mPosterTitle.setText("");
							if (!TextUtils.isEmpty(product.getTitle())) {
								mPosterTitle.setText(product.getTitle());
							}
							mPosterTitle.setVisibility(View.VISIBLE);

						}
					});
		}
	}

	public void setSelectedItem() {
		if (intentSenderReq == 703) {
		}

	}

	public AllSeasonInfoParent getAllSeasonInfoParent() {
		return mAllSeasonInfoParent;
	}

	public void setAllSeasonInfoParent(
			AllSeasonInfoParent mAllSeasonInfoParent) {
		this.mAllSeasonInfoParent = mAllSeasonInfoParent;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys written here must match the ones onCreate reads when restoring.
		super.onSaveInstanceState(outState);

		// If bundle is there, then we will save the current value
		if (seasonsMap != null) {
			outState.putSerializable(SEASON_MAP_KEY,
					(HashMap<String, SeasonEpisodeListMetadata>) seasonsMap);
		}
		if (mAllSeasonInfoParent != null) {
			outState.putSerializable(SEASON_INFO_PARENT_KEY,
					mAllSeasonInfoParent);
		}
		outState.putInt("current selected tab", mCurrentSelectedScrollableTab);
	}

	@Override
	public void onWifiConnected() {
		// Wifi changes are only logged; they do not change the screen.
		MsvLog.i(TAG, "onWifiConnected");

	}

	@Override
	public void onWifiDisconnected() {
		MsvLog.i(TAG, "onWifiDisconnected");
	}

	@Override
	public void airplaneModeEnabled() {
		MsvLog.d(CLASSTAG, "airplaneModeEnabled()");
		// The flag is recorded even while the screen is hidden, so onResume can show the dialog
		// later.
		mIsOfflineMsgDialogVisible = true;
		if (mIsActivityVisible) {
			if (!mIsOfflineModeAlertDialogShown)
				showOfflineMessageDialog();
		}
	}

	@Override
	public void airplaneModeDisabled() {
		MsvLog.d(CLASSTAG, "airplaneModeDisabled()");
		// mIsAirplaneDisabled stays true after this, and onResume then dismisses any dialog still
		// marked as shown.
		mIsOfflineMsgDialogVisible = false;
		mIsAirplaneDisabled = true;
		if (mIsActivityVisible) {
			if (mOfflineModeAlertDialog != null
					&& mIsOfflineModeAlertDialogShown) {
				mOfflineModeAlertDialog.dismiss();
				mIsOfflineModeAlertDialogShown = false;
			}

		}

	}

	/**
	 * sets the visibility of the progress bar.
	 */
	private void setProgressBarVisibility(int visibility) {
		// The data container and the progress bar are always shown opposite each other. Any value
		// other than View.VISIBLE, such as View.GONE, shows the data and hides the bar.
		if (visibility == View.VISIBLE) {
			mDataContainer.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mDataContainer.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCommandSuccess(Command c) {
		// mActivityLive is false between onStop and the next onStart, so a result arriving while
		// the activity is stopped is kept and the screen is filled in onStart.
		if (!mActivityLive) {
			if (c instanceof GetTvSeriesDetailsBySeriesIdCommand) {
				mSeriesProduct = ((GetTvSeriesDetailsBySeriesIdCommand) c).getLibraryProduct();
			}
			return;
		}
		// The result is applied through the handler rather than directly; the handler first checks
		// that the activity is not finishing.
		if (c instanceof GetTvSeriesDetailsBySeriesIdCommand) {
			// Check for null
			if (referenceTvSeriesDetailsActivity == null) {
				return;
			}

			GetTvSeriesDetailsBySeriesIdCommand seriesCmd = (GetTvSeriesDetailsBySeriesIdCommand) c;
			mSeriesProduct = seriesCmd.getLibraryProduct();
			asyncDataHandler.sendEmptyMessage(UPDATE_SERIES_DETAILS);
			setProgressBarVisibility(View.GONE);
		}
	}

	@Override
	public void onCommandError(Command c, Exception exception) {
		if (c instanceof GetTvSeriesDetailsBySeriesIdCommand) {
			// Check for null
			if (referenceTvSeriesDetailsActivity == null) {
				return;
			}
			mDataContainer.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			AlertUtil connectivityAlert = new AlertUtil();
			String title = "";
			String message = "";
			// INVALID_RETURNCODE messages come from the FiosError looked up by the service error
			// code. Other service error types use CommonUtils.getExceptionMessage, and any other
			// exception uses CommonUtils.getErrorMessage.
			if (exception instanceof FiOSServiceException) {
				switch (((FiOSServiceException) exception).getErrorType()) {
				case INVALID_RETURNCODE:
					FiosError fiosError = AppUtils
							.getErrorObject(((FiOSServiceException) exception)
									.getErrorCode());
					message = fiosError.getErrorMessageWithErrorCode();
					title = fiosError.getErrorTitle();
					break;
				default:
					message = CommonUtils.getExceptionMessage(this,
							(FiOSServiceException) exception);
					break;
				}
			} else {
				message = CommonUtils.getErrorMessage(this, exception);
			}

			// The message appears in the inline error view in place of the details; a null message
			// leaves only the emptied screen.
			if (message != null) {
				resultErrorTextView.setVisibility(View.VISIBLE);
				resultErrorTextView.setText(message);
			}
		}
	}

	@Override
	public void cleanUpResources() {
		// After this runs, myProduct is null, so onResume no longer refills the header until a new
		// result passes through the handler.
		try {
			MsvLog.i(CLASSTAG, "cleanup TvSeriesDetailsActivity resouces");
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			mSeriesPoster = null;
			mPosterTitle = null;
			mAppData = null;
			tvMpaaType = null;
			mSeriesTitle = null;
			channelImg = null;
			mTask = null;
			myProduct = null;
			contentId = null;

		} catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources"
					+ e.getMessage());
		}
	}

	/**
	 * Display offline mode message.
	 */
	private void showOfflineMessageDialog() {
		FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(this);
		alert.setMessage(getResources().getString(
				R.string.AIRPLANE_OR_NO_NETWORK));

		alert.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry with no connection dismisses this dialog and builds a new one, so
						// the user stays in the loop until a connection exists.
						if (!CommonUtils.isConnectedToInternet()) {
							mOfflineModeAlertDialog.dismiss();
							showOfflineMessageDialog();
						} else {
							mOfflineModeAlertDialog.dismiss();
						}

					}
				});

		alert.setNegativeButton(getString(R.string.go_to_my_library),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int whichButton) {
						// Switches the app to offline browsing, asks the home screen to close
						// through the "CLOSEHOMEACTIVITY" broadcast with EXIT set, then opens the
						// downloaded-content screen.
						CommonUtils.setBrowseOfflineMode(true);
						// Close the home screen and launch the download
						// screen in offline mode
						Intent intent = new Intent(
								"CLOSEHOMEACTIVITY");
						intent.putExtra("EXIT", true);
						sendBroadcast(intent);
						ActivityUtils.launchDownloadedDataActivity(TvSeriesDetailsActivity.this);
					}
				});

		// Showing Alert Dialog
		mOfflineModeAlertDialog = alert.create();
		mOfflineModeAlertDialog.setCancelable(true);
		mOfflineModeAlertDialog.show();
		// The key listener is attached after show, replacing any listener the builder set.
		mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
		mIsOfflineModeAlertDialogShown = true;
	}

	@Override
	public void handleParentalControlClick() {
		// The PIN dialog is created on first use and reused for later clicks.
		if (null == mPinDialog) {
			mPinDialog = new ParentalControlPinDialog(mContext,
					controlPinResponseListener, false);
		}

		mPinDialog.showDialog(2);

	}

	@Override
    public boolean onSupportNavigateUp() {
		// finish is called before the superclass handles the up navigation.
		finish();
	    return super.onSupportNavigateUp();
    }
}

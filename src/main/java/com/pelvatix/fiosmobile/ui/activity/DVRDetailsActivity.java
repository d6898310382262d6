/*
 * Shows the detail screen for one DVR program, in recorded mode or scheduled mode depending on
 * intent extras, and lets the user act on it. onCreate clones the program from the intent. It
 * either renders that copy at once or leaves it for onResume to request details; onCommandSuccess
 * then swaps in the response and posts to refreshUIHandler, which fills the views and rebuilds the
 * action grid through setDVRButtons. Grid, button and popup clicks go through onClickAction to the
 * shared DVRManager, whose callbacks update the program, mark the DVR cache dirty or close the
 * screen. Transcoding and download progress arrive from a status command, a five second polling
 * runnable, VMS notifications, broadcasts and download callbacks, and all of them write into the
 * same sync status views.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.Content;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.DvrConstants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.epgprogdetail.EPGProgDetailCmd;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.tvlisting.TVListingFavoriteManager;
import com.pelvatix.fiosmobile.tvlisting.TVListingMenuController;
import com.pelvatix.fiosmobile.tvlisting.TvListingFavoriteTaskCmd;
import com.pelvatix.fiosmobile.ui.adapter.AssetsButtonAdapter;
import com.pelvatix.fiosmobile.ui.fragment.CastNCrewFragment;
import com.pelvatix.fiosmobile.ui.fragment.DVRMoreShowTimesFragment;
import com.pelvatix.fiosmobile.ui.view.AssetButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.FlowLayout;
import com.pelvatix.fiosmobile.ui.view.ScrollableTabBarWidget;
import com.pelvatix.fiosmobile.utils.ResumeEventListner;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetDVRProgramDetails;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetSyncNGoFileStatusCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.DvrTranscodingStatus;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Every callback interface implemented here reads or writes mDVRProgram, so that field is the
 * state they all share. Listeners are added in onResume and onCreate and removed in onPause and
 * onStop, so those lifecycle pairs must stay matched when callbacks are added.
 */
public class DVRDetailsActivity extends MenuActionsBaseActivity implements
		ScrollableTabBarWidget.ScrollableTabBarListener, CommandListener, DVRManagerListener,
		VmsNotificationListener, VMSDownloadListener ,TVLChannelManager.TVLChannelUpdateCallback{

	/**
	 * Appended to the number from getDuration, so a duration of 30 is shown as "30 Minutes".
	 */
	private static final String MINUTES = " Minutes";
	private final static String CLASSTAG = DVRDetailsActivity.class
			.getSimpleName();
	private ImageView mProgramThumbnail;
	private ImageView mNetworkLogo;
	private RelativeLayout mSyncStatusLayout;
	private ImageView mSyncIcon;
	private ProgressBar mProgressBar;
	private TextView mProgressDetails;
	private RelativeLayout mProgramDetailedTab;
	private TextView mProgramTitle;
	private TextView mEpisodeTitle;
	private ImageView mDVRSelectionIcon;
	private FlowLayout ratingsLayout;
	private ImageView mFavImg;
	private TextView mChannelName;
	private TextView mAirDateLabel;
	private TextView mAirDate;
	private TextView mRecordedDateLbl;
	private TextView mProgramDurationLable;
	private TextView mProgramDuration;
	private TextView mRecordedDate;
	private TextView mTxtSynopsis;
	private Button mAddToFavorites;
	private Button mRemoveFavorites;
	private TextView mProgEpisodeNumber;
	private List<AssetButton> assetButtonList;
	private GridView mButtonGrid;
	/**
	 * The program on screen. It starts as a clone of the intent extra and is replaced as a whole
	 * by the detail response in onCommandSuccess, which is why setProgram on the application is
	 * called again after each replacement.
	 */
	private DVRProgram mDVRProgram;
	private DVRManager mDVRManager;
	private AssetsButtonAdapter mAssetButtonAdapter;
	private ScrollableTabBarWidget scrollableTabBarWidget;
	private Fragment mFragment;

	private Context mContext;
	private String[] tabArray;
	private FragmentManager mFragmentManager;
	private ArrayList<String> tabList;
	private View contentLayout;
	private TextView emptyText;
	/**
	 * Chooses recorded mode over scheduled mode for the tracking page, button set, status icon,
	 * date label and the action type computed in onClickAction.
	 */
	private boolean isRecordingDetailsScreen = false;
	private boolean isFromRecordingSeriesPage = false;
	private MSVDatabaseAccessLayer dbAccess;
	/**
	 * Copied from the program in populateDVRDetailsData before getDuration runs in the same
	 * method, so getDuration always sees the times of the program being rendered.
	 */
	private long startTime;
	private long endTime;
	private FiosUserProfile userProfile;
	
	@Override
	public void airplaneModeEnabled() {
		MsvLog.i(TAG, "airplaneModeEnabled");
	}

	@Override
	public void airplaneModeDisabled() {
		MsvLog.i(TAG, "airplaneModeDisabled");
	}

	@Override
	public void handleParentalControlClick() {
		MsvLog.i(TAG, "handleParentalControlClick");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Index of the selected tab, 0 for more showtimes and 1 for cast and crew; onResume and
	 * launchFragmentHandler read it to reopen the same tab.
	 */
	private int mCurrentSelectedScrollableTab = 0;

	/**
	 * Set by onClickAction to 2, 1 or 0 and handed to DVRManager as the delete type; protect
	 * actions overwrite it with 16, and dvrManagerOnError reads it to choose which failure toast
	 * to show. Starts at -1 from initComponents.
	 */
	int actionType;
	/**
	 * Created only when a sync status command succeeds; while it is null the transcoding runnable
	 * is never reposted.
	 */
	private Handler updateTranscodingHandler = null;
	/**
	 * Both come from the sync status command and must share a unit, because the percentage is
	 * transcodingLength * 100 / recDuration.
	 */
	private int transcodingLength = 0;
	private int recDuration = 0;
	/**
	 * Derived from the selected STB model and id; setDVRButtons offers Play only for 2 and the
	 * protect toggle only for non-zero values, and getDuration recomputes the same value itself.
	 */
	private int mApiRequestType = 0;
	private String mStbId;
	private String mServiceName = null;
	private String mStbName;
	private TVListingFavoriteManager mFavoriteManager = null;
	protected LinearLayout progressLayout = null;
	/**
	 * arg1 of the last favourite refresh message; 0 is treated as success by
	 * favoritRefreshHandler.
	 */
	int refreshResult = -1;
	/**
	 * List of cast and crew
	*/
	private List<CastNCrew> mCastList;
	private List<Content> mContentList;
	private List<Content> mAllContentList;
	
	private int viewType;
	private HandleFavoriteChannelListTask mHandleFavoriteChannelListTask;

	/**
	 * Shared by both favourite buttons; the view id is passed as the action key, so R.id values
	 * and string resource ids share one switch in onClickAction.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onClickAction(v.getId(), v);
		}
	};
	
	private Toolbar mHomeActivityActionBar;

	/**
	 * The grid row id is cast to int and used as the action key, so it is matched against the
	 * string resource ids used when buttons are added in setDVRButtons.
	 */
	private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onClickAction((int) id, view);
		}
	};
	/**
	 * Attached by handleErrorMsgPopup when the download status is 3. It looks up the stored copy
	 * by file name and opens the alert only if that copy still has status 3 and a non-empty error
	 * message, so a tap after a successful retry does nothing.
	 */
	private View.OnClickListener errorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != mDVRProgram.getVMSDownloadFileName()) {
				Program prog = VMSDatabaseQueryManager.getInstance()
						.getDownloadedProgram(
								mDVRProgram.getVMSDownloadFileName());
				if (prog.getVMSContentDownloadStatus() == 3
						&& null != prog.getDownloadErrorMsg()
						&& !prog.getDownloadErrorMsg().isEmpty()) {
					CommonUtils.showFiOSAlertDialog(
							1, null, null,
							prog.getDownloadErrorMsg(),
							0,
							getString(R.string.ok), null, null, true, true,
							DVRDetailsActivity.this);
				}
			}
		}
	};

	/**
	 * arg1 0 means the program is ready: local download state is merged first so the render sees
	 * it, the views are filled, then progress is hidden and content shown. Any other arg1 means
	 * failure, with the exception in msg.obj.
	 */
	private final Handler refreshUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				try {
					updateProgramInfoIfDownloaded();
					populateDVRDetailsData();
					setContentAndLoadingVisibility(View.GONE, View.VISIBLE);
				} catch (Exception e) {
					MsvLog.e("FiosTV",
							"Failed parsing list of DVR schedule"
									+ e.getMessage(), e);
				}
			} else {
				try {
					String mErrorStr = CommonUtils.getErrorMessage(mContext,
							(Exception) msg.obj);
					// Hiding both the progress and content layouts makes
					// setContentAndLoadingVisibility show emptyText, which then carries the error
					// message.
					setContentAndLoadingVisibility(View.GONE, View.GONE);
					emptyText.setText(mErrorStr);
				} catch (Exception e) {
					MsvLog.e(CLASSTAG, e.getMessage(), e);
				}
			}
		}
	};
	
	/**
	 * Posted after a detail response so the tab content opens once the program is known;
	 * launchFragment returns early if a fragment of that type is already in the container, so an
	 * open tab is left as it is.
	 */
	private Handler launchFragmentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (mCurrentSelectedScrollableTab) {
			case 0:
				launchFragment("more showtimes", false);
				break;
			case 1:
				launchFragment("case n crew fragment", false);
				break;
			}

		}
	};

	private int mFavoriteTaskType;

	/**
	 * Handles favourite list refresh results, task type 9. An exception in obj shows the error
	 * dialog; arg1 0 runs HandleFavoriteChannelListTask to rebuild the buttons and then clears
	 * mFavoriteTaskType to -1 so later errors are not routed here.
	 */
	private Handler favoritRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshResult = msg.arg1;
			cancelProgressDialog();

			MsvLog.i(CLASSTAG,
					"Inside favoritRefreshHandler handleMessage.....................");

			try {
				if (msg.obj instanceof Exception) {
					handleError(((Exception) msg.obj));
					return;
				}

				if (refreshResult == 0) {
					
					MsvLog.i(CLASSTAG,
							"Inside favoritRefreshHandler == Constants.SUCCESS.....................");
					// Default list type; a bundle without mFavListType yields -1 from getInt, so
					// curFavType stays 5003.
					int curFavType = 5003;
					Bundle bundle = msg.getData();

					if (bundle != null) {
						int temp = bundle.getInt("mFavListType",
								-1);
						if (temp != -1) {
							curFavType = TVLisitngUtils.getCurrentFavorite(temp);
						}
					}
					executeHandleFavTask(curFavType);
					mFavoriteTaskType = -1;
				} else {
					MsvLog.v(CLASSTAG,
							"Favorite Refresh Handler: Parsing Failed");
				}

			} catch (Exception e) {
				MsvLog.e(CLASSTAG,
						"Favorite Refresh Handler: Parsing Failed"
								+ e.getMessage(), e);
				
			} finally {				
					cancelProgressDialog();
				
			}
		}

	};

	/**
	 * Handles favourite add and delete results, task type 10. On failure the error dialog is shown
	 * and tracked; on success obj carries a Boolean that chooses the toast and analytics event,
	 * and the favourite list for the resolved type is reloaded.
	 */
	private Handler favoritAddDelHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			cancelProgressDialog();
			MsvLog.i(
							CLASSTAG,
							"Inside favoritAddDelHandler handleMessage.....................");
			try {
				if (message.obj instanceof Exception) {
					handleError(((Exception) message.obj));
					String errorMessage = CommonUtils.getErrorMessage(mContext,
							(Exception) message.obj);
					TrackingHelper.trackDVRInteractions("add favorite", errorMessage);
					return;
				}

				int result = message.arg1;
				int curFavType = 5003;
				Bundle bundle = message.getData();
				if (bundle != null) {
					int temp = bundle.getInt("mFavListType", -1);
					if (temp != -1) {
						curFavType = TVLisitngUtils.getCurrentFavorite(temp);
					}
				}
				if (result == 0) {
					String strDialog = "";
					String channelName = bundle.getString("channelName");
					// An empty or null channel name is reported to analytics as "None".
					if(TextUtils.isEmpty(channelName))
					{
						channelName = "None";
					}
					int channelNumber = bundle.getInt("channelNumber");
					// obj is a Boolean only on success; the instanceof Exception check above has
					// already returned for the failure case, so this cast is reached only after
					// that check.
					boolean isFavAddDel = ((Boolean) message.obj)
							.booleanValue();
					// false means the channel was removed from favourites, true means it was
					// added.
					if (isFavAddDel == false) {
						strDialog = getString(R.string.status_pgm_detail_success_favdel);
						TrackingHelper.trackDVRInteractions("remove favorite", null);
						HydraAnalytics.getInstance().logRemoveFavorite(channelName, channelNumber);
					} else {
						strDialog = getString(R.string.status_pgm_detail_success_favadd);
						TrackingHelper.trackDVRInteractions("add favorite", null);
						HydraAnalytics.getInstance().logAddToFavorite(channelName,channelNumber);
					}
					Toast.makeText(mContext, strDialog, Toast.LENGTH_SHORT)
							.show();
					executeFavoriteChannelTask(curFavType);
				}

			} catch (Exception e) {
				MsvLog.e(CLASSTAG,
						"Favorite Add/Del Handler: Parsing Failed"
								+ e.getMessage(), e);
				
			}

		}
	};

	/**
	 * Reposts itself every 5000 ms while the handler exists. removeCallbacks before postDelayed
	 * keeps at most one copy pending even when onCommandSuccess also posts it; polling stops only
	 * when onPause or a TRANSCODE_COMPLETE notification removes the callbacks.
	 */
	private Runnable updateTranscodingTimerTask = new Runnable() {

		@Override
		public void run() {
			// Updates the progress of the ongoing transcoding of the DVR
			// program requested for syncing

			updateTranscodingStatus();
			if (null != updateTranscodingHandler) {
				// repeat this Runnable
				updateTranscodingHandler.removeCallbacks(this);
				updateTranscodingHandler.postDelayed(this,
						5000L);
			}

		}
	};

	/**
	 * Receives the result of the streaming source alert built in onBroadcastReceived; result code
	 * 101 sends the user to the home activity with the "DVRMobile" key.
	 */
	private ResultReceiver streamingSourceChanged = new ResultReceiver(null) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (101 == resultCode) {
				CommonUtils.launchHomeActivityOnKey(DVRDetailsActivity.this, "DVRMobile");
			}
		}
	};

	/**
	 * Builds the toolbar, registers the VMS receiver, reads the two screen mode flags and picks
	 * the tracking page before the program is read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dvr_detailed_program_desc);
		
		mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
		
		setSupportActionBar(mHomeActivityActionBar);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();
		
		registerVMSStatusUpdateReceiver();
		
		isRecordingDetailsScreen = getIntent().getBooleanExtra(
				"dvr_is_from_recorded_screen", false);
		
		isFromRecordingSeriesPage = getIntent().getBooleanExtra(
				"dvr_is_from_recorded_series_screen", false);

		if (isRecordingDetailsScreen) {
			TrackingUtils.setCurrentPage(new OmniNames("dvr recorded details"));
		} else {
			TrackingUtils.setCurrentPage(new OmniNames("dvr scheduled details"));
		}		

		mFavoriteManager = TVListingFavoriteManager.getInstance();
		
		mContext = this;
		
		dbAccess = MSVDatabaseAccessLayer.getInstance();

		// Read by isVisible so callbacks can tell whether the screen is finishing before touching
		// views.
		mWekReferenceDVRDetailsActivity = new WeakReference<DVRDetailsActivity>(
				this);

		initStbParameters();

		/*
		 * Get DVR Program from earlier screen and use its details to display
		 */
		if (null != intent) {
			DVRProgram dvrProgram = (DVRProgram) (intent
					.getSerializableExtra("program") != null ? intent
					.getSerializableExtra("program") : null);
			mServiceName = (String) (intent
					.getSerializableExtra("service_name") != null ? intent
					.getSerializableExtra("service_name")
					: null);

			// Programs whose service name matches the schedule-list-with-details method are
			// rendered from the intent copy with no detail request; any other service name waits
			// for onResume to run the detail command.
			if (mServiceName
					.equals(FiosTVApplication
							.getInstance()
							.getApplicationContext()
							.getResources()
							.getString(
									R.string.vms_method_getschedulelistwdetails))) {
				// Do not execute GetDVRProgramDetails  
				Message message = Message.obtain();
				try {
					mDVRProgram = (DVRProgram) dvrProgram.clone();
				} catch (CloneNotSupportedException e) {
					// A clone failure is only logged, which leaves mDVRProgram null.
					MsvLog.d(CLASSTAG, e.getMessage(), e);
				}
				message.arg1 = 0;
				// The handler uses the main looper, so this message is handled after onCreate
				// returns, by which time initComponents has bound the views it fills.
				refreshUIHandler.sendMessage(message);
			} else {
				// Both extras must be present for the program to be kept in this branch; rendering
				// happens later, when the detail response arrives.
				if (null != dvrProgram && null != mServiceName) {
					try {
						mDVRProgram = (DVRProgram) dvrProgram.clone();
					} catch (CloneNotSupportedException e) {
						MsvLog.d(CLASSTAG, e.getMessage(), e);
					}
				}
			}
		}

		initComponents();
		
		if(null != mDVRProgram){
			// small_poster serves as both placeholder and error image; the URL comes from
			// getPosterUrl and needs mDVRProgram, hence the null check.
			FiOSVollyHelper.loadImage(getPosterUrl(), mProgramThumbnail, R.drawable.small_poster, R.drawable.small_poster);
		}
		
		FiosTVApplication.getInstance().setProgram(mDVRProgram);
		
		// Marks on the shared DVR cache that a detail page has been opened.
		FiosTVApplication.getDvrCache().setDetailPageLaunched(true);
		vmsMobilityController = VmsMobilityController.getInstance();
		
		if(null !=mDVRProgram){
		TrackingHelper.trackTvListingDetailLaunchEvent(mDVRProgram);
		}
	}

	/**
	 * Runs an EPG program detail command for the current program with this activity as its
	 * listener.
	 */
	private void downLoadContent() {
		MsvLog.prodLogging(CLASSTAG, "Calling EPGProgDetailCmd from : " + CLASSTAG);
		EPGProgDetailCmd epgProgDetailCmd = new EPGProgDetailCmd(this, mDVRProgram);
		epgProgDetailCmd.execute();
	}

	/**
	 * Copies download status, transcoding status, file name and watched percentage from the
	 * locally stored copy, if one exists. hideProgressBar runs first for a completed download,
	 * then updateDownloadStatusOnUI shows the sync layout again with the matching text.
	 */
	private void updateProgramInfoIfDownloaded() {
		/*
		 * Copy the download state of the locally stored copy, if any
		 */

		DVRProgram prog = VMSDatabaseQueryManager.getInstance()
				.getDownloadedProgram(mDVRProgram);
		if (prog != null) {
			if( prog.getTrnsdStatus() == DvrConstants.TRNSD_DOWNLOAD_COMPLETE_TO_DEVICE) {
				hideProgressBar();
			}
			mDVRProgram.setVMSContentDownloadStatus(prog
					.getVMSContentDownloadStatus());
			mDVRProgram.setTrnsdStatus(prog
					.getTrnsdStatus());
			mDVRProgram.setVMSDownloadFileName(prog.getVMSDownloadFileName());
			mDVRProgram.setPercentageWatched(prog.getPercentageWatched());
			updateDownloadStatusOnUI();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Download state may change while the screen is stopped, so it is merged again when the
		// user returns.
		updateProgramInfoIfDownloaded();
	}

	/**
	 * The response arrives in onCommandSuccess or onCommandError, keyed on the
	 * GetDVRProgramDetails type.
	 */
	private void executeDetailApi(DVRProgram dvrProgram, String serviceName) {
		// Execute GetDVRProgramDetails
			GetDVRProgramDetails mCommand = new GetDVRProgramDetails(this, dvrProgram,
					serviceName, mStbId);
			mCommand.execute();
		
	}

	@Override
	protected void onResume() {

		super.onResume();

		// STB selection may change on other screens, so the id, model and API type are read again
		// before any command uses them.
		initStbParameters();

		// Reapplies this screen's flags and listener to the DVR manager on every resume.
		initDVRManager();

		// If an earlier error left emptyText showing, the screen switches back to the loading
		// state before the detail request runs again.
		if (emptyText != null && emptyText.getVisibility() == View.VISIBLE) {
			setContentAndLoadingVisibility(View.VISIBLE, View.GONE);
		}

		if (vmsMobilityController != null) {
			vmsMobilityController.addListener(this);
		}

		// Each resume re-requests details for programs not taken from the schedule list; a status
		// of 3 also starts the sync status command, whose success begins the polling.
		if (mDVRProgram != null
				&& !mServiceName
						.equalsIgnoreCase(FiosTVApplication
								.getInstance()
								.getApplicationContext()
								.getResources()
								.getString(
										R.string.vms_method_getschedulelistwdetails))) {
			executeDetailApi(mDVRProgram, mServiceName);
			/*
			 * Get Sync Status only if the status is TRANSCODING. If the status
			 * is success or error, then there is no need to do the service call
			 */
			if (mDVRProgram.getTrnsdStatus() == 3) {
				getSyncNGoStatus(mDVRProgram);
			}
		}
		// A dirty schedule cache triggers a schedule list fetch; its success refreshes the status
		// icon, the buttons and a visible more showtimes fragment.
		if (FiosTVApplication.getDvrCache().isScheduleDirty()) {
			fetchDvrScheduleData();
		}

		// Schedule-list programs never get a detail response, so the tab content is opened here
		// instead of through launchFragmentHandler.
		if (mServiceName
				.equalsIgnoreCase(FiosTVApplication
						.getInstance()
						.getApplicationContext()
						.getResources()
						.getString(
								R.string.vms_method_getschedulelistwdetails))) {
			if (mCurrentSelectedScrollableTab == 0) {
				launchFragment("more showtimes", false);
			} else if (1 == mCurrentSelectedScrollableTab) {
				launchFragment("case n crew fragment", false);
			}
		}
		
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		// Registered under CLASSTAG and removed by the same tag in onPause.
		tvlChannelManager.registerForTVLDVRChannelUpdateCallBack(CLASSTAG, DVRDetailsActivity.this);
	}

	/**
	 * Any exception is logged and leaves the previous id, model and API type in place.
	 */
	private void initStbParameters() {
		try {
			mStbId = FiosTVApplication.getInstance().getPrefManager()
					.getDvrSelectedSTBId();
			mStbName = FiosTVApplication.getInstance().getUserProfile()
					.getStbModel();
			mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Polling stops while paused; onResume restarts it only through a new sync status command
		// when the status is 3.
		if (null != updateTranscodingHandler) {
			updateTranscodingHandler.removeCallbacks(updateTranscodingTimerTask);
		}
		TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
		tvlChannelManager.removeDVRCallbacks(CLASSTAG);
		// Paired with addListener in onResume.
		if (vmsMobilityController != null) {
			vmsMobilityController.removeListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the tab bar from the string array with the saved tab selected, binds every view and
	 * attaches the action grid adapter to assetButtonList, which setDVRButtons fills later.
	 */
	public void initComponents() {
		scrollableTabBarWidget = (ScrollableTabBarWidget) findViewById(R.id.seasonCountWidget);
		scrollableTabBarWidget.registerForClickEvents(this);

		tabArray = getResources().getStringArray(
				R.array.scheduled_details_tabs_array);

		tabList = new ArrayList<String>();

		for (int i = 0; i < tabArray.length; i++)
			tabList.add(tabArray[i]);

		scrollableTabBarWidget.setVisibility(View.VISIBLE);
		scrollableTabBarWidget.setSeasonIds(tabList,
				mCurrentSelectedScrollableTab);

		emptyText = (TextView) findViewById(R.id.empty_text);
		progressLayout = (LinearLayout) findViewById(R.id.layout_HttpProgress);
		contentLayout = findViewById(R.id.detailed_prog_layout);

		mProgramDetailedTab = (RelativeLayout) findViewById(R.id.prog_detailed_tabs_layout);

		mProgramThumbnail = (ImageView) findViewById(R.id.prog_img);

		mNetworkLogo = (ImageView) findViewById(R.id.network_logo);
		mNetworkLogo.setVisibility(View.GONE);

		mDVRSelectionIcon = (ImageView) findViewById(R.id.dvr_selection_icon);

		mProgramTitle = (TextView) findViewById(R.id.prog_title);

		mEpisodeTitle = (TextView) findViewById(R.id.episode_title);

		mFavImg = (ImageView) findViewById(R.id.img_fav);

		ratingsLayout = (FlowLayout) findViewById(R.id.dvr_pgm_ratings_layout);

		mChannelName = (TextView) findViewById(R.id.channel_name);

		mSyncStatusLayout = (RelativeLayout) findViewById(R.id.sync_status_layout);

		mSyncIcon = (ImageView) findViewById(R.id.dvr_sync_status_icon);

		mProgressBar = (ProgressBar) findViewById(R.id.sync_status_progress);

		mProgressDetails = (TextView) findViewById(R.id.dvr_sync_status_desc);

		mAirDateLabel = (TextView) findViewById(R.id.air_date_textview);

		mAirDate = (TextView) findViewById(R.id.air_date_detail_textview);

		mProgramDuration = (TextView) findViewById(R.id.duration_text_textview);
		mProgramDurationLable = (TextView) findViewById(R.id.duration_textview);

		mRecordedDateLbl = (TextView) findViewById(R.id.recorded_date_textview);

		mRecordedDate = (TextView) findViewById(R.id.recorded_date_text_textview);

		mTxtSynopsis = (TextView) findViewById(R.id.long_desc);

		mAddToFavorites = (Button) findViewById(R.id.add_to_favorites_btn);
		mAddToFavorites.setOnClickListener(mOnClickListener);
		mAddToFavorites.setVisibility(View.GONE);

		mRemoveFavorites = (Button) findViewById(R.id.remove_favorites_btn);
		mRemoveFavorites.setOnClickListener(mOnClickListener);
		mRemoveFavorites.setVisibility(View.GONE);

		mProgEpisodeNumber = (TextView) findViewById(R.id.prog_episode_number);

		assetButtonList = new ArrayList<AssetButton>();

		mButtonGrid = (GridView) findViewById(R.id.asset_button_grid);

		if (null != mButtonGrid) {

			// A seven inch tablet uses 7 columns in landscape and 5 in portrait, a phone uses 4,
			// and larger tablets keep the column count from the layout.
			if (AppUtils.isSevenInchTablet(this)) {
				if (AppUtils.isLandscapeMode(this)) {
					mButtonGrid
							.setNumColumns(7);

				} else {
					mButtonGrid
							.setNumColumns(5);

				}
			} else if (!AppUtils.isTabletDevice(this)) {
				mButtonGrid
						.setNumColumns(4);

			}
		}

		if (mFavoriteManager.isFavourite(mDVRProgram,
				5003)) {
			mFavImg.setVisibility(View.GONE);

		}
		mAssetButtonAdapter = new AssetsButtonAdapter(this, assetButtonList);
		
		mProgramDetailedTab.setVisibility(View.VISIBLE);
		mButtonGrid.setAdapter(mAssetButtonAdapter);
		mButtonGrid.setOnItemClickListener(mGridItemClickListener);
		actionType = -1;

	}

	/**
	 * Rebuilds the action buttons from scratch on each call, based on screen mode, API type,
	 * recording state, series membership and conflict state, then notifies the adapter. Tune TV is
	 * added at most once through isButtonAdded. For example, with API type 2, in-home, a channel
	 * that passes checkForDVRChannel, deep linking allowed and a recorded, unprotected, non-series
	 * program, the grid shows Play, Tune TV, Delete Recording and Protect.
	 */
	private void setDVRButtons() {

		if (null != mAssetButtonAdapter) {
			mAssetButtonAdapter.removeAll();
		}

		if (mFavoriteManager.isFavourite(mDVRProgram,
				5003)) {
			mFavImg.setVisibility(View.GONE);
		} else {
			mFavImg.setVisibility(View.GONE);
		}

		assetButtonList.clear();

		if (null != mAddToFavorites) {
			mAddToFavorites.setVisibility(View.GONE);
		}
		if (null != mRemoveFavorites) {
			mRemoveFavorites.setVisibility(View.GONE);
		}

		if (null != mButtonGrid && null !=mDVRProgram) {
			if (isRecordingDetailsScreen) {
				
				TVLChannelManager tvlChannelManager = TVLChannelManager.getInstance();
				// Play is offered only for API type 2, and only when the channel passes
				// checkForDVRChannel while the device is in home or the program is not recording.
				if (mApiRequestType == 2) {
					if (HydraAuthManagerUtils.isDeviceInHome() && tvlChannelManager.checkForDVRChannel(mDVRProgram.getEPGServiceID())) {
						addButton(R.string.dvr_asset_play);
						if(FiosTVApplication.isDeepLiningAllowed() && !isButtonAdded(R.string.tune_tv)){
							addButton(R.string.tune_tv);
						}
					} else if(!mDVRProgram.isRecording() && tvlChannelManager.checkForDVRChannel(mDVRProgram.getEPGServiceID())){
						addButton(R.string.dvr_asset_play);
						if(FiosTVApplication.isDeepLiningAllowed() && !isButtonAdded(R.string.tune_tv)){
							addButton(R.string.tune_tv);
						}
					}
				} 

				// A program still recording offers Stop Recording; a finished recording offers
				// Delete Recording.
				if (mDVRProgram.isRecording()) {
					
					addButton(R.string.stop_recording);
					if(FiosTVApplication.isDeepLiningAllowed() && !isButtonAdded(R.string.tune_tv)){
						addButton(R.string.tune_tv);
					}
				} else {
					if (mDVRProgram.isRecorded()) {
						addButton(R.string.dvr_delete_recording);
						if(FiosTVApplication.isDeepLiningAllowed() && !isButtonAdded(R.string.tune_tv)){
							addButton(R.string.tune_tv);
						}
					}
				}
					
				if (DVRUtils.isScheduledProgramSeriesPart(mDVRProgram)) {
					addButton(R.string.dvr_cancel_series);
					if(FiosTVApplication.isDeepLiningAllowed() && !isButtonAdded(R.string.tune_tv)){
						addButton(R.string.tune_tv);
					}
				} 

				if (AppUtils.isTabletDevice(mContext)
						&& !AppUtils.isSevenInchTablet(mContext)) {
					if (mFavoriteManager.isFavourite(mDVRProgram,
							5003)) {
						mAddToFavorites.setVisibility(View.GONE);
					} else {
						mRemoveFavorites.setVisibility(View.GONE);
					}
				} else {
					mRemoveFavorites.setVisibility(View.GONE);
					mAddToFavorites.setVisibility(View.GONE);
				}
				// The protect toggle needs a non-zero API type and is labelled with the opposite
				// of the current protected state.
				if ((isFromRecordingSeriesPage || isRecordingDetailsScreen)
						&& (mApiRequestType != 0)) {
					if (mDVRProgram.isProtected()) {
						addButton(R.string.unprotect);
					} else {
						addButton(R.string.protect);
					}
				}
			} else {
				// A parent ID of -1 is filled from the cached scheduled program, since
				// launchModifySeries sends the parent ID to the settings screen.
				if (mDVRProgram.getParentID() == -1) {
					Program program = FiosTVApplication.getDvrCache()
							.getScheduledProgram(mDVRProgram);
					if (program != null) {
						mDVRProgram.setParentID(program.getParentID());
					}
				}
				// Series episodes: in conflict gives Resolve, Cancel, Cancel Series and Modify
				// Series; scheduled gives Cancel, Cancel Series and Modify Series; otherwise
				// Record Episode comes first.
				if (DVRUtils.isScheduledProgramSeriesPart(mDVRProgram)) {
					if (mDVRProgram.isInConflict()) {
						addButton(R.string.resolve_conflict);
						addButton(R.string.dvr_cancel_recording);
						addButton(R.string.dvr_cancel_series);
						addButton(R.string.dvr_modify_series);
					} else {
						if (mDVRProgram.isScheduled()) {
							addButton(R.string.dvr_cancel_recording);
							addButton(R.string.dvr_cancel_series);
							addButton(R.string.dvr_modify_series);
						} else {
							addButton(R.string.record_episode);
							if (DVRUtils.isScheduledProgramSeriesPart(mDVRProgram)) {
								addButton(R.string.dvr_cancel_series);
								addButton(R.string.dvr_modify_series);
							} else if (mDVRProgram.isSeries()) {
								addButton(R.string.record_series);
							}
						}
					}

					if (AppUtils.isTabletDevice(mContext)
							&& !AppUtils.isSevenInchTablet(mContext)) {
						if (mFavoriteManager.isFavourite(mDVRProgram,
								5003)) {
							mAddToFavorites.setVisibility(View.GONE);
						} else {
							mRemoveFavorites.setVisibility(View.GONE);
						}
					} else {
						mRemoveFavorites.setVisibility(View.GONE);
						mAddToFavorites.setVisibility(View.GONE);
					}
				} else {

					// Single programs: in conflict gives Resolve and Cancel, scheduled gives
					// Cancel, otherwise Record Episode plus Record Series when the program belongs
					// to a series.
					if (mDVRProgram.isInConflict()) {
						addButton(R.string.resolve_conflict);
						addButton(R.string.dvr_cancel_recording);
					} else {
						if (mDVRProgram.isScheduled()) {
							addButton(R.string.dvr_cancel_recording);
						} else {

							addButton(R.string.record_episode);
							if (mDVRProgram.isSeries()) {
								addButton(R.string.record_series);
							}
						}
					}

					if (AppUtils.isTabletDevice(mContext)
							&& !AppUtils.isSevenInchTablet(mContext)) {
						if (mFavoriteManager.isFavourite(mDVRProgram,
								5003)) {
							mAddToFavorites.setVisibility(View.GONE);
						} else {
							mAddToFavorites.setVisibility(View.GONE);
						}
					} else {
						mRemoveFavorites.setVisibility(View.GONE);
						mAddToFavorites.setVisibility(View.GONE);
					}
				}
			}
		}
		// The adapter renders from assetButtonList, so it must be notified after the list is
		// changed.
		mAssetButtonAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends without a duplicate check; only the Tune TV paths guard with isButtonAdded.
	 */
	private void addButton(int mButtonId) {
		AssetButton button = new AssetButton(mContext, mButtonId);
		assetButtonList.add(button);
	}

	/**
	 * Linear scan comparing each button's getId with the given string resource id; a null list
	 * gives false.
	 */
	private boolean isButtonAdded(int mButtonId){
		boolean bRet = false;
		for(int i=0; assetButtonList!=null && i< assetButtonList.size(); i++){
			if(assetButtonList.get(i).getId() == mButtonId){
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	/**
	 * emptyText is visible only when both layouts are GONE, so passing GONE twice is how callers
	 * show an error.
	 */
	private void setContentAndLoadingVisibility(int progressLayoutVisiblity,
			int contentLayoutVisibility) {

		if (null != progressLayout) {
			progressLayout.setVisibility(progressLayoutVisiblity);
		}

		if (null != contentLayout) {
			contentLayout.setVisibility(contentLayoutVisibility);
		}

		// emptyText is shown only when both progress and content are hidden
		if (emptyText != null) {
			if (progressLayoutVisiblity == View.GONE
					&& contentLayoutVisibility == View.GONE) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The delete type comes from actionType, which onClickAction sets just before dispatching.
	 */
	private void onClickRecordEpisode() {
		if (null != mDVRProgram) {
			mDVRManager.setDelType(actionType);
			mDVRManager.processDVRRecord(mDVRProgram);
		}

	}

	/**
	 * Used for both Stop Recording and Delete Recording; DVR type 2 and this listener are set
	 * before the shared record call.
	 */
	private void stopRecordEpisode() {

		mDVRManager.setDVRType(2);
		mDVRManager.setDVRManagerListener(this);

		if (null != mDVRProgram) {
			mDVRManager.setDelType(actionType);
			mDVRManager.processDVRRecord(mDVRProgram);
		}
	}

	/**
	 * Passes 1 to protect; onClickUnprotect passes 0. actionType 16 tells dvrManagerOnError to
	 * show the protect failure toast.
	 */
	private void onClickProtect() {
		mDVRManager.setDVRManagerListener(this);
		if (null != mDVRProgram) {
			actionType = 16;
			mDVRManager.processModifyProtectUnprotectStatus(mDVRProgram,
					1);
		}

	}

	private void onClickUnprotect() {
		mDVRManager.setDVRManagerListener(this);
		if (null != mDVRProgram) {
			actionType = 16;
			mDVRManager.processModifyProtectUnprotectStatus(mDVRProgram,
					0);
		}
	}

	/**
	 * DVR type 1 with task type 3 before the shared record call.
	 */
	private void onClickCancelRecording() {
		mDVRManager.setDVRType(1);
		mDVRManager.setDVRTaskType(3);
		mDVRManager.setDVRManagerListener(this);

		if (null != mDVRProgram) {
			mDVRManager.setDelType(actionType);
			mDVRManager.processDVRRecord(mDVRProgram);
		}

	}

	/**
	 * DVR type 1 and the series cancel call, with the delete type from actionType.
	 */
	private void onClickCancelSeries() {
		mDVRManager.setDVRType(1);

		mDVRManager.setDVRManagerListener(this);

		if (null != mDVRProgram) {
			mDVRManager.setDelType(actionType);
			mDVRManager.processDvrSeriesCancel(mDVRProgram);
		}
	}

	/**
	 * Computes a type before dispatching: in recorded mode 2 while recording, 1 when the folder
	 * count is above zero, otherwise 0; in scheduled mode 1 for a series episode, otherwise 0. For
	 * example, a finished recording in a folder of three gives 1. The value is stored in
	 * actionType because the DVRManager calls below read it.
	 */
	private void onClickAction(int id, View view) {
		int type;
		if (isRecordingDetailsScreen) {
			if ((null != mDVRProgram && mDVRProgram.isRecording())) {
				type = 2;
			} else if ((null != mDVRProgram && mDVRProgram.getFolderCount() > 0)) {
				type = 1;
			} else {
				type = 0;
			}
		} else {
			if (DVRUtils.isScheduledProgramSeriesPart(mDVRProgram)) {
				type = 1;
			} else {
				type = 0;
			}
		}

		actionType = type;

		switch (id) {

		case R.string.dvr_asset_play:
			DVRUtils.playDvrRecording(mDVRProgram, this);
			break;
		case R.string.dvr_cancel_recording:
			onClickCancelRecording();
			break;

		case R.string.dvr_cancel_series:
			onClickCancelSeries();
			break;

		case R.string.record_episode:
			onClickRecordEpisode();
			break;

		// Opens the popup menu anchored to the tapped view.
		case R.string.more:
			showPopUp(view, type);
			break;
		// The favourite buttons and the first-list menu entries all act on list 5003;
		// mFavoriteTaskType 10 routes the command result to favoritAddDelHandler.
		case R.id.add_to_favorites_btn:
		case R.id.remove_favorites_btn:
		case R.string.add_to_favorites_1_dvr:
		case R.string.delete_favorites_1_dvr:
			mFavoriteTaskType = 10;
			TVListingMenuController.processFavorites(this, mDVRProgram, this,5003);
			break;

		case R.string.record_series:
			if (null != mDVRProgram) {
				mDVRManager.processDVRSeriesSchedule(mDVRProgram);
			}
			break;

		case R.string.add_to_favorites_2_dvr:
		case R.string.delete_favorites_2_dvr:
			mFavoriteTaskType = 10;
			TVListingMenuController.processFavorites(this, mDVRProgram, this,5004);
			break;

		// Selects the first tab and shows more showtimes.
		case R.string.resolve_conflict:
			scrollableTabBarWidget.updateTabs(0);
			launchFragment("more showtimes", false);
			break;

		case R.string.dvr_delete_recording:
		case R.string.stop_recording:
			stopRecordEpisode();
			break;
		case R.string.dvr_modify_series:
			launchModifySeries();
			break;
		case R.string.unprotect:
			onClickUnprotect();
			break;
		case R.string.protect:
			onClickProtect();
			break;
		// Start and Resume map to play types 1 and 0, and the mapping is swapped when isVMSBOX is
		// true; for example Start on a non-VMS box sends 1.
		case R.string.tune_tv:		
			CommonUtils.showResumeDlg(DVRDetailsActivity.this, new ResumeEventListner() {
				
				@Override
				public void startClicked() {
					int playType = 1;
					if(CommonUtils.isVMSBOX())playType = 0;
					CommonUtils.executeDeepLinking(FiosTVApplication.getInstance().getRemoteController(),
							DVRDetailsActivity.this, playType, mDVRProgram);
				}
				
				@Override
				public void resumeClicked() {
					int playType = 0;
					if(CommonUtils.isVMSBOX())playType = 1;
					CommonUtils.executeDeepLinking(FiosTVApplication.getInstance().getRemoteController(),
							DVRDetailsActivity.this, playType, mDVRProgram);
				}
			});
			break;

		}
	}

	/**
	 * Opens series settings with the parent ID and the whole program as extras.
	 */
	private void launchModifySeries() {

		Intent intent = new Intent(mContext, DVRSettingsPreferencesActivity.class);
		intent.putExtra("dvr_settings_load_series_options_details", true);
		intent.putExtra("dvr_settings_dvr_id", mDVRProgram.getParentID());
		intent.putExtra("dvr_settings_program", mDVRProgram);
		startActivity(intent);
	}

	/**
	 * Builds the popup from the menu resource, sets the protect item for recorded screens and
	 * swaps favourite titles to delete wording, then converts every title with getEffraString. The
	 * final setVisible(false) calls come after those choices, so both favourite entries and modify
	 * series stay hidden whatever the program state.
	 */
	public void showPopUp(View view, int type) {
		// Creating the instance of PopupMenu
		PopupMenu popup = new PopupMenu(DVRDetailsActivity.this, view);

		// Inflating the Popup using xml file
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.dvr_popup_action_detail_button_menu,
				popup.getMenu());

		Menu menu = popup.getMenu();
		MenuItem menu_item_modify_series = menu
				.findItem(R.id.menu_dvr_modify_series);
		MenuItem menu_item_protected = menu.findItem(R.id.menu_dvr_protected);
		MenuItem menu_item_fav_1 = menu.findItem(R.id.menu_dvr_add_to_favorite_1);
		MenuItem menu_item_fav_2 = menu.findItem(R.id.menu_dvr_add_to_favorite_2);

		if (isFromRecordingSeriesPage || isRecordingDetailsScreen) {

			updateProtectedButton(mDVRProgram.isProtected(), menu_item_protected);
			menu_item_modify_series.setVisible(false);

		} else if (DVRUtils.isScheduledProgramSeriesPart(mDVRProgram)) {
			menu_item_modify_series.setVisible(true);
		}

		if (mFavoriteManager.isFavourite(mDVRProgram,
				5003)) {
			menu_item_fav_1.setTitle(getString(R.string.popup_delete_favorites_1));
		}

		if (mFavoriteManager.isFavourite(mDVRProgram,
				5004)) {
			menu_item_fav_2.setTitle(getString(R.string.popup_delete_favorites_2));
		}
		for(int menuIndex = 0; menuIndex < menu.size(); menuIndex++){
			MenuItem menuItem = menu.getItem(menuIndex);
			if(menuItem.getTitle() != null){
				menuItem.setTitle(CommonUtils.getEffraString(menuItem.getTitle().toString()));
			}
		}

		menu_item_fav_1.setVisible(false);
		menu_item_fav_2.setVisible(false);
		menu_item_modify_series.setVisible(false);
		// registering popup with OnMenuItemClickListener
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem menuItem) {
				MsvLog.d("FiOS", "showPopUp()  ... ");
				switch (menuItem.getItemId()) {
				case R.id.menu_dvr_add_to_favorite_1:
					mFavoriteTaskType = 10;
					TVListingMenuController.processFavorites(DVRDetailsActivity.this,
							mDVRProgram, DVRDetailsActivity.this, 5003);
					break;
				case R.id.menu_dvr_add_to_favorite_2:
					TVListingMenuController.processFavorites(DVRDetailsActivity.this,
							mDVRProgram, DVRDetailsActivity.this, 5004);
					break;
				case R.id.menu_dvr_protected:
					processProtect(mDVRProgram.isProtected());
					break;
				case R.id.menu_dvr_modify_series:
					launchModifySeries();
					break;

				}
				return false;
			}
		});
		popup.show();
	}

	/**
	 * The argument is the current protected state: true sends 0 to unprotect, false sends 1 to
	 * protect.
	 */
	protected void processProtect(boolean protectState) {

		mDVRManager.setDVRManagerListener(this);

		if (protectState == true) {
			if (null != mDVRProgram) {
				actionType = 16;
				mDVRManager.processModifyProtectUnprotectStatus(mDVRProgram,
						0);
			}
		} else {
			if (null != mDVRProgram) {
				actionType = 16;
				mDVRManager.processModifyProtectUnprotectStatus(mDVRProgram,
						1);
			}
		}
	}

	private void showToast(String msg) {
		Toast.makeText(DVRDetailsActivity.this, msg, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Fills every detail view from mDVRProgram and ends by rebuilding the buttons. The title is
	 * set in steps and the last matching step wins: program name, then the episode title for
	 * recordings, then for scheduled or conflicting programs the episode title for user type 0 or
	 * epiName for types 1 and 2.
	 */
	private void populateDVRDetailsData() {
		// Set program Title
		if (null != mDVRProgram.getProgName()) {
			mProgramTitle.setText(mDVRProgram.getProgName());

			// update the actionbar title
			FIOSTextView title = (FIOSTextView) mHomeActivityActionBar
					.findViewById(R.id.toolbar_title);
			title.setVisibility(View.VISIBLE);
			title.setText(mDVRProgram.getProgName().toUpperCase());
		}

		// If the program is recorded then episode name should be displayed
		if (mDVRProgram.isRecorded()) {
			if (!TextUtils.isEmpty(mDVRProgram.getEpisodeTitle())) {
				mProgramTitle.setText(mDVRProgram.getEpisodeTitle());
			}
		}

		if (mDVRProgram.isScheduled() || mDVRProgram.isInConflict()) {
			switch (DVRUtils.getUserType()) {
			case 0:

				if (!TextUtils.isEmpty(mDVRProgram.getEpisodeTitle())) {
					mProgramTitle.setText(mDVRProgram.getEpisodeTitle());
				}

				break;

			case 1:
			case 2:
				if (!TextUtils.isEmpty(mDVRProgram.getEpiName())) {
					mProgramTitle.setText(mDVRProgram.getEpiName());
				}
				break;
			}
		}

		// Set program episode title
		if (mDVRProgram.getEpisodeTitle() != null
				&& !TextUtils.isEmpty(mDVRProgram.getEpisodeTitle())) {

			mEpisodeTitle.setText(mDVRProgram.getEpisodeTitle());
		} else {
			hideView(mEpisodeTitle);
		}

		// Set program Description
		if (mDVRProgram.getDescription() != null
				&& !TextUtils.isEmpty(mDVRProgram.getDescription())) {

			mTxtSynopsis.setVisibility(View.VISIBLE);
			mTxtSynopsis.setText(mDVRProgram.getDescription());
		} else {
			mTxtSynopsis.setVisibility(View.GONE);
		}

		// A tap collapses the synopsis to five ellipsized lines when more than five are laid out;
		// otherwise it expands it to up to 1000 lines.
		mTxtSynopsis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTxtSynopsis.getLineCount() > 5) {
					mTxtSynopsis.setMaxLines(5);
					mTxtSynopsis.setLines(5);
					mTxtSynopsis.setEllipsize(TextUtils.TruncateAt.END);

				} else {
					mTxtSynopsis.setMaxLines(1000);

					mTxtSynopsis.setEllipsize(null);
				}
			}
		});

		// Set dvr recording status icon
		updateDvrRecordingStatusIcon();
		// Set channel number and name
		if (mDVRProgram.getChannelName() != null
				&& mDVRProgram.getChannelNumber() != 0) {

			mChannelName.setText(mDVRProgram.getChannelNumber() + " "
					+ mDVRProgram.getChannelName());

		} else {
			hideView(mChannelName);
			hideView(findViewById(R.id.channel_name_lbl));
		}
		
		/*Set start time of the show*/
		startTime = mDVRProgram.getStartTime(); 

		/*Set end time of the show*/
		endTime = mDVRProgram.getEndTime();

		/*Set start day, month, year of the show*/
		Calendar cal = CommonUtils.GetSTBTime(0L);
		// Off the STB, the time zone comes from the offset so dates and times match the STB's
		// local time.
		if (!CommonUtils.checkForSTB()) {
			int mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
			cal.setTimeZone(CommonUtils.getTimeZone(mTzOffset));
		}
		cal.setTimeInMillis(mDVRProgram.getStartTime());

		// Set date label
		//Recording
		if (isRecordingDetailsScreen) {
			mRecordedDateLbl.setText(getResources().getString(R.string.recorded_date));
		} else { //Scheduling
			mRecordedDateLbl.setText(getResources().getString(R.string.scheduled_date));
		}
		

		// Set recorded date
		if (DVRUtils.getFormattedDateForDvrProgram(cal) != null) {
			mRecordedDate
					.setText(DVRUtils.getFormattedDateForDvrProgram_singlem_d_yyyy(cal));

		} else {
			hideView(mRecordedDate);
			hideView(mRecordedDateLbl);
		}
		
		String movieYear = mDVRProgram.getMovieYear();
		// The air date row shows the movie year and is hidden when there is none.
		if(!TextUtils.isEmpty(movieYear)){

			mAirDate.setText(movieYear);
			mAirDateLabel.setVisibility(View.VISIBLE);
			mAirDate.setVisibility(View.VISIBLE);
			
		} else {

			hideView(mAirDateLabel);
			hideView(mAirDate);
		}
		// Recorded or recording programs show minutes; others relabel the row as start time and
		// show a range, so 21:05 to 22:00 becomes "9:05 PM - 10:00 PM" through %tl, %tM and %Tp.
		if (mDVRProgram.isRecorded() || mDVRProgram.isRecording()) {
			mProgramDuration.setText(getDuration(mDVRProgram) + MINUTES);

		} else {
			
			mProgramDurationLable.setText(getString(R.string.dvr_lbl_starttime));
			cal.setTimeInMillis(mDVRProgram.getStartTime());
			String startTime = String
					.format("%tl:%tM %Tp", cal, cal, cal);

			cal.setTimeInMillis(mDVRProgram.getEndTime());
			String endTime = String
					.format("%tl:%tM %Tp", cal, cal, cal);

			mProgramDuration.setText(startTime + " - " + endTime);

		}
		
		// Season 2 episode 7 is shown as "S2/E7".
		mProgEpisodeNumber.setText("S" + mDVRProgram.getSeasonNumber() + "/E"
				+ mDVRProgram.getEpisodeNumber());

		/**
		 * Program is being transcoded for sync; show its progress
		 */
		if (mDVRProgram.getTrnsdStatus() == 3) {
			updateTranscodingStatus();
		} else if (mDVRProgram.getTrnsdStatus() == DvrConstants.TRNSD_DOWNLOADING_TO_DEVICE || 
				mDVRProgram.getTrnsdStatus() == DvrConstants.TRNSD_DOWNLOAD_COMPLETE_TO_DEVICE) {
			updateDownloadStatusOnUI();
		} else {
			hideProgressBar();
		}

		displayRatingsAndFlags();
		setDVRButtons();
	}

	/**
	 * Hides the sync text, bar and surrounding layout together.
	 */
	public void hideProgressBar() {
		mProgressDetails.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mSyncStatusLayout.setVisibility(View.GONE);
	}

	/**
	 * These helpers each set one program type drawable on the given view with the same scaling and
	 * padding and add it to the ratings row.
	 */
	private void displayDvrMovies(ImageView imgViewflgProgType) {

		imgViewflgProgType.setImageResource(R.drawable.dvr_movies);
		imgViewflgProgType.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgViewflgProgType.setPadding(0, 2, 4, 0);
		ratingsLayout.addView(imgViewflgProgType);

	}

	private void displayDvrGeneral(ImageView imgViewflgProgType) {

		imgViewflgProgType.setImageResource(R.drawable.dvr_general);
		imgViewflgProgType.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgViewflgProgType.setPadding(0, 2, 4, 0);
		ratingsLayout.addView(imgViewflgProgType);

	}

	private void displayDvrKids(ImageView imgViewflgProgType) {

		imgViewflgProgType.setImageResource(R.drawable.dvr_kids);
		imgViewflgProgType.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgViewflgProgType.setPadding(0, 2, 4, 0);
		ratingsLayout.addView(imgViewflgProgType);

	}

	private void displayDvrSports(ImageView imgViewflgProgType) {

		imgViewflgProgType.setImageResource(R.drawable.dvr_sports);
		imgViewflgProgType.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgViewflgProgType.setPadding(0, 2, 4, 0);
		ratingsLayout.addView(imgViewflgProgType);

	}

	private void displayDvrNews(ImageView imgViewflgProgType) {

		imgViewflgProgType.setImageResource(R.drawable.dvr_news);
		imgViewflgProgType.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgViewflgProgType.setPadding(0, 2, 4, 0);
		ratingsLayout.addView(imgViewflgProgType);

	}

	private void displayDvrInfo(ImageView imgViewflgProgType) {

		imgViewflgProgType.setImageResource(R.drawable.dvr_news_and_info);
		imgViewflgProgType.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgViewflgProgType.setPadding(0, 2, 4, 0);
		ratingsLayout.addView(imgViewflgProgType);

	}

	/**
	 * Clears the ratings row and adds icons in a fixed order: program type, rating, then qualifier
	 * bits and flags. Qualifiers 0x43 are 0x40, 2 and 1 together, which adds the cc, stereo and
	 * icn_new drawables in that order.
	 */
	private void displayRatingsAndFlags() {

		ratingsLayout.removeAllViews();
		
		ImageView imgViewflgProgType = new ImageView(this);
		switch (mDVRProgram.getProgType()) {
		case 2:

			/* PROG_GENERAL_FLAG */
			displayDvrGeneral(imgViewflgProgType);

			break;

		case 3:

			/* PROG_KIDS_FLAG */
			displayDvrKids(imgViewflgProgType);

			break;

		case 1:

			/* PROG_MOVIES_FLAG */
			displayDvrMovies(imgViewflgProgType);
			break;

		case 5:

			/* PROG_NEWS_FLAG */
			displayDvrNews(imgViewflgProgType);
			break;

		case 4:

			/* PROG_SPORTS_FLAG */
			displayDvrSports(imgViewflgProgType);

			break;

		case 6:

			/* PROG_INFO_FLAG */
			displayDvrInfo(imgViewflgProgType);

			break;
		default:
			break;
		}

		// A positive resource id means a rating icon exists for the rating value.
		int dvrRatingIconImageId = DVRUtils.getRatingImageId(String
				.valueOf(mDVRProgram.getDvrProgramRating()));

		if (dvrRatingIconImageId > 0) {
			ImageView imgViewflgRating = new ImageView(this);
			imgViewflgRating.setImageResource(dvrRatingIconImageId);
			imgViewflgRating.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViewflgRating.setPadding(0, 2, 4, 0);
			ratingsLayout.addView(imgViewflgRating);
		}

		int qualifier = mDVRProgram.getQualifiers();
		if ((qualifier & 2) == 2) {

			ImageView imgViewflgCc = new ImageView(this);
			imgViewflgCc.setImageResource(R.drawable.cc);
			imgViewflgCc.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViewflgCc.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imgViewflgCc);

		}

		if (mDVRProgram.isFlagDolby()) {

			ImageView imageViewDolbyType = new ImageView(this);
			imageViewDolbyType.setImageResource(R.drawable.dolby);
			imageViewDolbyType.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViewDolbyType.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imageViewDolbyType);

		}

		if ((qualifier & 0x2000) == 0x2000) {

			ImageView imgViewflgDolby = new ImageView(this);
			imgViewflgDolby.setImageResource(R.drawable.dolby);
			imgViewflgDolby.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViewflgDolby.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imgViewflgDolby);

		}

		if ((qualifier & 4) == 4) {

			ImageView imgViewflgSurround = new ImageView(this);
			imgViewflgSurround.setImageResource(R.drawable.dts);
			imgViewflgSurround.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViewflgSurround.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imgViewflgSurround);

		}

		if (mDVRProgram.isFlagHdtv()) {

			ImageView imgViewflgRecType = new ImageView(this);
			imgViewflgRecType.setImageResource(R.drawable.hd);
			imgViewflgRecType.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViewflgRecType.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imgViewflgRecType);

		}

		if ((qualifier & 8) == 8) {

			ImageView imgViewflgSap = new ImageView(this);
			imgViewflgSap.setImageResource(R.drawable.sap);
			imgViewflgSap.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViewflgSap.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imgViewflgSap);

		}

		if ((qualifier & 1) == 1) {

			ImageView imgViewflgStereo = new ImageView(this);
			imgViewflgStereo.setImageResource(R.drawable.stereo);
			imgViewflgStereo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViewflgStereo.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imgViewflgStereo);

		}

		if ((qualifier & 0x40) == 0x40) {

			ImageView imgViewflgNew = new ImageView(this);
			imgViewflgNew.setImageResource(R.drawable.icn_new);
			imgViewflgNew.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgViewflgNew.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imgViewflgNew);

		}

		if (mDVRProgram.getReqQuality() >= 1) {

			ImageView imageViewHD = new ImageView(this);
			imageViewHD.setImageResource(R.drawable.hd);
			imageViewHD.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViewHD.setPadding(0, 2, 4, 0);

			ratingsLayout.addView(imageViewHD);

		}

	}

	private void hideView(View view) {

		view.setVisibility(View.GONE);

	}

	/**
	 * finish is called before super, so Up always closes this screen.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return super.onSupportNavigateUp();
	}

	/**
	 * Sets this screen's flags on the DVR manager and makes this activity its listener; onResume
	 * calls it each time.
	 */
	private void initDVRManager() {
		mDVRManager = DVRManager.getInstance(this,
				this.findViewById(android.R.id.content));
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromDVRRecording(false);
		// Flag for live tv
		mDVRManager.setIsFromLiveTVFragment(false);
		mDVRManager.setIsProgramSeriesFlag(true);
		mDVRManager.setIsFromDashboard(false);
		mDVRManager.setDVRManagerListener(this);
	}

	/**
	 * Tab bar callback; stores the position so later resumes reopen the same tab.
	 */
	@Override
	public void click(int pos) {
		mCurrentSelectedScrollableTab = pos;

		if (pos == 0) {

			launchFragment("more showtimes", false);

		} else if (1 == pos) {

			launchFragment("case n crew fragment", false);

		}
	}

	/**
	 * Creates the manager lazily and returns early if the container already holds the requested
	 * fragment type. Cast and crew is built with the program's id, and more showtimes gets the DVR
	 * manager as its listener. Any exception is logged and the transaction is skipped.
	 */
	private void launchFragment(String fragmentName, boolean addToBackStack) {
		try {

			if (null == mFragmentManager) {
				mFragmentManager = getSupportFragmentManager();
			}
			Fragment currentFragment = mFragmentManager
					.findFragmentById(R.id.fragment_container);

			if ("case n crew fragment"
					.equalsIgnoreCase(fragmentName)) {

				if (currentFragment instanceof CastNCrewFragment) {
					return;
				}
				mFragment = new CastNCrewFragment(mDVRProgram.getFiosId());

			} else if ("more showtimes"
					.equalsIgnoreCase(fragmentName)) {

				if (currentFragment instanceof DVRMoreShowTimesFragment) {
					return;
				}
				mFragment = new DVRMoreShowTimesFragment();
				if (mFragment != null
						&& mFragment instanceof DVRMoreShowTimesFragment) {
					((DVRMoreShowTimesFragment) mFragment)
							.setDVRManagerListener(mDVRManager);
				}
			}
			FragmentTransaction fragmentTranscation = mFragmentManager
					.beginTransaction();
			fragmentTranscation.replace(R.id.fragment_container, mFragment);
			if (addToBackStack) {
				fragmentTranscation.addToBackStack(null);
			}

			fragmentTranscation.commit();
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		}
	}

	private WeakReference<DVRDetailsActivity> mWekReferenceDVRDetailsActivity;

	/**
	 * True while the referenced activity exists and is not finishing; it does not check what is on
	 * screen.
	 */
	private boolean isVisible() {
		DVRDetailsActivity detailActivity;
		boolean isVisible = false;
		if (mWekReferenceDVRDetailsActivity != null) {
			detailActivity = mWekReferenceDVRDetailsActivity.get();
			if (detailActivity != null && !detailActivity.isFinishing()) {
				isVisible = true;
			}
		}
		return isVisible;
	}

	/**
	 * Dispatches on the command type; results are ignored once the screen is finishing.
	 */
	@Override
	public void onCommandSuccess(Command command) {
		if (!isActivityFinishing()) {
			if (command instanceof GetDVRProgramDetails) {
				Message message = ((GetDVRProgramDetails) command).getMessage();
				// Keep values the detail response may leave empty
				String airDate = mDVRProgram.getAirDate();
				String stn =mDVRProgram.getActualServiceId();
				String description = mDVRProgram.getDescription();
				mDVRProgram = (DVRProgram)message.obj;
				// The old description is kept when the new one is null or shorter; a 120 character
				// local text survives a 40 character response.
				if(mDVRProgram.getDescription() == null || (description !=null && mDVRProgram.getDescription().length() < description.length())){
					mDVRProgram.setDescription(description);
				}
				// A zero start time is rebuilt from the recording date through the GPS-to-calendar
				// conversion.
				if(mDVRProgram.getStartTime() == 0){
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(CommonUtils.getGpsToCalenderTime(mDVRProgram.getRecDate()));
					mDVRProgram.setStartTime(cal.getTimeInMillis());
				}
				// Restore values missing from the detail response
				if(!TextUtils.isEmpty(airDate)){
					mDVRProgram.setAirDate(airDate);
				}
				// An empty or "0" service id is replaced with the value held before the response.
				if (TextUtils.isEmpty(mDVRProgram.getActualServiceId())
						|| "0".equalsIgnoreCase(mDVRProgram.getActualServiceId())) {
					mDVRProgram.setActualServiceId(stn);
				}
				FiOSVollyHelper.loadImage(getPosterUrl(), mProgramThumbnail, R.drawable.small_poster, R.drawable.small_poster);
				
				// The command's message is reused with arg1 0 so refreshUIHandler takes its render
				// path.
				message.arg1 = 0;
				refreshUIHandler.sendMessage(message);
				
				FiosTVApplication.getInstance().setProgram(mDVRProgram);
				
				launchFragmentHandler.sendEmptyMessage(0);
			} else if (command instanceof TvListingFavoriteTaskCmd) {
				// arg2 carries the favourite task type: 9 goes to the refresh handler and 10 to
				// the add and delete handler.
				Message msg = ((TvListingFavoriteTaskCmd) command).getMessage();
				mFavoriteTaskType = msg.arg2;
				if (9 == mFavoriteTaskType) {
					favoritRefreshHandler.sendMessage(msg);
				} else if (10 == mFavoriteTaskType) {					
					favoritAddDelHandler.sendMessage(msg);
				}			
			} else if (command instanceof GetSyncNGoFileStatusCmd) {
				// A new handler is made on each status result, and the percentage uses integer
				// division, so 300 of 1800 gives 16.
				updateTranscodingHandler = new Handler();
				transcodingLength = ((GetSyncNGoFileStatusCmd) command)
						.getTranscodingLength();
				recDuration = ((GetSyncNGoFileStatusCmd) command)
						.getRecDuration();
				int percentage = 0;
				if (recDuration > 0) {
					percentage = (transcodingLength * 100) / recDuration;
				}
				mDVRProgram.setTranscodingStatus(percentage);
				setTranscodingProgressValues();
				if (null != updateTranscodingHandler) {
					updateTranscodingHandler.postDelayed(
							updateTranscodingTimerTask,
							5000L);
				}
			}

			else if (command instanceof GetScheduleListWDetailsCmd) {
				updateDvrRecordingStatusIcon();
				setDVRButtons();
				if (mFragment != null
						&& mFragment instanceof DVRMoreShowTimesFragment
						&& mFragment.isVisible()) {
					((DVRMoreShowTimesFragment) mFragment).refreshMoreShowTimeData();
				}
			}
		}
	}

	private void cancelHandleFavoriteChannelListTask() {
		if (null != mHandleFavoriteChannelListTask) {
			mHandleFavoriteChannelListTask.cancel(true);
		}
	}

	/**
	 * Any earlier task is cancelled first so only the latest rebuild runs.
	 */
	private void executeHandleFavTask(int curFavType) {

		cancelHandleFavoriteChannelListTask();

		mHandleFavoriteChannelListTask = (HandleFavoriteChannelListTask) new HandleFavoriteChannelListTask()
				.execute(curFavType);

	}

	/**
	 * Channel availability drives the Play and Tune TV buttons, so they are rebuilt unless the
	 * screen is finishing.
	 */
	@Override
	public void tvlChannelListUpdated() {
		if (isVisible() ) {
			setDVRButtons();
		}
	}

	/**
	 * The background step does no work; the task exists to run setDVRButtons in onPostExecute on
	 * the main thread.
	 */
	private class HandleFavoriteChannelListTask extends
			FiOSBackgroundAsyncTask<Integer, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			setDVRButtons();

		}

		@Override
		protected Void doInBackground(Integer... params) {
			return null;
		}

	}
		
	/**
	 * Dismisses progress dialog 2 only if it is showing.
	 */
	private void cancelProgressDialog() {
		if (FiOSDialogFragment.isProgressDialogVisible(2)) {
			FiOSDialogFragment
					.dismissProgressDialog(2);
		}
	}
		
	/**
	 * The dialog title comes from the error object when it is a FiosError and from the generic
	 * error string otherwise.
	 */
	protected void handleError(Exception exception) {
			String errorMessage = CommonUtils.getErrorMessage(
					mContext, exception);
			String errorTitle;
			if (exception instanceof FiosError) {
	
				FiosError fiosError = (FiosError) exception;
	
				errorTitle = fiosError.getErrorTitle();
	
			} else {
				errorTitle = mContext.getResources().getString(R.string.error_string);
			}
			CommonUtils.showFiOSAlertDialog(1,
					null, errorTitle, errorMessage, 0,
					getResources().getString(R.string.btn_str_OK),null, null, true, true, DVRDetailsActivity.this);
	
		}

	/**
	 * Reloads favourites of the given list type for the profile's STB id.
	 */
	private void executeFavoriteChannelTask(int curFavType) {

		String stbID = FiosTVApplication.userProfile.getStbId();

		mFavoriteManager.loadFavotrites(curFavType, stbID);
	}
	
	/**
	 * The protect item appears only when the STB is VMS provisioned and online, titled with the
	 * opposite of the current state.
	 */
	private void updateProtectedButton(boolean protectState,
			MenuItem menu_item_protected) {

		String stbID = FiosTVApplication.userProfile.getStbId();

		if (VmsMobilityController.getInstance()
				.isStbVMSProvisionedAndOnline(stbID)) {

			if (protectState == true) {

				menu_item_protected.setVisible(true);
				menu_item_protected.setTitle(getString(R.string.unprotect));
			} else {
				menu_item_protected.setVisible(true);
				menu_item_protected.setTitle(getString(R.string.protect));
			}
			mAssetButtonAdapter.notifyDataSetChanged();

		} else {
			menu_item_protected.setVisible(false);
		}
	}
	
	/**
	 * arg1 -1 and the exception are set only for the two service error types; for any other
	 * exception arg1 stays 0, so refreshUIHandler takes its render path.
	 */
	@Override
	public void onCommandError(Command command, Exception exception) {
		
		Message msg = new Message();
		if (exception instanceof FiosError
				|| exception instanceof FiOSServiceException) {
			msg.arg1 = -1;
			msg.obj = exception;
		}
		
		if (command instanceof GetDVRProgramDetails) {
			
			setContentAndLoadingVisibility(View.GONE, View.GONE);
			// Pending messages are dropped so a queued render cannot follow the error state.
			refreshUIHandler.removeCallbacksAndMessages(null);
			refreshUIHandler.sendMessage(msg);
		}
		
		// Routing uses mFavoriteTaskType as stored at click time, because the failed command has
		// no message to read.
		if (command instanceof TvListingFavoriteTaskCmd) {
			msg.obj = exception;
			if (9 == mFavoriteTaskType) {
				favoritRefreshHandler.sendMessage(msg);
			} else if (10 == mFavoriteTaskType) {					
				favoritAddDelHandler.sendMessage(msg);
			}
			
		}
	}

	@Override
	public void showProgressDialog() {
	}

	/**
	 * Local update after a successful stop, turning the program from recording into recorded
	 * before the icon and buttons refresh.
	 */
	private void stopRecordingDvr() {
		if (mDVRProgram != null) {
			mDVRProgram.setRecording(false);
			mDVRProgram.setRecorded(true);
		}
		updateDvrRecordingStatusIcon();
		setDVRButtons();
	}

	private void dvrRecordingTask() {
		if (mDVRProgram != null) {
			mDVRProgram.setScheduled(true);
		}
		updateDvrRecordingStatusIcon();
		setDVRButtons();
	}

	private void dvrSeriesScheduleTask() {

		if (mDVRProgram != null) {
			mDVRProgram.setScheduled(true);
		}
		updateDvrRecordingStatusIcon();
		setDVRButtons();
	}

	/**
	 * Flips the local protected flag after a successful call and marks the recorded and on-mobile
	 * caches dirty so those lists reload.
	 */
	private void modifyProtectUnprotectStatus() {

		FiosTVApplication.getDvrCache().setRecordedDirty(true);
		FiosTVApplication.getDvrCache().setOnMobileDirty(true);
		if (mDVRProgram.isProtected() == false) {
			mDVRProgram.setProtected(true);
			Toast.makeText(mContext, "Protected succesfully",
					Toast.LENGTH_SHORT).show();
		} else {
			mDVRProgram.setProtected(false);
			Toast.makeText(mContext, "UnProtected succesfully",
					Toast.LENGTH_SHORT).show();

		}
		setDVRButtons();

	}

	/**
	 * True when the weak reference is gone or either check reports finishing.
	 */
	private boolean isActivityFinishing() {
		return !isVisible()
				|| isFinishing();
	}

	/**
	 * Marks the folder cache dirty for the series page and the schedule cache otherwise, then acts
	 * on the task type. Types 0, 1, 3, 4, 6 and 12 close the screen; 2, 5, 7 and 16 update local
	 * state and buttons; 17 marks transcoding and writes back to the cache; 13 sets status 3.
	 */
	@Override
	public void dvrManagerOnSuccess(int dvrTaskType) {
		if (!isActivityFinishing()) {
			if (isFromRecordingSeriesPage) {
				FiosTVApplication.getDvrCache().setRecordedFolderDataDirty(
						true);
			} else {
				FiosTVApplication.getDvrCache().setScheduleDirty(true);
			}
			switch (dvrTaskType) {
			case 0:
				finish();
				break;
	
			case 1:
				finish();
				break;
	
			case 2:
				dvrRecordingTask();
				break;
	
			case 3:
				finish();
				break;
	
			case 4:
			case 6:
				finish();
				break;
			case 5:
				dvrSeriesScheduleTask();
				break;
	
			case 7:
				stopRecordingDvr();
				break;
	
			case 16:
				modifyProtectUnprotectStatus();
	
				break;
			case 12:
				finish();
				break;
			case 17:
				mDVRProgram.setTranscode(true);
				updateDataCache();
				setDVRButtons();
				break;
			case 13:
				mDVRProgram.setTrnsdStatus(3);
				setDVRButtons();
				break;		
			}
		}
	}

	/**
	 * Finds the cached schedule entry under the program's start time key that matches service id,
	 * id, start time derived from recording date and end time, then replaces it with the current
	 * program; no match leaves the cache unchanged.
	 */
	private void updateDataCache() {
		ConcurrentSkipListMap<String, List<DVRProgram>> scheduleMap = FiosTVApplication
				.getDvrCache().getScheduleDvrMap();
		List<DVRProgram> schedule = scheduleMap.get(mDVRProgram.getStartTimeKey());
		if (schedule != null) {
			int index = 0;
			for (DVRProgram prog : schedule) {
				if (mDVRProgram.getActualServiceId().equals(
						prog.getActualServiceId())
						&& mDVRProgram.getFiosId().equals(prog.getFiosId())
						&& mDVRProgram.getStartTime() == CommonUtils.getGpsToCalenderTime(prog.getRecDate())
						&& mDVRProgram.getEndTime() == prog.getEndTime()) {
					schedule.set(index, mDVRProgram);
					scheduleMap.replace(mDVRProgram.getStartTimeKey(), schedule);
					break;
				}
				index++;
			}
		}
	}

	/**
	 * Picks a toast from actionType: 13 reports the queue failure and 16 reports protect or
	 * unprotect from the unchanged protected flag; other types show nothing.
	 */
	@Override
	public void dvrManagerOnError(Message message) {

		if (13 == actionType) {

			showToast("Failed to add in queue");
		} else if (16 == actionType) {

			if (mDVRProgram.isProtected() == false) {
				Toast.makeText(mContext, "Failed to Protect",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "Failed to UnProtect",
						Toast.LENGTH_SHORT).show();

			}
		}

	}

	@Override
	public void onCancelStopRecordDialog() {
		MsvLog.i(TAG, "onCancelStopRecordDialog");
	}

	@Override
	public void showLoadingIndicator() {
		MsvLog.i(TAG, "showLoadingIndicator");

	}

	@Override
	public void updateDvrSelection(String selectedStbId) {
		MsvLog.i(TAG, "updateDvrSelection");

	}

	@Override
	public void onDvrUsageUpdateSuccess() {
	}

	@Override
	public void onDvrUsageUpdateError() {
	}

	/**
	 * Drops view, adapter, manager and context references.
	 */
	@Override
	public void cleanUpResources() {
		try {

			// Clear object
			mDVRManager = null;
			mProgramThumbnail = null;
			mNetworkLogo = null;
			mDVRSelectionIcon = null;
			mProgramTitle = null;
			mEpisodeTitle = null;
			mChannelName = null;
			mAirDate = null;
			mProgramDuration = null;
			mRecordedDate = null;
			mAssetButtonAdapter = null;
			emptyText = null;
			mButtonGrid = null;
			mProgramDetailedTab = null;
			contentLayout = null;
			progressLayout = null;
			mContext = null;

		} catch (Exception e) {
			MsvLog.e(CLASSTAG, e.getMessage(), e);
		}
	}

	/**
	 * Accessors let code holding this activity read the program and share cast, content and view
	 * type values.
	 */
	public DVRProgram getDVRProgram() {
		return mDVRProgram;
	}

	public void setCastList(List<CastNCrew> mCastList) {
		this.mCastList = mCastList;
	}

	public List<CastNCrew> getCastList() {
		return mCastList;
	}

	public List<Content> getmContentList() {
		return mContentList;
	}

	public void setmContentList(List<Content> mContentList) {
		this.mContentList = mContentList;
	}
	
	/**
	 * API type 0 uses the stored times: 1,800,000 ms gives 30000 after dividing by 60, then 30
	 * after dividing by 1000. Other types divide the recording duration by 60, so 3600 gives 60.
	 */
	private String getDuration(Program program) {
		String duration = "0";
		String mStbId = FiosTVApplication.getInstance().getPrefManager()
				.getDvrSelectedSTBId();
		String mStbName = FiosTVApplication.getInstance().getUserProfile()
				.getStbModel();
		int mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
		if (mApiRequestType == 0) {
			duration = String.valueOf((int) ((endTime - startTime) / 60) / 1000);
		} else {
			duration = Integer.toString(program.getRecDuration() / 60);
		}
		return duration;
	}
	
	/**
	 * Recorded mode: a folder of more than one shows the series record icon while recording or the
	 * folder icon otherwise, and a single recording shows the record icon. Scheduled mode shows
	 * the conflict or scheduled icon; any other case hides it.
	 */
	private void updateDvrRecordingStatusIcon(){

		if (isRecordingDetailsScreen) {

			if (mDVRProgram.getFolderCount() > 1) {	
				
				if ((null != mDVRProgram && mDVRProgram.isRecording())) {
					
					mDVRSelectionIcon.setImageResource(R.drawable.record_series_icon);
					mDVRSelectionIcon.setVisibility(View.VISIBLE);
				} else if ((null != mDVRProgram && !mDVRProgram.isRecording())) {
					mDVRSelectionIcon.setImageResource(R.drawable.dvr_folder);
					mDVRSelectionIcon.setVisibility(View.VISIBLE);
				} else {
					mDVRSelectionIcon.setVisibility(View.GONE);
				}	

			} else if ((null != mDVRProgram && mDVRProgram.isRecording())) {
				mDVRSelectionIcon.setVisibility(View.VISIBLE);
				mDVRSelectionIcon
						.setImageResource(R.drawable.tvlisting_icon_record);

			} else {
				mDVRSelectionIcon.setVisibility(View.GONE);
			}
		} else {

			if (mDVRProgram.isInConflict()) {
				mDVRSelectionIcon
						.setImageResource(R.drawable.icon_dvr_conflict);
				mDVRSelectionIcon.setVisibility(View.VISIBLE);
			} else if (mDVRProgram.isScheduled()) {
				mDVRSelectionIcon
						.setImageResource(R.drawable.icon_dvr_scheduled);
				mDVRSelectionIcon.setVisibility(View.VISIBLE);
			} else {
				mDVRSelectionIcon.setVisibility(View.GONE);
			}

		}

	}
	
	/**
	 * Requests transcoding status for the program's DVR id and recording duration; success starts
	 * the polling in onCommandSuccess.
	 */
	private void getSyncNGoStatus(DVRProgram prog) {

		GetSyncNGoFileStatusCmd mCommand = null;
		if (null != prog) {
			mCommand = new GetSyncNGoFileStatusCmd(this, prog.getDvrID(),
					prog.getRecDuration());
			mCommand.execute();
		}
	}
	
	/**
	 * Advances the estimate by 5 on each call, one call per 5000 ms tick. With 895 of 1800 this
	 * gives 900 and 50 percent; at 100 percent or more the views are no longer updated.
	 */
	private void updateTranscodingStatus() {

		// Advance the transcoded length by one polling interval
		transcodingLength += 5;
		int percentage = 0;
		if (recDuration > 0) {
			percentage = (transcodingLength * 100) / recDuration;
		}

		if (percentage < 100) {
			mDVRProgram.setTranscodingStatus(percentage);
			setTranscodingProgressValues();
		}
	}

	/**
	 * Shows the transcoding percentage in both the text and the bar with the syncing icon.
	 */
	private void setTranscodingProgressValues() {
		mProgressDetails.setVisibility(View.VISIBLE);
		mSyncIcon.setVisibility(View.VISIBLE);
		mSyncIcon.setImageResource(R.drawable.syncing_btn_icon);
		mProgressDetails.setText(getString(R.string.creating_percentage,
				mDVRProgram.getTranscodingStatus()));
		mProgressBar.setVisibility(View.VISIBLE);
		mSyncStatusLayout.setVisibility(View.VISIBLE);

		mProgressBar.setProgress(mDVRProgram.getTranscodingStatus());
	}
	
	/**
	 * Shows the download percentage from the program's sync status with the syncing icon.
	 */
	private void setDownloadingProgressValues() {

		mProgressDetails.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(mDVRProgram.getSyncStatus());
		mProgressDetails.setText(getString(R.string.syncing_percentage,
				mDVRProgram.getSyncStatus()));
		mSyncStatusLayout.setVisibility(View.VISIBLE);
		mSyncIcon.setVisibility(View.VISIBLE);
		mSyncIcon.setImageResource(R.drawable.syncing_btn_icon);
		mProgressBar.setVisibility(View.VISIBLE);

	}

	/**
	 * Re-runs the status layout if the bar is hidden; at 100 the sync views are hidden, but the
	 * bar and text values are still written.
	 */
	@Override
	public void updateUIForDownloadProgress(int percentage,
			String downloadFileName) {
		MsvLog.i(CLASSTAG, "called ::   updateUIForDownloadProgress " + percentage);

		if (null != mProgressBar && mProgressBar.getVisibility() == View.GONE) {
			updateDownloadStatusOnUI();
		}

		if (percentage == 100) {
			hideProgressBar();
		}

		mProgressBar.setProgress(percentage);
		mProgressDetails.setText(getString(R.string.syncing_percentage,
				percentage));
	}

	/**
	 * Download status 3 shows the error and enables the tap popup, 1 shows waiting, and 2
	 * registers this screen for progress callbacks. Otherwise a completed download shows the
	 * watched percentage if any, or the on-mobile text.
	 */
	private void updateDownloadStatusOnUI() {

		mProgressDetails.setVisibility(View.VISIBLE);
		mSyncIcon.setVisibility(View.VISIBLE);
		mSyncStatusLayout.setVisibility(View.VISIBLE);

		if (mDVRProgram.getVMSContentDownloadStatus() == 3) {

			mProgressBar.setVisibility(View.GONE);
			mProgressDetails.setText(getString(R.string.download_error));
			mSyncIcon.setImageResource(R.drawable.download_error);
			handleErrorMsgPopup();

		} else if (mDVRProgram.getVMSContentDownloadStatus() == 1) {

			mProgressBar.setVisibility(View.GONE);
			mSyncIcon.setImageResource(R.drawable.syncing_btn_icon);
			mProgressDetails.setText(getString(R.string.waiting_to_download));

		} else if (mDVRProgram.getVMSContentDownloadStatus() == 2) {

			// Registering the download listener here
			VmsDownloadManager.getInstance().setDownloadEventListener(this);
			setDownloadingProgressValues();

		} else if (mDVRProgram.getTrnsdStatus() == DvrConstants.TRNSD_DOWNLOAD_COMPLETE_TO_DEVICE) {
			
			if (mDVRProgram.getPercentageWatched() > 0) {

				mSyncIcon.setImageResource(R.drawable.dvr_onmobile_icon);
				mProgressDetails.setText(mContext.getString(
						R.string.watched_percentage,
						mDVRProgram.getPercentageWatched()));
				mProgressDetails.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(mDVRProgram.getPercentageWatched());

			} else {
				mProgressBar.setVisibility(View.GONE);
				mProgressDetails.setText(getString(R.string.on_mobile));
				mSyncIcon.setImageResource(R.drawable.dvr_onmobile_icon);
			}
		}
	}

	/**
	 * Both the text and the icon open the stored error message through errorListener.
	 */
	private void handleErrorMsgPopup() {

		mProgressDetails.setOnClickListener(errorListener);
		mSyncIcon.setOnClickListener(errorListener);

	}

	private VmsMobilityController vmsMobilityController;

	/**
	 * Marks the recorded, on-mobile and folder caches dirty for every notification. For type 2,
	 * TRANSCODE_START for this program's DVR id requests status, and TRANSCODE_COMPLETE stops
	 * polling, hides progress, sets status 4 and rebuilds buttons. Type 4 re-reads the STB
	 * settings and rebuilds the buttons.
	 */
	@Override
	public void onVmsNotificationProcessed(Object notificationData,
			int notificationType) {
		MsvLog.d(CLASSTAG, CLASSTAG+":: notificationData Processed");		
		FiosTVApplication.getDvrCache().setRecordedDirty(true);
		FiosTVApplication.getDvrCache().setOnMobileDirty(true);
		FiosTVApplication.getDvrCache().setRecordedFolderDataDirty(true);
		
		if (2 == notificationType) {
			if (null != notificationData) {
				String transcodeStatus = ((DvrTranscodingStatus) notificationData)
						.getTranscodeStatus();
				if ("TRANSCODE_START".equalsIgnoreCase(transcodeStatus)) {
					int dvrId = ((DvrTranscodingStatus) notificationData)
							.getDvrID();
					
					if(null != mDVRProgram && dvrId == mDVRProgram.getDvrID()){
					getSyncNGoStatus(mDVRProgram);
					}

				} else if ("TRANSCODE_COMPLETE".equalsIgnoreCase(transcodeStatus)
						&& null != mDVRProgram
						&& ((DvrTranscodingStatus) notificationData).getDvrID() == mDVRProgram.getDvrID()) {
					if (null != updateTranscodingHandler) {
						updateTranscodingHandler.removeCallbacks(updateTranscodingTimerTask);
					}
					hideProgressBar();
					mDVRProgram
							.setTrnsdStatus(4);
					setDVRButtons();
				}

				VMSUtils.showToastMessage("Transcoding Status:"+ transcodeStatus);
			} 
		} else if (4 == notificationType){
			// VMS box is unprovisioned; refresh the buttons
			MsvLog.d(CLASSTAG, CLASSTAG+"NTFY_CE_DEVICE_UNPROVISIONED Notification");
			initStbParameters();
			setDVRButtons();
			
		}
	}

	@Override
	public void onStart() {
		super.onStart();		
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Pairs with the download listener set in updateDownloadStatusOnUI.
		VmsDownloadManager.getInstance().removeDownloadEventListener(this);
	}

	/**
	 * Any download change triggers a fresh detail request, whose response redraws the screen.
	 */
	@Override
	public void updateUIForDownloadChanges(int eventType) {
		if (mDVRProgram != null) {
			executeDetailApi(mDVRProgram, mServiceName);
		}
	}
	
	
	/**
	 * Fills the configured template with category, orientation V and size Lrg, then appends the
	 * program id plus ".jpg". A movie, prog type 1, with id 123 fills Movies, V and Lrg and ends
	 * in "123.jpg". If formatting throws, the result is only the image name.
	 */
	private String getPosterUrl(){
		String posterUrl = "";
		String category = "TVShows";
		String orientation = "V";
		String size = "Lrg";
		String bootstrapURL = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),"hydra_poster_base_url_4_1");
		if(mDVRProgram.getProgType() == 1){
			category = "Movies";
		}
		String imageName = "";
		if(!TextUtils.isEmpty(mDVRProgram.getFiosId())){
			imageName = mDVRProgram.getFiosId();
			MsvLog.d(TAG,"fiosId for poster URL = "+imageName);
		}
		if(!TextUtils.isEmpty(imageName)){
			imageName = String.format("%s%s", imageName,".jpg");
		}
		try {
			posterUrl = String.format(bootstrapURL, category, orientation,size);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			MsvLog.v(TAG, "Exception in poster url");
		}
		return posterUrl + imageName;
		
	}

	/**
	 * Listens for VMS status, XMPP events and streaming source changes; delivery arrives in
	 * onBroadcastReceived.
	 */
	private void registerVMSStatusUpdateReceiver() {
		IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
		vmsStatusUpdateIntentFilter
				.addAction("com.vms.status.notification");
		vmsStatusUpdateIntentFilter
				.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
		vmsStatusUpdateIntentFilter
				.addAction("Streaming_Source_Changed");
		registerBroadcastReceiverToActivity(vmsStatusUpdateIntentFilter);
	}

	/**
	 * VMS status and XMPP event type 5 both re-read STB settings and rebuild the buttons. A
	 * streaming source change shows error FM0046 when boxes are available and the source is not
	 * "Cloud", otherwise FM0045, and its result goes to streamingSourceChanged.
	 */
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {

		if (null != intent
				&& intent.getAction().equalsIgnoreCase(
						"com.vms.status.notification")) {
			MsvLog.d(CLASSTAG,
					"VMS BroadcastRecever: For VMS Status Update");

			initStbParameters();
			setDVRButtons();
		} else if (null != intent
				&& intent.getAction()
						.equalsIgnoreCase(
								"com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
			 int msgType =
			 intent.getIntExtra("evt_type",
			 -1);

			 if(5 ==msgType){
				MsvLog.d(CLASSTAG,
						"VMS xmpp BroadcastRecever: For Discovery");

				initStbParameters();
				setDVRButtons();
			 }
			
		} else if (intent != null
				&& intent.getAction() != null
				&& intent.getAction().equals(
						"Streaming_Source_Changed")) {
			MsvLog.d(CLASSTAG,
					"In mStreamingSourceChangeBroadcastReceiver");

			MsvLog.d(CLASSTAG,
					"In mStreamingSourceChangeBroadcastReceiver: Count:"
							+ VmsMobilityController.getInstance()
									.getAvailableBoxCount());
			String appStreamingSource = FiosTVApplication
					.getVMSUserProfile().getAppStreamingSource();
			MsvLog.d(CLASSTAG,
					" In mStreamingSourceChangeBroadcastReceiver:"
							+ appStreamingSource);
			String boxOfflineMsg;
			FiosError e;
			if (0 < VmsMobilityController.getInstance()
					.getAvailableBoxCount()
					&& null != appStreamingSource
					&& !appStreamingSource.equalsIgnoreCase("Cloud")) {

				e = AppUtils
						.getErrorObject("FM0046");
			} else {
				e = AppUtils.getErrorObject("FM0045");

			}

			boxOfflineMsg = e.getErrorMessage();
			CommonUtils.showFiOSAlertDialog(
					1,
					streamingSourceChanged, null, boxOfflineMsg,
					0,
					FiosTVApplication.getInstance()
							.getApplicationContext().getResources()
							.getString(R.string.btn_str_OK), null,
					null, true, true, FiosTVApplication.getActivityContext());

		}
	}
	
	/**
	 * Fetches the schedule list for the selected STB; success is handled in onCommandSuccess.
	 */
	private void fetchDvrScheduleData() {
		
		String stbID = FiosTVApplication.getInstance().getPrefManager()
				.getDvrSelectedSTBId();
		GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(this, stbID);
		command.execute();
	}

	public List<Content> getmAllContentList() {
		return mAllContentList;
	}

	public void setmAllContentList(List<Content> mAllContentList) {
		this.mAllContentList = mAllContentList;
	}

	public int getDvrViewType() {
		return viewType;
	}

	public void setDvrViewType(int viewType) {
		this.viewType = viewType;
	}

}

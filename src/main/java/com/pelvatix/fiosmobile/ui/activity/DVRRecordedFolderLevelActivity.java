/*
 * Shows the recorded DVR programs inside one folder or series and keeps that list current while
 * the screen is open. onCreate reads the folder name and grouping from the launching intent,
 * configures the shared DVRManager and starts a GetRecordedFolderListCmd. Its result lands in
 * onCommandSuccess or onCommandError, and setAdapterData turns the cached list into
 * mSeriesProgList for DVRRecordedFolderListAdapter. Popup-menu actions go through DVRManager,
 * whose results return to dvrManagerOnSuccess or dvrManagerOnError. VMS notifications, broadcasts,
 * download events and transcoding updates either refetch the list or redraw it, and listeners
 * added in onStart or onResume are removed again in onStop or onPause.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.manager.UserPrefManager;
import com.pelvatix.fiosmobile.mm.msv.data.DVRRecordedUserPrefFilter;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.adapter.DVRRecordedFolderListAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.ResumeEventListner;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVREditListener;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetRecordedFolderListCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetSyncNGoFileStatusCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.DvrTranscodingStatus;
import com.pelvatix.fiosmobile.vmsmob.listeners.VmsNotificationListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadListener;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;
import com.pelvatix.fiosmobile.vmsmob.manager.transcoding.TranscodingManager;
import com.pelvatix.fiosmobile.vmsmob.manager.transcoding.TranscodingStatusListener;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This activity shows sub level program items of a particular program series.
 */
public class DVRRecordedFolderLevelActivity extends MenuActionsBaseActivity implements View.OnClickListener,
		DvrAdapterListner, DVRManagerListener,
		WifiConnectivityListener, AirplaneModeListener,CommandListener, VmsNotificationListener,VMSDownloadListener, DVREditListener,TranscodingStatusListener,AbsListView.OnScrollListener {
	
	private static final String TAG = DVRRecordedFolderLevelActivity.class.getSimpleName();

	/**
	 * Shared application DVR cache. The folder list is read from it after each fetch or DVR task,
	 * and marking it dirty makes onResume fetch again.
	 */
	private DVRDataCache dvrCache;
	
	private LayoutInflater mLayoutInflater;

	private ListView mDVRRecordedFolderLevelList;
	
	/** The m dvr recorded folder list adapter. */
	private DVRRecordedFolderListAdapter mDVRRecordedFolderListAdapter;
	
	private ProgressBar mDvrProgressBar;
	
	private TextView mDvrStatus;
	
	/** The m resources. */
	private Resources mResources;
	
	/** The text view that displays error message while retrieving DVR data **/
	private TextView mErrorTextView;
	
	/** The text view that displays error title while retrieving DVR data **/
	private TextView mErrorTitleTextView;
	
	/** The m dvr task type. */	 
	private int mDvrTaskType;

	/** The activity context. */
	private Context mContext;
	private View mSeriesTopHeader;

	private TextView mSeriesEpisodesCount;
	private Dialog mOfflineModeAlertDialog;
    private boolean mIsOfflineModeAlertDialogShown = false;
    /**
     * Selects the branch in setAdapterData. When false the list is rebuilt from scratch, and when
     * true only the completed DVR task's handler runs. Fetch results and task type 0 clear it, and
     * dvrManagerOnSuccess sets it only when the cached list is non-empty.
     */
    private boolean mExecutingDvrTaskFlag = false;
	/**
	 * Set by airplaneModeEnabled and cleared by airplaneModeDisabled. onResume reads it to show
	 * the offline dialog that could not be shown while the screen was hidden.
	 */
	private boolean mIsOfflineMsgDialogVisible = false;
	/**
	 * Set once airplane mode has been turned off, so onResume can dismiss an offline dialog that
	 * is still showing.
	 */
	private boolean mIsAirplaneDisabled = false;
	
	/**
	 * True only between onResume and onPause. It gates the dirty-cache refetch and whether
	 * airplane-mode callbacks open or close the dialog at once.
	 */
	private boolean mIsActivityVisible = false;

	/** The m parental control dialog. */
	private ParentalControlPinDialog mPinDialog;

	/** The m fios pref. */
	private FiosPrefManager mFiosPref;

	/**
	 * Latest folder list taken from dvrCache.getRecordedProgramSeriesDvrList(). It may be null or
	 * empty, and setAdapterData checks for both.
	 */
	private Vector<DVRProgram> dvrRecorded;
	
	private String mStbName ;
	
	private DVRRecordedUserPrefFilter dvrRecordedUserPrefFilter;

	private UserPrefManager userPrefManager;
	
	/**
	 * Folder name from the intent. It is sent with every GetRecordedFolderListCmd and, after
	 * optional re-decoding, shown as the toolbar title.
	 */
	private String programName;
	private int mPosition=-1;

	/**
	 * Grouping value for the folder request, defaulting to 2 unless the intent carries
	 * "trnsdStatus". When it is 3 and the screen was opened from the on-mobile view, a successful
	 * fetch also starts transcoding polling.
	 */
	private int mGroupByParameterValueForVms = 2;
	private boolean isFromOnMobile = false;
	/**
	 * Recomputed on every fetch from the selected box's VMS provisioning and online state, then
	 * handed to the adapter when the list is rebuilt.
	 */
	private boolean mIsVmsRegisteredBox = false;

	private DVRManager mDVRManager;

	private View mHorizontalDivider;

	private ImageView mEditButton;

    private Toolbar mHomeActivityActionBar;

    /**
     * ArrayList copy of the cached folder list that the adapter displays. The task handlers use
     * its size to decide whether to close the screen, and sync notifications search it by DVR id.
     */
    private List<DVRProgram> mSeriesProgList;

    /**
     * Result of DVRUtils.getDvrApiCallType for the selected box id and model. It is recomputed on
     * resume, on unprovision notifications and on discovery broadcasts. When it is 2 the title is
     * not re-decoded, and it is also passed to the adapter and to the popup builder.
     */
    private int mApiRequestType = 0;

	private LinearLayout progressBarView;
	/**
	 * Receives the parental PIN result. A correct PIN opens the parental settings screen, and a
	 * wrong one is only logged.
	 */
	private ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {

		@Override
		public void onPinValidationPass() {
			// Large tablets other than seven-inch ones open ParentalControlDialog. All other
			// devices go through launchParentalSettings, and both paths pass the current rating
			// and use the same request code.
			if (AppUtils.isTabletDevice(DVRRecordedFolderLevelActivity.this) && !AppUtils.isSevenInchTablet(DVRRecordedFolderLevelActivity.this)) {
				if (mFiosPref == null) {
					mFiosPref = FiosTVApplication.getInstance().getPrefManager();
				}
				Intent intent = new Intent(DVRRecordedFolderLevelActivity.this, ParentalControlDialog.class);

				if (mFiosPref != null) {
					intent.putExtra("parental control value", mFiosPref.getParentalControlRating());
				}
				startActivityForResult(intent, AppConstants.LAUNCH_PARENTAL_CONTROL_FROM_DETAILS);
			} else {
				launchParentalSettings();
			}
		}

		@Override
		public void onPinValidationFail() {
			MsvLog.i(TAG, "onPinValidationFail");
		}
	};
	String mStbId;

    /**
     * Program whose protect state was last requested. The success handler flips its flag and the
     * error handler reads it to word the failure toast.
     */
    private DVRProgram mSelectedProgramInstance;

    /**
     * Holds 16 while a protect or unprotect request is outstanding and -1 otherwise.
     * dvrManagerOnError shows a protect failure toast only when it is 16, then resets it.
     */
    private int mProtectUnprotectActionType = -1;

	MenuItem menuEdit;
	/**
	 * Set true when DVR task type 0 succeeds and a refetch follows. During the rebuild that
	 * follows, a result with exactly one program closes the screen instead of showing it.
	 */
	private boolean mIsErrorStatusCode = false;
	
	private VmsMobilityController vmsMobilityController;
	
	TranscodingManager transcodingManager;
	/**
	 * Programs still being transcoded, as returned by the folder command. It stays null until a
	 * grouped-by-3 fetch from the on-mobile view succeeds.
	 */
	List<DVRProgram> dvrTranscodingList = null;
	/**
	 * Start position handed to each new TranscodingManager.
	 */
	int transcodingItemPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackingUtils.setCurrentPage(new OmniNames("dvr recorded"));
		// Page load is tracked only on a fresh launch, not when the activity is recreated from
		// saved state.
		if(null==savedInstanceState){
			TrackingHelper.trackPageLoad(); 
		}
		mContext = this;
		setContentView(R.layout.dvr_recorded_folder_data);
        mHomeActivityActionBar =  (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mResources = getResources();
		Intent intent = getIntent();
		
		Program program = (Program) intent.getSerializableExtra("program");
		programName = (String) intent.getSerializableExtra("progName");
		
		// The intent may override the default grouping of 2. For example, an extra of 3 together
		// with isFromOnMobile enables transcoding polling after the fetch.
		mGroupByParameterValueForVms = intent.getIntExtra("trnsdStatus", mGroupByParameterValueForVms);
		isFromOnMobile = intent.getBooleanExtra("isFromOnMobile", false);
		dvrCache = FiosTVApplication.getDvrCache();
		mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        // Box id and model come from preferences and the user profile. They decide which API
        // variant the list and popup use.
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);

		/** Set Program Name on Action Bar */
        String title = programName;
        // For any API type other than 2, the name is encoded as ISO-8859-1 and those bytes are
        // decoded as UTF-8. A name whose UTF-8 bytes arrived as single Latin-1 characters
        // therefore displays correctly. If the charset is unsupported, the error is logged and the
        // original name is kept.
        if(mApiRequestType != 2){
            try {
                if(programName!=null) {
                    title = new String(programName.getBytes("ISO-8859-1"), "UTF-8");

                }
            } catch (UnsupportedEncodingException e) {
                MsvLog.e(TAG,e.getMessage());
            }
        }
        // A null name leaves the toolbar title hidden. Otherwise the title is made visible and
        // shown in upper case.
        if(title != null){
            FIOSTextView actionBarTitle = (FIOSTextView) mHomeActivityActionBar.findViewById(R.id.toolbar_title);
            actionBarTitle.setVisibility(View.VISIBLE);
            actionBarTitle.setText(title.toUpperCase());
        }
		userPrefManager = UserPrefManager.getInstance();
		// The recorded-list filter lives in user preference state 4. A new filter is stored there
		// when none exists, so later reads never see null.
		dvrRecordedUserPrefFilter = (DVRRecordedUserPrefFilter) userPrefManager.getUserPreferenceState(4);
		if(dvrRecordedUserPrefFilter==null){
			dvrRecordedUserPrefFilter = new DVRRecordedUserPrefFilter();
			userPrefManager.changeUserPreferenceState(4, dvrRecordedUserPrefFilter);
		}

		setListener(this);

		// DVRManager is a shared instance, configured here for the series view with this activity
		// as its result listener.
		initDVRManager();
		initComponents();
		
		// The spinner stays visible until setAdapterData or one of the error handlers hides it.
		showLoadingIndicator(true);
		getProgramSeriesData();
		
		// Registers for VMS notifications, which arrive in onVmsNotificationProcessed. onResume
		// adds this listener again and onPause removes it.
		vmsMobilityController = VmsMobilityController.getInstance();
		vmsMobilityController.addListener(this);
		
		// Track TV Listing details
		if (program != null) {
			TrackingHelper.trackTvListingDetailLaunchEvent(program);
		}
		// Routes VMS status and XMPP event broadcasts to onBroadcastReceived.
		registerVMSStatusUpdateReceiver(); 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The download listener is attached only while the activity is started and removed again
		// in onStop.
		VmsDownloadManager.getInstance().setDownloadEventListener(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		VmsDownloadManager.getInstance().removeDownloadEventListener(this);		
	}
	
	/**
	 * Resets the shared DVRManager's source flags, listener and DVR type 5 for this screen. Popup
	 * actions switch the type to 2 before stop or delete, and onResume calls this again so each
	 * return to the screen restores these settings.
	 */
	private void initDVRManager() {
		mDVRManager = DVRManager.getInstance(this,
				findViewById(R.id.btn_layout_id));
		mDVRManager.setIsFromTVListing(false);
		mDVRManager.setIsFromDVRRecording(false);
		mDVRManager.setIsFromLiveTVFragment(false);
		mDVRManager.setIsProgramSeriesFlag(true);
		mDVRManager.setIsFromDashboard(false);
		mDVRManager.setDVRManagerListener(this);
		mDVRManager.setDVRType(5);

	}

	/**
	 * Initialise the components of this activity.
	 */
	private void initComponents() {
		mDVRRecordedFolderLevelList = (ListView) findViewById(R.id.program_list);
		// Scroll events drive onScroll, which clears the adapter's unblocked position once that
		// row leaves the screen.
		mDVRRecordedFolderLevelList.setOnScrollListener(this);
		
		mSeriesTopHeader = findViewById(R.id.series_topbar);
		// The series header bar is shown only on extra-large tablets. Elsewhere it stays in the
		// layout but hidden.
		if (AppUtils.isTabletXLargeDevice(mContext)) {
			mSeriesTopHeader.setVisibility(View.VISIBLE);
		}
		mEditButton = (ImageView) mSeriesTopHeader.findViewById(R.id.edit_button);
		if(null != mEditButton){
			mEditButton.setClickable(true);
			mEditButton.setOnClickListener(this);
			// The in-header edit button starts hidden. Edit mode is also reachable from the
			// options menu item, which leads to the same handler.
			mEditButton.setVisibility(View.GONE);
		}
		// Hide the help hint
		findViewById(R.id.vms_help).setVisibility(View.GONE);
		findViewById(R.id.set_top_box_layout).setVisibility(View.GONE);
		if (AppUtils.isTabletXLargeDevice(mContext)) {
			findViewById(R.id.filter_header_layout).setVisibility(View.VISIBLE);
		}
		mHorizontalDivider = findViewById(R.id.horizontal_divider);
		progressBarView = (LinearLayout) findViewById(R.id.progress_view);
		mErrorTextView = (TextView) findViewById(R.id.error_msg_textview);
		// Error labels start empty. They are filled only by the empty-list or error paths.
		mErrorTextView.setText("");

		mErrorTitleTextView = (TextView) findViewById(R.id.error_title_textView);
		mErrorTitleTextView.setText("");

		mDvrStatus = (TextView) findViewById(R.id.dvr_status);
		mDvrProgressBar = (ProgressBar) findViewById(R.id.dvr_status_progressBar);

		ArrayList<String> mOptionArrayList;
		mOptionArrayList = new ArrayList<String>();
		String[] mOption = getResources().getStringArray(R.array.dvr_popup_option_recording_array);

		for (int i = 0; i < mOption.length; i++) {
			mOptionArrayList.add(mOption[i]);
		}
		mSeriesEpisodesCount = (TextView) findViewById(R.id.series_episodes_count);
	}

	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Only the edit button is handled. Any other clicked view is ignored.
		case R.id.edit_button:
			handleEditButtonClick();
			break;
		default:
			break;
		}

	}
	
		/**
		 * Launch parental settings.
		 */
		private void launchParentalSettings() {
			// The preference manager is fetched lazily. If it is still null, the rating extra is
			// left out rather than failing.
			if (mFiosPref == null) {
				mFiosPref = FiosTVApplication.getInstance().getPrefManager();
			}
			Intent intent = new Intent(this, ParentalControlPinContainerActivity.class);

			if (mFiosPref != null) {
				intent.putExtra("parental control value", mFiosPref.getParentalControlRating());
			}
			startActivityForResult(intent, AppConstants.LAUNCH_PARENTAL_CONTROL_FROM_DETAILS);
		}

	@Override
	protected void onResume() {
		super.onResume();
		MsvLog.i(TAG,"onResume called....................................");
		
        // Disk usage text is refreshed from stored preferences on every resume, including when no
        // value has been stored yet.
        setDvrDiskUsage();//get dvr disk usage and updates UI (even if invalid state)
		
		TrackingUtils.setCurrentPage(new OmniNames("dvr recorded"));
		// When the adapter has launched another screen, the VMS listener is added again and the
		// adapter's flag is cleared.
		if (null != mDVRRecordedFolderListAdapter
				&& mDVRRecordedFolderListAdapter.isNewActivityStarted()) {
			if (null != vmsMobilityController)
				vmsMobilityController.addListener(this);
			mDVRRecordedFolderListAdapter.setNewActivityStarted(false);
		}
		
		//to avoid one more calls to be fired
		if(!mIsActivityVisible){
			//load the data from server if dirty
			if(dvrCache.isRecordedFolderDataDirty()){
				getProgramSeriesData();
			}
		}
		
		mIsActivityVisible = true;
		// Restores this screen's DVRManager configuration, which other screens using the shared
		// manager may have changed.
		initDVRManager();
		// Recreates the transcoding poller. startUpdatingTranscodingStatus first stops any
		// previous one, so only one poller is active at a time.
		startUpdatingTranscodingStatus();
	     if (remoteController != null) {
	            remoteController.addListener();
	        }
	        
		// An airplane-mode change while hidden is applied now. The offline dialog is shown once,
		// or a dialog left open after airplane mode was turned off is dismissed.
		if(mIsOfflineMsgDialogVisible){
			if(!mIsOfflineModeAlertDialogShown){
				showOfflineMessageDialog();
			}
			showLoadingIndicator(false);
		
		} else if(mIsAirplaneDisabled && mOfflineModeAlertDialog!= null && mIsOfflineModeAlertDialogShown){
			mOfflineModeAlertDialog.dismiss();
			mIsOfflineModeAlertDialogShown = false;
		}
		
		if(null != vmsMobilityController)
			vmsMobilityController.addListener(this);
		
		
		// Redraws the list with a freshly computed API type and a cleared unblocked position,
		// since the selected box may have changed while the screen was away.
		if(mDVRRecordedFolderListAdapter!=null) {
			mDVRRecordedFolderListAdapter.resetPositionUnblocked();
			mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
			mDVRRecordedFolderListAdapter.setApiRequestType(mApiRequestType);
			mDVRRecordedFolderListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MsvLog.v(TAG, "onPause() called....................");
		// Cleared so airplane-mode callbacks defer their dialogs and the next onResume may refetch
		// dirty data.
		mIsActivityVisible = false;
		
	     if (remoteController != null) {
	            remoteController.removeListener();
	        }
		if (mDVRRecordedFolderListAdapter != null){
			// Stops the adapter's delete task and the transcoding timer so neither keeps running
			// while the screen is not in front.
			mDVRRecordedFolderListAdapter.cancelDeleteRecordingTask();
		}
        if (transcodingManager != null) {
            transcodingManager.cancelTimerTask();
            transcodingManager.removeListener();
        }
		// Paired with addListener in onResume.
		if (vmsMobilityController != null) {
			vmsMobilityController.removeListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a still-open offline dialog so it does not outlive the activity's window.
		if (mOfflineModeAlertDialog != null && mOfflineModeAlertDialog.isShowing()) {
			mOfflineModeAlertDialog.dismiss();
		}
	}

    /**
     * Builds the popup from the program in the row view's tag, using the current API type. The
     * chosen action acts on the adapter item at getPostion(), while details, protect and the
     * download actions receive that item directly. The popup builder may return null, in which
     * case nothing is shown.
     */
    @Override
    public void showPopUp(final View view, final int type) {
        final DVRProgram program = (DVRProgram) view.getTag();
        PopupMenu popup = DVRUtils.getDvrRecordingPopupMenuOptions(mContext, view, type, program, mApiRequestType, 1);

        if (popup != null) {
            MenuItem menu_item_protected = popup.getMenu().findItem(R.id.menu_dvr_protected);
            if (menu_item_protected != null) {
                // The protect item's title follows the tagged program's current state: "unprotect"
                // when it is protected and "protect" otherwise.
                updateProtectedButton(program.isProtected(), menu_item_protected);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    MsvLog.d("FiOS", "showPopUp()  ... ");

                    DVRProgram program = (DVRProgram) (mDVRRecordedFolderListAdapter.getItem(mDVRRecordedFolderListAdapter.getPostion()));

                    switch (menuItem.getItemId()) {
                        case R.id.menu_dvr_protected:

                            processProtect(program.isProtected(), program);

                            break;

                        case R.id.menu_dvr_stop_rec:
                            // DVR type 2 is set and this activity is re-registered before stop or
                            // delete, so the result comes back to dvrManagerOnSuccess or
                            // dvrManagerOnError. onResume sets the type back to 5.
                            mDVRManager.setDVRType(2);
                            mDVRManager.setDVRManagerListener(DVRRecordedFolderLevelActivity.this);
                            mDVRRecordedFolderListAdapter.stopRecording(mDVRRecordedFolderListAdapter.getPostion());
                            break;

                        case R.id.menu_dvr_play:
                        case R.id.menu_dvr_play_synced_content:
                            mDVRRecordedFolderListAdapter.playDvrRecording(mDVRRecordedFolderListAdapter.getPostion());
                            break;

                        case R.id.menu_watch_on_tv:
                            // Deep-link play type depends on the box. Resume maps to 0 and start
                            // to 1 on non-VMS boxes, and the values swap on VMS boxes, so resume
                            // on a VMS box sends 1.
                            final DVRProgram dvrProgram = program;
                            CommonUtils.showResumeDlg(DVRRecordedFolderLevelActivity.this,
                                    new ResumeEventListner() {

                                        @Override
                                        public void resumeClicked() {
                                            int playType = 0;
                                            if(CommonUtils.isVMSBOX()){
                                                playType = 1;
                                            }
                                            CommonUtils.executeDeepLinking(remoteController, DVRRecordedFolderLevelActivity.this,
                                                    playType, dvrProgram);
                                        }

                                        @Override
                                        public void startClicked() {
                                            int playType = 1;
                                            if(CommonUtils.isVMSBOX()){
                                                playType = 0;
                                            }
                                            CommonUtils.executeDeepLinking(remoteController, DVRRecordedFolderLevelActivity.this, playType,
                                                    dvrProgram);
                                        }
                                    });
                            break;

                        case R.id.menu_dvr_details:
                            mDVRRecordedFolderListAdapter.launchDetailsScreen(program);
                            break;

                        case R.id.menu_dvr_delete:
                            mDVRManager.setDVRType(2);
                            mDVRManager.setDVRManagerListener(DVRRecordedFolderLevelActivity.this);
                            mDVRRecordedFolderListAdapter.deleteRecording(mDVRRecordedFolderListAdapter.getPostion());
                            break;

                        case R.id.menu_dvr_delete_synced_content:
                            // These three download actions act directly on VmsDownloadManager and
                            // record the same interaction label in both analytics systems.
                            VmsDownloadManager.getInstance().deleteProgramFromSDK(program, true);
                            TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download content delete");
                            HydraAnalytics.getInstance().logVMSDownloadEvents(program,"download content delete");
                            break;
							
                        case R.id.menu_dvr_cancel_syncing_content:

                            VmsDownloadManager.getInstance().cancelDownload(program);
                            TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download cancel");
                            HydraAnalytics.getInstance().logVMSDownloadEvents(program,"download cancel");

                            break;
                        case R.id.menu_dvr_retry_syncing_content:
                            handleDvrRetrySyncingContent(program);
                            break;

                        default:
                            break;
                    }

                    // Returning false does not mark the click as consumed.
                    return false;
                }

            });

            popup.show();

        }

    }

    // VMS MOB : Method to handle Retry downloading a content
    private void handleDvrRetrySyncingContent(DVRProgram program) {

        // A retry is issued, tracked and logged only when the program's download status is
        // anything other than 1.
        if (program.getVMSContentDownloadStatus() != 1) {
            VmsDownloadManager.getInstance().retryDownload(program);
            TrackingHelper.trackDVRDownloadInteractionsEvent(program, "download retry");
            HydraAnalytics.getInstance().logVMSDownloadEvents(program,"download retry");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity finishes before the default up navigation runs.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
	 * Handle parental control click.
	 */
	@Override
	public void handleParentalControlClick() {
		// A single PIN dialog is created on first use and reused for later clicks.
		if (mPinDialog == null) {
			mPinDialog = new ParentalControlPinDialog(this, controlPinResponseListener, false);
		}
		mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
	}
    
	private void showLoadingIndicator(boolean flgShow) {
		// Any exception while switching the spinner, such as progressBarView not yet being bound,
		// is logged instead of thrown.
		try {
			if(flgShow){
				progressBarView.setVisibility(View.VISIBLE);
			}else{
				progressBarView.setVisibility(View.GONE);
				
			}
			
		} catch (Exception e) {
			MsvLog.e("FiOS", e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dvrManagerOnSuccess(int dvrTaskType) {
		
		if(dvrTaskType == 10){
			finish();
			
			
		}else if(dvrTaskType == 0){
			
			dvrCache.setRecordedDirty(true);
			mIsErrorStatusCode = true;
			
			mExecutingDvrTaskFlag = false;
			showLoadingIndicator(true);
			getProgramSeriesData();
		}else {
			mIsErrorStatusCode = false;
			dvrRecorded = dvrCache.getRecordedProgramSeriesDvrList();
			if (mDVRRecordedFolderListAdapter != null) {
				// Any contextual action bar left open by the finished action is closed before the
				// list is updated.
				mDVRRecordedFolderListAdapter.hideContextualActionBar();
			}

			mSeriesProgList = new ArrayList<DVRProgram>();
			mExecutingDvrTaskFlag = false;
			if (dvrRecorded != null && !dvrRecorded.isEmpty()) {
				for (DVRProgram dvrProgram: dvrRecorded) {
					mSeriesProgList.add(dvrProgram);
				}
				mExecutingDvrTaskFlag = true;
			}
			setAdapterData(dvrRecorded, dvrTaskType);
		}

	}

	@SuppressWarnings("unchecked")
	private void setAdapterData(Vector<DVRProgram> dvrRecorded, int dvrTaskType) {
		showLoadingIndicator(false);

		if(!mExecutingDvrTaskFlag){
	        if(dvrRecorded != null &&  !dvrRecorded.isEmpty()){
				// Closes the screen only after a task-0 refetch that returns exactly one program.
				// Two or more programs, or a plain fetch, are shown normally.
				if(mIsErrorStatusCode && dvrRecorded.size() == 1){
					this.finish();
				}else{
					mSeriesProgList = new ArrayList<DVRProgram>();
					for (DVRProgram dvrProgram: dvrRecorded) {
						mSeriesProgList.add(dvrProgram);
					}


					mSeriesTopHeader.setEnabled(false);
							
					// The count label comes straight from the list size, so five programs read "5
					// EPISODES".
					mSeriesEpisodesCount.setText(dvrRecorded.size() + " EPISODES");
					// The adapter is created once and refilled later. It is recreated only after
					// an error handler has set it to null.
					if (mDVRRecordedFolderListAdapter == null){
						 mDVRRecordedFolderListAdapter = new DVRRecordedFolderListAdapter(this);
					}
					
					mDVRRecordedFolderListAdapter.resetPositionUnblocked();
					mDVRRecordedFolderListAdapter.setSeriesProgramList(mSeriesProgList);
					mDVRRecordedFolderListAdapter.setListView(mSeriesProgList);
					mDVRRecordedFolderListAdapter.setDVRAdapterListner(this);
					mDVRRecordedFolderListAdapter.setDVRManager(mDVRManager);
					mDVRRecordedFolderListAdapter.setIsVmsRegistered(mIsVmsRegisteredBox);
					mDVRRecordedFolderListAdapter.setIsFromOnMobile(isFromOnMobile);
					mDVRRecordedFolderListAdapter.setApiRequestType(mApiRequestType);

					mDVRRecordedFolderLevelList.setVisibility(View.VISIBLE);
					mDVRRecordedFolderLevelList.setAdapter(mDVRRecordedFolderListAdapter);
				}
	        } else {
	            // An empty list closes the screen when the manager's last task type is 4, 9 or 10.
	            // Otherwise the FM0161 error text and title are shown.
	            if (mDVRManager != null
	                    && (mDVRManager.getDVRTaskType() == 4
	                    || mDVRManager.getDVRTaskType() == 9
	                    || mDVRManager.getDVRTaskType() == 10)) {
	                    this.finish();
	            }  else {
	                FiosError fiosError = AppUtils.getErrorObject("FM0161");
	                if (null != mErrorTextView && null != mErrorTitleTextView) {
	                    mErrorTextView.setText(fiosError.getErrorMessage());
	                    mErrorTitleTextView.setVisibility(View.VISIBLE);
	                    mErrorTitleTextView.setText(fiosError.getErrorTitle());
	                }
	            }
	        }
		}else {
			if (mDVRRecordedFolderListAdapter == null){
				 mDVRRecordedFolderListAdapter = new DVRRecordedFolderListAdapter(this);
			}
			switch (dvrTaskType) {
			case 4:
				handleDvrDeleteRecordingTask();
				break;
			case 7:
				handleStopDvrRecordingTask();
				break;
				
			case 9:
				handleMultipleRecordDeletion();
				break;
			case 16:
				handleModifyProtectUnprotectStatus();
				break;
			}
			
		}
		
	}
	
	private void handleStopDvrRecordingTask() {
        // After a stop, the refreshed list is pushed to the adapter only when it is non-empty.
        if (mSeriesProgList != null && !mSeriesProgList.isEmpty()) {
	        mDVRRecordedFolderListAdapter.setSeriesProgramList(mSeriesProgList);
	        mDVRRecordedFolderListAdapter.notifyDataSetChanged();
        }
	}
	
	private void handleDvrDeleteRecordingTask() {
		// If the refreshed list holds a single program the screen is closed. Otherwise the count
		// is updated and the list redrawn, so three remaining programs show "3 EPISODES".
		if (mSeriesProgList != null && !mSeriesProgList.isEmpty() && mSeriesProgList.size()==1) {
			this.finish();
		}else if (mSeriesProgList != null && !mSeriesProgList.isEmpty()) {
			mSeriesEpisodesCount.setText(mSeriesProgList.size() + " EPISODES");
			mDVRRecordedFolderListAdapter.setSeriesProgramList(mSeriesProgList);
			mDVRRecordedFolderListAdapter.resetPositionUnblocked();
			mDVRRecordedFolderListAdapter.notifyDataSetChanged();
		}
	}
	
    private void handleMultipleRecordDeletion() {
        // Like the single-delete path, one remaining program closes the screen. With more, edit
        // mode is left, all selections are cleared and the list is redrawn with the new count.
        if (mSeriesProgList != null && !mSeriesProgList.isEmpty() && mSeriesProgList.size() == 1) {
            this.finish();
        } else if (mSeriesProgList != null && !mSeriesProgList.isEmpty()) {
            mSeriesEpisodesCount.setText(mSeriesProgList.size() + " EPISODES");
            mSeriesTopHeader.setEnabled(false);
            mDVRRecordedFolderListAdapter.setEditMode(false);
            mDVRRecordedFolderListAdapter.clearAllForDeletions();
            mDVRRecordedFolderListAdapter.setSeriesProgramList(mSeriesProgList);
            mDVRRecordedFolderListAdapter.notifyDataSetChanged();
        }
    }

    private void handleModifyProtectUnprotectStatus() {
        // Clears the outstanding-request marker and marks both the recorded and the on-mobile
        // caches dirty, so those views refetch when next shown.
        mProtectUnprotectActionType = -1;
        dvrCache.setRecordedDirty(true);
		dvrCache.setOnMobileDirty(true);
        
        if (null != mSelectedProgramInstance) {
            // The local protect flag is flipped to match the server change, so the list shows the
            // new state without a refetch.
            if (!mSelectedProgramInstance.isProtected()) {
                mSelectedProgramInstance.setProtected(true);
                Toast.makeText(mContext, "Protected succesfully", Toast.LENGTH_SHORT).show();
            }else {
                mSelectedProgramInstance.setProtected(false);
                Toast.makeText(mContext, "UnProtected succesfully", Toast.LENGTH_SHORT).show();
            }
        }
        
        if (mSeriesProgList != null && !mSeriesProgList.isEmpty()) {
            mDVRRecordedFolderListAdapter.setSeriesProgramList(mSeriesProgList);
            mDVRRecordedFolderListAdapter.notifyDataSetChanged();
        }
    }

	
	@Override
	public void dvrManagerOnError(Message msg) {

        // On a protect or unprotect failure the flag has not been flipped yet, so an unprotected
        // program reports "Failed to Protect".
        if(16 == mProtectUnprotectActionType){
            if (!mSelectedProgramInstance.isProtected()) {
                Toast.makeText(mContext, "Failed to Protect", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(mContext, "Failed to UnProtect", Toast.LENGTH_SHORT).show();
            }
            mProtectUnprotectActionType = -1;
        }
		// A message with arg2 of 0 closes the screen. Any other value keeps it open and may show
		// an error.
		if(msg.arg2 == 0){
			this.finish();
		}else{
		
			// For service exceptions the adapter is dropped, the list hidden and the resolved
			// error message shown with no title. The adapter is then null, so the following check
			// only closes the action bar for other errors.
			if(msg.obj instanceof FiOSServiceException) {
				mDVRRecordedFolderListAdapter = null;
				mDVRRecordedFolderLevelList.setVisibility(View.GONE);
				mDVRRecordedFolderLevelList.setAdapter(mDVRRecordedFolderListAdapter);
				showLoadingIndicator(false);
				String errorString = CommonUtils.getErrorMessage(this, ((Exception) msg.obj));
				mErrorTextView.setText(errorString);
				mErrorTitleTextView.setVisibility(View.GONE);
			}
			
			if(mDVRRecordedFolderListAdapter!=null){
				mDVRRecordedFolderListAdapter.hideContextualActionBar();
			}
		}

	}

	@Override
	public void onCancelStopRecordDialog() {
	}

	@Override
	public void showLoadingIndicator() {
		// Lets the adapter or DVR manager show the full-screen spinner through the listener
		// interface.
		showLoadingIndicator(true);
	}

	@Override
	public void onWifiConnected() {
		MsvLog.i(TAG, "onWifiConnected");
	}

	@Override
	public void onWifiDisconnected() {
		MsvLog.i(TAG, "onWifiDisconnected");
	}

	/**
	 * Displays the alert Dialog for offline mode.
	 */

	private void showOfflineMessageDialog() {
        FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(this);
		alert.setMessage(getResources().getString(R.string.NO_NETWORK));

		alert.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!CommonUtils.isConnectedToInternet()) {
					mOfflineModeAlertDialog.dismiss();
					showOfflineMessageDialog();
				} else {
					mOfflineModeAlertDialog.dismiss();
				}
			}
		});

		alert.setNegativeButton(getString(R.string.go_to_my_library), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				CommonUtils.setBrowseOfflineMode(true);
				Intent i = new Intent("CLOSEHOMEACTIVITY");
				i.putExtra("FINISH", true);
				sendBroadcast(i);

				ActivityUtils.launchDownloadedDataActivity(DVRRecordedFolderLevelActivity.this);
			}
		});

		mOfflineModeAlertDialog = alert.create();
		mOfflineModeAlertDialog.setCancelable(true);
		mOfflineModeAlertDialog.show();
		mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
		// Records that the dialog is up, so the airplane-mode and resume logic neither shows it
		// twice nor dismisses a dialog that was never shown.
		mIsOfflineModeAlertDialogShown = true;
	}

	@Override
	public void cleanUpResources() {

	}

	@Override
	public void airplaneModeEnabled() {
		MsvLog.d(TAG, "airplaneModeEnabled()");
		// Recorded even while hidden. If the screen is not visible, onResume shows the dialog
		// later.
		mIsOfflineMsgDialogVisible = true;
		if(mIsActivityVisible && !mIsOfflineModeAlertDialogShown){
			showOfflineMessageDialog();
		}
		showLoadingIndicator(false);
	}

	@Override
	public void airplaneModeDisabled() {
		MsvLog.d(TAG, "airplaneModeDisabled()");
		mIsOfflineMsgDialogVisible = false;
		mIsAirplaneDisabled = true;
		// The dialog is dismissed here only if the screen is visible. Otherwise onResume handles
		// it using mIsAirplaneDisabled.
		if(mIsActivityVisible && mOfflineModeAlertDialog!= null && mIsOfflineModeAlertDialogShown){
			mOfflineModeAlertDialog.dismiss();
			mIsOfflineModeAlertDialogShown = false;
		}
	}

	@Override
	public void updateDvrSelection(String selectedStbId) {
		MsvLog.i(TAG, "updateDvrSelection");
	}
	
	
	@Override
	public void onCommandSuccess(Command c) {

		// A finished folder fetch clears the task flag, so setAdapterData rebuilds the list from
		// the cache with task type 0.
		if (c instanceof GetRecordedFolderListCmd) {
			mExecutingDvrTaskFlag = false;
			dvrRecorded = dvrCache.getRecordedProgramSeriesDvrList();
			setAdapterData(dvrRecorded, 0);
			// For a grouped-by-3 request opened from the on-mobile view, the command's transcoding
			// list is captured and polling restarts over it.
			if (mGroupByParameterValueForVms == 3 && isFromOnMobile) {
				dvrTranscodingList = ((GetRecordedFolderListCmd) c).getDvrTranscodingList();
				startUpdatingTranscodingStatus();
			}
		} else if (c instanceof GetSyncNGoFileStatusCmd) {
			
		}
		
		if(mHorizontalDivider!=null){
			mHorizontalDivider.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		Message msg = new Message();
		if(e instanceof FiosError || e instanceof FiOSServiceException ){
			msg.arg1 = -1;
			msg.obj = e;
		}
		if(msg.arg1 == 0){
			this.finish();
		}else{
			
			// For recognised errors the adapter is dropped, the list hidden, the failure logged to
			// analytics and the resolved error message shown with no title.
			if((msg.obj instanceof FiOSServiceException) || (msg.obj instanceof FiosError)) {
				mDVRRecordedFolderListAdapter = null;
				mDVRRecordedFolderLevelList.setVisibility(View.GONE);
				mDVRRecordedFolderLevelList.setAdapter(mDVRRecordedFolderListAdapter);
				showLoadingIndicator(false);
				HydraAnalytics.getInstance().logDvrActionFailed(e, TrackingUtils.getCurrentPageName());
				String errorString = CommonUtils.getErrorMessage(this, ((Exception) msg.obj));
				mErrorTextView.setText(errorString);
				mErrorTitleTextView.setVisibility(View.GONE);
			}

		}
		
	}

	/**
	 * Recomputes whether the selected box is VMS-provisioned and online, then starts a folder
	 * fetch for this name and grouping. The result arrives in onCommandSuccess or onCommandError.
	 */
	private void getProgramSeriesData() {
		String stbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
		
		if(!VmsMobilityController.getInstance().isStbVMSProvisionedAndOnline(stbId)){
			mIsVmsRegisteredBox = false;
		}else{
			mIsVmsRegisteredBox = true; 
		}
		
		GetRecordedFolderListCmd cmd = new GetRecordedFolderListCmd(this, mGroupByParameterValueForVms, programName, stbId);
		cmd.execute();
	}
	
	
	 
	/**
	 * Stops and detaches any previous TranscodingManager before creating one over the current
	 * transcoding list, so updates come from only one poller. Polling starts at item 0.
	 */
	private void startUpdatingTranscodingStatus() {

		if (transcodingManager != null) {
			transcodingManager.cancelTimerTask();
			transcodingManager.removeListener();
		}
		transcodingManager = new TranscodingManager(dvrTranscodingList,transcodingItemPosition);
		transcodingManager.addListener(this);
		transcodingManager.getTranscodingOfItem(0);
	}
	
    
	@Override
    public void onVmsNotificationProcessed(Object response, int notificationType) {
        MsvLog.d(TAG, TAG + ":: notificationData Processed");
        // Notification type 1 refetches the folder, type 2 applies a transcoding status to one
        // program, and type 4 recomputes the API type and redraws. Other types are ignored.
        switch (notificationType) {

        case 1:
            MsvLog.d(TAG, TAG + "NTFY_DVR_RECSTATUS Notification");
			getProgramSeriesData();
			break;

        case 2:
            handleNtfyDvrSyncStatus(response);
            break;
			
        case 4:
            MsvLog.d(TAG, TAG + "NTFY_CE_DEVICE_UNPROVISIONED Notification");
			updateListAdapter();
            break;
			
        default:
            break;
		}
	}

	/**
	 * Finds the first program in mSeriesProgList whose DVR id matches the notification.
	 * TRANSCODE_START sets its status to 3 and TRANSCODE_COMPLETE sets it to 4, compared
	 * case-insensitively, and any other status leaves it unchanged. The status toast appears for
	 * every non-null response, even when no program matches.
	 */
	private void handleNtfyDvrSyncStatus(Object response) {
		
		if (null != response) {
			DVRProgram dvrProgram;
			DVRProgram mDVRProgram = null;

			String mTranscodingStatus = ((DvrTranscodingStatus) response).getTranscodeStatus();
			int mDvrId = ((DvrTranscodingStatus) response).getDvrID();

			if (null != mSeriesProgList) {
				for (Iterator<DVRProgram> it = mSeriesProgList.iterator(); it.hasNext();) {

					dvrProgram = it.next();
					if (mDvrId == dvrProgram.getDvrID()) {
						mDVRProgram = dvrProgram;
						break;
					}
				}
			}
			
			if (null != mDVRProgram) {

				if ("TRANSCODE_START".equalsIgnoreCase(mTranscodingStatus) ) {
					mDVRProgram.setTrnsdStatus(3);
				} else if ("TRANSCODE_COMPLETE".equalsIgnoreCase(mTranscodingStatus)) {
					mDVRProgram.setTrnsdStatus(4);
				}

				if (null != mDVRRecordedFolderListAdapter) {
					mDVRRecordedFolderListAdapter.notifyDataSetChanged();
				}
			}
			
			VMSUtils.showToastMessage("Transcoding Status:" + mTranscodingStatus);
			
		}
		

    }
    
    /**
     * Re-reads the selected box id and model, because the VMS state change behind this call may
     * change the API type the adapter renders with.
     */
    private void updateListAdapter() {

        mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
		if (mDVRRecordedFolderListAdapter!=null) {

            mDVRRecordedFolderListAdapter.setApiRequestType(mApiRequestType);
			mDVRRecordedFolderListAdapter.notifyDataSetChanged();
		}
		
	}
    
    
	private void handleEditButtonClick() {

		// Edit mode opens only when the adapter exists and holds at least one program.
		if (mDVRRecordedFolderListAdapter != null && mDVRRecordedFolderListAdapter.getCount() > 0) {
			mDVRRecordedFolderListAdapter.showContextualActionBar();
		}

	}
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (AppUtils.isTabletXLargeDevice(mContext)) {
			MenuItem searchItem = menu.findItem(R.id.menu_search);
			searchItem.setVisible(true);
			menuEdit = menu.findItem(R.id.menu_dvr_edit);
			menuEdit.setVisible(true);

        }else {
            menuEdit = menu.findItem(R.id.menu_dvr_edit);
            menuEdit.setVisible(true);
        }
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_dvr_edit:
                    handleEditButtonClick();
                    handled = true;
                    break;
            default:
                    handled = super.onOptionsItemSelected(item);
                    break;
        }
        return handled;
    }
    @Override
    public void onActionBarHide() {

    }
	
	/**
	 * Hides the progress bar and shows disk usage stored for the selected box. A stored value of
	 * -1, meaning nothing stored, shows the fetching message. Otherwise the usage text is shown,
	 * for example with 42 as its argument, and a second "Last Updated On: " line is added when a
	 * last-update string is stored.
	 */
	private void setDvrDiskUsage(){
        if (mDvrProgressBar != null && mDvrStatus != null) {
            mDvrProgressBar.setVisibility(View.INVISIBLE);
            int diskUsage = getDiskUsageFromPrefForCurrentStb();
            if (diskUsage == -1) {
                mDvrStatus.setText(getResources().getString(R.string.msg_fetching_disk_space, diskUsage));
            } else {
                mDvrStatus.setText(getResources().getString(R.string.dvr_status_text, diskUsage));
                String formatedDate = FiosPrefManager.getPreferenceManager(mContext).getPrefString("dvr_disk_usage_last_updated", null);
                if (!TextUtils.isEmpty(formatedDate)) {
                    mDvrStatus.setText(mDvrStatus.getText() + System.lineSeparator() + "Last Updated On: " + formatedDate);
                }
            }
        }
    }
    
    @Override
    public void updateUIForDownloadChanges(int eventType) {
        MsvLog.i(TAG,"called ::   updateUIForDownloadChanges() ");
        // Any download change refetches the whole folder so download states in the rows stay
        // current.
        getProgramSeriesData();
    }
    
    @Override
    public void updateUIForDownloadProgress(int percentage, String value) {
    }
    
    

	@Override
	public void onDvrUsageUpdateError() {
        if (mDvrProgressBar != null && mDvrStatus != null) {
            mDvrProgressBar.setVisibility(View.INVISIBLE);
            // The failure text replaces the status only when no usage value has been stored.
            // Otherwise the last known usage stays on screen.
            if (getDiskUsageFromPrefForCurrentStb() == -1) {
                mDvrStatus.setText(getResources().getString(R.string.msg_disk_usage_failure));
            }
        }
    }

	@Override
	public void onDvrUsageUpdateSuccess() {
        setDvrDiskUsage();
    }

    private int getDiskUsageFromPrefForCurrentStb() {
        // Usage is stored per box under "dvr_disk_usage_" plus the box id, with -1 returned when
        // the key is absent.
        String appSpecificPrefkey = "dvr_disk_usage_" + FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        return FiosPrefManager.getPreferenceManager(getApplicationContext()).getPrefInt(appSpecificPrefkey, -1);
    }

	private void updateProtectedButton(boolean protectState, MenuItem menu_item_protected) {
		if (protectState) {
			menu_item_protected.setTitle(getString(R.string.unprotect));
		} else {
			menu_item_protected.setTitle(getString(R.string.protect));
		}
		// The list is redrawn with the title change.
		mDVRRecordedFolderListAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Sends a protect-state change for the program: 0 when it is currently protected and 1 when it
	 * is not. The program and listener are recorded first for the result handlers. With a null
	 * program no request is sent and the action marker stays unchanged.
	 */
	private void processProtect(boolean protectState, DVRProgram program) {
        mSelectedProgramInstance = program;
        mDVRManager.setDVRManagerListener(this);
		if (protectState) {
			if (program!=null) {
                mProtectUnprotectActionType = 16;
                mDVRManager.processModifyProtectUnprotectStatus(program, 0);
			}
		} else {
			if (program!=null) {

                mProtectUnprotectActionType = 16;

				mDVRManager.processModifyProtectUnprotectStatus(program, 1);
    }
		}

		
	}
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MsvLog.i(TAG,"onScrollStateChanged");
    }
    
    /**
     * Clears the adapter's unblocked row once it leaves the visible range, from firstVisibleItem
     * to firstVisibleItem + visibleItemCount - 1. For example, first=5 and count=4 give rows 5 to
     * 8, so an unblocked row 9 is reset and the list redrawn. A value of -1 means there is no such
     * row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(mDVRRecordedFolderListAdapter!=null) {
            int outOfViewPagerIndex = mDVRRecordedFolderListAdapter.getPositionUnblocked();
            if(outOfViewPagerIndex != -1 &&
                    (outOfViewPagerIndex < firstVisibleItem || outOfViewPagerIndex > firstVisibleItem+visibleItemCount-1)){
                mDVRRecordedFolderListAdapter.resetPositionUnblocked();
                mDVRRecordedFolderListAdapter.notifyDataSetChanged();
            }
        }
    }
    
	@Override
    public void refreshDataOnTranscodeComplete() {
    }
    
	@Override
    public void onTranscodingStatusUpdate(int transcodingItemPosition, int percentage) {
        
        // Progress goes to the adapter row at the poller's reported position, and is dropped when
        // no adapter exists.
        if (null != mDVRRecordedFolderListAdapter) {
            mDVRRecordedFolderListAdapter.setTranscodingStatusAtPosition(transcodingItemPosition, percentage);
            mDVRRecordedFolderListAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void showProgressDialog() {
		
	}
	

    /**
     * Registers for the VMS status and XMPP event actions, which are delivered to
     * onBroadcastReceived.
     */
    private void registerVMSStatusUpdateReceiver() {
        IntentFilter vmsStatusUpdateIntentFilter = new IntentFilter();
        vmsStatusUpdateIntentFilter.addAction("com.vms.status.notification");
        vmsStatusUpdateIntentFilter.addAction("com.pelvatix.fiosmobile.vms.xmpp.action.evt");
        registerBroadcastReceiverToActivity(vmsStatusUpdateIntentFilter);
    }
    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        
        // For VMS BroadcsatRecever
        if (intent != null && intent.getAction().equalsIgnoreCase("com.vms.status.notification")) {
            MsvLog.d(TAG, "VMS BroadcastRecever: For VMS Status Update");
            updateListAdapter();
        }else if(intent != null && intent.getAction().equalsIgnoreCase("com.pelvatix.fiosmobile.vms.xmpp.action.evt")) {
            int msgType = intent.getIntExtra("evt_type", -1);
            if(5 == msgType) {
                MsvLog.d(TAG, "VMS xmpp BroadcastRecever: For Discovery");
                mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
                mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
                mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
                getProgramSeriesData();
            }
        }
    }

    @Override
    public void searchViewExpanded() {
        // Edit is hidden while the search view is expanded and shown again when it collapses,
        // provided the menu has been prepared.
        if (menuEdit!=null) {
            menuEdit.setVisible(false);
        }
    }

	@Override
    public void searchViewCollapsed() {
        if (menuEdit!=null) {
            menuEdit.setVisible(true);
        }
    }
}

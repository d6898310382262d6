/*
 * Shows one cast or crew member's details: the name in the toolbar and body, birth date and
 * birthplace, a large image, and a tab bar whose filmography tab hosts a FilmographyFragment.
 * onCreate reads the chosen CastNCrew from the intent and either restores saved CastDetails or
 * starts GetCastCrewByPersonIDJsonCmd. On success the details are stored, a handler message fills
 * the header views, and the fragment container is replaced with the filmography. mActivityLive,
 * set in onStart and cleared in onStop, decides whether a result is applied; a result that arrives
 * while stopped sets mCastResultDropped, and the next onStart retries the download. Airplane-mode
 * callbacks and onResume share visibility flags so the no-network dialog is shown or dismissed
 * only while the screen is visible, and a PIN check guards the parental-control settings.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetCastCrewByPersonIDJsonCmd;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.CastDetails;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.mm.msv.data.FilmographyParent;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.fragment.FilmographyFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.ScrollableTabBarWidget;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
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

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * The Class CastDetailActivity.
 */
public class CastDetailActivity extends MenuActionsBaseActivity implements
        ScrollableTabBarWidget.ScrollableTabBarListener, CommandListener,
        WifiConnectivityListener, AirplaneModeListener {
    
    private static final String TAG = CastDetailActivity.class.getSimpleName();
    /**
     * Index of the filmography tab, and the default tab; click() and the saved-state fallback both
     * compare against it.
     */
    private static final int FILMOGRAPHY = 0;
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate; they must stay the
     * same on both sides.
     */
    private static final String SELECTED_TAB_KEY = "selected_tab";
    private static final String CAST_OBJ_KEY = "cast_obj";
    private static final String FP_OBJ_KEY = "fp_obj";
    private static final int WIFI_CONNECTED = 0;
    private static final int WIFI_DISCONNECTED = 1;
    private static final int UPDATE_WIFI_STATUS = 2;
    /**
     * Message code for asyncDataHandler; it is the only code the handler acts on.
     */
    protected static final int UPDATE_CAST_N_CREW_SECTION = 0;
    /**
     * Selected tab index, saved across recreation and passed to the tab bar in onCreate.
     */
    private int mSelectedTab = FILMOGRAPHY;
	private View mDataContainer;
    private ProgressBar mProgressBar;
    private ImageView mCastImage;
    private TextView mCastTitle;
    private TextView mBornDetail;
    private TextView mBirthPlaceDetail;
    private ScrollableTabBarWidget mCastDetailOption;
    private CastDetails mCastDetails;
    /**
     * Person chosen on the previous screen, read from the "cast selected" extra; its ID keys the
     * details request.
     */
    public CastNCrew mCastNCrew;
    /**
     * Filmography data kept in saved state across recreation and reached through the getter and
     * setter below.
     */
    private FilmographyParent mFilmographyParent;
    private FragmentManager mFragmentManager;
    private FilmographyFragment mFilmography;
    private List<String> mTabOptionList;
    private String mBaseUrl;
    private Toolbar mHomeActivityActionBar;
    // Add this variable for parental control
    public FiosPrefManager mFiosPref;
    /**
     * True between onStart and onStop; the command callbacks only touch views while it is set.
     */
    private boolean mActivityLive;
    /**
     * Set when a details result arrived while the activity was stopped; onStart clears it and
     * downloads again.
     */
    private boolean mCastResultDropped;
    private ParentalControlPinDialog mPinDialog;
    private TextView txtListIsEmpty;
    /**
     * Person ID copied in onCreate and handed to the fragment when the screen was opened from
     * search.
     */
    private String personId;
    /**
     * Weak reference that asyncDataHandler checks before it updates the views.
     */
    private WeakReference<CastDetailActivity> referenceCastDetailsActivity;
    private boolean isFromODSearch;
    private Dialog mOfflineModeAlertDialog;
    
    /**
     * A correct PIN opens the parental-control settings, and a wrong PIN does nothing on this
     * screen.
     */
    ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {
        
        @Override
        public void onPinValidationPass() {
            launchParentalSettings();
        }
        
        @Override
        public void onPinValidationFail() {
        }
    };
    
    
    /** Airplan Mode broadcast receiver implementation. */
    BroadcastReceiver airplainOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the activity only when the broadcast carries FINISH set to true; any
            // exception, such as one from missing extras, is logged instead of thrown.
            try {
                final Bundle extras = intent.getExtras();
                boolean exitApp = extras.getBoolean("FINISH", false);
                if (exitApp) {
                    finish();
                }
            } catch (Exception e) {
                MsvLog.e("FiOS", e);
            }
        }
    };

    /** The is activity visible. */
    private boolean mIsActivityVisible = false;

    /** The is offline msg dialog visible. */
    private boolean mIsOfflineMsgDialogVisible = false;

    /** The airplane mode disabled. */
    private boolean mIsAirplaneDisabled = false;

    /**
     * Read from the "from search" extra; when true, launchFragment passes the person ID and this
     * flag to the fragment.
     */
    private boolean isFromSearch = false;

    /** The offline mode alert dialog shown. */
    private boolean mIsOfflineModeAlertDialogShown = false;

    private boolean mIsAirplaneEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up and listeners registered before the saved state is read, because
        // setSeasonIds and setCastData below need the views.
        setContentView(R.layout.activity_cast_detail);
        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        OmniNames name = new OmniNames("cast details");
        TrackingUtils.setCurrentPage(name);
        Intent mintent = getIntent();
        // getExtras() is called without a null check, so the intent must carry extras, including a
        // Serializable CastNCrew under "cast selected".
        isFromODSearch = mintent.getExtras().getBoolean(
                "isODsearch");
        
        mCastNCrew = (CastNCrew) mintent.getSerializableExtra("cast selected");
        personId = mCastNCrew.getID();
        isFromSearch = mintent.getExtras().getBoolean(
                "from search");
        
        initializeComponents();
        registerListeners();
        referenceCastDetailsActivity = new WeakReference<CastDetailActivity>(
                this);
        // A restored CastDetails skips the network request. The page load is tracked only on a
        // fresh creation, so it is not tracked again after a rotation.
        if (null != savedInstanceState) {
            mSelectedTab = savedInstanceState.getInt(SELECTED_TAB_KEY, FILMOGRAPHY);
            mCastDetails = (CastDetails) savedInstanceState.getSerializable(CAST_OBJ_KEY);
            mFilmographyParent = (FilmographyParent) savedInstanceState.getSerializable(FP_OBJ_KEY);
        } else {
            // track page load once (because we do not want to track it 
            // onresume())
            TrackingHelper.trackPageLoad();
        }
        mCastDetailOption.setSeasonIds(mTabOptionList, mSelectedTab);
        // With no details yet, the request starts and the spinner replaces the content. Otherwise
        // the header is refilled at once from the restored object.
        if (null == mCastDetails) {
            downloadContent();
            setProgressBarVisibility(View.VISIBLE);
        } else {
            setCastData();
        }
    }
    
    @Override
    protected void onStart() {
        mActivityLive = true;
        super.onStart();
        // Retries only when a result was dropped and no details were stored since, so a completed
        // load is never fetched twice.
        if (mCastResultDropped && null == mCastDetails) {
            mCastResultDropped = false;
            downloadContent();
        }
    }
    
    @Override
    protected void onResume() {
        // The current page is set on every resume so that tracking names this screen again after
        // the user returns to it.
        OmniNames name = new OmniNames("cast details");
        TrackingUtils.setCurrentPage(name);
        super.onResume();

        mIsActivityVisible = true;
        // Applies airplane-mode changes that happened while hidden: a pending offline state shows
        // the dialog unless it is already up; otherwise, if airplane mode was turned off, any
        // dialog still shown is dismissed.
        if (mIsOfflineMsgDialogVisible) {
            if (!mIsOfflineModeAlertDialogShown) {
                showOfflineMessageDialog();
            }
        } else if (mIsAirplaneDisabled && null != mOfflineModeAlertDialog && mIsOfflineModeAlertDialogShown) {
            mOfflineModeAlertDialog.dismiss();
            mIsOfflineModeAlertDialogShown = false;
        }
    }
    
    @Override
    protected void onStop() {
        mActivityLive = false;
        super.onStop();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mIsActivityVisible = false;
    }
    
    private void downloadContent() {
        // The result or the failure comes back through onCommandSuccess or onCommandError, because
        // this activity is passed as the listener.
        Command cmd = new GetCastCrewByPersonIDJsonCmd(
                ApiConfig.getUrlForDetails(this,
                        1),
                this, mCastNCrew.getID());
        cmd.execute();
    }
    
    private void initializeComponents() {
        mFragmentManager = getSupportFragmentManager();
        mDataContainer = findViewById(R.id.data_container);
        mProgressBar = (ProgressBar) findViewById(R.id.title_progressbar);
        mCastImage = (ImageView) findViewById(R.id.cast_img);
        mCastTitle = (TextView) findViewById(R.id.cast_title);
        mBornDetail = (TextView) findViewById(R.id.born_detail);
        mBirthPlaceDetail = (TextView) findViewById(R.id.birthplace_detail);
        mCastDetailOption = (ScrollableTabBarWidget) findViewById(R.id.cast_detail_options);
        
        // Tab labels come from resources; Arrays.asList returns a fixed-size list backed by that
        // array.
        String[] tabArray = getResources().getStringArray(R.array.cast_details_tabs_array);
        txtListIsEmpty = (TextView) findViewById(R.id.txt_list_empty);
        mTabOptionList = Arrays.asList(tabArray);
        mBaseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(this, "vod_image_lib_base_url");
        mBaseUrl = mBaseUrl != null ? mBaseUrl : "";
        mBaseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance().getApplicationContext(), "vod_images_resource_base_url");
    }
    
    /**
     * Shows the progress bar and hides the data container for VISIBLE,
     * the other way round otherwise.
     *
     * @param progressBarVisibility
     */
    private void setProgressBarVisibility(int progressBarVisibility) {
        
        // Only View.VISIBLE shows the spinner; any other value, GONE or INVISIBLE, shows the
        // content container instead.
        if (progressBarVisibility == View.VISIBLE) {
            mDataContainer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mDataContainer.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }
    
    // Launches the parental control settings once the PIN has been validated
    protected void launchParentalSettings() {
        // The preference manager is fetched lazily on first use and kept in the field.
        if (null == mFiosPref) {
            mFiosPref = FiosTVApplication.getInstance().getPrefManager();
        }
        Intent intent = null;
        // Tablets that are not seven-inch get ParentalControlDialog; phones and seven-inch tablets
        // get ParentalControlPinContainerActivity.
        if (AppUtils.isTabletDevice(this)) {
            if (!AppUtils.isSevenInchTablet(this)) {
                intent = new Intent(this, ParentalControlDialog.class);
            } else {
                intent = new Intent(this, ParentalControlPinContainerActivity.class);
            }
        } else {
            intent = new Intent(this, ParentalControlPinContainerActivity.class);
        }
        // The current rating is passed only when a preference manager is available.
        if (null != mFiosPref) {
            intent.putExtra("parental control value", mFiosPref.getParentalControlRating());
        }
        // The result returns under this request code.
        startActivityForResult(intent, AppConstants.LAUNCH_PARENTAL_CONTROL_FROM_DETAILS);
    }
    
    public void setCastData() {
    	// Builds the display name from the non-null parts: first "Ann" with last null gives "Ann",
    	// and both set gives "Ann Lee". When both are null, the first branch stores the null last
    	// name and the titles stay unchanged.
    	if (mCastDetails != null) {
	        String mCastFLName = null;
	        if (mCastDetails.getFirstName() == null) {
	            mCastFLName = mCastDetails.getLastName();
	        } else if (mCastDetails.getLastName() == null) {
	            mCastFLName = mCastDetails.getFirstName();
	        } else if (mCastDetails.getFirstName() != null && mCastDetails.getLastName() != null) {
	        	mCastFLName = mCastDetails.getFirstName() + " " + mCastDetails.getLastName();
	        }	
		
	        if (mCastFLName != null) {
	            // The toolbar title shows the name in upper case ("ANN LEE") and the body title
	            // keeps the original case.
	            FIOSTextView title = (FIOSTextView) mHomeActivityActionBar.findViewById(R.id.toolbar_title);
				title.setVisibility(View.VISIBLE);
				title.setText(mCastFLName.toUpperCase());
	            mCastTitle.setText(mCastFLName);
	        }
	
	        // Missing birthplace or birth date leaves whatever text those views already hold.
	        if (mCastDetails.getBirthPlace() != null)
	            mBirthPlaceDetail.setText(mCastDetails.getBirthPlace());
	
	        if (mCastDetails.getBirthDate() != null)
	        	mBornDetail.setText(mCastDetails.getBirthDate());
	
	        String url = mCastDetails.getLargeImage();
	
	        // A URL without "http" is treated as relative and prefixed with
	        // vod_image_lib_base_url: "/img/a.jpg" becomes that base followed by "/img/a.jpg". An
	        // empty or null URL loads no image.
	        if (url != null && url.length() > 0) {
	            if (!url.contains("http")) {
	                String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(getApplicationContext(), "vod_image_lib_base_url");
	                url = baseUrl + url;
	            }
	            FiOSVollyHelper.loadImage(url, mCastImage, -1, -1);
	        }
    	}
    }
    
    private void registerListeners() {
        if (mCastDetailOption != null) {
            mCastDetailOption.registerForClickEvents(this);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tab index is always saved, but the objects only when present, so on recreation a
        // missing CastDetails reads back as null and triggers a new download.
        outState.putInt(SELECTED_TAB_KEY, mSelectedTab);
        if (null != mCastDetails) {
            outState.putSerializable(CAST_OBJ_KEY, mCastDetails);
        }
        if (null != mFilmographyParent) {
            outState.putSerializable(FP_OBJ_KEY, mFilmographyParent);
        }
        super.onSaveInstanceState(outState);
    }
    
    public FilmographyParent getFilmographyParent() {
        return mFilmographyParent;
    }
    
    public void setFilmographyParent(FilmographyParent filmographyParent) {
        mFilmographyParent = filmographyParent;
    }
    
    @Override
    public void click(int pos) {
        // The position is stored even for tabs with no case, so it still survives recreation.
        mSelectedTab = pos;
        switch (pos) {
        
        case FILMOGRAPHY:
            // A new fragment is created on each click, but launchFragment discards it if a
            // FilmographyFragment is already shown.
            mFilmography = new FilmographyFragment();
            launchFragment(mFilmography, false);
            break;
        
        default:
            break;
        }
    }
    
    /**
     * Replaces the fragment container content unless a fragment of the same
     * class is already shown.
     * 
     * @param frag
     * @param isBackStackRequired
     */
    private void launchFragment(Fragment frag, boolean isBackStackRequired) {
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.fragment_container);

        // Fragments are compared by canonical class name. Clicking the filmography tab while a
        // FilmographyFragment is shown starts no transaction.
        if (currentFragment == null || frag == null ||
        		!currentFragment.getClass().getCanonicalName().equals(frag.getClass().getCanonicalName())) {

        	// One bundle collects both flags. If neither applies, no arguments are set; if both
        	// apply, the second setArguments attaches the same bundle now holding all three
        	// entries.
        	Bundle bundle = new Bundle();
        	if (isFromODSearch) {
        		bundle.putBoolean("isODsearch", true);
        		frag.setArguments(bundle);
        	}
        	
        	if (isFromSearch) {
        		bundle.putString("person_id", personId);
        		bundle.putBoolean("from search", true);
        		frag.setArguments(bundle);
        	}

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, frag);
            // Both callers pass false, so the transaction is not added to the back stack and Back
            // leaves the activity instead of popping the fragment.
            if (isBackStackRequired) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
        }
    }
    
    @Override
    public void cleanUpResources() {
        // Drops the references to the views, the tab list and the fragment manager; any code that
        // runs later must not rely on these fields.
        mCastImage = null;
        mCastTitle = null;
        mBornDetail = null;
        mBirthPlaceDetail = null;
        mCastDetailOption = null;
        mTabOptionList = null;
        mFragmentManager = null;
    }
    
    /**
     * Getting cast n crew response.
     * 
     */
    @Override
    public void onCommandSuccess(Command c) {
        // Results that arrive between onStop and the next onStart are dropped here. mCastDetails
        // stays null and onStart requests the details again.
        if (!mActivityLive && c instanceof GetCastCrewByPersonIDJsonCmd) {
            mCastResultDropped = true;
        }
        if (mActivityLive && c instanceof GetCastCrewByPersonIDJsonCmd) {
            // The header is filled through a handler message, so setCastData runs on a later pass
            // of the handler's message loop rather than inside this callback.
            mCastDetails = ((GetCastCrewByPersonIDJsonCmd) c).getCastDetails();
            txtListIsEmpty.setVisibility(View.GONE);
            asyncDataHandler.sendEmptyMessage(UPDATE_CAST_N_CREW_SECTION);
            setProgressBarVisibility(View.GONE);
            //Launch the filmography by default once it comes.
            mFilmography = new FilmographyFragment();
            // The filmography fragment is shown on success, because the tab bar alone does not
            // open it.
            launchFragment(mFilmography, false);
        }
    }
    
    /**
     * <p>Updates the cast section while the activity is still alive.</p>
     */
    Handler asyncDataHandler = new Handler() {
        
        @Override
        public final void handleMessage(android.os.Message msg) {
            // Skips the update if the activity has been collected or is finishing.
            CastDetailActivity activity = referenceCastDetailsActivity.get();
            switch (msg.what) {
            case UPDATE_CAST_N_CREW_SECTION:
                if (null != activity && !activity.isFinishing()) {
                    setCastData();
                }
                break;
            }
        };
    };
    
    @Override
    public void onCommandError(Command c, Exception e) {
        // Views change only while the activity is live, but the alert below is built and shown
        // either way.
        if (mActivityLive) {
            txtListIsEmpty.setVisibility(View.VISIBLE);
            mDataContainer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
        
        AlertUtil alert = new AlertUtil();
        String errorMessage = null;
        String errorTitle = null;
        // INVALID_RETURNCODE maps the error code to a FiosError that supplies both the message and
        // the title. Other service errors get a generic message with no title, and any other
        // exception goes through CommonUtils.getErrorMessage.
        if (e instanceof FiOSServiceException) {
            FiOSServiceException exception = (FiOSServiceException) e;
            switch (exception.getErrorType()) {
            case INVALID_RETURNCODE:
                FiosError fiOSError = AppUtils.getErrorObject(exception.getErrorCode());
                errorMessage = fiOSError.getErrorMessageWithErrorCode();
                errorTitle = fiOSError.getErrorTitle();
                break;
            
            default:
                errorMessage = CommonUtils.getExceptionMessage(this, (FiOSServiceException) e);
                break;
            }
        } else {
            errorMessage = CommonUtils.getErrorMessage(this, e);
        }

        // The alert and the empty-list text are set only when some message was produced.
        if (null != errorMessage) {
            alert.showAlert(errorMessage, errorTitle, this);
            txtListIsEmpty.setText(errorMessage);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Stops any running task registered under this command's simple class name before the
        // activity goes away.
        DownloadJsonTask
        .stopTaskByCommandName(GetCastCrewByPersonIDJsonCmd.class
                .getSimpleName());
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (null != mOfflineModeAlertDialog && mOfflineModeAlertDialog.isShowing()) {
            mOfflineModeAlertDialog.dismiss();
        }
        super.onDestroy();
    }
    
    /** The is app just started. */
    private boolean isAppJustStarted = true;

    @Override
    public void onWifiConnected() {
        super.onWifiConnected();
        // The first Wi-Fi event of either kind clears this flag.
        if (isAppJustStarted) {
            isAppJustStarted = false;
        }
    }
    
    @Override
    public void onWifiDisconnected() {
        super.onWifiDisconnected();
        MsvLog.d(TAG, "onWifiDisconnected()");
        isAppJustStarted = false;
    }

    /* (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.common.AirplaneModeListener#airplaneModeEnabled()
     */
    @Override
    public void airplaneModeEnabled() {
        MsvLog.d(TAG, "airplaneModeEnabled()");
        // The offline state is recorded even while hidden, so onResume can show the dialog later;
        // the shown flag prevents stacking a second dialog.
        mIsOfflineMsgDialogVisible = true;
        if (mIsActivityVisible) {
            if (!mIsOfflineModeAlertDialogShown) {
                showOfflineMessageDialog();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.common.AirplaneModeListener#airplaneModeDisabled()
     */
    @Override
    public void airplaneModeDisabled() {
        MsvLog.d(TAG, "airplaneModeDisabled()");
        mIsOfflineMsgDialogVisible = false;
        // Tells onResume that airplane mode was turned off, so a dialog still up when the screen
        // returns is dismissed there.
        mIsAirplaneDisabled = true;
        if (mIsActivityVisible) {
            if (null != mOfflineModeAlertDialog && mIsOfflineModeAlertDialogShown) {
                mOfflineModeAlertDialog.dismiss();
                mIsOfflineModeAlertDialogShown = false;
            }
        }
    }
	
	/**
     * Show offline message dialog.
     */
    private void showOfflineMessageDialog() {
        FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(this);
        alert.setMessage(getResources().getString(R.string.NO_NETWORK));
        // Retry rebuilds a fresh dialog while still offline and simply dismisses it once
        // connected.
        alert.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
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
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Switches to offline browsing, sends the FINISH extra, the same one
                // airplainOffReceiver reads, to the home and product-details screens, then opens
                // the downloaded-content screen.
                CommonUtils.setBrowseOfflineMode(true);
                Intent intentHomeActivityBroadCast = new Intent("CLOSEHOMEACTIVITY");
                intentHomeActivityBroadCast.putExtra("FINISH", true);
                sendBroadcast(intentHomeActivityBroadCast);
                Intent intentProductDetailsBroadCast = new Intent("CLOSEPRODUCTDETAILSACTIVITY");
                intentProductDetailsBroadCast.putExtra("FINISH", true);
                sendBroadcast(intentProductDetailsBroadCast);
                ActivityUtils.launchDownloadedDataActivity(CastDetailActivity.this);
            }
        });
        mOfflineModeAlertDialog = alert.create();
        // The key listener is attached after show(), and the shown flag is set last so onResume
        // and airplaneModeEnabled skip opening a duplicate.
        mOfflineModeAlertDialog.setCancelable(true);
        mOfflineModeAlertDialog.show();
        mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
        mIsOfflineModeAlertDialogShown = true;
    }

	@Override
	public boolean onSupportNavigateUp() {
		// Finishes the activity before the default up-navigation handling runs.
		finish();
		return super.onSupportNavigateUp();
	}

	@Override
	public void handleParentalControlClick() {
		// The PIN dialog is created once and reused for every later parental-control click.
		if (mPinDialog == null) {
			mPinDialog = new ParentalControlPinDialog(this, controlPinResponseListener, false);
		}
		mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);	
	}
}

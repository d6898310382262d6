package com.pelvatix.fiosmobile.mm.msv.detail;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.NBCUSiteSectionMappingCommand;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.MoreLikeThisItem;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationManager;
import com.pelvatix.fiosmobile.instantactivation.ReactivationListener;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.database.MSVDatabase;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.drm.DRMTool;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrew;
import com.pelvatix.fiosmobile.mm.msv.data.MsvUserProfile;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.mm.userrating.UserRatingPopup;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.adapter.AssetsButtonAdapter;
import com.pelvatix.fiosmobile.ui.view.AssetButton;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;
import com.pelvatix.fiosmobile.utils.common.NBCUVODUtils;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ProductDetailsActivity extends MenuActionsBaseActivity
    implements ParentalControlPinResponseListener,
                CommandListener, WifiConnectivityListener, HdmiActionUpdateListener,
                AirplaneModeListener {

    private static final String                      CLASSTAG                                 = ProductDetailsActivity.class
                                                                                                  .getSimpleName();
    /**
     * This flag is static, so it is shared by every instance of this activity and its subclasses.
     */
    private static boolean                           isHdSelecetd                             = false;
    public static final int                          parental_Pin_Cancelpopup                 = 0;
    private static final int                         TYPE_BUY                                 = 1;
    private static final int                         TYPE_RENT                                = 2;
    /**
     * This is the "what" value the handler reacts to by loading product data.
     */
    private static final int                         SET_PRODUCT_DATA                         = 0;
    private static final String                      PIN_DIALOG_KEY_PROD                      = "pin_dialog_key";
    private static final int                         BUY                                      = 0;
    private static final int                         RENT                                     = 1;
    private static final int                         BUYCONFIRMATION                          = 3;
    private static final int                         RENTCONFIRMATION                         = 4;
    private static final int                         RENTSUCCESS                              = 6;
    private static final int                         PURCHASESUCCESS                          = 5;
    private TextView                                 mStudio                                  = null;
    protected NetworkImageView                       mProgPoster                              = null;
    protected ImageView                              mpaaType                                 = null;
    protected ImageView                              mDolbyType                               = null;
    protected ImageView hd_ind_view = null;
    protected FIOSTextView                           mPosterTitle                             = null;
    protected TextView                               priceBuyHD                               = null;
    protected TextView                               priceBuySD                               = null;
    protected TextView                               priceRentHD                              = null;
    protected TextView                               priceRentSD                              = null;
    protected TextView                               mProgmTitle                              = null;
    protected TextView                               mProgmShortDesc                          = null;
    protected TextView                               mProgmLen                                = null;
    protected TextView                               mProgmLongDesc                           = null;
    protected TextView                               castView                                 = null;
    protected TextView                               mCommunityRatingBar                      = null;
    protected ImageView                              mStarImage                               = null;
    protected UserRatingPopup                        m_popForm                                = null;
    protected RelativeLayout                         mUserRatingBlock                         = null;
    protected RelativeLayout                         m_productDateBlock                       = null;
    protected RelativeLayout                         m_costMatrix                             = null;
    private boolean                                  isHdTransaction                          = false;
    GridView                                         gridview                                 = null;
    public MyLibraryProduct                          product                                  = null;
    protected LinearLayout                           progressLayout                           = null;
    protected View                                   contentLayout                            = null;
    protected TextView                               m_prodDate                               = null;
    protected ProductDetailsTouchListener            touchListener                            = null;
    protected ProductDetailsController               activityController                       = null;
    protected ProductDetailsBroadcastReceiver        receiver                                 = null;
    private IntentFilter                             filter                                   = null;
    private ViewHolder                               holder                                   = new ViewHolder();
    private boolean                                  isNoStorageSpaceDialogToBeShown          = false;

    private boolean                                  isCancelDownloadSelected                 = false;

    private DRMTool                                  drmTool                                  = DRMTool
                                                                                                  .getDRMTool();
    protected ControllerCallbacks                    cCallback                                = null;
    private String                                   contentId                                = null;
    private String                                   titleOfContent                           = "";
    private String                                   durationOfContent                        = "";
    private String                                   seriesName                               = "";
    private LinearLayout                             layout_channel                           = null;
    private CastAdapter                              adapter                                  = null;
    protected int                                    mCurrentSelectedScrollableTab            = 0;
    private MsvUserProfile                           profile                                  = null;
    private boolean                                  mIsOfflineMsgDialogVisible               = false;
    private boolean                                  mIsAirplaneDisabled                      = false;
    private boolean                                  mIsActivityVisible                       = false;
    private boolean                                  mIsOfflineModeAlertDialogShown           = false;
    protected boolean                                isDataInDBRequiresRefresh;
    private boolean                                  mIsAssetDeleted                          = false;
    private boolean                                  isPlayIconClicked                        = false;
    private UserType                                 mUserType                                = UserType.BAU;
    public String                                    pid                                      = null;
    public String                                    paid                                     = null;
    private List<CastNCrew> mCastList;
    private boolean                                  isMyLibrarySynced;
    private boolean                                  isMyBookmarkSynced;
    public String                                    contentTypeRequested;
    private MSVDatabaseAccessLayer                   dbAccess;
    private MSVDatabase                              dbInstance;
    private Cursor                                   cursor;
    private boolean                                  active;
    private boolean                                  prePaidUserFlag;
    private String branding;
    protected List<MoreLikeThisItem> mRecommednedProductList;
    private boolean                                  allowPurchase;
    private boolean                                  subUserFlag;
    private float                                    costOfRentContent;
    private float                                    tVODPromotionPriceMax;
    protected ParentalControlPinDialog               mPinDialog;
    protected ParentalControlPinDialog               dialog;
    private Dialog                                   mOfflineModeAlertDialog;
    private StreamingItem                            mStreamingProduct;
    private WeakReference<ProductDetailsActivity>    referenceProductDetailsActivity;
    private int                                      sessionId;
    private boolean                                  mIsStreaming;
    private int                                      mDownloadNetworkTypeSelectedOption;
    private int                                      productBuyOrRent;
    protected String                                 mEpisodeTitle;
    public FiosPrefManager                           mFiosPref;
    private FiosPrefManager                          mPrefs;
    private Toolbar                                  mHomeActivityActionBar;
    HDMIObserver                                     hdmiObserver;
    private List<AssetButton>                        assetButtonList;
    private AssetsButtonAdapter                      mAssetButtonAdapter;
    private GridView                                 mButtonGrid;
    private FIOSButton                               mDownlloadAndCancelButton;
    private ImageView                                mPauseDownloadButton;
    private PopupWindow                              popupWindow;
    private TextView                                 emptyText;
    private RelativeLayout                           dmaDescLayout;
    private TextView                                 dmaDescTextView;
    private ImageView                                dmaIcon;
    private RelativeLayout                           uvDescLayout;
    private TextView                                 uvDescTextView;
    private ImageView                                uvIcon;
    private Button                                   mSDButton;
    private Button                                   mHDButton;
    private LinearLayout                             mSDPopupLayout;
    private LinearLayout                             mHDPopupLayout;
    private FIOSTextView mBuyFrom;
    private FIOSTextView mBuyFromTextview;
    private RelativeLayout                           mBuyHDLayout;
    private RelativeLayout                           mBuySDLayout;
    private FIOSTextView                             mBuySDTextView;
    private FIOSTextView mBuyHDTextView;
    protected RelativeLayout                         mRentBuyLayout;
    private RelativeLayout                           mRentHDLayout;
    private RelativeLayout                           mRentSDLayout;
    private FIOSTextView mRentFromTextview;
    private FIOSTextView mRentFrom;
    private FIOSTextView mRentHDTextView;
    private FIOSTextView mRentsDTextView;
     ImageView rottenMovieIcon;
     TextView rottenMoviePercentageTxt;
     RelativeLayout rtRatingLayout;
     TextView rtText;
     ImageView rottenAudienceMovieIcon;
     TextView rottenAudienceMoviePercentageTxt;

    // Switches the cost popup between its HD and SD panels
    private View.OnClickListener costPopupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Exactly one of the HD and SD buttons is selected at a time, and only its panel is
            // visible. Views with other ids are ignored.
            if (R.id.hd_button == view.getId()) {
                mHDButton.setSelected(true);
                mSDButton.setSelected(false);
                mHDPopupLayout.setVisibility(View.VISIBLE);
                mSDPopupLayout.setVisibility(View.GONE);
            } else if (R.id.sd_button == view.getId()) {
                mSDButton.setSelected(true);
                mHDButton.setSelected(false);
                mHDPopupLayout.setVisibility(View.GONE);
                mSDPopupLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The adapter's row id, not the position, is passed on as the action, narrowed to int.
     */
    protected AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onClickAction((int) id);
        }
    };

    /**
     * A correct PIN opens the parental settings. A failed PIN leaves the screen as it is.
     */
    ParentalControlPinResponseListener                   controlPinResponseListener               = new ParentalControlPinResponseListener() {
        @Override
        public void onPinValidationPass() {
            launchParentalSettings();
        }

        @Override
        public void onPinValidationFail() {

        }
    };

    /**
     * The download row is hidden and the dialog dismissed before the cancel is sent. Product data
     * and user data are refreshed afterwards so the screen shows the cancelled state.
     */
    private final DialogInterface.OnClickListener mCancelDownloadButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            holder.dLayout.setVisibility(View.GONE);
            dialog.dismiss();
            activityController.invokeCancel();
            refreshProductData();
            refreshUIforUserData();
        }
    };

    /**
     * The product status is reset to 0 and mIsAssetDeleted is set before the controller
     * reprocesses the product. This way the bookmark, library and UI refreshes that follow see the
     * asset as deleted. downloadComplete runs last, after all the state has been updated.
     */
    private final DialogInterface.OnClickListener mDeleteDownloadButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            holder.dLayout.setVisibility(View.GONE);
            product.setProductStatus(0);
            activityController.invokeDelete();
            mIsAssetDeleted = true;
            activityController.processProductData(product);
            updateProductWithBookmarkStatus();
            updateProductWithMyLibraryDetails();
            refreshProductData();
            refreshUIforUserData();
            downloadComplete();
        }
    };

    /**
     * Results sent to this receiver are ignored.
     */
    public ResultReceiver                            resultReceiver                           = new ResultReceiver(
                                                                                                  null)
                                                                                              {
                                                                                                  @Override
                                                                                                  protected void onReceiveResult(
                                                                                                          int resultCode,
                                                                                                          Bundle resultData) {
                                                                                                  }
                                                                                              };
    /**
     * The handler is built with no looper argument while the activity is being constructed, so it
     * is bound to the main thread's looper. Only SET_PRODUCT_DATA is handled, and all other
     * messages are dropped.
     */
    public Handler                                   asynTaskHadler                           = new Handler() {
                                                                                                  @Override
                                                                                                  public void handleMessage(
                                                                                                          Message msg) {
                                                                                                      switch (msg.what) {
                                                                                                          case SET_PRODUCT_DATA:
                                                                                                              asynTaskProductData();
                                                                                                              break;
                                                                                                          default:
                                                                                                              break;
                                                                                                      }
                                                                                                  }

                                                                                              };

    /**
     * Only result 101 from dialog 1 clears the pending no-storage dialog flag. Bundle.getInt
     * returns 0 for a missing key, so a bundle without "dialogId" never matches.
     */
    public ResultReceiver                            deviceNoSpaceResultReceiver              = new ResultReceiver(
                                                                                                  null)
                                                                                              {
                                                                                                  @Override
                                                                                                  protected void onReceiveResult(
                                                                                                          int resultCode,
                                                                                                          Bundle resultData) {
                                                                                                      int dialogID = resultData
                                                                                                              .getInt("dialogId");

                                                                                                      if (101 == resultCode
                                                                                                              && 1 == dialogID) {
                                                                                                          isNoStorageSpaceDialogToBeShown = false;
                                                                                                      }
                                                                                                  }
                                                                                              };
    /**
     * The activity finishes only when the "FINISH" extra is true, and a missing extra counts as
     * false. If the intent has no extras, the exception is caught and logged, and the activity
     * stays open.
     */
    BroadcastReceiver                                    airplainOffReceiver                      = new BroadcastReceiver() {

                                                                                                      @Override
                                                                                                      public void onReceive(
                                                                                                              Context context,
                                                                                                              Intent intent) {
                                                                                                          try {
                                                                                                              boolean exitApp = intent
                                                                                                                      .getExtras()
                                                                                                                      .getBoolean("FINISH",
                                                                                                                              false);
                                                                                                              if (exitApp) {
                                                                                                                  finish();
                                                                                                              }
                                                                                                          } catch (Exception e) {
                                                                                                              MsvLog.e("FiOS",
                                                                                                                      e.getMessage());
                                                                                                          }
                                                                                                      }
                                                                                                  };

    // Handles the buttons of the deactivation dialog
    private ResultReceiver                               activationreceiver                       = new ResultReceiver(
                                                                                                  null)
                                                                                              {
                                                                                                  @Override
                                                                                                  protected void onReceiveResult(
                                                                                                          int resultCode,
                                                                                                          Bundle resultData) {
                                                                                                      int dialogID = resultData
                                                                                                              .getInt("dialogId");
                                                                                                      if (101 == resultCode
                                                                                                              && 1 == dialogID) {
                                                                                                          FiOSDialogFragment
                                                                                                                  .dismissAlertDialog(1);
                                                                                                          if (!TextUtils
                                                                                                                  .isEmpty(branding)) {
                                                                                                              InstantActivationManager
                                                                                                                      .getInstance()
                                                                                                                      .reActivateContent(
                                                                                                                              context,
                                                                                                                              branding,
                                                                                                                              reactivationListener);
                                                                                                          }
                                                                                                      } else if (102 == resultCode
                                                                                                              && 1 == dialogID) {
                                                                                                          FiOSDialogFragment
                                                                                                                  .dismissAlertDialog(1);
                                                                                                      }
                                                                                                  }
                                                                                              };

    private Context                                  context;
    /**
     * Both outcomes show the same reactivation alert. Only the message code differs between
     * success and failure.
     */
    ReactivationListener reactivationListener = new ReactivationListener() {

        @Override
        public void onReactivationSuccess(HydraChannel item, String brand) {
            showAlertForReactivation(ProductDetailsActivity.this, "FM0006");

        }

        @Override
        public void onReactivationFailed(HydraChannel item, String brand,
                                         Exception ex) {

            showAlertForReactivation(ProductDetailsActivity.this, "FM0007");
        }
    };

    // Handles the "Ok" option of the reactivation result dialog
    ResultReceiver mReactivationResponseReceiver      = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            if (101 == resultCode) {
                // dismiss the alert dialog
                FiOSDialogFragment.dismissAlertDialog(1);
            }
        }
    };

    /**
     * Result 102, the negative button, is the one that opens the preview screen. Result 101 is
     * only logged.
     */
    private ResultReceiver previewResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 101:
                    MsvLog.d("previewResultReceiver", " POSITIVE_BUTTON_CLICKED CLICKED");
                    break;
                case 102:
                    MsvLog.d("previewResultReceiver", " NEGATIVE_BUTTON_CLICKED CLICKED");
                    launchPreviewScreen();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only result 102 starts the download over the current network. Every other result leaves the
     * download unstarted.
     */
    private ResultReceiver downloadResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 102:
                    downloadOverNetwork();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Result 102 clears the streaming flag before authentication starts, so consumption proceeds
     * as a non-streaming request.
     */
    private ResultReceiver playResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 102:
                    mIsStreaming = false;
                    activityController.authenticateForCosume();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards taps on the rating bar to the controller.
     */
    private class ProductDetailsTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (productAvailable() && event.getAction() == MotionEvent.ACTION_UP) {

                activityController.onTouch_ratingBar();
            }
            return true;
        }
    }

    /**
     * Holds the views of the download row.
     */
    static class ViewHolder {

        String       id          = null;
        RelativeLayout dLayout     = null;
        Button       leftButton  = null;
        Button       rightButton = null;
        TextView     desc1View   = null;
        ProgressBar  progressBar = null;
        TextView     status2View = null;
        TextView     status1View = null;
        TextView     moreInfo    = null;

        DownloadItemListener listener    = null;
    }

    /**
     * The user type picks the promotion variant and is decided once, in onCreate.
     */
    public enum UserType {
        BAU,
        BAU_FREE,
        EA,
        EA_FREE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // Phones are locked to portrait, while tablets keep the default orientation handling.
        if (!AppUtils.isTabletDevice(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        setSupportActionBar(mHomeActivityActionBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The maximum promotion price is read once, at creation, and is not refreshed for the rest
        // of this activity's life.
        tVODPromotionPriceMax = CommonUtils.getTVODPromotionPriceMax();

        // The running flag is set here, at creation.
        CommonUtils.setProductDetailsActivityRunningStatus(true);
        // The activity is held weakly so this reference does not keep a finished activity in
        // memory.
        referenceProductDetailsActivity = new WeakReference<ProductDetailsActivity>(this);
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        // These keys must match the ones the state was saved under. A restored product lets the UI
        // be filled straight away. The page load is tracked only on a fresh start, not when the
        // activity is recreated.
        if (null != savedInstanceState) {
            mRecommednedProductList = (List<MoreLikeThisItem>) savedInstanceState
                    .getSerializable("recommendation list");
            mCurrentSelectedScrollableTab = savedInstanceState.getInt(
                    "current selected tab", 0);
            product = (MyLibraryProduct) savedInstanceState.getSerializable("product");
        } else {
            TrackingHelper.trackPageLoad();
        }

        Bundle bundle = getIntent().getExtras();
        profile = FiosTVApplication.getInstance().getMsvUserProfile();
        subUserFlag = MsvProfileUtils.getMsvProfileSubUserFlag();
        prePaidUserFlag = Blackboard.getInstance().getHydraActivation().isPrePaid();
        allowPurchase = MsvProfileUtils.getMsvProfileAllowPurchase();
        mEpisodeTitle = getIntent().getStringExtra("episode_title");
        if (bundle != null) {
            pid = bundle.getString("pid");
            paid = bundle.getString("paid");
            contentTypeRequested = bundle.getString("content type");
            branding = bundle.getString("brnd");
            // The content id always comes from the intent's data URI, even when extras are
            // present. It stays null when there is no URI or the path has fewer than two segments.
            contentId = getContentIdFromURI(getIntent().getData());
            titleOfContent = bundle.getString("title of content");
            durationOfContent = bundle.getString("duration of content");
            seriesName = bundle.getString("seriesid");
        } else {
            Uri mUri = getIntent().getData();
            if (null != mUri) {
                contentId = getContentIdFromURI(mUri);
                List<String> params = mUri.getPathSegments();
                // Finding Intent for od movies or od episodes
                if (params.size() >= 2 && params.get(0).length() > 0) {
                    String assetDetailsRequired = params.get(0);
                    if (!TextUtils.isEmpty(assetDetailsRequired)) {
                        if ("moviedetails"
                                .equalsIgnoreCase(assetDetailsRequired)) {
                            contentTypeRequested = getString(R.string.od_categoryId_movies);
                        } else if ("tvepisodedetails"
                                .equalsIgnoreCase(assetDetailsRequired)) {
                            contentTypeRequested = getString(R.string.od_categoryId_tvshows);
                        }
                    }
                }
            }
        }

        context = this;
        // The EA promotion check takes precedence. Within EA, and also for everyone else, the free
        // variant applies only when the free TVOD flow is enabled and the first rent is still
        // free. A non-EA user on an isAmazonBuild build gets EA_FREE rather than BAU_FREE. In
        // every other case the user type is BAU.
        if(HydraAuthManagerUtils.isEAUserForPromotion()) {
            if(AppUtils.isFreeTVODFlowEnabled() && Blackboard.getInstance().isFirstTimeRentFree()) {
                mUserType = UserType.EA_FREE;
            } else {
                mUserType = UserType.EA;
            }
        } else if(AppUtils.isFreeTVODFlowEnabled() && Blackboard.getInstance().isFirstTimeRentFree()) {
            if(AppUtils.isAmazonBuild(this))
                mUserType = UserType.EA_FREE;
            else
                mUserType = UserType.BAU_FREE;
        } else {
            mUserType = UserType.BAU;
        }
        initScreen();
        initialize();
        // The product is non-null here only when it came back from saved state. On a fresh start
        // the UI is filled later, once the product data arrives.
        if (product != null) {
            refreshUI();
        }
        mPrefs = FiosTVApplication.getInstance().getPrefManager();
        if (mPrefs != null) {
            // The option falls back to 0 when "wifiOnlyPref" has never been stored.
            mDownloadNetworkTypeSelectedOption = mPrefs.getPrefInt("wifiOnlyPref", 0);
        }
        String lastDownloadedContentId = mPrefs.getLastDownloadedProductId();
        //get downloaded product id and check if same product details screen content id is passed(coming back from download queue), cancel notification if true.
        if(null!= lastDownloadedContentId && lastDownloadedContentId.equals(contentId)) {
            DownloadManager.getInstance().cancelNotification();
            mPrefs.setLastDownloadedProductId(null);
            DownloadManager.getInstance().updateQueuedItemNotification();
        }
    }

    /**
     * Returns the second path segment of the URI as the content id.
     *
     * @param data
     * @return contentId
     */
    private String getContentIdFromURI(Uri data) {
        String contentId = null;
        if (null != data) {
            List<String> params = data.getPathSegments();
            // Example: a path of /moviedetails/12345 gives the segments ["moviedetails", "12345"],
            // so the id is "12345". A single segment, or an empty second one, yields null.
            if (params.size() >= 2 && params.get(1).length() > 0) {
                contentId = params.get(1);
            }
        }
        return contentId;
    }

    /**
     * The request is sent only while ssiMap is still empty, so once the map is filled it is not
     * requested again. No command is created when the configured URL is empty or missing.
     */
    private void callSiteSectionAPI() {
        if(FiosTVApplication.getInstance().ssiMap.isEmpty()) {
            NBCUVODUtils.initializeGoogleAdId();
            MsvLog.d("TvEpisodeDetailsActivity", "Sending call for Site section API");
            String requestURL = MasterConfigUtils.getBootStrapStringPropertyValue(getApplicationContext(), "vod_site_section_url");
            if(!TextUtils.isEmpty(requestURL)){
                Command cmd = new NBCUSiteSectionMappingCommand(this, requestURL);
                cmd.execute();
            }
        }
    }
}

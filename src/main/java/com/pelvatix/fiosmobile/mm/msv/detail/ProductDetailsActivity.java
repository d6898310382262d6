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
import android.support.v4.content.LocalBroadcastManager;
import com.pelvatix.fiosmobile.utils.mm.ConnectivityMgr;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.freebee.Free_Bee_CallbackManager;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import java.util.ArrayList;
import com.pelvatix.argon.rem.MiraController;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlDialog;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlPinContainerActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import android.app.Activity;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.command.impl.GetAssetDetailsByTypePIDPAIDJson;
import com.pelvatix.fiosmobile.mm.service.download.DownloadItem;
import com.pelvatix.fiosmobile.mm.service.download.DownloadListener;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.Toast;
import com.pelvatix.fiosmobile.utils.mm.Util;
import android.graphics.Typeface;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import java.io.Serializable;
import android.os.StatFs;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.pelvatix.fiosmobile.mm.drm.sm.MSCPlayer;

/**
 * Implements the pin, command, Wi-Fi, HDMI and airplane-mode listener interfaces, so each of those
 * sources calls straight back into this activity. The pin callbacks run a pending purchase or
 * rental, the command callbacks take the asset-details result, and the connectivity callbacks make
 * the download row redraw.
 */
public abstract class ProductDetailsActivity extends MenuActionsBaseActivity
    implements ParentalControlPinResponseListener,
                CommandListener, WifiConnectivityListener, HdmiActionUpdateListener,
                AirplaneModeListener {

    /**
     * Log tag, taken from the simple class name of this base class, so subclasses log under the
     * same tag.
     */
    private static final String                      CLASSTAG                                 = ProductDetailsActivity.class
                                                                                                  .getSimpleName();
    /**
     * Static, so the last HD or SD choice outlives this instance and is shared by every instance.
     * It is set by the buy and rent dialog buttons and read by getUserRentType,
     * createPurchaseConfirmationDialg and the error branch of the broadcast receiver to pick HD or
     * SD prices.
     */
    private static boolean                           isHdSelecetd                             = false;
    public static final int                          parental_Pin_Cancelpopup                 = 0;
    private static final int                         TYPE_BUY                                 = 1;
    private static final int                         TYPE_RENT                                = 2;
    /**
     * Message code handled by asynTaskHadler; onCommandSuccess and onCommandError post the literal
     * 0, which equals this value, so changing it here alone would stop rendering.
     */
    private static final int                         SET_PRODUCT_DATA                         = 0;
    private static final String                      PIN_DIALOG_KEY_PROD                      = "pin_dialog_key";
    /**
     * Dialog ids matching the literals passed to showDialog, removeDialog and onCreateDialog;
     * changing a value here does not change those literals.
     */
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
    /**
     * True after an HD choice in the buy or rent dialogs or in invokePurchasePopup;
     * createPurchaseRentSuccessDialog reads it to report the HD or SD price and analytics event.
     */
    private boolean                                  isHdTransaction                          = false;
    GridView                                         gridview                                 = null;
    /**
     * The product shown on screen; null until it is restored from saved state, returned by the
     * asset-details command, or read from the database in the error path. Most render methods
     * dereference it without a check, so they are only reached once it is set.
     */
    public MyLibraryProduct                          product                                  = null;
    protected LinearLayout                           progressLayout                           = null;
    protected View                                   contentLayout                            = null;
    protected TextView                               m_prodDate                               = null;
    protected ProductDetailsTouchListener            touchListener                            = null;
    protected ProductDetailsController               activityController                       = null;
    protected ProductDetailsBroadcastReceiver        receiver                                 = null;
    /**
     * Built in initialize() with every action ProductDetailsBroadcastReceiver handles; onResume
     * registers receiver with it.
     */
    private IntentFilter                             filter                                   = null;
    /**
     * Views of the download row plus its current listener; DownloadItemHandler writes to these
     * views, and cleanUpResources sets the holder to null.
     */
    private ViewHolder                               holder                                   = new ViewHolder();
    /**
     * Keeps the not-enough-space dialog to one showing per error: initStatus sets it when it shows
     * the dialog, and refreshUI or the dialog's button result clear it again.
     */
    private boolean                                  isNoStorageSpaceDialogToBeShown          = false;

    /**
     * Set by DownloadItemListener when an item reports state 3; the next not-enough-space error in
     * initStatus then only clears it instead of checking free storage.
     */
    private boolean                                  isCancelDownloadSelected                 = false;

    /**
     * DRM helper whose player receiver and filter are registered with LocalBroadcastManager in
     * onResume and unregistered in onPause.
     */
    private DRMTool                                  drmTool                                  = DRMTool
                                                                                                  .getDRMTool();
    /**
     * Controller-facing callbacks; onResume and onPause toggle its active flag so controller
     * callbacks that arrive while the screen is paused are dropped.
     */
    protected ControllerCallbacks                    cCallback                                = null;
    /**
     * Content id from the second path segment of the launch URI; asynTaskProductData replaces a
     * null or "null" value with the product's content item id, and the library database lookup is
     * keyed by it.
     */
    private String                                   contentId                                = null;
    private String                                   titleOfContent                           = "";
    private String                                   durationOfContent                        = "";
    private String                                   seriesName                               = "";
    private LinearLayout                             layout_channel                           = null;
    private CastAdapter                              adapter                                  = null;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, defaulting to 0 when absent.
     */
    protected int                                    mCurrentSelectedScrollableTab            = 0;
    private MsvUserProfile                           profile                                  = null;
    /**
     * Offline-dialog flags: the first is set while airplane mode is on, the second after airplane
     * mode goes off, the third while the screen is resumed, and the fourth while the offline
     * dialog is up; onResume uses them to show or dismiss that dialog after the screen returns.
     */
    private boolean                                  mIsOfflineMsgDialogVisible               = false;
    private boolean                                  mIsAirplaneDisabled                      = false;
    private boolean                                  mIsActivityVisible                       = false;
    private boolean                                  mIsOfflineModeAlertDialogShown           = false;
    protected boolean                                isDataInDBRequiresRefresh;
    /**
     * Set when the user confirms a delete so the delete button is not shown again for the old
     * local media path; cleared in onDestroy.
     */
    private boolean                                  mIsAssetDeleted                          = false;
    /**
     * Set by the play button and cleared by the download button; if a download completes while it
     * is set, DownloadComplete replays the play action once.
     */
    private boolean                                  isPlayIconClicked                        = false;
    /**
     * Chosen once in onCreate from promotion eligibility and the free-rental flag; the FREE
     * variants turn on promotional pricing in the rent dialogs and the grid's free-rent badge.
     */
    private UserType                                 mUserType                                = UserType.BAU;
    /**
     * Product keys from the launch extras; asynTaskProductData fills them from the product when
     * they are null, and downloadAssetDetails sends them with the request.
     */
    public String                                    pid                                      = null;
    public String                                    paid                                     = null;
    private List<CastNCrew> mCastList;
    private boolean                                  isMyLibrarySynced;
    private boolean                                  isMyBookmarkSynced;
    public String                                    contentTypeRequested;
    private MSVDatabaseAccessLayer                   dbAccess;
    private MSVDatabase                              dbInstance;
    private Cursor                                   cursor;
    /**
     * True between onStart or onResume and onPause or onStop; onCommandSuccess and onCommandError
     * ignore results while it is false.
     */
    private boolean                                  active;
    /**
     * Read in onCreate; prepaid users are refused both purchase and rental with the same error.
     */
    private boolean                                  prePaidUserFlag;
    /**
     * Branding from the launch extras; used for the brand-deactivation checks and the reactivation
     * request, and passed to the asset-details command.
     */
    private String branding;
    protected List<MoreLikeThisItem> mRecommednedProductList;
    private boolean                                  allowPurchase;
    private boolean                                  subUserFlag;
    /**
     * Price of the rent option last shown in the rent confirmation dialog; its confirm button
     * compares it with tVODPromotionPriceMax for early-access users. Only the paid RENT_SD and
     * RENT_HD cases set it.
     */
    private float                                    costOfRentContent;
    /**
     * Upper price limit for promotional free rentals, read once in onCreate; a rent price at or
     * below it counts as free for EA_FREE and BAU_FREE users.
     */
    private float                                    tVODPromotionPriceMax;
    /**
     * Parental-settings pin dialog, built once by handleParentalControlClick; the field below is
     * the separate purchase pin dialog, cleared after each pin result.
     */
    protected ParentalControlPinDialog               mPinDialog;
    protected ParentalControlPinDialog               dialog;
    /**
     * Offline dialog built by showOfflineMessageDialog; retry and airplane-mode changes dismiss
     * it.
     */
    private Dialog                                   mOfflineModeAlertDialog;
    private StreamingItem                            mStreamingProduct;
    /**
     * Weak reference to this activity; asynTaskProductData and several broadcast branches check it
     * and isFinishing before touching views.
     */
    private WeakReference<ProductDetailsActivity>    referenceProductDetailsActivity;
    private int                                      sessionId;
    /**
     * Passed to the controller's consume calls when the login-success broadcasts arrive: true from
     * the watch-now paths and false from the download and purchase paths.
     */
    private boolean                                  mIsStreaming;
    /**
     * Read from the "wifiOnlyPref" preference, defaulting to 0; each download path refuses to
     * start while this is 0 and Wi-Fi is not connected, and shows the Wi-Fi-only message instead.
     */
    private int                                      mDownloadNetworkTypeSelectedOption;
    /**
     * 1 after a purchase click and 2 after a rent click; onPinValidationPass dispatches on it once
     * the purchase pin is accepted.
     */
    private int                                      productBuyOrRent;
    protected String                                 mEpisodeTitle;
    public FiosPrefManager                           mFiosPref;
    private FiosPrefManager                          mPrefs;
    private Toolbar                                  mHomeActivityActionBar;
    /**
     * Refreshed before each play, watch or preview action so the HDMI state is current when
     * checked.
     */
    HDMIObserver                                     hdmiObserver;
    /**
     * AssetButton list backing the button grid; buttons are later added or removed by string id
     * through mAssetButtonAdapter.
     */
    private List<AssetButton>                        assetButtonList;
    private AssetsButtonAdapter                      mAssetButtonAdapter;
    private GridView                                 mButtonGrid;
    /**
     * One button used for download, cancel and delete; its text decides which action a tap runs.
     */
    private FIOSButton                               mDownlloadAndCancelButton;
    private ImageView                                mPauseDownloadButton;
    /**
     * Last UV or DMA info popup; its touch interceptor dismisses it on outside touches and
     * onConfigurationChanged dismisses it too.
     */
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
     * onClickAction matches the id against string resource ids, so the grid's item ids are
     * expected to be the AssetButton string ids.
     */
    protected AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onClickAction((int) id);
        }
    };

    /**
     * Listener for the parental-control pin dialog in handleParentalControlClick: a correct pin
     * opens the parental settings screen, a wrong one does nothing.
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
     * "Yes" in the cancel-download dialog: the row is hidden before the controller cancels, then
     * the product is reloaded and the buttons redrawn so they no longer show the download as
     * active.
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
     * "Yes" in the delete dialog: status goes to 0 before invokeDelete, and mIsAssetDeleted keeps
     * the delete button hidden while the product is reprocessed, merged with database and bookmark
     * data and redrawn.
     */
    private final DialogInterface.OnClickListener mDeleteDownloadButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            holder.dLayout.setVisibility(View.GONE);
            product.setProductStatus(0);
            activityController.invokeDelete();
            mIsAssetDeleted = true;
            // The controller sees the reset status before the database merge below may overwrite
            // it with the stored one.
            activityController.processProductData(product);
            updateProductWithBookmarkStatus();
            updateProductWithMyLibraryDetails();
            refreshProductData();
            refreshUIforUserData();
            downloadComplete();
        }
    };

    /**
     * Result receiver for the generic error alert in the broadcast receiver; any button result is
     * ignored.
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
     * Created with the default constructor during construction, so it runs on the activity's main
     * looper; onCommandSuccess and onCommandError post message 0 here so asynTaskProductData
     * renders on that thread.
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
     * Result receiver for the not-enough-space alert from showDialog(String); result 101 with
     * dialog id 1 clears isNoStorageSpaceDialogToBeShown so a later space error can show the alert
     * again.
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
     * Registered in onResume for the CLOSEPRODUCTDETAILSACTIVITY broadcast and unregistered in
     * onDestroy; it finishes the screen when the FINISH extra is true. A broadcast without extras
     * throws inside the try and is only logged.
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
                                                                                                      // For dialog id 1, result 101 dismisses the alert
                                                                                                      // and, when branding is known, asks
                                                                                                      // InstantActivationManager to reactivate it; 102
                                                                                                      // only dismisses.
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

    /**
     * Set to this in onCreate; used where a Context, or an Activity cast, is needed from inner
     * classes and helpers.
     */
    private Context                                  context;
    /**
     * Both outcomes of the reactivation request show the result dialog through
     * showAlertForReactivation, with one error code for success and another for failure.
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
     * Result receiver for the preview Free Bee alerts: only result 102 goes on to launch the
     * preview, while 101 just logs.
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
     * Result receiver for the Free Bee alert shown by the pause and resume button: result 102
     * resumes the download through downloadOverNetwork, which still applies the Wi-Fi-only rule.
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
     * Result receiver for the Free Bee alert shown by the download button: result 102 starts the
     * download flow with mIsStreaming false.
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
            // Only a finger lift on the rating block with a product loaded opens the rating flow;
            // productAvailable shows an alert when the product is null.
            if (productAvailable() && event.getAction() == MotionEvent.ACTION_UP) {

                activityController.onTouch_ratingBar();
            }
            // Returning true consumes every touch, so the rating block never passes touches on to
            // its parent.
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

        /**
         * The DownloadItemListener currently attached to the product's DownloadItem;
         * addDownloadListener removes it before attaching a new one, and removeDownloadListener
         * detaches it in onPause.
         */
        DownloadItemListener listener    = null;
    }

    /**
     * Customer type decided in onCreate: EA and EA_FREE come from early-access promotion
     * eligibility, the FREE variants from the free-rental flow, and BAU is the default.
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
        // The subclass layout has to be in place before initScreen runs, since initScreen uses
        // several of the views it looks up without null checks.
        setContentView();
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!AppUtils.isTabletDevice(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mHomeActivityActionBar = (Toolbar) findViewById(R.id.toolbar_id);
        // The toolbar becomes the support action bar, so getSupportActionBar below is non-null and
        // refreshUI can write the title into the toolbar.
        setSupportActionBar(mHomeActivityActionBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once here; the free-rental checks throughout compare rent prices against this
        // value.
        tVODPromotionPriceMax = CommonUtils.getTVODPromotionPriceMax();

        // Marks the details screen as running; onPause clears the mark and onResume sets it again.
        CommonUtils.setProductDetailsActivityRunningStatus(true);
        referenceProductDetailsActivity = new WeakReference<ProductDetailsActivity>(this);
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        // On re-creation the product and list come back from the bundle, so refreshUI can run
        // below without a new request; a fresh start instead counts a page load.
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
        // Profile flags used by the purchase and rent checks: sub-users without purchase
        // permission and prepaid users are refused.
        profile = FiosTVApplication.getInstance().getMsvUserProfile();
        subUserFlag = MsvProfileUtils.getMsvProfileSubUserFlag();
        prePaidUserFlag = Blackboard.getInstance().getHydraActivation().isPrePaid();
        allowPurchase = MsvProfileUtils.getMsvProfileAllowPurchase();
        mEpisodeTitle = getIntent().getStringExtra("episode_title");
        // Launches with extras carry pid, paid, content type and branding directly, and the
        // content id still comes from the data URI.
        if (bundle != null) {
            pid = bundle.getString("pid");
            paid = bundle.getString("paid");
            contentTypeRequested = bundle.getString("content type");
            branding = bundle.getString("brnd");
            contentId = getContentIdFromURI(getIntent().getData());
            titleOfContent = bundle.getString("title of content");
            durationOfContent = bundle.getString("duration of content");
            seriesName = bundle.getString("seriesid");
        } else {
            // Launches without extras derive the content type from the first path segment: a URI
            // ending in moviedetails/ABC gives the movies category id and content id "ABC", and
            // tvepisodedetails/ABC gives the TV shows id.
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
        // Example: an early-access promotion user with the free flow on and a first free rent is
        // EA_FREE; a non-EA user in the same situation is BAU_FREE, or EA_FREE on an Amazon build;
        // everyone else is EA or BAU.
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
        // initScreen must run first because initialize sets visibility and listeners on the views
        // it looks up.
        initScreen();
        initialize();
        // Here the product is only non-null when it was restored from saved state.
        if (product != null) {
            refreshUI();
        }
        mPrefs = FiosTVApplication.getInstance().getPrefManager();
        if (mPrefs != null) {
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
            // Requires at least two segments with a non-empty second one: "/moviedetails/ABC"
            // gives "ABC", while "/moviedetails" or a null URI gives null.
            if (params.size() >= 2 && params.get(1).length() > 0) {
                contentId = params.get(1);
            }
        }
        return contentId;
    }

    /**
     * Requests the site-section mapping only while the application's ssiMap is empty, and skips
     * the request when the bootstrap config has no URL.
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

	@Override
	public void onResume() {
		super.onResume();

		// Runs on each resume, but once the map is filled no more requests go out.
		callSiteSectionAPI();
		
		mIsActivityVisible = true;
		CommonUtils.setProductDetailsActivityRunningStatus(true);
		// Re-enables the controller callbacks and the command results that onPause turned off.
		cCallback.active = true;
		active = true;
		// The DRM player receiver goes through LocalBroadcastManager, so it only hears broadcasts
		// sent through that manager in this process; onPause unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(drmTool.getMSCPlayReceiver(),
				drmTool.getMSCPlayIntentFilter());
		// This uses the receiver field's filter. The local filter below applies only to
		// airplainOffReceiver. Both take the app's own broadcasts only, not other apps'.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		IntentFilter filter = new IntentFilter("CLOSEPRODUCTDETAILSACTIVITY");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(airplainOffReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(airplainOffReceiver, filter);
		}
		// refreshProductData loads or requests the product, then setProductData redraws only if a
		// product is now present.
		refreshProductData();
		setProductData();
		// Restores the offline dialog if airplane mode came on while the screen was hidden, or
		// dismisses it if airplane mode went off meanwhile.
		if(mIsOfflineMsgDialogVisible){
			if(!mIsOfflineModeAlertDialogShown){
				showOfflineMessageDialog();
			}
		} else if (mIsAirplaneDisabled && mOfflineModeAlertDialog != null && mIsOfflineModeAlertDialogShown) {
			mOfflineModeAlertDialog.dismiss();
			mIsOfflineModeAlertDialogShown = false;
		}
	}

	/**
	 * No-op until the product is set; the controller processes the product before the views and
	 * user-data panels are redrawn, and subclasses get onPostresume last.
	 */
	public void setProductData() {
		if (product != null) {
			if (progressLayout != null)
				progressLayout.setVisibility(View.GONE);
			if (contentLayout != null)
				contentLayout.setVisibility(View.VISIBLE);
			activityController.processProductData(product);
			refreshUI();
			refreshUIforUserData();
			onPostresume();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Hook for subclasses, called after each full redraw in setProductData; empty here.
	 */
	protected void onPostresume() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: controller callbacks, command results and the two receivers registered
		// there for the product stop while paused.
		mIsActivityVisible = false;
		MsvLog.v(CLASSTAG, "onPause called....");
		CommonUtils.setProductDetailsActivityRunningStatus(false);
		cCallback.active = false;
		active = false;

		LocalBroadcastManager.getInstance(this).unregisterReceiver(drmTool.getMSCPlayReceiver());
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the failure is caught and logged.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, "Exception: " + e.getMessage(), e);
		}
		activityController.cleanUp();
		hideProgressDialog();
		// Detaching the download listener stops progress messages from reaching the row while the
		// screen is hidden; onResume's redraw attaches a new one.
		removeDownloadListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		active = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, including request 10 from launchParentalSettings, goes to the controller.
		activityController.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Getter method for mRecommednedProductList.
	 * 
	 * 
	 * @return the mRecommednedProductList
	 */
	public List<MoreLikeThisItem> getmRecommednedProductList() {
		return mRecommednedProductList;
	}

	/**
	 * Setter method for mRecommednedProductList.
	 * 
	 * 
	 * @param mRecommednedProductList
	 *            the mRecommednedProductList to set
	 */
	public void setmRecommednedProductList(List<MoreLikeThisItem> mRecommednedProductList) {
		this.mRecommednedProductList = mRecommednedProductList;
	}

	/**
	 * Retries the download unless the user selected Wi-Fi-only downloads
	 * and Wi-Fi is not connected, in which case an alert is shown.
	 */
	private void downloadOverNetwork() {
		if (mDownloadNetworkTypeSelectedOption == 0 && !ConnectivityMgr.isWifiConnected(context)) {
			CommonUtils.showFiOSAlertDialog(1, null, "", getResources().getString(
					R.string.download_failed_over_wifi_message), 0, getResources().getString(
					R.string.btn_str_OK), "", "", false, true, this);
		} else {
			activityController.onClick_Retry();
		}
	}

    
	
	
	protected void initScreen() {
		emptyText = (TextView) findViewById(android.R.id.empty);
		
		// Each tap builds a new UV popup anchored below the icon; outside touches dismiss it and
		// are consumed.
		uvIcon = (ImageView) findViewById(R.id.uv_imageview);
		uvIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow = CommonUtils.getPopupWindowForUV(ProductDetailsActivity.this);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				popupWindow.showAsDropDown(v);
			}
		});

		dmaIcon = (ImageView) findViewById(R.id.dma_imageview);
		// The product is usually still null here on a fresh start, so the DMA icon stays hidden
		// until refreshUI decides again.
		if(product != null
				&& ApiConfig.isDMAFlowEnabled()
				&& product.isDMAEnabled()){
			dmaIcon.setVisibility(View.VISIBLE);
		}else{
			dmaIcon.setVisibility(View.GONE);
		}
		dmaIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow = CommonUtils.getPopupWindowForDMA(ProductDetailsActivity.this);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				popupWindow.showAsDropDown(v);
			}
		});
		
		// The DMA layout reuses the uv_desc_textview id, so the lookup is scoped to dmaDescLayout;
		// the activity-wide lookup below returns the first view with that id in the hierarchy.
		dmaDescLayout = (RelativeLayout) findViewById(R.id.dma_textlayout);
		if(dmaDescLayout != null){
			dmaDescTextView = (TextView) dmaDescLayout.findViewById(R.id.uv_desc_textview);
			FiosError fiosErrorDma = AppUtils.getErrorObject("FM0136");
			// The message is rendered as HTML and LinkMovementMethod makes any links in it
			// clickable; the UV text below is handled the same way.
			dmaDescTextView.setText(Html.fromHtml(fiosErrorDma.getErrorMessage()));
			dmaDescTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		uvDescLayout = (RelativeLayout) findViewById(R.id.uv_textlayout);
		uvDescTextView = (TextView) findViewById(R.id.uv_desc_textview);
		FiosError fiosError = AppUtils.getErrorObject("FM0110");
		uvDescTextView.setText(Html.fromHtml(fiosError.getErrorMessage()));
		uvDescTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// Progress and content layouts are swapped by setContentAndLoadingVisibility while the
		// product loads.
		progressLayout = (LinearLayout) findViewById(R.id.layout_HttpProgress);
		contentLayout = findViewById(R.id.detailed_prog_layout);

		mProgPoster = (NetworkImageView) findViewById(R.id.prog_img);
		mPosterTitle = (FIOSTextView) findViewById(R.id.poster_title);
		mProgmTitle = (TextView) findViewById(R.id.prog_title);
		mProgmShortDesc = (TextView) findViewById(R.id.prog_short_desc);
		mpaaType = (ImageView) findViewById(R.id.category);
		mDolbyType =(ImageView)findViewById(R.id.dolby_rating);
		mProgmLen = (TextView) findViewById(R.id.prog_length);
		mCommunityRatingBar = (TextView) findViewById(R.id.community_ratingbar_details);
		mStarImage = (ImageView) findViewById(R.id.star_imageview);
		mUserRatingBlock = (RelativeLayout) findViewById(R.id.ratingbar_block);
		hd_ind_view = (ImageView) findViewById(R.id.hd_indicator);
		
		priceBuyHD = (TextView) findViewById(R.id.price_buy_hd);
		priceBuySD = (TextView) findViewById(R.id.price_buy_sd);
		priceRentHD = (TextView) findViewById(R.id.price_rent_hd);
		priceRentSD = (TextView) findViewById(R.id.price_rent_sd);
		m_prodDate = (TextView) findViewById(R.id.product_date);
		mRentBuyLayout = (RelativeLayout) findViewById(R.id.buy_rent_layout);
		m_productDateBlock = (RelativeLayout) findViewById(R.id.product_date_block);
		mProgmLongDesc = (TextView) findViewById(R.id.long_desc);
		
		// Tapping the long description toggles between collapsed (3 lines) and expanded
		mProgmLongDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping collapses text longer than three lines to three with an ellipsis, and
				// otherwise expands it to up to 1000 lines.
				if(mProgmLongDesc.getLineCount()>3){
					mProgmLongDesc.setMaxLines(3);
					mProgmLongDesc.setLines(3);
					mProgmLongDesc.setEllipsize(TextUtils.TruncateAt.END);
				}else{
					mProgmLongDesc.setMaxLines(1000);
					mProgmLongDesc.setEllipsize(null);
				}
			}
		});
		
		mStudio = (TextView) findViewById(R.id.studio_detail);
		layout_channel = (LinearLayout)findViewById(R.id.channel_type_img_layout);
		if(layout_channel != null){
			layout_channel.setVisibility(View.GONE);
		}
		
		// Initial grid buttons in display order; the status methods later remove them, or insert
		// watch-now or play at position 2, by string id.
		int[] resources = {			
				R.string.asset_preview,
				R.string.asset_bookmark,
				R.string.asset_buy,
				R.string.asset_rent,
				R.string.asset_rate_this,
				R.string.asset_kindle_no_rent_buy
			};
		assetButtonList = new ArrayList<AssetButton>();
		for (int i = 0; i < resources.length; i++) {
			AssetButton button = new AssetButton(this, resources[i]);
			assetButtonList.add(button);
		}
		
		mButtonGrid = (GridView) findViewById(R.id.asset_button_grid);
		mAssetButtonAdapter = new AssetsButtonAdapter(this, assetButtonList);
		if(mButtonGrid!=null){
				
			// Seven-inch tablets use 7 columns in landscape and 5 in portrait, phones always 5,
			// and larger tablets keep the layout's own count; onConfigurationChanged repeats the
			// same rule.
			if(AppUtils.isSevenInchTablet(this)){
				mButtonGrid.setNumColumns(7);
				if(!AppUtils.isLandscapeMode(this)){
					mButtonGrid.setNumColumns(5);
				}
			}else if(!AppUtils.isTabletDevice(this)){
				mButtonGrid.setNumColumns(5);
			}
	
			mButtonGrid.setAdapter(mAssetButtonAdapter);
			mButtonGrid.setOnItemClickListener(mGridItemClickListener);
			
			// The free-rent badge is set once here and again whenever product data is refreshed.
			updateButtonWithFreeRentalStatus();
			
		}
		// VAS accounts get no bookmark button.
		if(FiosTVApplication.isVASAccount()) {
			mAssetButtonAdapter.removeItemById(R.string.asset_bookmark);
		}
		
		// Download row views shared with DownloadItemHandler; the row starts hidden and
		// addDownloadListener shows it.
		holder.dLayout = (RelativeLayout) findViewById(R.id.product_progress_layout);
		holder.desc1View = (TextView) findViewById(R.id.movie_desc1);
		holder.progressBar = (ProgressBar) findViewById(R.id.video_download_progress);
		holder.status1View = (TextView) findViewById(R.id.product_status1);
		holder.status2View = (TextView) findViewById(R.id.product_status2);
		holder.moreInfo = (TextView) findViewById(R.id.more_info);
		
		
		mBuyHDTextView = (FIOSTextView) findViewById(R.id.buy_hd_textview);
		mBuySDTextView = (FIOSTextView) findViewById(R.id.buy_sd_textview);
		mRentHDTextView = (FIOSTextView) findViewById(R.id.rent_hd_textview);
		mRentsDTextView = (FIOSTextView) findViewById(R.id.rent_sd_textview);
		mRentFrom = (FIOSTextView) findViewById(R.id.textview_rent_value);
		mBuyFrom = (FIOSTextView) findViewById(R.id.textview_buy_value);
		mRentFromTextview = (FIOSTextView) findViewById(R.id.textview_rent);
		mBuyFromTextview = (FIOSTextView) findViewById(R.id.textview_buy);
		mHDButton = (Button) findViewById(R.id.hd_button);
		mHDPopupLayout = (LinearLayout) findViewById(R.id.hd_popup_layout);
		mSDButton = (Button) findViewById(R.id.sd_button);
		mSDPopupLayout = (LinearLayout) findViewById(R.id.sd_popup_layout);
		mBuyHDLayout = (RelativeLayout) findViewById(R.id.buy_hd_layout);
		mBuySDLayout = (RelativeLayout) findViewById(R.id.buy_sd_layout);
		mRentHDLayout = (RelativeLayout) findViewById(R.id.rent_hd_layout);
		mRentSDLayout = (RelativeLayout) findViewById(R.id.rent_sd_layout);
		
		// One button serves download, cancel and delete; its action is chosen by comparing its
		// current text with the resource strings, so the text set by setDownloadButtonState and
		// updateBuyStatusButton decides what a tap does.
		mDownlloadAndCancelButton = (FIOSButton) findViewById(R.id.cancel_download_button);
		mDownlloadAndCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any tap here drops a pending play request from the play button.
				isPlayIconClicked = false;
				if(view instanceof FIOSButton){
					CommonUtils.setProductDetailsActivityRunningStatus(true);
					if(getResources().getString(R.string.download).equalsIgnoreCase(((FIOSButton)view).getText().toString())){
						// Checks run in order: rooted device, Wi-Fi-only setting, deactivated
						// non-FXV brand, then the Free Bee popup; only when all pass does consume
						// authentication start.
						if(CommonUtils.isDeviceRooted() && !FiosTVApplication.isRootedDevicePlaybackAllowed()) {
							FiosError fiosError = AppUtils
									.getErrorObject("VMS_1050");
							showMessageAlert(
									fiosError
									.getErrorMessageWithErrorCode(),
									fiosError.getErrorTitle());
						} else {
							if(mDownloadNetworkTypeSelectedOption ==0 && !ConnectivityMgr.isWifiConnected(context)){
								CommonUtils.showFiOSAlertDialog(1, null,
										"",
										getResources()
										.getString(
												R.string.download_failed_over_wifi_message),
												0,
												getResources()
												.getString(
														R.string.btn_str_OK),
														"", "", false, true, ProductDetailsActivity.this);
							}else{
								// The FXV test uses the product's branding while the deactivation
								// test uses the branding from the launch extras.
								if(!"FXV".equalsIgnoreCase(product.getBranding()) &&
										InstantActivationUtil.isMODTVEnabled(context.getApplicationContext()) &&InstantActivationUtil.isBrandDeactivated(branding)){
									showDeactivatedMsg();
								}else{
									//freebee
									boolean value = Free_Bee_CallbackManager.getInstance().isFreeBeePopUpDisplay();
									HydraAnalytics.getInstance().logFreeBeePopon_stream_watched(value, "Download");
									// With the popup pending, the alert's 102 result runs the same
									// authentication through playResultReceiver.
									if(value){
										FiosError fiosError = AppUtils.getErrorObject("FM0173");
										CommonUtils.showFiOSAlertDialog(1, playResultReceiver, fiosError.getErrorTitle(), fiosError.getErrorMessage()+Free_Bee_CallbackManager.getCurrentVISPStatus(), 0, "Cancel", "Continue", null, false, false, ProductDetailsActivity.this);
									}else{
										mIsStreaming = false;
										activityController.authenticateForCosume();
									}	
								}
							}
						}
					}else if(getResources().getString(R.string.cancel_download).equalsIgnoreCase(((FIOSButton)view).getText().toString())){
						// The cancel and delete paths ask the controller, which calls back through
						// ControllerCallbacks to show the confirmation dialogs.
						activityController.onClick_Cancel();
					} else if(getResources().getString(R.string.delete_title).equalsIgnoreCase(((FIOSButton)view).getText().toString())){
						activityController.onClick_Delete();
					}
				}
			}
		});
		mPauseDownloadButton = (ImageView) findViewById(R.id.pause_download_button);
		mPauseDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the product status is 3; an item in state 6 with the Free Bee
				// popup pending asks first through downloadResultReceiver, and otherwise the
				// download is retried directly.
				if(3 == product.getProductStatus()){
					DownloadManager dMgr = DownloadManager.getInstance();
					if(6 == dMgr.getItemForContentId(product.getContentItemId()).getStateID() && Free_Bee_CallbackManager.getInstance().isFreeBeePopUpDisplay()){
						FiosError fiosError = AppUtils.getErrorObject("FM0173");
						CommonUtils.showFiOSAlertDialog(1, downloadResultReceiver, fiosError.getErrorTitle(), fiosError.getErrorMessage()+Free_Bee_CallbackManager.getCurrentVISPStatus(), 0, "Cancel", "Continue", null, false, false, ProductDetailsActivity.this);
					}else{
						downloadOverNetwork();
					}
				}
			}
		});

		rtRatingLayout = (RelativeLayout)findViewById(R.id.rt_rating_layout);
		rtText = (TextView)findViewById(R.id.rt_text);
		rottenMovieIcon =(ImageView)findViewById(R.id.movie_icon_percentage);
		rottenMoviePercentageTxt = (TextView)findViewById(R.id.movie_precentage_text_view);
		rottenAudienceMovieIcon =(ImageView)findViewById(R.id.movie_icon_audience_percentage);
		rottenAudienceMoviePercentageTxt = (TextView)findViewById(R.id.movie_audience_precentage_text_view);
	}	

	/**
	 * Downloading state: buy, rent and play leave the grid and a single watch-now button sits at
	 * position 2; the getItemById check keeps it from being added twice.
	 */
	private void setStatusDownloading() {
		mAssetButtonAdapter.removeItemById(R.string.asset_buy);
		mAssetButtonAdapter.removeItemById(R.string.asset_rent);
		mAssetButtonAdapter.removeItemById(R.string.asset_play);
		if(mAssetButtonAdapter.getItemById(R.string.asset_watch_now) == null)
			mAssetButtonAdapter.addItem(2, new AssetButton(this, R.string.asset_watch_now));
	}	
	
	/**
	 * Same as setStatusDownloading but also removes the disabled watch-now variant.
	 */
	private void setStatusBuy() {
		mAssetButtonAdapter.removeItemById(R.string.asset_buy);
		mAssetButtonAdapter.removeItemById(R.string.asset_rent);
		mAssetButtonAdapter.removeItemById(R.string.asset_play);
		mAssetButtonAdapter.removeItemById(R.string.asset_watch_now_disabled);
		if(mAssetButtonAdapter.getItemById(R.string.asset_watch_now) == null)
			mAssetButtonAdapter.addItem(2, new AssetButton(this, R.string.asset_watch_now));
	}

	/**
	 * Play state: watch-now in both forms is replaced by one play button at position 2.
	 */
	private void setStatusPlay() {
		mAssetButtonAdapter.removeItemById(R.string.asset_buy);
		mAssetButtonAdapter.removeItemById(R.string.asset_rent);	
		mAssetButtonAdapter.removeItemById(R.string.asset_watch_now);
		mAssetButtonAdapter.removeItemById(R.string.asset_watch_now_disabled);
		if(mAssetButtonAdapter.getItemById(R.string.asset_play) == null)
			mAssetButtonAdapter.addItem(2, new AssetButton(this, R.string.asset_play));
	}
	
	/**
	 * Statuses 0, 1 and 2 share the watch-now layout, 3 the downloading one and 4 the play one;
	 * any other status leaves the grid unchanged.
	 */
	private void setButtonStates(int productStatus){
		switch (productStatus) {
		case 0:
		case 1:
		case 2:
			setStatusBuy();
			break;
		case 3:
			setStatusDownloading();
			break;
		case 4:
			setStatusPlay();
			break;

		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The popup was anchored for the old layout, so it is closed rather than left misplaced.
		if (popupWindow!=null) {
			popupWindow.dismiss();
		}
		if(mButtonGrid!=null){
			if(AppUtils.isSevenInchTablet(this)){
				mButtonGrid.setNumColumns(7);
				if(!AppUtils.isLandscapeMode(this)){
					mButtonGrid.setNumColumns(5);
				}
			}else if(!AppUtils.isTabletDevice(this)){
				mButtonGrid.setNumColumns(5);
			}
		}
		// Rotation re-collapses the long description to three lines; the tap listener can expand
		// it again.
		mProgmLongDesc.setMaxLines(3);
		mProgmLongDesc.setEllipsize(TextUtils.TruncateAt.END);
		super.onConfigurationChanged(newConfig);
	}
	
	private void handleClickOnWatchNow(){
		// HDMI state is refreshed before each check, and a connected HDMI output blocks playback
		// with an alert.
		hdmiObserver = HDMIObserver.getInstance(this);
		hdmiObserver.init();
		
		if(CommonUtils.getHdmiState())	{
			actionOnHdmiPlugged();
		}else{
			// Checks run in order: deactivated brand, rooted device, then the territory rule, and
			// only when none applies does onWatchNowClick run.
			if(InstantActivationUtil.isMODTVEnabled(context.getApplicationContext()) && InstantActivationUtil.isBrandDeactivated(branding)){
				showDeactivatedMsg();
			} else if(CommonUtils.isDeviceRooted() && !FiosTVApplication.isRootedDevicePlaybackAllowed()){
				FiosError fiosError = AppUtils
					.getErrorObject("VMS_1050");
				showMessageAlert(
					fiosError
						.getErrorMessageWithErrorCode(),
					fiosError.getErrorTitle());
			// Despite its name, a true result means playback is refused with the streamable status code.
			}else if(FiosTVApplication.isUSTerriotoriesPlaybackAllowed()){
				DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode()); 
			}else{
				onWatchNowClick();
			}
		}	
		}

    /**
     * Method private void launchParentalSettings() Opens the parental control
     * screen with the current parental control rating.
     */

    protected void launchParentalSettings() {
        if (mFiosPref == null) {
            mFiosPref = FiosTVApplication.getInstance().getPrefManager();
        }
        Intent intent;
        // Large tablets that are not seven-inch get the dialog-style activity, others the
        // full-screen container; the current rating is passed in when preferences are available.
        if (AppUtils.isTabletDevice(context) && !AppUtils.isSevenInchTablet(context)) {
            intent = new Intent(this, ParentalControlDialog.class);
        } else {
            intent = new Intent(this, ParentalControlPinContainerActivity.class);
        }
        if (mFiosPref != null) {
            intent.putExtra("parental control value", mFiosPref.getParentalControlRating());
        }
        // Request code 10; onActivityResult forwards the result to the controller.
        startActivityForResult(intent, 10);

    }

    /**
     * Method private void initialize() Sets the initial visibility of the
     * blocks, the rating touch listener, the receiver and its intent filter.
     */
    protected void initialize() {
        // progressLayout is used without a null check, so every subclass layout needs
        // layout_HttpProgress.
        progressLayout.setVisibility(View.GONE);

        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }

        if (holder.dLayout != null) {
            holder.dLayout.setVisibility(View.GONE);
        }

        if (mProgmTitle != null) {
            // A repeat limit of -1 makes the marquee repeat indefinitely; focusable-in-touch-mode
            // lets the view take the focus a marquee needs.
            mProgmTitle.setMarqueeRepeatLimit(-1);
            mProgmTitle.setFocusableInTouchMode(true);
        }

        if (mProgmShortDesc != null) {
            mProgmShortDesc.setMarqueeRepeatLimit(-1);
            mProgmShortDesc.setFocusableInTouchMode(true);
        }

        touchListener = new ProductDetailsTouchListener();
        // mUserRatingBlock is also used without a null check, so the layout needs ratingbar_block.
        mUserRatingBlock.setOnTouchListener(touchListener);
        // The receiver and filter are only created here; onResume registers them and onPause
        // unregisters the receiver.
        receiver = new ProductDetailsBroadcastReceiver();
        filter = new IntentFilter();
        filter.addAction("com.pelvatix.msv.updateprograminfo_success");
        filter.addAction("com.pelvatix.msv.moviedetails_updatebookmarks_success");
        filter.addAction("com.pelvatix.msv.moviedetails_showuserratingpopup");
        filter.addAction("com.pelvatix.msv.moviedetails_dismissuerratingpopup");
        filter.addAction("com.pelvatix.msv.moviedetails_updateuserratingpopup");
        filter.addAction("com.pelvatix.msv.moviedetails_updatescreen");
        filter.addAction("com.pelvatix.msv.getmoviedetails_error");
        filter.addAction("com.pelvatix.msv.bookmark_error");
        filter.addAction("com.pelvatix.msv.showHeaderProgress");
        filter.addAction("com.pelvatix.msv.loadingproductdetails");
        filter.addAction("com.pelvatix.msv.hideHeaderProgress");
        filter.addAction("com.pelvatix.msv.purchaseproductsuccess");
        filter.addAction("com.pelvatix.msv.rentproductsuccess");
        filter.addAction("com.pelvatix.msv.productalreadypurchased");
        filter.addAction("com.pelvatix.msv.loginsuccessforconsume");
        filter.addAction("com.pelvatix.msv.loginsuccessforconsumesubs");
        // The sync-completed actions come from the metadata sync service and drive the wait for
        // library and bookmark data before the first asset request.
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_list_sync_completed");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync_completed");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync_completed");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed");
        filter.addAction("com.pelvatix.fiosmobile.mm.service.download.action_all_metadata_sync");
        filter.addAction("com.pelvatix.msv.showProgressDialog");
    }

    /**
     * Method private void refreshUIforUserData() Update all pancel of the
     * screen.
     */
    private void refreshUIforUserData() {
        // Order matters for the date text: displayExpiryInfo writes it first and
        // displayPurchasedText runs last, so a purchase type 2 product ends up showing
        // "Purchased".
        updateBookmarkButton();
        updatePurchaseStatusButton();
        addDownloadListener();
        updateRatingStars();
        displayExpiryInfo();
        displayPurchasedText();
    }

    /**
     * Method protected void displayPurchasedText() Display the purchase text
     * block.
     */
    protected void displayPurchasedText() {

        if (m_productDateBlock != null)
            m_productDateBlock.setVisibility(View.GONE);

        // An empty purchase price means nothing is owned yet, so the rent and buy price block
        // shows; otherwise that block hides and the date block shows.
        if (product.getPurchasePrice() == null || product.getPurchasePrice().length() == 0) {

            if (mRentBuyLayout != null) {
                mRentBuyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mRentBuyLayout.setVisibility(View.GONE);
            if (m_productDateBlock != null) {
                m_productDateBlock.setVisibility(View.VISIBLE);
            }
            if (product.getPurchaseType() == 2) {
                m_prodDate.setText("Purchased");
            }
        }
    }

    /**
     * Method private void onClickAction(int id) Identify the correct action
     * and do the approprate operation.
     *
     * @param id
     */
    private void onClickAction(int id) {
        // Ids are string resource ids of AssetButtons; an id with no case does nothing.
        switch (id) {
            case R.string.asset_play:
                onClickPlayButton();
                break;
            case R.string.asset_watch_now:
                handleClickOnWatchNow();
                break;
            case R.string.asset_buy:
                onPurchaseClick();
                break;
            case R.string.asset_rent:
                onRentClick();
                break;
            case R.string.asset_bookmark:
            // Both bookmark ids go to the same call, whose argument is true to add when the
            // product is not yet in the watch list and false to remove.
            case R.string.asset_remove_bookmark:
                activityController.onClick_Bookmark(product.isInWatchList() ? false : true);
                break;
            case R.string.asset_preview:
                onClickPreviewButton();
                break;
            case R.string.asset_rate_this:
                onClickRateButton();
                break;
            case R.string.asset_kindle_no_rent_buy:
                handleClickKindleNoRentBuy();
                break;
            case R.string.tune_tv:
                if (product != null) {
                    // Sends the product to the remote controller as "pid|paid", e.g. pid P1 and
                    // paid A2 give "P1|A2", with program type 0 for MOV content and 1 for anything
                    // else.
                    int progType = 0;
                    if ("MOV".equalsIgnoreCase(product
                            .getContentType())) {
                        progType = 0;
                    } else {
                        progType = 1;
                    }

                    MiraController.getInstance().sendOnDemandDeepLinkingCommand(
                            0,
                            product.getPid() + "|" + product.getPaid(), progType);
                }
                break;
        }
    }

    /**
     * Method private void handleClickKindleNoRentBuy() Check the usertype if
     * it is a free user call assetButtonKindleBAUFree else call KindlePopUp.
     */

    private void handleClickKindleNoRentBuy() {
        // Free-rental users may still rent through the promotion; others only see the
        // no-rent-or-buy popup.
        switch (mUserType) {
            case EA_FREE:
            case BAU_FREE:
                assetButtonKindleBAUFree();
                break;
            default:
                showKindleNoRentBuyPopUp();
                break;
        }
    }

    /**
     * Method private void onClickPreviewButton() Checks the HDMI state and
     * either handles the plugged HDMI or launches the preview player.
     */
    private void onClickPreviewButton() {
        hdmiObserver = HDMIObserver.getInstance(this);
        hdmiObserver.init();
        // A connected HDMI output shows the blocking alert instead of the preview.
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {
            launchPreview();
        }
    }

    /**
     * method private void onClickRateButton() Check for rate button action.
     * Check if the product is available call @launchRatingPopup() for user
     * rating
     */
    private void onClickRateButton() {
        if (productAvailable()) {
            launchRatingPopup();
        }
    }

    /**
     * Method private void onClickPlayButton() Video will play using the hdmi
     * else play the video with out using hdmi.
     */
    private void onClickPlayButton() {
        // Remembered so that a DownloadComplete callback arriving after this tap replays the play
        // action.
        isPlayIconClicked = true;
        hdmiObserver = HDMIObserver.getInstance(this);
        hdmiObserver.init();
        if (CommonUtils.getHdmiState()) {
            actionOnHdmiPlugged();
        } else {
            activityController.invokeMediaPlayer();
        }
    }

    /**
     * Method private void assetButtonKindleBAUFree() Shows the KindlePopUp when
     * the product has no rent products, the not-eligible dialog when the rent
     * prices exceed the promotion maximum, and otherwise starts the rental.
     */
    private void assetButtonKindleBAUFree() {
        // With no rent product ids there is nothing to rent; otherwise empty or unparsable prices
        // count as 0. Because && binds before ||, ineligible means both prices over the maximum,
        // or one price 0 and the other over it. Example with a maximum of 5: HD "6.99" and SD ""
        // is not eligible, while HD "3.99" and SD "" rents.
        if (product != null
                && product.getRentHDProductID().length() == 0
                && product.getRentSDProductID().length() == 0) {
            showKindleNoRentBuyPopUp();
        } else {
            float costRentHD = getFloatFromString(product.getRentHDPrice());
            float costRentSD = getFloatFromString(product.getRentSDPrice());

            if (costRentHD > tVODPromotionPriceMax
                    && costRentSD > tVODPromotionPriceMax
                    || costRentSD == 0 && costRentHD > tVODPromotionPriceMax
                    || costRentHD == 0 && costRentSD > tVODPromotionPriceMax) {
                showRentNotEligibleDialog();
            } else {
                // Marks a rental so onPinValidationPass rents if a pin turns out to be required.
                productBuyOrRent = 2;
                activityController.onClick_Rent(mUserType);
            }
        }
    }

    /* COMMON ERROR DIALOG HANDLING */

    /**
     * Method private void showHdmiAlertDialog() Shows the alert that output
     * over HDMI is blocked.
     */
    private void showHdmiAlertDialog() {
        String message = null;
        FiosError fiosError = AppUtils.getErrorObject("HDMI_TVOUT_BLOCK");
        // Falls back to the string resource when the error object is missing or has an empty
        // message.
        if (fiosError != null) {
            message = fiosError.getErrorMessage();
        }

        if (TextUtils.isEmpty(message)) {
            message = getResources().getString(R.string.msg_hdmi_blocked);
        }

        // Only one alert with id 1 is shown at a time, so a visible one is closed first.
        if (FiOSDialogFragment.isAlertDialogVisible(1)) {
            FiOSDialogFragment.dismissAlertDialog(1);
        }

        CommonUtils.showFiOSAlertDialog(
                1, null, null, message, -1,
                getResources().getString(R.string.btn_str_OK), null,
                null, true, false, this);
    }

    /**
     * Method private void showKindleNoRentBuyPopUp() Shows the error popup for
     * a product that cannot be rented or bought, depending on the customer type.
     */
    private void showKindleNoRentBuyPopUp() {

        final FiOSAlertDialog.Builder staticAlertDialog = new FiOSAlertDialog.Builder(context);

        final Dialog mDialog;

        FiosError items = null;

        // Early customers get the FM0063 text, each part applied only when present; everyone else
        // gets the FM0064 title and message unconditionally.
        if (HydraAuthManagerUtils.isEarlyCustomer()) {

            items = AppUtils.getErrorObject("FM0063");

            if (items.getErrorMessage() != null) {
                staticAlertDialog.setMessage(items.getErrorMessage());
            }
            if (items.getErrorTitle() != null) {
                staticAlertDialog.setTitle(items.getErrorTitle());
            }
        } else {

            items = AppUtils.getErrorObject("FM0064");

            staticAlertDialog.setTitle(items.getErrorTitle());
            staticAlertDialog.setMessage(items.getErrorMessage());
        }

        staticAlertDialog.setPositiveButton(R.string.btn_str_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // A plain dialog built directly, not through showDialog, so it is not cached and a new one
        // is made each time.
        mDialog = staticAlertDialog.create();

        mDialog.show();

    }
	/**
	 * Requires a non-null product; redraws poster, titles, UV and DMA notices, rating icon,
	 * length, studio, description, Rotten Tomatoes scores, network logo, HD indicator and the
	 * lowest rent and buy prices.
	 */
	protected void refreshUI()
	{
		updatePosterImage(mProgPoster, mPosterTitle);

		//Update the Title of the movie
		if (mProgmTitle != null) {
			mProgmTitle.setText(product.getTitle());
		}
		//Display product title in Action bar
		FIOSTextView title = (FIOSTextView) mHomeActivityActionBar.findViewById(R.id.toolbar_title);
		// The action-bar title is the product title in upper case.
		title.setVisibility(View.VISIBLE);
		title.setText(product.getTitle().toUpperCase());
		String mpaa = product.getMpaaType();

		if (null != uvIcon && null != uvDescLayout)
		{
			// The UV icon shows when the flow is enabled and the product supports it, and the
			// explanation hides for users whose profile already has a UV account; the DMA block
			// below follows the same rule.
			if (ApiConfig.isUvFlowEnabled() && product.isUVEnabled()) {
				uvIcon.setVisibility(View.VISIBLE);
				if((null !=  FiosTVApplication.getInstance().getUserUVProfile()) && (FiosTVApplication.getInstance().getUserUVProfile().isUvAccount())) {
					uvDescLayout.setVisibility(View.GONE);
				} else {
					uvDescLayout.setVisibility(View.VISIBLE);
				}
			} else {
				uvIcon.setVisibility(View.GONE);
				uvDescLayout.setVisibility(View.GONE);
			}
		}
		if (null != dmaIcon && null != dmaDescLayout)
		{
			if (ApiConfig.isDMAFlowEnabled() && product.isDMAEnabled()) {
				dmaIcon.setVisibility(View.VISIBLE);
				if((null !=  FiosTVApplication.getInstance().getUserUVProfile()) && (FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount())) {
					dmaDescLayout.setVisibility(View.GONE);
				} else {
					dmaDescLayout.setVisibility(View.VISIBLE);
				}
			} else {
				dmaIcon.setVisibility(View.GONE);
				dmaDescLayout.setVisibility(View.GONE);
			}
		}

		//Update the Rating of the movie
		if (product.getContentType().equalsIgnoreCase("TVS"))
		{
			mpaaType.setImageResource(ParentalControlHelper.getRatingImageId(mpaa, "TVS"));
		}
		else
		{
			mpaaType.setImageResource(ParentalControlHelper.getRatingImageId(mpaa, "MOV"));
		}
		//Update the Dolby of the movie
		if (mDolbyType != null) {
			if(product.isDolby())
			{
				mDolbyType.setVisibility(View.VISIBLE);
			}
			else
			{
				mDolbyType.setVisibility(View.GONE);
			}
		}
		// Update Movie length
		if ((product.getLength() != null) && (product.getLength().length() > 0)) {
			if (mProgmLen != null) {
				mProgmLen.setText(product.getLength() + " Min");
			}
		}

		// Adding Studio Info to the Details Page 

		String mStudioStr = product.getProviders();

		// No providers hides the studio view; once hidden it is not shown again by a later redraw.
		if(mStudioStr != null && mStudioStr.length() > 0)
		{
			if (mStudio != null) {
				mStudio.setText(mStudioStr);
			}
		} else {
			if (mStudio != null) {
				mStudio.setVisibility(View.GONE);
			}
		}

		String mReleaseDateStr = product.getOrgReleaseDate();
		String mGenreStr = product.getGenres();
		// Release date and genre join with " - ": "2015" and "Drama" give "2015 - Drama", genre
		// alone gives " - Drama", and an empty result leaves the view unchanged.
		String shortDesc = "";

		if ((mReleaseDateStr != null) && (mReleaseDateStr.length() > 0)) {
			shortDesc = mReleaseDateStr;
		}

		if ((mGenreStr != null) && (mGenreStr.length() > 0)) {
			shortDesc += " - " + mGenreStr;
		}

		if ((shortDesc.length() > 0) && (mProgmShortDesc != null)) {
			mProgmShortDesc.setText(shortDesc);
		}
		// A redraw re-arms the not-enough-space dialog so a new space error can show it again.
		isNoStorageSpaceDialogToBeShown = false;

		String mLongDescStr = product.getDescription();
		if ((mLongDescStr != null) && (mLongDescStr.length() > 0)) {
			mProgmLongDesc.setText(mLongDescStr);
		} else {
			// Like the studio view, a description hidden here is not made visible again by a later
			// redraw.
			mProgmLongDesc.setVisibility(View.GONE);
		}

		// Only non-TV content gets scores. A critic score under 60 shows the green splat, 60 to 74
		// the tomato, 75 and up certified fresh; an audience score of 60 and up shows red popcorn,
		// lower green. A score of 0 or below hides its icon and text.
		if (AppUtils.isRottenTomatoFlagEnabled() && !ParentalControlHelper.isTVContent(product.getContentType())) {
			if(product.getCritScore()!=null){
				rtRatingLayout.setVisibility(View.VISIBLE);
				rtText.setVisibility(View.VISIBLE);
				rottenMovieIcon.setVisibility(View.VISIBLE);
				int rtScore = Integer.parseInt(product.getCritScore());
				if(rtScore < 60){
					rottenMovieIcon.setImageDrawable(getResources().getDrawable(R.drawable.green_spat));
				}
				else if(rtScore >=60 && rtScore<75){
					rottenMovieIcon.setImageDrawable(getResources().getDrawable(R.drawable.tomato));
				}
				else if(rtScore>=75){
					rottenMovieIcon.setImageDrawable(getResources().getDrawable(R.drawable.certified_fresh));
				}
				rottenMoviePercentageTxt.setVisibility(View.VISIBLE);
				rottenMoviePercentageTxt.setText(product.getCritScore()+"%");
				rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
				if (rtScore <= 0) {
					rottenMovieIcon.setVisibility(View.GONE);
					rottenMoviePercentageTxt.setVisibility(View.GONE);
				}
			}
			if (product.getRttAudienceScore() != null) {
				rtRatingLayout.setVisibility(View.VISIBLE);
				rtText.setVisibility(View.VISIBLE);
				rottenAudienceMovieIcon.setVisibility(View.VISIBLE);
				int rtAudienceScore=Integer.parseInt(product.getRttAudienceScore());
				if (rtAudienceScore >= 60) {
					rottenAudienceMovieIcon.setImageDrawable(getResources().getDrawable(R.drawable.red_popcorn));
				} else if(rtAudienceScore <=59){
					rottenAudienceMovieIcon.setImageDrawable(getResources().getDrawable(R.drawable.green_popcorn));
				}
				rottenAudienceMoviePercentageTxt.setVisibility(View.VISIBLE);
				rottenAudienceMoviePercentageTxt.setText(product.getRttAudienceScore()+"%");
				rottenAudienceMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
				if (rtAudienceScore <= 0) {
					rottenAudienceMovieIcon.setVisibility(View.GONE);
					rottenAudienceMoviePercentageTxt.setVisibility(View.GONE);
				}

				// With an audience score present, the whole block still hides unless a positive
				// critic score exists.
				if(product.getCritScore()==null
						|| (product.getCritScore()!=null && Integer.parseInt(product.getCritScore())<=0)){
					rtRatingLayout.setVisibility(View.GONE);
				}
			}

			else {
				rottenAudienceMovieIcon.setVisibility(View.GONE);
				rottenAudienceMoviePercentageTxt.setVisibility(View.GONE);
				rottenAudienceMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		// The network logo shows only when the product has a small logo URL.
		ImageView view = (ImageView) findViewById(R.id.channelImg1);
		if(product.getNTWSmlLogoUrl()!=null){
			view.setVisibility(View.VISIBLE);
			FiOSVollyHelper.loadImage(formNtwThumbnailUrl(product.getNTWSmlLogoUrl()), view, -1, -1);
		}


		if (product.isSubscriptionItem()) {
			if(mRentBuyLayout!=null) {
				mRentBuyLayout.setVisibility(View.GONE);
			}
			if (mRentBuyLayout != null) {
				mRentBuyLayout.setVisibility(View.GONE);
			}
			// Subscription items show the HD mark when isHD is "True" in any letter case.
			if (product.getIsHD() != null && product.getIsHD().equalsIgnoreCase("True"))
			{
				hd_ind_view.setVisibility(View.VISIBLE);
			}
			else {
				hd_ind_view.setVisibility(View.GONE);
			}
		} else {
			if(mRentBuyLayout!=null) {
				mRentBuyLayout.setVisibility(View.VISIBLE);
			}
			displayPurchasedText();

			// Transactional items decide the HD mark by program info prefix: PHD or RHD shows it,
			// PSD or RSD hides it; otherwise it shows when isHD is set and any HD purchase or rent
			// id exists.
			if (!TextUtils.isEmpty(product.getProgramInfoValue()) && (product.getProgramInfoValue().startsWith("PHD") ||product.getProgramInfoValue().startsWith("RHD"))) {
				hd_ind_view.setVisibility(View.VISIBLE);
			}
			else if (!TextUtils.isEmpty(product.getProgramInfoValue()) && (product.getProgramInfoValue().startsWith("PSD") ||product.getProgramInfoValue().startsWith("RSD"))) {
				hd_ind_view.setVisibility(View.GONE);
			}
			else if( product.getIsHD()!=null &&(
					(product.getPurchaseHDProductId()!= null && product.getPurchaseHDProductId().length() > 0)
					||(product.getRentHDProductID()!= null && product.getRentHDProductID().length() > 0))){
				hd_ind_view.setVisibility(View.VISIBLE);

			}else {
				hd_ind_view.setVisibility(View.GONE);
			}
			displayExpiryInfo();
		}

		// A price counts as offered when its string is non-empty; the "from" labels then show the
		// lower of HD and SD, or the HD string when equal. Example: rent SD "3.99" and HD "4.99"
		// show "$3.99"; only HD "4.99" shows "$4.99".
		boolean isRentHD = product.getRentHDPrice() != null
				&& product.getRentHDPrice().length() > 0;
		boolean isRentSD = product.getRentSDPrice() != null
				&& product.getRentSDPrice().length() > 0;
		boolean isBuyHD = product.getPurchaseHDPrice() != null
				&& product.getPurchaseHDPrice().length() > 0;
		boolean isBuySD = product.getPurchaseSDPrice() != null
				&& product.getPurchaseSDPrice().length() > 0;

		if (isRentHD && isRentSD) {
			if(Float.valueOf(product.getRentSDPrice()) < Float.valueOf(product.getRentHDPrice())) {
				mRentFrom.setText("$"+product.getRentSDPrice());
			}
			else if(Float.valueOf(product.getRentHDPrice()) < Float.valueOf(product.getRentSDPrice())) {
				mRentFrom.setText("$"+product.getRentHDPrice());
			}
			else if(Float.valueOf(product.getRentSDPrice()).equals(Float.valueOf(product.getRentHDPrice()))) {
				mRentFrom.setText("$"+product.getRentHDPrice());
			}
			mRentFromTextview.setVisibility(View.VISIBLE);
			mRentFrom.setVisibility(View.VISIBLE);

		} else if (isRentHD && !isRentSD) {
			mRentFrom.setText("$"+product.getRentHDPrice());
			mRentFromTextview.setVisibility(View.VISIBLE);
			mRentFrom.setVisibility(View.VISIBLE);

		} else if (isRentSD && !isRentHD) {
			mRentFrom.setText("$"+product.getRentSDPrice());
			mRentFromTextview.setVisibility(View.VISIBLE);
			mRentFrom.setVisibility(View.VISIBLE);

		}

		// Same rule for purchase prices.
		if (isBuyHD && isBuySD) {
			if(Float.valueOf(product.getPurchaseSDPrice()) < Float.valueOf(product.getPurchaseHDPrice())) {
				mBuyFrom.setText("$"+product.getPurchaseSDPrice());
			}
			else if(Float.valueOf(product.getPurchaseHDPrice()) < Float.valueOf(product.getPurchaseSDPrice())) {
				mBuyFrom.setText("$"+product.getPurchaseHDPrice());
			}
			else if(Float.valueOf(product.getPurchaseSDPrice()).equals(Float.valueOf(product.getPurchaseHDPrice()))) {
				mBuyFrom.setText("$"+product.getPurchaseHDPrice());
			}

			mBuyFromTextview.setVisibility(View.VISIBLE);
			mBuyFrom.setVisibility(View.VISIBLE);

		} else if (isBuyHD && !isBuySD) {
			mBuyFrom.setText("$"+product.getPurchaseHDPrice());
			mBuyFromTextview.setVisibility(View.VISIBLE);
			mBuyFrom.setVisibility(View.VISIBLE);

		} else if (isBuySD && !isBuyHD) {
			mBuyFrom.setText("$"+product.getPurchaseSDPrice());
			mBuyFromTextview.setVisibility(View.VISIBLE);
			mBuyFrom.setVisibility(View.VISIBLE);

		}

	}

	private void setCostLayoutVisiblity() {

		// When both SD price layouts are hidden, the SD tab and panel go and the HD panel takes
		// the centred-arrow background; the next block mirrors this for HD, and the last hides the
		// SD panel when all four are hidden.
		if((mBuySDLayout!=null && mBuySDLayout.getVisibility()==View.GONE) && (mRentSDLayout!=null && mRentSDLayout.getVisibility()==View.GONE)) {
			mSDButton.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.drawable.hd_sd_popup_middle_arrow);
			mSDPopupLayout.setVisibility(View.GONE);
			mHDPopupLayout.setBackgroundDrawable(drawable);
			mHDPopupLayout.invalidate();
			mHDPopupLayout.setVisibility(View.VISIBLE);
		}
		if((mBuyHDLayout!=null && mBuyHDLayout.getVisibility()==View.GONE)&& (mRentHDLayout!=null && mRentHDLayout.getVisibility()==View.GONE)) {
			mSDButton.setSelected(true);
			mHDButton.setVisibility(View.GONE);
			mHDPopupLayout.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.drawable.hd_sd_popup_middle_arrow);
			mSDPopupLayout.setBackgroundDrawable(drawable);
			mSDPopupLayout.invalidate();
			mSDPopupLayout.setVisibility(View.VISIBLE);

		}


		if((mBuySDLayout!=null && mBuySDLayout.getVisibility()==View.GONE)&&(mRentSDLayout!=null && mRentSDLayout.getVisibility()==View.GONE)
				&&(mBuyHDLayout!=null && mBuyHDLayout.getVisibility()==View.GONE) &&(mRentHDLayout!=null && mRentHDLayout.getVisibility()==View.GONE)){
			mSDPopupLayout.setVisibility(View.GONE);
			mSDPopupLayout.setVisibility(View.GONE);
		}
	}

	private void displayExpiryInfo()
	{
		// Subscription items ask the controller for expiry text with the first flag true, purchase
		// type 1 with both false and type 0 with the second flag true; other types keep the text
		// they had. Non-empty text is parsed as HTML, and null or empty text is set as is.
		if(m_prodDate != null)
		{
			m_prodDate.setVisibility(View.VISIBLE);
			if (product.isSubscriptionItem()) {
				m_prodDate.setTextColor(Color.RED);
				String expiryText = activityController.getExpiryInfo(true, false);
				if(expiryText!=null && !TextUtils.isEmpty(expiryText)) {
					m_prodDate.setText(Html.fromHtml(expiryText));
				}else {
					m_prodDate.setText(expiryText);
				}
			} else {
				if(product.getPurchaseType() == 1)
				{
					m_prodDate.setTextColor(Color.RED);
					String expiryText = activityController.getExpiryInfo(false, false);
					if(expiryText!=null && !TextUtils.isEmpty(expiryText)) {
						m_prodDate.setText(Html.fromHtml(expiryText));
					}else {
						m_prodDate.setText(expiryText);
					}
				}
				else if(product.getPurchaseType() == 0)
				{
					m_prodDate.setTextColor(Color.RED);
					String expiryText = activityController.getExpiryInfo(false, true);
					if(expiryText!=null && !TextUtils.isEmpty(expiryText)) {
						m_prodDate.setText(Html.fromHtml(expiryText));
					}else {
						m_prodDate.setText(expiryText);
					}
				}
			}
		}
	}

	/**
	 * Returns true when the product's branding equals, ignoring case, any entry of the
	 * comma-separated vod_allow_download_networks bootstrap value. Entries are compared exactly as
	 * split, with no trimming, and any exception while reading is logged and gives false.
	 */
	private boolean showDownloadForStarzEnore(Product product) {
		boolean showDownloadButtonForStarzEncore = false;
		try {
			 String names = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_allow_download_networks");
			if (!TextUtils.isEmpty(names)) {
				String[] items = names.split(",");
				for (String brandingNames : items) {
					if (product != null && product.getBranding() != null) {
						if (product.getBranding().equalsIgnoreCase(brandingNames)) {
							showDownloadButtonForStarzEncore = true;
						}
					}
				}
			}
		} catch (Exception ex) {
			MsvLog.e(CLASSTAG, "Error in Reading ALLOW_DOWNLOAD_NETWORKS value" + ex.getMessage());
		}
		return showDownloadButtonForStarzEncore;
	}

	private void updateBuyStatusButton() {

		// Offer type 1 is set by asynTaskProductData for FXV or unbranded products and 2 for other
		// brands, which are marked as subscriptions.
		if ((product.getOfferType() == 1)) {
			// Amazon builds never show rent or buy for these products; other builds drop the
			// no-rent-or-buy button and each of rent and buy that has neither an HD nor an SD
			// product id.
			if (AppUtils.isAmazonBuild(this)) {
				mRentBuyLayout.setVisibility(View.GONE);
				if(mAssetButtonAdapter!=null) {
					mAssetButtonAdapter.removeItemById(R.string.asset_buy);
					mAssetButtonAdapter.removeItemById(R.string.asset_rent);
				}
			} else {
				if(mAssetButtonAdapter!=null) {
					mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
				}
				if (product.getRentHDProductID().length() == 0&&product.getRentSDProductID().length() == 0) {
					mAssetButtonAdapter.removeItemById(R.string.asset_rent);
				}
				if (product.getPurchaseHDProductId().length() == 0&&product.getPurchaseSDProductId().length() == 0) {
					mAssetButtonAdapter.removeItemById(R.string.asset_buy);
				}
				if(mRentBuyLayout!=null) {
					mRentBuyLayout.setVisibility(View.VISIBLE);
				}
			}
			// A product already on local storage and not just deleted shows the delete button with
			// a one-pixel top margin; otherwise the button hides.
			if (product != null && !TextUtils.isEmpty(product.getLocalMediaPath())&& mDownlloadAndCancelButton != null && !mIsAssetDeleted) {
				mDownlloadAndCancelButton.setText(getResources().getString(R.string.delete_title));
				mDownlloadAndCancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.cancel_icon_selector), null, null, null);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDownlloadAndCancelButton.getLayoutParams();
				params.topMargin=1;
				mDownlloadAndCancelButton.setLayoutParams(params);
				mDownlloadAndCancelButton.setVisibility(android.view.View.VISIBLE);
			}
			else {
				mDownlloadAndCancelButton.setVisibility(android.view.View.GONE);

			}
		}

		else if (product.getOfferType() == 2) {
			// Subscription offers hide the price block and lay out the grid for the product
			// status; download is offered only when the branding allows it.
			if(mAssetButtonAdapter!=null) {
				mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
			}
			setButtonStates(product.getProductStatus());
			if(mRentBuyLayout!=null) {
				mRentBuyLayout.setVisibility(View.GONE);
			}
			mDownlloadAndCancelButton.setVisibility(android.view.View.VISIBLE);

			// Download is offered only for FXV and networks allowed by the bootstrap config
			if(!"FXV".equalsIgnoreCase(product.getBranding()) && !showDownloadForStarzEnore(product)) {
				mDownlloadAndCancelButton.setVisibility(android.view.View.GONE);
			}
			else{
				mDownlloadAndCancelButton.setText(getResources().getString(R.string.download));
				mDownlloadAndCancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.download_btn_selector), null, null, null);
			}
		}
	}

	/**
	 * Status 2: the price block hides and the download button takes its consume state before the
	 * grid is updated.
	 */
	private void updatePurchaseStatusConsume() {
		if(mAssetButtonAdapter!=null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
		}
		if(mRentBuyLayout!=null) {
			mRentBuyLayout.setVisibility(View.GONE);
		}
		mDownlloadAndCancelButton.setVisibility(android.view.View.VISIBLE);
		setDownloadButtonState(2);
		setButtonStates(product.getProductStatus());
	}

	/**
	 * Status 3: the pause and resume icon follows the stored download state and the button becomes
	 * cancel.
	 */
	private void productStatusDownload() {
		if(mAssetButtonAdapter!=null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
		}
		setButtonStates(product.getProductStatus());
		if(mRentBuyLayout!=null) {
			mRentBuyLayout.setVisibility(View.GONE);
		}
		mDownlloadAndCancelButton.setVisibility(android.view.View.VISIBLE);
		setPlayPauseButonState();
		setDownloadButtonState(3);
	}

	/**
	 * Status 4: the progress row hides and the button becomes delete, which also raises the global
	 * download-completed flag.
	 */
	private void productStatusPlay() {
		if(mAssetButtonAdapter!=null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
		}
		if(holder.dLayout!=null) {
			holder.dLayout.setVisibility(View.GONE);
		}
		if(mRentBuyLayout!=null) {
			mRentBuyLayout.setVisibility(View.GONE);
		}
		mDownlloadAndCancelButton.setVisibility(android.view.View.VISIBLE);
		setDownloadButtonState(4);
		setButtonStates(product.getProductStatus());
	}

    /**
     * Forwards each progress notification as message 0 to its DownloadItemHandler, so view updates
     * run on that handler's looper rather than in the notifying code.
     */
    private class DownloadItemListener implements DownloadListener {
        private DownloadItemHandler dHandler;

        public DownloadItemListener(DownloadItemHandler dHandler) {
            this.dHandler = dHandler;
        }

        @Override
        public void progressNotification(DownloadItem item) {
            int state = item.getStateID();
            // Only state 3 changes anything here: it records a cancel so the next space error
            // skips the free-space check.
            if (3 == state || 6 == state || 2 == state) {
                if (3 == state) {
                	isCancelDownloadSelected = true;
                }
            }
            dHandler.sendEmptyMessage(0);
        }
    }

    private void updatePurchaseStatusButton() {
		// VAS accounts use their own rules; other accounts dispatch on status, with 0 and 1
		// sharing the buy state and any other value changing nothing. A null product is only
		// logged.
		if (product != null) {
			if(FiosTVApplication.isVASAccount()) {
				updatePurchaseButtonStatesForVasAccount();
			} else {
				switch (product.getProductStatus()) {
				case 0:
				case 1:
					updateBuyStatusButton();
					break;
				case 2:
					updatePurchaseStatusConsume();
					break;
				case 3:
					productStatusDownload();
					break;
				case 4:
					productStatusPlay();
					break;
				}
			}
		} else {
			MsvLog.e(CLASSTAG, "mVideo or mBtn_Purchase NULL");
		}

	}
    
    /**
     * VAS accounts never buy, rent or bookmark, so those buttons and both watch-now forms go; a
     * locally stored, undeleted product keeps the delete button and raises the download-completed
     * flag, and otherwise play is removed too.
     */
    private void updateProductStatusDefaultOrBuyForVasAccount() {
		if(mAssetButtonAdapter != null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_buy);
			mAssetButtonAdapter.removeItemById(R.string.asset_rent);
			mAssetButtonAdapter.removeItemById(R.string.asset_bookmark);
			mAssetButtonAdapter.removeItemById(R.string.asset_remove_bookmark);
			mAssetButtonAdapter.removeItem(R.string.asset_watch_now);
			mAssetButtonAdapter.removeItemById(R.string.asset_watch_now_disabled);
		}
		if (mRentBuyLayout != null) {
			mRentBuyLayout.setVisibility(View.GONE);
		}
		if (product != null && !TextUtils.isEmpty(product.getLocalMediaPath()) && mDownlloadAndCancelButton != null && !mIsAssetDeleted) {
			mDownlloadAndCancelButton.setText(getResources().getString(R.string.delete_title));
			mDownlloadAndCancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.cancel_icon_selector), null, null, null);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDownlloadAndCancelButton.getLayoutParams();
			params.topMargin = 1;
			mDownlloadAndCancelButton.setLayoutParams(params);
			mDownlloadAndCancelButton.setVisibility(View.VISIBLE);
			downloadComplete();
		} else {
			mDownlloadAndCancelButton.setVisibility(View.GONE);
			mAssetButtonAdapter.removeItemById(R.string.asset_play);
		}
	}

	/**
	 * VAS status 2: the buy, rent and bookmark buttons go, the download button shows its consume
	 * state and the grid follows the status.
	 */
	private void updateProductStatusConsumeForVasAccount() {
		if(mAssetButtonAdapter != null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
			mAssetButtonAdapter.removeItemById(R.string.asset_buy);
			mAssetButtonAdapter.removeItemById(R.string.asset_rent);
			mAssetButtonAdapter.removeItemById(R.string.asset_bookmark);
			mAssetButtonAdapter.removeItemById(R.string.asset_remove_bookmark);
		}
		if (mRentBuyLayout != null) {
			mRentBuyLayout.setVisibility(View.GONE);
		}
		mDownlloadAndCancelButton.setVisibility(View.VISIBLE);
		setDownloadButtonState(2);
		setButtonStates(product.getProductStatus());
	}

	/**
	 * VAS status 3: same removals, then the pause icon and cancel button as in
	 * productStatusDownload.
	 */
	private void updateProductStatusDownloadingForVasAccount() {
		if(mAssetButtonAdapter != null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
			mAssetButtonAdapter.removeItemById(R.string.asset_buy);
			mAssetButtonAdapter.removeItemById(R.string.asset_rent);
			mAssetButtonAdapter.removeItemById(R.string.asset_bookmark);
			mAssetButtonAdapter.removeItemById(R.string.asset_remove_bookmark);
		}
		setButtonStates(product.getProductStatus());
		if (mRentBuyLayout != null) {
			mRentBuyLayout.setVisibility(View.GONE);
		}
		mDownlloadAndCancelButton.setVisibility(View.VISIBLE);
		setPlayPauseButonState();
		setDownloadButtonState(3);
	}
	
	/**
	 * Status 4 handling for VAS accounts; same steps as productStatusPlay.
	 */
	private void updateProductStatusPlay() {
		if(mAssetButtonAdapter != null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);

		}
		if (holder.dLayout != null) {
			holder.dLayout.setVisibility(View.GONE);
		}
		if (mRentBuyLayout != null) {
			mRentBuyLayout.setVisibility(View.GONE);
		}
		mDownlloadAndCancelButton.setVisibility(View.VISIBLE);
		setDownloadButtonState(4);
		setButtonStates(product.getProductStatus());
	}
    
    /**
     * Statuses 0 and 1 share one branch; values outside 0 to 4 change nothing.
     */
    private void updatePurchaseButtonStatesForVasAccount() {
    	switch (product.getProductStatus()) {
		case 0:
		case 1:
			updateProductStatusDefaultOrBuyForVasAccount();
			break;
		case 2:
			updateProductStatusConsumeForVasAccount();
			break;
		case 3:
			updateProductStatusDownloadingForVasAccount();
			break;
		case 4:
			updateProductStatusPlay();
			break;
		}
	} 

	private void setPlayPauseButonState() {
		// Stored download states 6 and 1 show the resume icon and every other state the pause
		// icon; DownloadItemHandler.setButtonState later updates it from the live item state.
		if(product.getDownloadState() == 6 || product.getDownloadState() == 1) {
			mPauseDownloadButton.setImageResource(R.drawable.resume_download_selector);
		} else {
			mPauseDownloadButton.setImageResource(R.drawable.pause_selector);
		}
		
	}

	private void setDownloadButtonStatusConsume() {
		// Subscription items get a download button only for FXV or allowed networks and lose it
		// otherwise; transactional items always get one.
		if(product.isSubscriptionItem()) {
			if("FXV".equalsIgnoreCase(product.getBranding()) || showDownloadForStarzEnore(product)) {
				mDownlloadAndCancelButton.setText(getResources().getString(R.string.download));
				mDownlloadAndCancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.download_btn_selector), null, null, null);
			} else {
				mDownlloadAndCancelButton.setVisibility(View.GONE);
			}
		} else {
			mDownlloadAndCancelButton.setText(getResources().getString(R.string.download));
			mDownlloadAndCancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.download_btn_selector), null, null, null);
		}
	}
	
	private void setDownloadButtonState(int productStatus) {
		// Made visible first, so the subscription case of status 2 may hide it again; statuses
		// other than 2, 3 and 4 keep the current text.
		mDownlloadAndCancelButton.setVisibility(View.VISIBLE);
		switch (productStatus) {
		case 2:
			setDownloadButtonStatusConsume();
			break;
		case 3:
			mDownlloadAndCancelButton.setText(getResources().getString(R.string.cancel_download));
			mDownlloadAndCancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.cancel_icon_selector), null, null, null);
			break;
		case 4:
			mDownlloadAndCancelButton.setText(getResources().getString(R.string.delete_title));
			mDownlloadAndCancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.cancel_icon_selector), null, null, null);
			downloadComplete();
			break;
		}
	}
    
    private void addDownloadListener() {
    	// Attaches only for a logged-in user with a DownloadItem for this content; the old
    	// listener is removed first so at most one listener from this screen stays attached, and
    	// the row is then shown.
    	boolean loginStatus = 	FiosTVApplication.GetMsvAppData().getLoginStatus();
        DownloadItem d_item = DownloadManager.getInstance().getItemForContentId(product.getContentItemId());
        if (d_item != null && loginStatus) {
            d_item.removeListener(holder.listener);
            holder.listener = new DownloadItemListener(new DownloadItemHandler(d_item, holder));
            d_item.addListener(holder.listener);
            holder.dLayout.setVisibility(View.VISIBLE);
        }
    
    }
    
    private void removeDownloadListener() {
        if (product != null) {
            DownloadItem d_item = DownloadManager.getInstance().getItemForContentId(product.getContentItemId());
            // Detaches only when both the item and a listener exist.
            if (d_item != null && holder.listener != null) {
                d_item.removeListener(holder.listener);
            }
        }
    }

    /**
     * Switches the bookmark button between add and remove, matching the product's watch list state.
     */
    private void updateBookmarkButton() {
		if (product != null) {
			// The button is found under either bookmark id and its id flipped in place, so the
			// grid keeps its position; nothing changes when neither id is present.
			AssetButton button = mAssetButtonAdapter.getItemById(R.string.asset_bookmark);
			if(button == null ){
				button = mAssetButtonAdapter.getItemById(R.string.asset_remove_bookmark);
			}
			if (product.isInWatchList()) {
				if(button != null ){
					button.setId(R.string.asset_remove_bookmark);
				}
			} else {
				if(button != null ){
					button.setId(R.string.asset_bookmark);
				}
			}
			mAssetButtonAdapter.notifyDataSetChanged();
		}
	} 

	private void purchaseClickStatusBuy() {
		// Offer type 1 checks, in order, prepaid users, early-access promotion users and sub-users
		// without purchase permission before the controller starts the purchase; offer type 2
		// starts subscription consume authentication with mIsStreaming false.
		if (product.getOfferType() == 1) {
            productBuyOrRent = 1;
			if(prePaidUserFlag) {
				showPurchaseNotAllowedDialog("5090");
			} else if(HydraAuthManagerUtils.isEAUserForPromotion()) {
		        showEarlyAccessDialog();
            } else if (subUserFlag && !allowPurchase){
            	showPurchaseNotAllowedDialog("SUB_100");
		    } else {
		    	if (activityController != null) {
		    		activityController.onClick_Purchase();
		    	}
		    }
		} else if (product.getOfferType() == 2) {
        	mIsStreaming=false;
			activityController.authenticateForCosumeSubscriptionAsset();
        }
	}

	private void purchaseClickStatusConsume() {
		// Requires an internet connection and, under the Wi-Fi-only setting, a Wi-Fi connection
		// before consume authentication starts.
		if(!CommonUtils.isConnectedToInternet()) {
			CommonUtils.displayNetworkMsgNotExit((Activity)context);
			return;
		}


		if(mDownloadNetworkTypeSelectedOption == 0 && !ConnectivityMgr.isWifiConnected(context)) {
			String msg = getResources().getString(R.string.download_failed_over_wifi_message);
			CommonUtils.showFiOSAlertDialog(1,
					null, "", msg, 0,
					getResources().getString(R.string.btn_str_OK), "", "", false, true,
					this);
		} else {
			mIsStreaming=false;
			activityController.authenticateForCosume();
		}
	}
	private void onPurchaseClick() {
		// Status 3 retries the download and 4 plays the local copy; other values do nothing.
		switch (product.getProductStatus()) {
		case 0:
		case 1:
			purchaseClickStatusBuy();
			break;
		case 2:
			purchaseClickStatusConsume();
			break;
		case 3:
			activityController.onClick_Retry();
			break;
		case 4:
			activityController.invokeMediaPlayer();
			break;
		}
	}

	private void showEarlyAccessDialog(){
		FiosError fiosError = AppUtils.getErrorObject("5082");
        new AlertUtil().showAlert(fiosError.getErrorMessage(),fiosError.getErrorTitle(),this);	    
    }

	private void showRentHDNotEligibleDialog() {
		FiosError fiosError;

		// The SD and HD ineligible paths of EA_FREE both use this dialog; Amazon builds get their
		// own text.
		if (AppUtils.isAmazonBuild(this)) {
			fiosError = AppUtils.getErrorObject("FM0118");
		} else {

			fiosError = AppUtils.getErrorObject("FM0119");
		}

		new AlertUtil().showAlert(fiosError.getErrorMessage(),fiosError.getErrorTitle(),this);
	}


	private void showRentNotEligibleDialog() {
		FiosError fiosError;

		if (AppUtils.isAmazonBuild(this)) {
			fiosError = AppUtils.getErrorObject("FM0116");
		} else {
			fiosError = AppUtils.getErrorObject("FM0120");
		}

		new AlertUtil().showAlert(fiosError.getErrorMessage(),fiosError.getErrorTitle(),this);
	}

	/**
	 * Shows the given error code's title and message with a single OK button.
	 */
	private void showPurchaseNotAllowedDialog(String errorCode) {
		FiosError errorObj = AppUtils.getErrorObject(errorCode);
		String errorMessage = errorObj.getErrorMessage();
		String title = errorObj.getErrorTitle();
		CommonUtils.showFiOSAlertDialog(1,null, title, errorMessage, 0, "OK", null,null, true, true, this);

	}
	private void rentClickEAFree() {
		// Same eligibility rule as assetButtonKindleBAUFree: with a maximum of 5, SD "7.99" and HD
		// "" is ineligible, while SD "4.99" and HD "7.99" opens the rent flow.
		float costRentHD = getFloatFromString(product.getRentHDPrice());
		float costRentSD = getFloatFromString(product.getRentSDPrice());
		if((costRentHD > tVODPromotionPriceMax && costRentSD > tVODPromotionPriceMax) || (costRentSD == 0 && costRentHD > tVODPromotionPriceMax)
				|| (costRentHD == 0 && costRentSD > tVODPromotionPriceMax)) {
			showRentNotEligibleDialog();
		} else {
			activityController.onClick_Rent(mUserType);
		}
	}

	private void onRentClick() {
		// Rent only applies to statuses 0 and 1 of transactional offers; other clicks are ignored.
		if((1 == product.getProductStatus() || product.getProductStatus() == 0) && product.getOfferType() == 1)
		{
			productBuyOrRent = 2;
			if(prePaidUserFlag) {
				showPurchaseNotAllowedDialog("5090");
			} else if(subUserFlag && !allowPurchase) {
				showPurchaseNotAllowedDialog("SUB_101");
		    } else {
		      if (activityController != null)
		    	{
		    	 // EA users see the early-access dialog instead of renting; BAU_FREE shares the
		    	 // default path with BAU.
		    	 switch (mUserType) {
					case EA_FREE:
						rentClickEAFree();
						break;
					case EA:
						showEarlyAccessDialog();
						break;
					case BAU:
					default:
						activityController.onClick_Rent(mUserType);
						break;
					}
		    	}
		    }
		}
	}

	private void onWatchNowClick() {
		CommonUtils.setProductDetailsActivityRunningStatus(true);
		if (activityController != null) {
			// Statuses 0 and 1 stream only for subscription offers, 2 and 3 stream after
			// authentication, and 4 plays the local copy.
			switch (product.getProductStatus()) {
			case 0:
			case 1:
				handleProductStatusBuyDefault();
				break;
			case 2:
			case 3:
				handleProductStatusConsumeDownloading();
				break;
			case 4:
				activityController.invokeMediaPlayer();
				break;
			}
		}
	}

	private void handleProductStatusBuyDefault() {
		if (product.getOfferType() == 2) {
        	// mIsStreaming true makes the later login-success broadcast stream instead of
        	// downloading.
        	mIsStreaming=true;
			activityController.authenticateForCosumeSubscriptionAsset();
        }
	}

	private void handleProductStatusConsumeDownloading() {
		if(!CommonUtils.isConnectedToInternet()) {
			CommonUtils.displayNetworkMsgNotExit((Activity)context);

		} else {
        	mIsStreaming=true;
			activityController.authenticateForCosume();
		}
	}

	private void updatePosterImage(NetworkImageView image,FIOSTextView mPosterTitle) {

		// Tablets use the large poster and phones the small one, with the proxy URL prefixed when
		// the proxy is on. A URL without "http" gets the vod_image_lib_base_url prefix, so
		// "img/a.jpg" becomes that base plus "img/a.jpg". The view passed in is cast to
		// FadeInNetworkImageView, so it has to be one.
		String url = null;

		if (FiOSEnvironment.IsProxyOn()) {
			if (FiosTVApplication.isTablet()) {
				url = FiosTVApplication.getInstance()
						.getFiosEnvironment().getProxyUrl()
						+ product.getProductLargeImgUrl();
			} else {
				url = FiosTVApplication.getInstance()
						.getFiosEnvironment().getProxyUrl()
						+ product.getProductSmallImgUrl();
			}
		} else {
			if (FiosTVApplication.isTablet()) {
				url = product.getProductLargeImgUrl();
			} else {
				url = product.getProductSmallImgUrl();
			}
		}
		
		if(!url.contains("http")){
			url = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_image_lib_base_url")+url;
		}

		// On image failure, fall back to showing the product title over the placeholder
		FiOSVollyHelper.loadImage(url,(FadeInNetworkImageView)image, R.drawable.detail_placeholder,R.drawable.poster_image,new NetworkImageErrorListener() {

			@Override
			public void onError() {
				mPosterTitle.setText("");
				if (!TextUtils.isEmpty(product.getTitle())) {
					mPosterTitle.setText(product.getTitle());
				}
				mPosterTitle.setVisibility(View.VISIBLE);

			}

			@Override
			public void onSucess() {
				// A loaded poster clears the fallback title.
				mPosterTitle.setText("");
			}

		});
	
	}

	private boolean productAvailable() {
		// Returns false and shows an alert when no product is loaded; callers use it to guard
		// rating actions.
		boolean availableFlag = true;
		if (product == null) {
			showMessageAlert("Product Data Not Available");
			availableFlag = false;
		}
		return availableFlag;
	}

	private void updateRatingStars() {
		if (mCommunityRatingBar != null && product != null) {
			// Whole ratings print through Double.toString, so 4.0 shows "4.0"; fractional ones use
			// "%.1f", so 3.75 shows "3.8" in the default locale. Ratings of 0 or less hide the
			// rating and star.
			double starRating = product.getStarRating();
		    double rating = starRating - Math.floor(starRating);
		    if (starRating > 0) {
		    	if(rating == 0) {
		    		mCommunityRatingBar.setText(Double.toString(Math.floor(starRating)));
		    	} else {
		    		mCommunityRatingBar.setText(String.format("%.1f", Double.valueOf(starRating)));
				}
		    	mCommunityRatingBar.setVisibility(View.VISIBLE);
				mStarImage.setVisibility(View.VISIBLE);
			} else {
				mCommunityRatingBar.setVisibility(View.GONE);
				mStarImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * to launch community rating pop up box
	 */
	private void launchRatingPopup() {
		// A new popup is built only when none is showing, starting from a rating of 0.0; the
		// dismiss broadcast closes it and clears the field.
		if (m_popForm == null || !m_popForm.isShowing()) {

			m_popForm = new UserRatingPopup(this,
					activityController.getUserRatingHandler(),0.0f);
			if (m_popForm != null) {
				m_popForm.show();
			}
		}

	}
	public void updateMyLibraryMyBookmarkTableStatus() {
        // Both flags default to false when the sync has never finished.
        isMyLibrarySynced = mPrefs.getPrefBool("my_library_download_complete", false);
        isMyBookmarkSynced = mPrefs.getPrefBool("my_bookmark_download_complete", false);
    }
	
	protected void refreshProductData() {
		// With no product yet, missing library or bookmark data is synced first; the asset-details
		// request goes out now only if both are already synced, otherwise the sync-completed
		// broadcasts start it.
		if(product == null) {
			updateMyLibraryMyBookmarkTableStatus();
			if(!isMyLibrarySynced) {
				// The flag defaults to true, so only the purchase history sync runs unless a
				// previous full sync is recorded as incomplete, in which case the full metadata
				// sync runs.
				if(mPrefs.getPrefBool("all_metadata_sync_completed", true)) {
					Intent syncsvc = AppUtils.getIntentForMetaDataSyncService();
					syncsvc.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
					startService(syncsvc);
				} else {
					Intent syncsvc = AppUtils.getIntentForMetaDataSyncService();
					syncsvc.setAction("com.pelvatix.fiosmobile.mm.service.download.action_all_metadata_sync");
					startService(syncsvc);
				}
			}
			if(!isMyBookmarkSynced) {
				Intent syncsvc = AppUtils.getIntentForMetaDataSyncService();
				syncsvc.setAction("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync");
				startService(syncsvc);
			}
			// Shows the progress layout and hides the content while the product is fetched.
			setContentAndLoadingVisibility(View.VISIBLE,View.GONE);
			if(isMyBookmarkSynced && isMyLibrarySynced){
			downloadAssetDetails();
			}
		} else if(FiosTVApplication.isRentedMovieStreamed) {
			FiosTVApplication.isRentedMovieStreamed = false;
			if(!CommonUtils.hasRentedProductWatched(product.getExpiryDate(), product.getStrServerTime())) {
				showProgressDialog("Loading...");
				Intent syncsvc = AppUtils.getIntentForMetaDataSyncService();
				syncsvc.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
				startService(syncsvc);	
			}
		} else {
			// Normal path: database and bookmark data are merged into the product, the free-rent
			// badge is updated and the controller's data manager gets the product before the
			// redraw.
			updateProductWithMyLibraryDetails();
			updateProductWithBookmarkStatus();
			updateButtonWithFreeRentalStatus();
			if(activityController.getDataManager() != null )
				 activityController.getDataManager().setCurrentProduct(product);
			setProductData();
		}
	}

	private void downloadAssetDetails() {
		// The result comes back to onCommandSuccess or onCommandError because this activity is the
		// listener; the URL comes from ApiConfig.getUrlForDetails with type 4.
		Command command = new GetAssetDetailsByTypePIDPAIDJson(null,null,
				pid, paid, contentTypeRequested,null, null,
				ApiConfig.getUrlForDetails(getApplicationContext(), 4), this, contentId,branding);
		command.execute();
	}

	private void setContentAndLoadingVisibility(final int progressLayoutVisiblity,
			final int contentLayoutVisibility) {
		progressLayout.setVisibility(progressLayoutVisiblity);
		contentLayout.setVisibility(contentLayoutVisibility);
		// The empty text shows only when both layouts are hidden, which onCommandError uses to
		// display an error message.
		if (null != emptyText) {
			if ((progressLayoutVisiblity == View.GONE)
					&& (contentLayoutVisibility == View.GONE)) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
			}
		}
	}

	protected void showPinDialog() {
		// The dialog is reused until a pin result clears it; its free-rent flag follows the
		// product each time.
		if (null == dialog) {
			dialog = new ParentalControlPinDialog(context, this, false);
		}
		if (product != null && product.isFreeRentTransaction()) {
			dialog.setFreeRentDialog(true);
		} else {
			dialog.setFreeRentDialog(false);
		}

		dialog.setPurchasePinDialog(true);
		// request type 5: purchase pin
		dialog.showDialog(5);
	}

	/**
	 * Displays Successfully Purchase/Rent/Pinvalid dialog.
	 */
	private void createSuccessfullyPurchaseRentDialog(final int purchaseRentId) {
		// Goes through showDialog so onCreateDialog builds the success dialog for id 5 or 6.
		MsvLog.v(CLASSTAG, "createPurchaseConfirmationOptionDialog.....");
		Bundle bundle = new Bundle();
		bundle.putInt("Dialog", purchaseRentId);
		showDialog(purchaseRentId, bundle);
	}

	/**
	 * Launch Trailers
	 */
	private void launchPreview() {

		// Offline shows the network message; with neither preview URL present, a toast shows the
		// 0x793 error message.
		if (CommonUtils.isConnectedToInternet() == false) {
			CommonUtils.displayNetworkMsgNotExit(this);
		} else {
			String mPreviewHDUrl = product.getContentPreviewHDUrl();
			String mPreviewUrl = product.getContentPreviewUrl();
			if (mPreviewHDUrl == null && mPreviewUrl == null) {
				FiosError previewError = AppUtils
						.getErrorObject("0x793");
				Toast.makeText(this, previewError.getErrorMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				launchPreviewWithMSCPlayer(mPreviewUrl, mPreviewHDUrl);
			}
		}

	}

	/**
	 * Plays the preview, first showing the Free Bee alert when one applies.
	 */
	private void launchPreviewWithMSCPlayer(final String previewUrl,
			final String previewHDUrl) {

		// This is to determine which quality of trailor should we play: HD or
		// Non-HD
		String _url = Util.getPreviewURLbyPref(previewUrl, previewHDUrl, this);

		// The URL chosen by preference can still be empty, which shows the same toast.
		if ((_url == null) || (_url.length() < 1)) {
			FiosError previewError = AppUtils
					.getErrorObject("0x793");
			Toast.makeText(this, previewError.getErrorMessage(),
					Toast.LENGTH_SHORT).show();
		} else {

			final boolean isFIOSAuthState = FiosPrefManager
					.getPreferenceManager(FiosTVApplication.getAppContext())
					.getPrefBool("prefvisp_SDK", false);

			// Users without the prefvisp_SDK preference on API 21 or lower in a sponsored session
			// see the FM0174 alert; others see the FM0173 Free Bee alert when it is pending, and
			// otherwise the preview starts at once. Both alerts report to previewResultReceiver.
			if (!isFIOSAuthState && Build.VERSION.SDK_INT <= 21
					&& Free_Bee_CallbackManager.getInstance().isSpensered()) {
				FiosError eumText = AppUtils
						.getErrorObject("FM0174");
				CommonUtils.showFiOSAlertDialog(
						1, previewResultReceiver,
						eumText.getErrorTitle(), eumText.getErrorMessage(), 0,
						"Cancel", "Continue", null, false, false,
						ProductDetailsActivity.this);
			} else {
					boolean value = Free_Bee_CallbackManager.getInstance()
							.isFreeBeePopUpDisplay();
					HydraAnalytics.getInstance()
							.logFreeBeePopon_stream_watched(
									value,
									"Preview");

				if (value) {

					FiosError fiosError = AppUtils
							.getErrorObject("FM0173");
					CommonUtils.showFiOSAlertDialog(
							1,
							previewResultReceiver, fiosError.getErrorTitle(),
							fiosError.getErrorMessage()
									+ Free_Bee_CallbackManager
											.getCurrentVISPStatus(), 0,
							"Cancel", "Continue", null, false, false,
							ProductDetailsActivity.this);

				} else {
					launchPreviewScreen();
				}

			}
		}
	}

	/**
	 * This function presents an alert dialog to confirm the cancellation of
	 * download request for the selected content.
	 */
	private void showCancelDownloadDialog() {
		// "Yes" goes to mCancelDownloadButtonListener; "No" only dismisses.
		Dialog alert = new FiOSAlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle("Alert")

				.setContentView(
						AlertUtil.getDialogView(this,
								getString(R.string.IDS_CANCEL_ACTIVE_DOWNLOAD_TEXT)))

				.setPositiveButton("Yes", mCancelDownloadButtonListener)
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(
							final DialogInterface dialog, 
							final int whichButton) {

						dialog.dismiss();
					}
				}).create();

		alert.show();
	}

	/**
	 * This Method display the dialog to delete the download request after
	 * confirmation.
	 */
	private void showDeleteDownloadDialog() {

		FiosError eumText = AppUtils.getErrorObject("FM0153");
		String message = null;

		// The FM0153 message is a format string filled with the title; with no title or an empty
		// result the resource text is used, while the title still comes from FM0153.
		if (null != product && !TextUtils.isEmpty(product.getTitle())) {
			message = String.format(eumText.getErrorMessage(),
					product.getTitle());
		}
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.IDS_DELETE_MOVIE_TEXT);
		}

		Dialog alert = new FiOSAlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)

				.setTitle(eumText.getErrorTitle())

				.setContentView(AlertUtil.getDialogView(this, message))

				.setPositiveButton("Yes", mDeleteDownloadButtonListener)
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(
							final DialogInterface dialog, final int whichButton) {
						dialog.dismiss();
					}
				}).create();

		alert.show();
	}

	/**
	 * Creates tablet options dialog
	 */
	private void createTabletRentOptionsDialog() {
		Bundle bundle = new Bundle();
		// dialog id 1: tablet rent options
		bundle.putInt("Dialog", 1);
		showDialog(1, bundle);
	}

	/**
	 * Creates purchase confirmation dialog to be displayed to user when
	 * purchase option is selected.
	 */
	private Dialog createPurchaseDialog() {

		 // Builds buy dialog id 0 from purchase_and_rent; onCreateDialog caches it until
		 // removeDialog(0).
		 RelativeLayout dmaPurchaseLayout;

		// Get a new layout inflater
		View viewBuyRent = LayoutInflater.from(this).inflate(
				R.layout.purchase_and_rent, null);

		NetworkImageView progDialogImage = (NetworkImageView) viewBuyRent
				.findViewById(R.id.prog_img);
		FIOSTextView mPosterTitle = (FIOSTextView) viewBuyRent
				.findViewById(R.id.poster_title);
		TextView mProgmTitle = (TextView) viewBuyRent
				.findViewById(R.id.prog_title);
		TextView mProgmPurchaseDesc = (TextView) viewBuyRent
				.findViewById(R.id.long_desc);
		TextView mDirectorDetailText = (TextView) viewBuyRent
				.findViewById(R.id.director_detail_textview);
		TextView mWriterDetailText = (TextView) viewBuyRent
				.findViewById(R.id.writer_text_textview);
		TextView mYearValueText = (TextView) viewBuyRent
				.findViewById(R.id.year_value_textview);
		TextView mGenreDetailText = (TextView) viewBuyRent
				.findViewById(R.id.genre_detail_textview);
		Button buySD = (Button) viewBuyRent.findViewById(R.id.buysd_button);
		Button buyHD = (Button) viewBuyRent.findViewById(R.id.buyhd_button);

		Button cancelPurchase = (Button) viewBuyRent
				.findViewById(R.id.cancel_purchase_button);
		RatingBar ratingBar = (RatingBar) viewBuyRent
				.findViewById(R.id.community_ratingbar);
		ImageView mpaaType = (ImageView) viewBuyRent
				.findViewById(R.id.category);
		 ImageView hd_ind_view = (ImageView)
		 viewBuyRent.findViewById(R.id.hd_indicator);
		TextView uvTextView = (TextView) viewBuyRent
				.findViewById(R.id.uv_desc_text);
		TextView dmaTextView = (TextView) viewBuyRent
				.findViewById(R.id.dma_desc_text);
		RelativeLayout uvPurchaseLayout = (RelativeLayout) viewBuyRent
				.findViewById(R.id.uv_purchase_confirmation_layout);
		ImageView uvPurchaseConfirmation = (ImageView) viewBuyRent
				.findViewById(R.id.uv_imageview);
		final RelativeLayout dmaPurchaseLayoutsc = (RelativeLayout) viewBuyRent
				.findViewById(R.id.dma_purchase_confirmation_layout);
		dmaPurchaseLayout = dmaPurchaseLayoutsc;
		 ImageView dmaPurchaseConfirmation = (ImageView)viewBuyRent.findViewById(R.id.dma_imageview);

		if (product != null) {
			// A new purchase is never a free rental, so the flag is cleared first.
			product.setFreeRentTransaction(false);
		}

		if (product == null) {
			refreshProductData();
		}
		// Same UV and DMA notice rules as refreshUI, with their own info popups anchored at the
		// bottom left.
		if (product != null && ApiConfig.isUvFlowEnabled()
				&& product.isUVEnabled()) {
			if (FiosTVApplication.getInstance().getUserUVProfile() != null
					&& FiosTVApplication.getInstance().getUserUVProfile()
							.isUvAccount()) {
				uvPurchaseLayout.setVisibility(View.GONE);
			} else {
				uvTextView
						.setText(Html
								.fromHtml(AppUtils
										.getErrorObject(
												"FM0106")
										.getErrorMessage()));
				uvTextView.setMovementMethod(LinkMovementMethod.getInstance());
				uvTextView.setVisibility(View.VISIBLE);
				uvPurchaseLayout.setVisibility(View.VISIBLE);
				uvPurchaseConfirmation
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								popupWindow = CommonUtils
										.getPopupWindowForUV(ProductDetailsActivity.this);
								popupWindow.setTouchInterceptor(new View.OnTouchListener() {
									@Override
									public boolean onTouch(final View v,
											final MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
											popupWindow.dismiss();
											return true;
										}
										return false;
									}
								});
								popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT,
										0, 0);
							}

						});
			}

		} else {
			uvTextView.setVisibility(View.GONE);
		}
		if (product != null && ApiConfig.isDMAFlowEnabled()
				&& product.isDMAEnabled()) {

			if (FiosTVApplication.getInstance().getUserUVProfile() != null
					&& FiosTVApplication.getInstance().getUserUVProfile()
							.isDMAAccount()) {
				dmaPurchaseLayout.setVisibility(View.GONE);
			} else {
				dmaTextView
						.setText(Html
								.fromHtml(AppUtils
										.getErrorObject(
												"FM0137")
										.getErrorMessage()));
				dmaTextView.setMovementMethod(LinkMovementMethod.getInstance());
				dmaTextView.setVisibility(View.VISIBLE);
				dmaPurchaseLayout.setVisibility(View.VISIBLE);
				dmaPurchaseConfirmation.setImageResource(R.drawable.dma_logo);
				dmaPurchaseConfirmation
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {

								popupWindow = CommonUtils
										.getPopupWindowForDMA(ProductDetailsActivity.this);
								popupWindow.setTouchInterceptor(new View.OnTouchListener() {

									@Override
									public boolean onTouch(final View v,
											final MotionEvent event) {
										if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
											popupWindow.dismiss();
											return true;
										}
										return false;
									}
								});
								popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT,
										0, 0);
							}
						});
			}
		} else {
			dmaTextView.setVisibility(View.GONE);
		}

		// The HD mark requires isHD to be set and an HD purchase or rent id.
		if ((product.getIsHD() != null)
				&& (((product.getPurchaseHDProductId() != null) && (product
						.getPurchaseHDProductId().length() > 0)) || ((product
						.getRentHDProductID() != null) && (product
						.getRentHDProductID().length() > 0)))) {
			hd_ind_view.setVisibility(View.VISIBLE);
		} else {
			hd_ind_view.setVisibility(View.GONE);
		}

		mProgmPurchaseDesc.setText(getString(R.string.purchase_popup_info));

		String mpaa = product.getMpaaType();
		mpaaType.setImageResource(ParentalControlHelper.getRatingImageId(mpaa,product.getContentType()));

		// Title, director, year, genre, rating and prices fill the shared layout; a missing
		// director or year hides both its value and its label.
		mProgmTitle.setText("Purchase " + product.getTitle());
		if (product.getDirector() != null) {
			mDirectorDetailText.setVisibility(View.VISIBLE);
			mDirectorDetailText.setText(product.getDirector());
		} else {
			mDirectorDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.director_textview).setVisibility(
					View.GONE);
		}
		mWriterDetailText.setText("");

		if (product.getOrgReleaseDate() != null) {
			mYearValueText.setText(product.getOrgReleaseDate());
		} else {
			mYearValueText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.year_textview).setVisibility(
					View.GONE);
		}
		String mGenreString = product.getGenres();
		if (!TextUtils.isEmpty(mGenreString)) {
			// "$0 " re-inserts each matched comma followed by a space, so "Drama,Comedy" becomes
			// "Drama, Comedy".
			mGenreString = mGenreString.replaceAll("[,]", "$0 ");
			mGenreDetailText.setText(mGenreString);
		} else {
			mGenreDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.genre_textview).setVisibility(
					View.GONE);
		}

		cancelPurchase.setText(getString(R.string.cancel_purchase));
		ratingBar.setRating(product.getStarRating());
		// Price strings are shown as given, e.g. "Buy SD Price: $14.99".
		buySD.setText("Buy SD Price: $" + product.getPurchaseSDPrice());
		buyHD.setText("Buy HD Price: $" + product.getPurchaseHDPrice());
		updatePosterImage(progDialogImage, mPosterTitle);

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);
		final Dialog alertPurchase = builder.create();
		alertPurchase.setContentView(viewBuyRent);

		cancelPurchase.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				if (alertPurchase != null && alertPurchase.isShowing()) {

					// removeDialog both closes the dialog and drops it from the cache, so the next
					// showDialog(0) rebuilds it with current product data.
					removeDialog(0);
				}
			}
		});
		buySD.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				if (alertPurchase != null && alertPurchase.isShowing()) {

					removeDialog(0);
				}
				// The choice is recorded before the controller call because the purchase
				// confirmation dialog reads isHdSelecetd when it is built.
				isHdSelecetd = false;
				isHdTransaction = false;
				activityController.onPurcahse_SDSelection();
			}
		});
		buyHD.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				if (alertPurchase != null && alertPurchase.isShowing()) {

					removeDialog(0);
				}
				isHdSelecetd = true;
				isHdTransaction = true;
				activityController.onPurchase_HDSelection();
			}
		});

		// Back or outside cancel also removes the cached dialog.
		alertPurchase.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
				removeDialog(0);

			}
		});

		// Each buy button shows only when its purchase id exists, and the description shows only
		// when both ids exist.
		if ((product.getPurchaseHDProductId() == null)
				|| (product.getPurchaseHDProductId().length() == 0)) {
			buyHD.setVisibility(View.GONE);
		} else {
			buyHD.setVisibility(View.VISIBLE);
		}

		if ((product.getPurchaseHDProductId() == null)
				|| (product.getPurchaseHDProductId().length() == 0)
				|| (product.getPurchaseSDProductId() == null)
				|| (product.getPurchaseSDProductId().length() == 0)) {
			mProgmPurchaseDesc.setVisibility(View.GONE);
		} else {
			mProgmPurchaseDesc.setVisibility(View.VISIBLE);
		}

		if ((product.getPurchaseSDProductId() == null)
				|| (product.getPurchaseSDProductId().length() == 0)) {
			buySD.setVisibility(View.GONE);
		} else {
			buySD.setVisibility(View.VISIBLE);
		}
		return alertPurchase;

	}

	/**
	 * Rent footer dialog popup for buy/rent menu.
	 */
	private Dialog createRentDialog() {
		/* Get the custom view corresponding to the dialog. */
		final View viewBuyRent = LayoutInflater.from(this).inflate(
				R.layout.purchase_and_rent, null);
		// Builds rent dialog id 1 from the same layout; its SD and HD buttons become rent buttons
		// whose labels and actions depend on the user type and tVODPromotionPriceMax.
		final NetworkImageView progDialogImage = (NetworkImageView) viewBuyRent
				.findViewById(R.id.prog_img);
		final FIOSTextView mPosterTitle = (FIOSTextView) viewBuyRent
				.findViewById(R.id.poster_title);
		/* Program title. */
		TextView mProgmTitle = (TextView) viewBuyRent
				.findViewById(R.id.prog_title);
		/* Rent description. */
		TextView mProgmRentDesc = (TextView) viewBuyRent
				.findViewById(R.id.long_desc);
		/* SD rent button. */
		Button rentSD = (Button) viewBuyRent.findViewById(R.id.buysd_button);
		/* HD rent button. */
		Button rentHD = (Button) viewBuyRent.findViewById(R.id.buyhd_button);
		/* Cancel button. */
		Button cancelRent = (Button) viewBuyRent
				.findViewById(R.id.cancel_purchase_button);
		/* Rating bar. */
		RatingBar ratingBar = (RatingBar) viewBuyRent
				.findViewById(R.id.community_ratingbar);
		/* MPAA type. */
		ImageView mpaaType = (ImageView) viewBuyRent
				.findViewById(R.id.category);
		
		/* HD Indicator. */
		ImageView hd_ind_view = (ImageView) (viewBuyRent
				.findViewById(R.id.hd_indicator));
		
		/* Info of diretor. */
		TextView mDirectorDetailText = (TextView) viewBuyRent
				.findViewById(R.id.director_detail_textview);
		/* Text of writer. */
		TextView mWriterDetailText = (TextView) viewBuyRent
				.findViewById(R.id.writer_text_textview);

		/* Text of original release year. */
		TextView mYearValueText = (TextView) viewBuyRent
				.findViewById(R.id.year_value_textview);

		/* Text of genre description. */
		TextView mGenreDetailText = (TextView) viewBuyRent
				.findViewById(R.id.genre_detail_textview);

		TextView uvTextView = (TextView) viewBuyRent.findViewById(R.id.uv_desc_text);

		TextView dmaTextView = (TextView) viewBuyRent.findViewById(R.id.dma_desc_text);
		
		RelativeLayout uvPurchaseLayout = (RelativeLayout) viewBuyRent.findViewById(R.id.uv_purchase_confirmation_layout);
		
		RelativeLayout dmaPurchaseLayout = (RelativeLayout) viewBuyRent.findViewById(R.id.dma_purchase_confirmation_layout);

		ImageView uvRentConfirmation = (ImageView) viewBuyRent.findViewById(R.id.uv_imageview);
		ImageView dmaRentConfirmation = (ImageView) viewBuyRent.findViewById(R.id.dma_imageview);
		TextView mHDAlertTextView=(TextView)viewBuyRent.findViewById(R.id.hd_alert_textview);
				
	   	if(null == product) {
	   		refreshProductData();
	   	}
	   	// A rental starts as paid; the FREE click handlers below set the flag to true when the
	   	// price qualifies.
	   	product.setFreeRentTransaction(false);

		if(product != null && ApiConfig.isUvFlowEnabled() && product.isUVEnabled()) {
			if (FiosTVApplication.getInstance().getUserUVProfile() != null && FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()) {
				uvPurchaseLayout.setVisibility(View.GONE);
			}else {
				FiosError fiosError = AppUtils.getErrorObject("FM0106");			
				uvTextView.setText(Html.fromHtml(fiosError.getErrorMessage()));
				uvTextView.setMovementMethod(LinkMovementMethod.getInstance());
				uvPurchaseLayout.setVisibility(View.VISIBLE);
				uvRentConfirmation.setOnClickListener(new View.OnClickListener() {                    
					@Override
					public void onClick(View v) {
						popupWindow = CommonUtils.getPopupWindowForUV(ProductDetailsActivity.this);
						popupWindow.setTouchInterceptor(new View.OnTouchListener() {        
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
									popupWindow.dismiss();
									return true;
								}
								return false;
							}
						});

						popupWindow.showAtLocation(v, android.view.Gravity.BOTTOM | android.view.Gravity.LEFT, 0, 0);
					}
				});


			}
		}
		else
		{
			uvTextView.setVisibility(View.GONE);
		}

		if(product != null && ApiConfig.isDMAFlowEnabled() && product.isDMAEnabled()) {

			if (FiosTVApplication.getInstance().getUserUVProfile() != null && FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount()) {
				dmaPurchaseLayout.setVisibility(View.GONE);
			}else {

				dmaTextView.setText(Html.fromHtml(AppUtils.getErrorObject("FM0137").getErrorMessage()));
				dmaTextView.setMovementMethod(LinkMovementMethod.getInstance());
				dmaTextView.setVisibility(View.VISIBLE);
				dmaPurchaseLayout.setVisibility(View.VISIBLE);	
				dmaRentConfirmation.setImageResource(R.drawable.dma_logo);				
				dmaRentConfirmation.setOnClickListener(new View.OnClickListener() {                    
					@Override
					public void onClick(View v) {
						popupWindow = CommonUtils.getPopupWindowForDMA(ProductDetailsActivity.this);
						popupWindow.setTouchInterceptor(new View.OnTouchListener() {        
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
									popupWindow.dismiss();
									return true;
								}
								return false;
							}
						});

						popupWindow.showAtLocation(v, android.view.Gravity.BOTTOM | android.view.Gravity.LEFT, 0, 0);
					}
				});

			}
		}
		else
		{
			dmaTextView.setVisibility(View.GONE);
		}



		// The HD alert text shows only for free-rental users when an HD id exists, and stays
		// hidden when isHD is unset.
		if(product.getIsHD()!=null){
			hd_ind_view.setVisibility(View.VISIBLE);
		}else{
			hd_ind_view.setVisibility(View.GONE);
			mHDAlertTextView.setVisibility(View.GONE);
		}
		if((product.getPurchaseHDProductId() != null && product
						.getPurchaseHDProductId().length() > 0) || (product.getRentHDProductID() != null && product.getRentHDProductID().length() > 0))  {
			if (mUserType == UserType.EA_FREE || mUserType == UserType.BAU_FREE) {
				mHDAlertTextView.setVisibility(View.VISIBLE);
			} else {
				mHDAlertTextView.setVisibility(View.GONE);
			}
		} else {
			mHDAlertTextView.setVisibility(View.GONE);
		}
		/* Get MPAA image. */
		String mpaa = product.getMpaaType();
		// The MPAA icon uses the product's own content type here rather than the TVS or MOV split
		// of refreshUI.
		mpaaType.setImageResource(ParentalControlHelper.getRatingImageId(mpaa,product.getContentType()));

		/* Set the rent buttons and rent popup text information. */
		mProgmTitle.setText("Rent " + product.getTitle());
		/* Set the rent description. */
		mProgmRentDesc.setText(getString(R.string.rent_popup_info));
		ratingBar.setRating(product.getStarRating());

		if (null != product.getDirector()) {
			mDirectorDetailText.setVisibility(View.VISIBLE);
			mDirectorDetailText.setText(product.getDirector());
		} else {
			mDirectorDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.director_textview).setVisibility(
					View.GONE);
		}

		mWriterDetailText.setText("");
		if (null != product.getOrgReleaseDate()) {
			mYearValueText.setText(product.getOrgReleaseDate());
		} else {
			mYearValueText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.year_textview).setVisibility(View.GONE);
		}

		String mGenreString = product.getGenres();
		if (!TextUtils.isEmpty(mGenreString)) {
			mGenreString = mGenreString.replaceAll("[,]", "$0 ");
			mGenreDetailText.setText(mGenreString);
		} else {
			mGenreDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.genre_textview).setVisibility(View.GONE);
		}

		updatePosterImage(progDialogImage, mPosterTitle);

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);
		// Shown here at once; onCreateDialog also receives and caches the same instance.
		final Dialog alertRent = builder.create();
		alertRent.setContentView(viewBuyRent);
		/* Display the dialog. */
		alertRent.show();

		/* Cancel button click listener. */
		cancelRent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (null != alertRent && alertRent.isShowing()) {
					/* Rent dialog id. */
					removeDialog(1);
				}
			}
		});

		/* Rent SD button click listener. */
		rentSD.setOnClickListener(new View.OnClickListener() {
			// Captured when the listener is created, i.e. when the dialog is built.
			float costRentSD = getFloatFromString(product.getRentSDPrice());

			public void onClick(View v) {
				if (null != alertRent && alertRent.isShowing()) {
					removeDialog(1);
				}
				// EA users only get the dialog closed; EA_FREE and BAU_FREE go through the helpers
				// below and everyone else rents SD at the listed price.
				switch (mUserType) {
				case EA_FREE:
					onClickEaFree();
					break;
				case BAU_FREE:
					onClickBauFree();
					break;
				case EA:
					break;
				default:
					isHdSelecetd = false;
					isHdTransaction = false;
					activityController.onRent_SDSelection();
					break;
				}
			}

			private void onClickEaFree() {
				// EA_FREE may rent only within the promotion: a price over the maximum shows the
				// ineligible dialog, otherwise a free SD rental starts.
				if (costRentSD > tVODPromotionPriceMax) {
					showRentHDNotEligibleDialog();
				} else {
					isHdSelecetd = false;
					isHdTransaction = false;
					product.setFreeRentTransaction(true);
					activityController.onRent_SDSelection();
				}
			}

			private void onClickBauFree() {
				// BAU_FREE always rents; the rental is free only when the price is at most the
				// maximum.
				isHdSelecetd = false;
				isHdTransaction = false;
				if (costRentSD > tVODPromotionPriceMax) {
					product.setFreeRentTransaction(false);
				} else {
					product.setFreeRentTransaction(true);
				}
				activityController.onRent_SDSelection();
			}
		});

		/* The HD button click listener. */
		rentHD.setOnClickListener(new View.OnClickListener() {
			float costRentHD = getFloatFromString(product.getRentHDPrice());

			public void onClick(View v) {
				if (null != alertRent && alertRent.isShowing()) {
					removeDialog(1);
				}
				switch (mUserType) {
				case EA_FREE:
					onClickAlertRentEaFree();
					break;
				case BAU_FREE:
					onClickAlertRentBauFree();
					break;
				case EA:
					break;
				default:
					isHdSelecetd = true;
					isHdTransaction = true;
					activityController.onRent_HDSelection();
					break;
				}
			}

			// HD counterpart of onClickEaFree.
			private void onClickAlertRentEaFree() {
				if (costRentHD > tVODPromotionPriceMax) {
					showRentHDNotEligibleDialog();
				} else {
					isHdSelecetd = true;
					isHdTransaction = true;
					product.setFreeRentTransaction(true);
					activityController.onRent_HDSelection();
				}
			}

			// HD counterpart of onClickBauFree.
			private void onClickAlertRentBauFree() {
				isHdSelecetd = true;
				isHdTransaction = true;
				if (costRentHD > tVODPromotionPriceMax) {
					product.setFreeRentTransaction(false);
				} else {
					product.setFreeRentTransaction(true);
				}
				activityController.onRent_HDSelection();
			}
		});

		// Back or outside cancel also drops the cached dialog so the next rent tap rebuilds it.
		alertRent.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				removeDialog(1);
			}
		});
		// Empty or unparsable prices read as 0, which counts as within the maximum for the labels
		// below.
		float rentSDPrice = getFloatFromString(product.getRentSDPrice());
		float rentHDPrice = getFloatFromString(product.getRentHDPrice());

		String freeContentString = getString(R.string.free_on_us);
		String formattedRentStringFreeCredit = AppUtils.getErrorObject("FM0117").getErrorMessage();

		// Labels depend on user type: with a maximum of 5, SD "3.99" reads "Play SD: " plus the
		// free text for both FREE types, while HD "7.99" reads not eligible for EA_FREE and "Rent
		// HD Price: $7.99" for BAU_FREE.
		switch (mUserType) {
		case EA_FREE:	
			if (rentSDPrice <= tVODPromotionPriceMax) {
				rentSD.setText("Play SD: " + freeContentString);
			} else {
				rentSD.setText("Play SD: " + getString(R.string.not_eligible));
			}

			if (rentHDPrice <= tVODPromotionPriceMax) {
				rentHD.setText("Play HD: " + freeContentString);
			} else {
				rentHD.setText("Play HD: " + getString(R.string.not_eligible));
			}

			mProgmRentDesc.setText(formattedRentStringFreeCredit);
			cancelRent.setText(getString(R.string.cancel_rent_free));
			mProgmTitle.setText(product.getTitle());	    			
			break;

		case BAU_FREE:
			if (rentSDPrice <= tVODPromotionPriceMax) {
				rentSD.setText("Play SD: " + freeContentString);
			} else {
				rentSD.setText("Rent SD Price: $" + product.getRentSDPrice());
			}

			if (rentHDPrice <= tVODPromotionPriceMax) {
				rentHD.setText("Play HD: " + freeContentString);
			} else {
				rentHD.setText("Rent HD Price: $" + product.getRentHDPrice());
			}

			// BAU_FREE gets the free-credit description only when at least one option is free;
			// otherwise the rent_popup_info text set earlier stays.
			if (rentSDPrice <= tVODPromotionPriceMax || rentHDPrice <= tVODPromotionPriceMax) { 
				mProgmRentDesc.setText(formattedRentStringFreeCredit);
			}

			cancelRent.setText(getString(R.string.cancel_rent_free));
			mProgmTitle.setText(product.getTitle());

			break;
		default:
			rentSD.setText("Rent SD Price: $" + product.getRentSDPrice());
			rentHD.setText("Rent HD Price: $" + product.getRentHDPrice());
			cancelRent.setText(getString(R.string.cancel_rent));
			break;
		}

		// The rent description shows when both rent ids exist; with one missing, only FREE users
		// with a positive price within the maximum see it.
		if (product.getRentSDProductID().length() != 0 && product.getRentHDProductID().length() != 0) {
			mProgmRentDesc.setVisibility(View.VISIBLE);
		} else {
			if (mUserType == UserType.EA_FREE || mUserType == UserType.BAU_FREE) {
				if ((rentSDPrice > 0 && rentSDPrice <= tVODPromotionPriceMax) ||
						(rentHDPrice > 0 && rentHDPrice <= tVODPromotionPriceMax)) {
					mProgmRentDesc.setVisibility(View.VISIBLE);
				} else {
					mProgmRentDesc.setVisibility(View.GONE);
				}
			} else {
				mProgmRentDesc.setVisibility(View.GONE);
			}


		}

		// Each button shows only when its rent product id exists.
		if (product.getRentSDProductID().length() != 0) {
			rentSD.setVisibility(View.VISIBLE);
		} else {
			rentSD.setVisibility(View.GONE);
		}

		if (product.getRentHDProductID().length() != 0) {
			rentHD.setVisibility(View.VISIBLE);
		} else {
			rentHD.setVisibility(View.GONE);
		}

		return alertRent;
	}

	/*
	 * Dialog ids: 0 buy, 1 rent, 3 buy confirmation, 4 rent confirmation,
	 * 5 purchase successful, 6 rent successful.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Dialog instances are built here on the first showDialog for an id and reused until
		// removeDialog drops them.
		Dialog dialog = null;
		if (id == 0) {
			dialog = createPurchaseDialog();
		} else if (id == 1) {
			dialog = createRentDialog();
		} else if (id == 3) {
			MsvLog.v(CLASSTAG, "onCreateDialog BUYCONFIRMATION");
			dialog = createPurchaseConfirmationDialg();

		} else if (id == 4) {
			MsvLog.v(CLASSTAG, "onCreateDialog RENTCONFIRMATION");
			dialog = createRentConfirmationDialg();
		} else if (id == 5) {
			// Purchase and rent success share one builder, which branches on the id.
			dialog = createPurchaseRentSuccessDialog(id);
		} else if (id == 6) {
			dialog = createPurchaseRentSuccessDialog(id);
		} else {
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}

	/**
	 * Shown immediately and also cached by onCreateDialog; id 5 reports a purchase and id 6 a
	 * rental to analytics and tracking, with the HD price when isHdTransaction is set and the SD
	 * price otherwise.
	 */
	private Dialog createPurchaseRentSuccessDialog(final int purchaseRentId) {
		final View viewSuccessPurchase = LayoutInflater.from(this).inflate(
				R.layout.purchase_success_dialog, null);
		/* This is the main title of the dialog. */
		TextView view1 = (TextView) viewSuccessPurchase.findViewById(R.id.successpurchase_title);
		/* Subtitle message of the dialog. */
		TextView mSuccessPurchaseSubtitle = (TextView) viewSuccessPurchase.findViewById(R.id.successpurchase_subtitlepart1);
		TextView mOkBtn = (TextView) viewSuccessPurchase.findViewById(R.id.ok_btn);
		
		RelativeLayout uvLayout = (RelativeLayout) viewSuccessPurchase.findViewById(R.id.uv_layout);		
		TextView uvTextView = (TextView) viewSuccessPurchase.findViewById(R.id.uv_success_message);
		
		RelativeLayout dmaLayout = (RelativeLayout) viewSuccessPurchase.findViewById(R.id.dma_layout);		
		TextView dmaTextView = (TextView) viewSuccessPurchase.findViewById(R.id.dma_success_message);
				
		if(null == product) {
			refreshProductData();
		}

		// Same UV and DMA notice rules as the other dialogs, with the success-message error codes.
		if (product != null && ApiConfig.isUvFlowEnabled() && product.isUVEnabled()) {
			if (FiosTVApplication.getInstance().getUserUVProfile() != null && FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()) {
				uvLayout.setVisibility(View.GONE);
			}else {
				FiosError fiosError = AppUtils.getErrorObject("FM0107");
				uvTextView.setText(Html.fromHtml(fiosError.getErrorMessage()));
				uvTextView.setMovementMethod(LinkMovementMethod.getInstance());
				uvLayout.setVisibility(View.VISIBLE);
			}
		}else{
			uvLayout.setVisibility(View.GONE);
		}



		if (product != null && ApiConfig.isDMAFlowEnabled() && product.isDMAEnabled()) {
			if (FiosTVApplication.getInstance().getUserUVProfile() != null && FiosTVApplication.getInstance().getUserUVProfile().isDMAAccount()) {
				dmaLayout.setVisibility(View.GONE);
			} else {
				FiosError fiosError = AppUtils.getErrorObject("FM0138");
				dmaTextView.setText(Html.fromHtml(fiosError.getErrorMessage()));
				dmaTextView.setMovementMethod(LinkMovementMethod.getInstance());
				dmaLayout.setVisibility(View.VISIBLE);
			}
		} else{
			dmaLayout.setVisibility(View.GONE);
		}


		// Quality defaults to "SD" and becomes "HD" only for HD transactions.
		String quality = "SD";
		String price = "";
		if (purchaseRentId == 5) {
			mSuccessPurchaseSubtitle.setText(String.format(getResources()
					.getString(R.string.success_purchase_dialog_subtitle),
					product.getTitle()));	

			if(isHdTransaction) {
				quality = "HD";
				price = product.getPurchaseHDPrice();				
				HydraAnalytics.getInstance().logFlexViewHDPurchase(product);
			} else {
				price = product.getPurchaseSDPrice();
				HydraAnalytics.getInstance().logFlexViewSDPurchase(product);
			}

			TrackingHelper.trackPurchaseEvent(product, quality, price,
					"transactional", false, ""); 


		} else if (purchaseRentId == 6) {
			mSuccessPurchaseSubtitle.setText(String.format(
					getResources().getString(R.string.success_rent_dialog_subtitle),
					product.getTitle()));

			if(isHdTransaction) {
				quality = "HD";
				price = product.getRentHDPrice();


				HydraAnalytics.getInstance().logFlexViewHDRent(product);
			} else {
				price = product.getRentSDPrice();

				HydraAnalytics.getInstance().logFlexViewSDRent(product);
			}

			if(null != product) {
				TrackingHelper.trackRentEvent(product, quality, price,
						"transactional", false, "");				
			}
		}

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);
		final Dialog alertSuccessPurchase = builder.create();
		alertSuccessPurchase.setContentView(viewSuccessPurchase);
		alertSuccessPurchase.show();

		// OK and cancel both remove the cached dialog for the same id so the next success rebuilds
		// it.
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (purchaseRentId == 5) {
					removeDialog(5);
				} else if (purchaseRentId == 6) {
					removeDialog(6);
				}
			}
		});

		alertSuccessPurchase.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (purchaseRentId == 5) {
					removeDialog(5);
				} else if (purchaseRentId == 6) {
					removeDialog(6);
				}
			}
		});
		return alertSuccessPurchase;
	}
	
	/**
	 * Rent choice for the confirmation dialog; the _FREE variants are promotional rentals shown
	 * without the price statement and taxes text.
	 */
	public enum RentType {
		RENT_HD, RENT_SD, RENT_HD_FREE, RENT_SD_FREE
	}

	/**
	 * Rent confirmation dialog id 4: the HD button is hidden and the SD button becomes the single
	 * confirm button.
	 */
	private Dialog createRentConfirmationDialg() {
		MsvLog.v(CLASSTAG, "createRentConfirmationDialg...");
		String strRentDesc;
		View viewBuyRent = LayoutInflater.from(this).inflate(
				R.layout.purchase_and_rent, null);
		NetworkImageView progDialogImage = (NetworkImageView) viewBuyRent
				.findViewById(R.id.prog_img);
		FIOSTextView mPosterTitle = (FIOSTextView) viewBuyRent
				.findViewById(R.id.poster_title);
		TextView mProgmTitle = (TextView) viewBuyRent.findViewById(R.id.prog_title);
		TextView mProgmRentDesc = (TextView) viewBuyRent
				.findViewById(R.id.long_desc);
		Button rentSD = (Button) viewBuyRent.findViewById(R.id.buysd_button);
		viewBuyRent.findViewById(R.id.buyhd_button).setVisibility(View.GONE);

		Button cancelRent = (Button) viewBuyRent
				.findViewById(R.id.cancel_purchase_button);
		RatingBar ratingBar = (RatingBar) viewBuyRent
				.findViewById(R.id.community_ratingbar);
		ImageView mpaaType = (ImageView) viewBuyRent
				.findViewById(R.id.category);
		ImageView hd_ind_view = (ImageView) viewBuyRent
				.findViewById(R.id.hd_indicator);
		final TextView mDirectorDetailText = (TextView) viewBuyRent
				.findViewById(R.id.director_detail_textview);
		final TextView mWriterDetailText = (TextView) viewBuyRent
				.findViewById(R.id.writer_text_textview);
		final TextView mYearValueText = (TextView) viewBuyRent
				.findViewById(R.id.year_value_textview);
		final TextView mGenreDetailText = (TextView) viewBuyRent
				.findViewById(R.id.genre_detail_textview);
		final TextView mTaxesTextView = (TextView) viewBuyRent
				.findViewById(R.id.taxes_text);
		final TextView mAlertTextLabel = (TextView) viewBuyRent
				.findViewById(R.id.alert_text_label);
		final TextView mAlertTextView = (TextView) viewBuyRent
				.findViewById(R.id.alert_text);
		String strTitle;
	
		String formattedRentStringHd = getResources().getString(
				R.string.rent_statement_hd);
		String formattedRentStringSd = getResources().getString(
				R.string.rent_statement_sd);
		
		if (product == null) {
			refreshProductData();
		}
		if (product.getIsHD() != null &&
				(((product.getPurchaseHDProductId() != null) && (product.getPurchaseHDProductId().length() > 0)) || 
				((product.getRentHDProductID() != null) && (product.getRentHDProductID().length() > 0)))) {
			hd_ind_view.setVisibility(View.VISIBLE);
		} else {
			hd_ind_view.setVisibility(View.GONE);
		}

		cancelRent.setText(getString(R.string.cancel_rent));
		String mpaa = product.getMpaaType();
		String contentType = product.getContentType();
		mpaaType.setImageResource(ParentalControlHelper.getRatingImageId(mpaa,
				contentType));

		strTitle = "Rent " + product.getTitle();
		mProgmTitle.setText(strTitle);

		StringBuffer strSdHdCost = new StringBuffer();
		ratingBar.setRating(product.getStarRating());
		// The confirm label is replaced by the promo-redemption text for the free rent types
		// below.
		rentSD.setText(R.string.confirm_rent);
		
		if (product.getDirector() != null) {
			mDirectorDetailText.setVisibility(View.VISIBLE);
		    mDirectorDetailText.setText(product.getDirector());
		} else {
			mDirectorDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.director_textview).setVisibility(View.GONE);
		}
		mWriterDetailText.setText("");
		if (product.getOrgReleaseDate() != null) {
			mYearValueText.setText(product.getOrgReleaseDate());
		} else {
			mYearValueText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.year_textview).setVisibility(View.GONE);
		}
		if (product.getGenres() != null) {
			mGenreDetailText.setText(product.getGenres());
		} else {
			mGenreDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.genre_textview).setVisibility(View.GONE);
		}
		updatePosterImage(progDialogImage, mPosterTitle);
		
		RentType rentType = getUserRentType(product);
		switch (rentType) {
		case RENT_SD:
			hd_ind_view.setVisibility(View.GONE);
			// e.g. title "Heat" and SD "3.99" fill the statement format with "Heat" and "$3.99";
			// the paid cases also record that price in costOfRentContent.
			strSdHdCost.delete(0, strSdHdCost.length());
			strSdHdCost.append("$" + product.getRentSDPrice());
			costOfRentContent = getFloatFromString(product.getRentSDPrice());
			strRentDesc = String.format(formattedRentStringSd,
					product.getTitle(), strSdHdCost);
			mProgmRentDesc.setText(strRentDesc);
			mAlertTextLabel.setVisibility(View.GONE);
			mAlertTextView.setVisibility(View.GONE);
			mTaxesTextView.setVisibility(View.VISIBLE);
			break;
		case RENT_HD:
			hd_ind_view.setVisibility(View.VISIBLE);
			strSdHdCost.delete(0, strSdHdCost.length());
			strSdHdCost.append("$" + product.getRentHDPrice());
			// The HD case also shows the alert label and text, which the SD case hides.
			costOfRentContent = getFloatFromString(product.getRentHDPrice());
			strRentDesc = String.format(formattedRentStringHd,
					product.getTitle(), strSdHdCost);
			mProgmRentDesc.setText(strRentDesc);
			mAlertTextLabel.setVisibility(View.VISIBLE);
			mAlertTextView.setVisibility(View.VISIBLE);
			mTaxesTextView.setVisibility(View.VISIBLE);
			break;
		case RENT_HD_FREE:
			// Free variants keep the layout's description text and show the promo-redemption
			// labels; the taxes text becomes invisible but keeps its space.
			hd_ind_view.setVisibility(View.VISIBLE);
			mAlertTextLabel.setVisibility(View.VISIBLE);
			mAlertTextView.setVisibility(View.VISIBLE);
			mTaxesTextView.setVisibility(View.INVISIBLE);
			rentSD.setText(getString(R.string.confirm_promo_redemption));
			cancelRent.setText(getString(R.string.cancel_promo_redemption));
			mProgmTitle.setText(product.getTitle());
			break;
		case RENT_SD_FREE:
			hd_ind_view.setVisibility(View.GONE);
			mAlertTextLabel.setVisibility(View.GONE);
			mAlertTextView.setVisibility(View.GONE);
			mTaxesTextView.setVisibility(View.INVISIBLE);
			rentSD.setText(getString(R.string.confirm_promo_redemption));
			cancelRent.setText(getString(R.string.cancel_promo_redemption));
			mProgmTitle.setText(product.getTitle());
			break;
		default:
			break;
		}


		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);

		final Dialog alertRent = builder.create();
		
		alertRent.setContentView(viewBuyRent);

		alertRent.show();
		// Cancel removes the cached dialog only while it is showing; back or outside cancel is
		// handled below.
		cancelRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertRent != null && alertRent.isShowing()) {
					removeDialog(4);
				}
			}
		});
		rentSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm: early-access promotion users over the maximum get the early-access
				// dialog; otherwise a required SSO password shows the pin dialog and the rental
				// starts only after it passes.
				removeDialog(4);
				
				if(HydraAuthManagerUtils.isEAUserForPromotion() && costOfRentContent > tVODPromotionPriceMax) {
					showEarlyAccessDialog();
				} else {
					if(CommonUtils.isSSOPwdRequired()){
						showPinDialog();
					} else {
						activityController.rentProduct();
					}
				}
			}
		});

		alertRent.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				removeDialog(4);

			}
		});
		return alertRent;
	}
	
	/**
	 * Picks the rent option shown in the confirmation. SD alone applies when the SD price is
	 * non-empty and the HD price is null or empty, and HD alone is the mirror case. When both are
	 * non-empty, isHdSelecetd decides. Only EA_FREE and BAU_FREE users can get a _FREE variant,
	 * and only when the price is at most tVODPromotionPriceMax: with a max of 5.0, "5.00"
	 * is free and "5.01" is paid. Returns null when neither rent price is non-empty.
	 */
	private RentType getUserRentType(MyLibraryProduct product) {
		RentType rentType = null;

		//Rent SD
		if (product.getRentSDPrice() != null
				&& product.getRentSDPrice().length() > 0
				&& ((product.getRentHDPrice() != null && product.getRentHDPrice().length() <= 0)
						|| product.getRentHDPrice() == null)) {
			switch (mUserType) {
			case EA_FREE:
			case BAU_FREE:
				rentType = getFloatFromString(product.getRentSDPrice()) <= tVODPromotionPriceMax ? RentType.RENT_SD_FREE
						: RentType.RENT_SD;
				break;
			default:
				rentType = RentType.RENT_SD;
				break;
			}

			// Rent HD
		} else if (product.getRentHDPrice() != null
				&& product.getRentHDPrice().length() > 0
				&& ((product.getRentSDPrice() != null && product.getRentSDPrice().length() <= 0)
						|| product.getRentSDPrice() == null)) {
			switch (mUserType) {
			case EA_FREE:
			case BAU_FREE:
				rentType = getFloatFromString(product.getRentHDPrice()) <= tVODPromotionPriceMax ? RentType.RENT_HD_FREE
						: RentType.RENT_HD;
				break;
			default:
				rentType = RentType.RENT_HD;
				break;
			}

			// both available
		} else if (product.getRentSDPrice() != null
				&& product.getRentSDPrice().length() > 0
				&& product.getRentHDPrice() != null
				&& product.getRentHDPrice().length() > 0) {
			if (isHdSelecetd) {
				switch (mUserType) {
				case EA_FREE:
				case BAU_FREE:
					rentType = getFloatFromString(product.getRentHDPrice()) <= tVODPromotionPriceMax ? RentType.RENT_HD_FREE
							: RentType.RENT_HD;
					break;
				default:
					rentType = RentType.RENT_HD;
					break;
				}
			} else {
				switch (mUserType) {
				case EA_FREE:
				case BAU_FREE:
					rentType = getFloatFromString(product.getRentSDPrice()) <= tVODPromotionPriceMax ? RentType.RENT_SD_FREE
							: RentType.RENT_SD;
					break;
				default:
					rentType = RentType.RENT_SD;
					break;
				}
			}
		}

		return rentType;
	}

	/**
	 * Empty or non-numeric strings give 0 after logging, e.g. "" gives 0 and "4.99" gives 4.99f;
	 * callers treat 0 as no price.
	 */
	private float getFloatFromString(String rentPrice) {
		float price = 0;
		try {
			price = Float.valueOf(rentPrice);
		} catch (NumberFormatException ne) {
			MsvLog.e(CLASSTAG, ne.getMessage());
		}
		return price;
	}

	/**
	 * Purchase confirmation dialog id 3, mirroring the rent one: SD price alone, HD price alone,
	 * or both with isHdSelecetd choosing, fill the statement format with the title and "$" price;
	 * the HD cases also show the alert text.
	 */
	private Dialog createPurchaseConfirmationDialg() {
		MsvLog.v(CLASSTAG, "createPurchaseConfirmationDialg...");
		String strProgDesc;
		View viewBuyRent = LayoutInflater.from(this).inflate(
				R.layout.purchase_and_rent, null);
		NetworkImageView progDialogImage = (NetworkImageView) viewBuyRent
				.findViewById(R.id.prog_img);
		FIOSTextView mPosterTitle = (FIOSTextView) viewBuyRent
				.findViewById(R.id.poster_title);
		TextView mProgmTitle = (TextView) viewBuyRent.findViewById(R.id.prog_title);
		TextView mProgmPurchaseDesc = (TextView) viewBuyRent
				.findViewById(R.id.long_desc);
		final TextView mDirectorDetailText = (TextView) viewBuyRent
				.findViewById(R.id.director_detail_textview);
		final TextView mWriterDetailText = (TextView) viewBuyRent
				.findViewById(R.id.writer_text_textview);
		final TextView mYearValueText = (TextView) viewBuyRent
				.findViewById(R.id.year_value_textview);
		final TextView mGenreDetailText = (TextView) viewBuyRent
				.findViewById(R.id.genre_detail_textview);
		final TextView mTaxesTextView = (TextView) viewBuyRent.findViewById(R.id.taxes_text);
		final TextView mAlertTextLabel = (TextView) viewBuyRent
				.findViewById(R.id.alert_text_label);
		final TextView mAlertTextView = (TextView) viewBuyRent
				.findViewById(R.id.alert_text);
		Button buySD = (Button) viewBuyRent.findViewById(R.id.buysd_button);
		mTaxesTextView.setVisibility(View.VISIBLE);
		viewBuyRent.findViewById(R.id.buyhd_button).setVisibility(View.GONE);
		Button cancelPurchase = (Button) viewBuyRent
				.findViewById(R.id.cancel_purchase_button);
		RatingBar ratingBar = (RatingBar) viewBuyRent
				.findViewById(R.id.community_ratingbar);
		ImageView mpaaType = (ImageView) viewBuyRent
				.findViewById(R.id.category);
		ImageView hd_ind_view = (ImageView) viewBuyRent
				.findViewById(R.id.hd_indicator);
		String strTitle;
		if (product == null) {
			refreshProductData();
		}
		if (product.getIsHD() != null &&
				(((product.getPurchaseHDProductId() != null) && (product.getPurchaseHDProductId().length() > 0)) || 
				((product.getRentHDProductID() != null) && (product.getRentHDProductID().length() > 0)))) {
			hd_ind_view.setVisibility(View.VISIBLE);
		} else {
			hd_ind_view.setVisibility(View.GONE);
		}
		// Logs each price length, or "null", to trace which branch below is taken.
		MsvLog.v(CLASSTAG, "product.getPurchaseSDPrice().length()..."
				+ (product.getPurchaseSDPrice() == null ? "null" : product.getPurchaseSDPrice().length()));
		MsvLog.v(CLASSTAG, "product.getPurchaseHDPrice().length()..."
				+ (product.getPurchaseHDPrice() == null ? "null" : product.getPurchaseHDPrice().length()));

		MsvLog.v(CLASSTAG, "isHdSelecetd..." + isHdSelecetd);

		StringBuffer strSdHdCost = new StringBuffer();

		String formattedPurchaseStringHd = getResources().getString(
				R.string.purchase_statement_hd);
		String formattedPurchaseStringSd = getResources().getString(
				R.string.purchase_statement_sd);

		if (product.getPurchaseSDPrice() != null
				&& product.getPurchaseSDPrice().length() > 0
				&& ((product.getPurchaseHDPrice() != null && product
						.getPurchaseHDPrice().length() <= 0) || product
						.getPurchaseHDPrice() == null)) {

			hd_ind_view.setVisibility(View.GONE);
			strSdHdCost.delete(0, strSdHdCost.length());
			strSdHdCost.append("$" + product.getPurchaseSDPrice());
			strProgDesc = String.format(formattedPurchaseStringSd,
					product.getTitle(), strSdHdCost);
			mProgmPurchaseDesc.setText(strProgDesc);
			mAlertTextLabel.setVisibility(View.GONE);
			mAlertTextView.setVisibility(View.GONE);	
			
		} else if (product.getPurchaseHDPrice() != null
				&& product.getPurchaseHDPrice().length() > 0
				&& ((product.getPurchaseSDPrice() != null && product
						.getPurchaseSDPrice().length() <= 0) || product
						.getPurchaseSDPrice() == null)) {

			hd_ind_view.setVisibility(View.VISIBLE);
			strSdHdCost.delete(0, strSdHdCost.length());
			strSdHdCost.append("$" + product.getPurchaseHDPrice());
			strProgDesc = String.format(formattedPurchaseStringHd,
					product.getTitle(), strSdHdCost);
			mProgmPurchaseDesc.setText(strProgDesc);
			mAlertTextLabel.setVisibility(View.VISIBLE);
			mAlertTextView.setVisibility(View.VISIBLE);
			
		} else if (product.getPurchaseSDPrice() != null
				&& product.getPurchaseSDPrice().length() > 0
				&& product.getPurchaseHDPrice() != null
				&& product.getPurchaseHDPrice().length() > 0) {
			MsvLog.v(CLASSTAG, "isHdSelecetd..." + isHdSelecetd);
			if (isHdSelecetd) {
				hd_ind_view.setVisibility(View.VISIBLE);
				strSdHdCost.delete(0, strSdHdCost.length());
				strSdHdCost.append("$" + product.getPurchaseHDPrice());
				strProgDesc = String.format(formattedPurchaseStringHd,
						product.getTitle(), strSdHdCost);
				mProgmPurchaseDesc.setText(strProgDesc);
				mAlertTextLabel.setVisibility(View.VISIBLE);
				mAlertTextView.setVisibility(View.VISIBLE);
				
			} else {
				hd_ind_view.setVisibility(View.GONE);
				strSdHdCost.delete(0, strSdHdCost.length());
				strSdHdCost.append("$" + product.getPurchaseSDPrice());
				strProgDesc = String.format(formattedPurchaseStringSd,
						product.getTitle(), strSdHdCost);
				mProgmPurchaseDesc.setText(strProgDesc);
				mAlertTextLabel.setVisibility(View.GONE);
				mAlertTextView.setVisibility(View.GONE);
					
			}
		}		
		String mpaa = product.getMpaaType();
		String contentType = product.getContentType();
		mpaaType.setImageResource(ParentalControlHelper.getRatingImageId(mpaa,
				contentType));

		// Title, director, year and genre fill as in the rent confirmation; genres are shown
		// unformatted here.
		strTitle = "Purchase " + product.getTitle();
		mProgmTitle.setText(strTitle);
		
		if (product.getDirector() != null) {
			mDirectorDetailText.setVisibility(View.VISIBLE);
		    mDirectorDetailText.setText(product.getDirector());
		} else {
			mDirectorDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.director_textview).setVisibility(View.GONE);
		}
		mWriterDetailText.setText("");
		if (product.getOrgReleaseDate() != null) {
			mYearValueText.setText(product.getOrgReleaseDate());
		} else {
			mYearValueText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.year_textview).setVisibility(View.GONE);
		}
		if (product.getGenres() != null) {
			mGenreDetailText.setText(product.getGenres());
		} else {
			mGenreDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.genre_textview).setVisibility(View.GONE);
		}

		cancelPurchase.setText(getString(R.string.cancel_purchase));
		ratingBar.setRating(product.getStarRating());
		// The SD button is the single confirm button; the HD button was hidden above.
		buySD.setText(R.string.confirm_purchase);

		updatePosterImage(progDialogImage, mPosterTitle);

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);

		final Dialog alertPurchase = builder.create();
		
		alertPurchase.setContentView(viewBuyRent);
		
		// =============To handle Cancel button event==============================
		cancelPurchase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertPurchase != null && alertPurchase.isShowing()) {
					removeDialog(3);
				}
			}
		});
		// ===================== To handle Confirm Purchase
		// event=======================
		buySD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before purchasing; with an SSO password required the pin
				// dialog starts the purchase after validation, through productBuyOrRent.
				removeDialog(3);
				if(CommonUtils.isSSOPwdRequired()){
					showPinDialog();
				} else {
					activityController.purchaseProduct();
				}
			}
		});

		// ===================== To handle Cancel
		// event=======================
		alertPurchase.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				removeDialog(3);
			}
		});
		return alertPurchase;
	}


	/**
	 * Opens buy dialog id 0 through onCreateDialog.
	 */
	private void createTabletPurchaseOptionsDialog() {
		// Create and show the dialog.
		Bundle bundle = new Bundle();
		bundle.putInt("Dialog", 0);
		showDialog(0, bundle);

	}
	
	private void showRealHDAlert(final boolean isRental, boolean isRealHd) {
		MsvLog.v(CLASSTAG,"showRealHDAlert...");
		
		getResources().getString(R.string.msv_hd_realhd_yes);
		
		MsvLog.v(CLASSTAG,"isRealHd"+ isRealHd);
		// Passes true as the first flag whatever isRealHd holds; isRealHd is only logged.
		activityController.showWarningsBeforePurchase(true, isRental);
	}
	
	private void showBlackoutConfirmation(final boolean isRental, final boolean isHD) {
		View viewTos = LayoutInflater.from(this).inflate(
				R.layout.msv_bo_dlg, null);

		TextView txtTosText = (TextView) viewTos
				.findViewById(R.id.msv_dlg_msg_txt);
		String txtBlackoutTos;
		
		// The blackout text includes the start date when one is set; Accept continues to the
		// purchase confirmation and Cancel ends the flow.
		if (product.getBlackOutStartDate().length() == 0) {
			txtBlackoutTos = getResources().getString(
					R.string.msv_blackout_txt);
		} else {
			txtBlackoutTos = String.format(getResources().getString(
					R.string.msv_blackout_txt_withstartdate),
					product.getBlackOutStartDate());

		}
		txtTosText.setText(txtBlackoutTos);

		txtTosText.setTypeface(Typeface.SANS_SERIF);

		final Dialog tosAlert = new FiOSAlertDialog.Builder(this)
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle(getString(R.string.msv_blackout_title))
		.setContentView(viewTos)
		.setPositiveButton("Accept",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						MsvLog.v(CLASSTAG, "Accept BlackoutTOS");
						showPurchaseConfirmation(isRental, isHD);
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						MsvLog.v(CLASSTAG, "Cancel BlackoutTOS");
					}
				}).create();

		tosAlert.show();		
	}
	
	private void showPurchaseConfirmation(boolean isRental, boolean isHD) {

		MsvLog.v(CLASSTAG, "showPurchaseConfirmation called...");
		invokePurchasePopup(isRental, isHD);		
		
	}
	
	private void invokePurchasePopup(final boolean bRental, boolean isHD) {
		String msg;
		
		// Shows confirmation dialog 4 for a rental or 3 for a purchase, then records HD or SD in
		// isHdTransaction for the success dialog.
		if (bRental) {
			msg = "rent";
		  createRentConfirmationOptionDialog();
		} else {
			msg = "purchase";
		  createPurchaseConfirmationOptionDialog();
		}
		msg = "You are about to " + msg + " \"" + product.getTitle() + "\". If taxes apply to your order, they will be included in your billing statement or invoice.";
		if (isHD) {
			msg = msg + "\n\n" + getString(R.string.ids_hd_disclosure);
			isHdTransaction = true;
		} else {
			isHdTransaction = false;
		}
		
	}

	private void downloadComplete(){
		// Sets the global AppConstants.DOWNLOAD_COMPLETED flag; called after a delete and whenever
		// status 4 is drawn.
		AppConstants.DOWNLOAD_COMPLETED = true;
	}
	
	@Override
	public void onPinValidationPass() {
		MsvLog.i(CLASSTAG, "onPinValidationPass..........");
		// Runs the purchase or rental recorded by productBuyOrRent; other values do nothing.
		// Clearing dialog makes showPinDialog build a new pin dialog next time.
		if(productBuyOrRent == 1){
			if(activityController != null)
				activityController.purchaseProduct();	
		}else if(productBuyOrRent == 2){
			if(activityController != null)
				activityController.rentProduct();
		}
		dialog = null;
	}

	@Override
	public void onPinValidationFail() {
		MsvLog.i(CLASSTAG, "onPinValidationFail!!!!!!!!!!!!!!!!!!!!!!!!");
		// A failed pin only drops the dialog so the next attempt builds a fresh one.
		dialog = null;
	}

	private void createPurchaseConfirmationOptionDialog() {
		MsvLog.v(CLASSTAG, "createPurchaseConfirmationOptionDialog.....");
		final Bundle bundle = new Bundle();
		bundle.putInt("Dialog", 3);
		showDialog(3, bundle);
	}

	private void createRentConfirmationOptionDialog() {
		MsvLog.v(CLASSTAG, "createRentConfirmationOptionDialog.....");
		final Bundle bundle = new Bundle();
		bundle.putInt("Dialog", 4);
		showDialog(4, bundle);
	}

	private void showAlreadyPurchasedDialog() {
		FiosError fiosError = AppUtils
				.getErrorObject("5036");
		String errorMsg = fiosError.getErrorMessageWithErrorCode();
		String errorTitle = fiosError.getErrorTitle();
		// OK records the current time as the last purchase and starts the purchase history sync
		// behind a progress dialog; the sync-completed broadcast later redraws the screen.
		FiOSAlertDialog.Builder builderAlreadyPurchased = new FiOSAlertDialog.Builder(this)
				.setContentView(AlertUtil.getDialogView(this, errorMsg))
				.setTitle(errorTitle)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								showProgressDialog("Loading...");
								// sending to Meta DataService for Force
								// Purchase History Sync
								FiosTVApplication.getInstance()
										.setLastPurchaseTime(
												CommonUtils
														.getCurrentMilliseconds());
								Intent intent = AppUtils
										.getIntentForMetaDataSyncService();
								intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
								FiosTVApplication.getAppContext().startService(
										intent);
							}
						});
		Dialog alertDialog = builderAlreadyPurchased.create();
		alertDialog.show();
	}

	/**
	 * Alert overloads by message, message and title, title with icon, or numeric code, all going
	 * through a new AlertUtil.
	 */
	private void showMessageAlert(String msg) {
		AlertUtil mMsgAlert = new AlertUtil();
		mMsgAlert.showAlert(msg, ProductDetailsActivity.this);
	}

	private void showMessageAlert(String msg, String title) {
		AlertUtil mMsgAlert = new AlertUtil();
		mMsgAlert.showAlert(msg, title, ProductDetailsActivity.this);
	}

	private void showMessageAlert(String msg, String title, int drawableId) {
		AlertUtil mMsgAlert = new AlertUtil();
		mMsgAlert.showAlert(msg, title, ProductDetailsActivity.this, false,
				drawableId);
	}

	private void showMessageAlert(int code) {
		AlertUtil mMsgAlert = new AlertUtil();
		mMsgAlert.showAlert(code, ProductDetailsActivity.this);
	}

	/**
	 * exitActivityOnClose is forwarded to AlertUtil; the error broadcast uses it for codes 1360
	 * and 1347.
	 */
	private void showMessageAlert(int code, boolean exitActivityOnClose) {
		AlertUtil mMsgAlert = new AlertUtil();
		mMsgAlert.showAlert(code, ProductDetailsActivity.this,
				exitActivityOnClose);
	}

	private void showProgressDialog(int messageId) {
		String message = "";
		// Maps the progress ids sent with showHeaderProgress to text; 1392 and 1393 insert the
		// product title. Any other id, including the receiver's default of -1, shows the dialog
		// with an empty message.
		switch (messageId) {
		case 1383:
			message = getResources().getString(R.string.adding_bookmarks);
			break;
		case 1384:
			message = getResources().getString(R.string.removing_bookmarks);
			break;
		case 1385:
			message = getResources().getString(R.string.ratings_fetch);
			break;
		case 1392:
			message = getResources().getString(R.string.rent_progress);
			message = String.format(message, product.getTitle());
			break;
		case 1393:
			message = getResources().getString(R.string.purchase_progress);
			message = String.format(message, product.getTitle());
			break;
		default:
			break;
		}
		showProgressDialog(message);
	}

	private void showProgressDialog(String message) {
		// Progress dialog id 2, which hideProgressDialog dismisses.
		CommonUtils.showFiOSProgressDialog(2, message,
				null, true, true, false, 0, null, this);
	}

	/**
	 * Dismiss the progress dialog
	 */
	private void hideProgressDialog() {
			if (FiOSDialogFragment.isProgressDialogVisible(2)) {
				FiOSDialogFragment.dismissProgressDialog(2);
			}
	}

	/**
	 * Get the secondary error string associated with the error reason code of
	 * the SM DRM
	 * 
	 * @param errorReasonCode the error reason code
	 * @return the error reason string
	 */
	private String getSecondaryErrorStr(int errorReasonCode) {
		return SMDRMManager.getErrorReasonMsgStr(errorReasonCode);
	}
	
	/**
	 * Show the not enough space alert with a dismiss button
	 */
	public void showDialog(String msg) {
		 // Replaces any visible alert id 1 with the not-enough-space alert, whose result goes to
		 // deviceNoSpaceResultReceiver.
		 if(FiOSDialogFragment.isAlertDialogVisible(1))
       	 {
         	FiOSDialogFragment.dismissAlertDialog(1);
         }
        CommonUtils.showFiOSAlertDialog(1, deviceNoSpaceResultReceiver,
   			 "Not Enough Space", msg, 0, "Dismiss", "", null, true, true, this);
	}

	/**
	 * Set the text view's attributes including setTextColor and setTypeface
	 */
	private void setViewText(TextView tv, int color, Typeface tf) {
		tv.setTextColor(color);
		tv.setTypeface(tf);
	}

	@Override
	public void cleanUpResources() {
		// Drops the pin dialog, grid adapter, controller, holder, DRM tool, callbacks and cursor;
		// after this, code that reaches those fields finds them null. Any exception is logged.
		try {
			if (dialog != null) {
				dialog.dismissPinDialog(0);
				dialog = null;
			}
			MsvLog.i(CLASSTAG, "cleanup ProductDetailsActivity resouces");
			if(adapter == null){
				adapter = null;
			}
			
			if(gridview != null) {
				gridview.setAdapter(null);
				gridview = null;
			}
			touchListener = null;
			activityController = null;
			holder = null;
			drmTool = null;
			cCallback = null;
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			dbAccess = null;
			
		}catch (Exception e) {
			MsvLog.e("FiOS", "exception occured in clean up resources"+e.getMessage());
		}
	}

	/**
	 * Save the activity state
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The product and recommendation list are stored as Serializable and restored in onCreate;
		// the pin-dialog key records whether the purchase pin dialog was showing.
		super.onSaveInstanceState(outState);
		outState.putSerializable("recommendation list",
				(Serializable) mRecommednedProductList);
		outState.putInt("current selected tab", mCurrentSelectedScrollableTab);
		outState.putSerializable("product", product);
		if (dialog != null && dialog.isShowing()) {
			outState.putBoolean("pin_dialog_key", true);
		} else {
			outState.putBoolean("pin_dialog_key", false);
		}
	}
	
	private void asynTaskProductData() 
	{
		// gets the product details and sets the description to views
		ProductDetailsActivity activity = referenceProductDetailsActivity
		.get();
		// Skips everything when the activity is gone or finishing.
		if (activity != null && !activity.isFinishing()) {
			if (product != null) 
			{
				// Offer type from branding: FXV or empty branding gives transactional type 1, and
				// any other branding makes a subscription with type 2.
				if (!TextUtils.isEmpty(product.getBranding())) {
					if (product.getBranding().equalsIgnoreCase(
							"FXV")) {
						product.setOfferType(1);
					} else {
						// subscription product
						product.setSubscription(true);
						product.setOfferType(2);
					}
				} else {
					// assume it to be list price
					product.setOfferType(1);
				}
			}
			// Fills missing launch keys from the product so tracking and later requests have them;
			// a content id of null or the string "null" is replaced.
			if (pid == null && product != null) {
				pid = product.getPid();
			}

			if (paid == null && product != null) {
				paid = product.getPaid();
			}

			if (product != null && (contentId == null || "null".equalsIgnoreCase(contentId))) {
				contentId = product.getContentItemId();
			}

			// Database, bookmark and free-rent data are merged before the data manager and the
			// views see the product.
			if (product != null) {
				updateProductWithMyLibraryDetails();
				updateProductWithBookmarkStatus();
				updateButtonWithFreeRentalStatus();
			}
			if (activityController.getDataManager() != null) {
				activityController.getDataManager().setCurrentProduct(product);
			}
			
			// Page-load analytics and tracking run only when a product was found.
			if (product != null) {
				// Tracking the details page load
				HydraAnalytics.getInstance().logProductDetailsPageLaunch(
						pid, paid, contentId, contentTypeRequested,
						titleOfContent, product.getLength());
				TrackingHelper.trackProductDetailLaunchEvent(pid, paid,
						contentId, contentTypeRequested, titleOfContent,
						product.getLength(), seriesName, product.getGenres());
			}
			// Redraws and swaps the progress layout for the content.
			setProductData();
			setContentAndLoadingVisibility(View.GONE, View.VISIBLE);
		}
	}
	/**
	 * onCommandSuccess
	 */
	@Override
	public void onCommandSuccess(Command command) {
		// Results while inactive are dropped; otherwise the fetched product replaces the field, a
		// TV episode gets the title from the launch intent, and rendering is posted to
		// asynTaskHadler.
		if (active) {
			if (command instanceof GetAssetDetailsByTypePIDPAIDJson) {
				hideProgressDialog();
				product = ((GetAssetDetailsByTypePIDPAIDJson) command)
						.getLibraryProduct();
				if ("TVS".equals(product.getContentType())) {
					product.setEpisodeFullName(mEpisodeTitle);
				}
				asynTaskHadler.sendEmptyMessage(0);
			}
		}
	}
	
	protected void updateButtonWithFreeRentalStatus() {
		// With no rent ids at all the badge is left as it was.
		if(product != null && product.getRentHDProductID().length() == 0 && product.getRentSDProductID().length() == 0){
			return;
		}
		// The free badge needs a FREE user type and at least one positive rent price within the
		// maximum: with a maximum of 5, SD "" and HD "3.99" shows it, while two unparsable prices
		// do not.
		if(mUserType == UserType.EA_FREE || mUserType == UserType.BAU_FREE){
			if(product != null) {
				float rentSDPrice = getFloatFromString(product.getRentSDPrice());
				float rentHDPrice = getFloatFromString(product.getRentHDPrice());
				if((rentSDPrice > 0.0f && rentSDPrice <= tVODPromotionPriceMax) || (rentHDPrice > 0.0f && rentHDPrice <= tVODPromotionPriceMax)) {
					mAssetButtonAdapter.setFreeRent(true);
				} else {
					mAssetButtonAdapter.setFreeRent(false);
				}
			} else {
				mAssetButtonAdapter.setFreeRent(false);
			}
		} else {
			mAssetButtonAdapter.setFreeRent(false);
		}
		mAssetButtonAdapter.notifyDataSetChanged();
	}
	/**
	 * Check and update the product watchListed status
	 */
	private void updateProductWithBookmarkStatus() {
		// The bookmark flag is true only when the watch list ids from the database contain the
		// product's content item id.
		if (dbAccess == null) {
			dbAccess = MSVDatabaseAccessLayer.getInstance();
		}

		if (product != null) {

			if (dbAccess.getWatchListIDs() != null && dbAccess.getWatchListIDs().contains(product.getContentItemId())) {
					product.setIsInWatchList(true);
			} else {
				product.setIsInWatchList(false);
			}
		}
	}

	/**
	 * This method gets the product details from myLibrary database and copies
	 * them into the product.
	 */
	private void updateProductWithMyLibraryDetails() {
		// The library row is looked up by the contentId field, and only its first row is read.
		if (dbInstance == null) {
			dbInstance = MSVDatabase.getInstance();
		}

		if (product != null) {
			Cursor cursor = dbInstance.getMyLibraryProduct(contentId);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				product
						.setPurchaseDate(cursor.getString(cursor
								.getColumnIndex("purchasedate")));

				product.setProgramInfoValue(cursor.getString(cursor
						.getColumnIndex("packageInfoValue")));

				product.setExpiryDate(cursor.getString(cursor
						.getColumnIndex("expiryDate")));

				product.setStrServerTime(cursor.getString(cursor
						.getColumnIndex("serverTime")));
				product.setRentalViewType(cursor.getInt(cursor
						.getColumnIndex("rentalViewType")));

				product.setProductId(cursor.getString(cursor
						.getColumnIndex("productId")));

				product.setMediaId(cursor.getString(cursor
						.getColumnIndex("mediaId")));
				product.setTransactionId(cursor.getString(cursor
						.getColumnIndex("transactionId")));

				// Optional columns are copied only when present in the cursor, and numeric ones
				// only when non-empty, so a missing column keeps the product's current value.
				if (cursor.getColumnIndex("contentfilename") != -1) {
					product.setContentFileName(cursor.getString(cursor
							.getColumnIndex("contentfilename")));
				}
				
				if (cursor.getColumnIndex("deviceId") != -1) {
					product.setDeviceId(cursor.getString(cursor
							.getColumnIndex("deviceId")));
				}
				
				if (cursor.getColumnIndex("firstName") != -1) {
					product.setFirstName(cursor.getString(cursor
							.getColumnIndex("firstName")));
				}
				
				if (cursor.getColumnIndex("purchaseType") != -1
						&& !TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("purchaseType")))) {
					int purchaseType = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("purchaseType")));
					product.setPurchaseType(purchaseType);
				}
				if (cursor.getColumnIndex("purchasedPrice") != -1) {
					product.setPurchasePrice(cursor.getString(cursor
							.getColumnIndex("purchasedPrice")));
				}
				if (cursor.getColumnIndex("fileName") != -1) {
					product.setFileName(cursor.getString(cursor
							.getColumnIndex("fileName")));
				}
				if (cursor.getColumnIndex("filePath") != -1) {
					product.setFilePath(cursor.getString(cursor
							.getColumnIndex("filePath")));
				}
				if (cursor.getColumnIndex("downloadState") != -1
						&& !TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("downloadState")))) {
					int downloadState = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("downloadState")));
					product.setDownloadState(downloadState);
				}
				if (cursor.getColumnIndex("bytesDownloaded") != -1
						&& !TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("bytesDownloaded")))) {
					int downloadedSize = Integer.parseInt(cursor
							.getString(cursor
									.getColumnIndex("bytesDownloaded")));
					product.setBytesDownloaded(downloadedSize);
				}
				if (cursor.getColumnIndex("drmType") != -1
						&& !TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("drmType")))) {
					int drmType = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("drmType")));
					product.setDrmType(drmType);
				}
				if (cursor.getColumnIndex("fileSize") != -1
						&& !TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("fileSize")))) {
					int fileSize = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("fileSize")));
					product.setFileSize(fileSize);
				}
				if (cursor.getColumnIndex("productstatus") != -1
						&& !TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("productstatus")))) {
					int productStatus = Integer.parseInt(cursor
							.getString(cursor
									.getColumnIndex("productstatus")));
					product.setProductStatus(productStatus);
				}
				if (cursor.getColumnIndex("assetOnFS") != -1
						&& !TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("assetOnFS")))) {
					boolean assetOnFS = Boolean.parseBoolean(cursor
							.getString(cursor.getColumnIndex("assetOnFS")));
					product.setAssetOnFS(assetOnFS);
				}

			}
			// The cursor is closed whether or not it held a row.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * onCommandError
	 */
	@Override
	public void onCommandError(Command c, Exception exception) {
		if (active) {
			// A success response without data falls back to the database product when the content
			// is in the library or bookmark table, and that product is rendered like a normal
			// result.
			if (c instanceof GetAssetDetailsByTypePIDPAIDJson) {
				hideProgressDialog();
				if("status susccess but data absent".equalsIgnoreCase(
						exception.getMessage())){
					if(dbAccess == null){
						dbAccess = MSVDatabaseAccessLayer.getInstance();
					}
					if(dbAccess.isContentIdPresentInMyLibraryTable(contentId) || dbAccess.isContentIdPresentInMyBookmarkTable(contentId)){
						product = (MyLibraryProduct) activityController
						.getProductfromDBInErrorCase();
						asynTaskHadler.sendEmptyMessage(0);
						return;
					}
				}
				// Otherwise both layouts hide, so the empty text shows the error message.
				setContentAndLoadingVisibility(View.GONE, View.GONE);
				String message = null;
				AlertUtil mAlert = new AlertUtil();

				// Invalid return codes use the error table entry with its code appended; other
				// service errors and plain exceptions use CommonUtils text.
				if (exception instanceof FiOSServiceException) {
					switch (((FiOSServiceException) exception).getErrorType()) {
					case INVALID_RETURNCODE:
						FiosError fiosError = AppUtils
								.getErrorObject(((FiOSServiceException) exception)
										.getErrorCode());
						message = fiosError.getErrorMessageWithErrorCode();
						String errorTitle = fiosError.getErrorTitle();
						break;
					default:
						message = CommonUtils.getExceptionMessage(this,
								(FiOSServiceException) exception);
						break;
					}
				} else {
					message = CommonUtils.getErrorMessage(this, exception);
				}
				if (message != null) {
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(message);
				}
			}
		}
	}

	@Override
	public void onWifiConnected() {

		// Connectivity changes post message 0 so the download row redraws with the new network
		// state.
		if(holder.listener != null){
			holder.listener.dHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onWifiDisconnected() {
		MsvLog.d(CLASSTAG, "onWifiDisconnected()");
		if (holder.listener != null) {
			holder.listener.dHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void airplaneModeEnabled() {
		// Shows the offline dialog now if the screen is visible and it is not already up,
		// otherwise onResume shows it; any progress dialog closes and the download row redraws.
		mIsOfflineMsgDialogVisible = true;
		if (mIsActivityVisible && !mIsOfflineModeAlertDialogShown) {
			showOfflineMessageDialog();
		}
		hideProgressDialog();
		if (holder.listener != null) {
			holder.listener.dHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void airplaneModeDisabled() {
		// Clears the offline flag and dismisses the offline dialog if visible; onResume handles
		// the case where the screen was hidden.
		mIsOfflineMsgDialogVisible = false;
		mIsAirplaneDisabled = true;
		if (mIsActivityVisible && mOfflineModeAlertDialog != null
				&& mIsOfflineModeAlertDialogShown) {
			mOfflineModeAlertDialog.dismiss();
			mIsOfflineModeAlertDialogShown = false;
		}
		if (holder.listener != null) {
			holder.listener.dHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDestroy() {
		
		// Reset the activity's state flags.
		active = false;
		// Reset so a later screen starts clean; the close receiver registered in onResume is
		// unregistered here.
		mIsAssetDeleted = false;
		
		CommonUtils.setProductDetailsActivityRunningStatus(false);
		FiosTVApplication.isRentedMovieStreamed = false;
		
		unregisterReceiver(airplainOffReceiver);

		super.onDestroy();
	}
	private void showOfflineMessageDialog() {
		FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(this);
		alert.setMessage(getResources().getString(R.string.NO_NETWORK));
		alert.setPositiveButton(getString(R.string.retry),
				new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry closes the dialog and, while still offline, shows a new one.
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
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Switches to offline browsing, closes the home screen and, for TV
						// content, the series screen through FINISH broadcasts, then opens the
						// downloaded content.
						CommonUtils.setBrowseOfflineMode(true);

					Intent intent = new Intent(
							"CLOSEHOMEACTIVITY");
					intent.putExtra("FINISH", true);
					sendBroadcast(intent);

					if (contentTypeRequested.equalsIgnoreCase(context.getString(R.string.od_categoryId_tvshows))) {
						intent = new Intent(
								"CLOSETVSERIESACTIVITY");
						intent.putExtra("FINISH", true);
						sendBroadcast(intent);
					}

					ActivityUtils.launchDownloadedDataActivity(ProductDetailsActivity.this);
				}
			});
		// Cancelable; the shown flag stops airplaneModeEnabled and onResume from stacking dialogs.
		mOfflineModeAlertDialog = alert.create();
		mOfflineModeAlertDialog.setCancelable(true);
		mOfflineModeAlertDialog.show();
		mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
		mIsOfflineModeAlertDialogShown = true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation finishes the screen instead of navigating to a parent activity.
		finish();
		return super.onSupportNavigateUp();
	}

	/**
	 * Subclasses set their layout here; onCreate calls it before any view lookup.
	 */
	protected abstract void setContentView();

	@Override
	public void handleParentalControlClick() {
		// The parental pin dialog is built once and reused; request 2 opens it, and success opens
		// the parental settings.
		if (mPinDialog == null)
			mPinDialog = new ParentalControlPinDialog(context,
					controlPinResponseListener, false);
		mPinDialog.showDialog(2);
	}

	@Override
	public void actionOnHdmiPlugged() {
		// Playback and preview are blocked while HDMI output is connected.
		showHdmiAlertDialog();
	}

	@Override
	public void actionOnHdmiUnplugged() {
	}

	/**
	 * Redraws the download row from one DownloadItem: progress bar, status texts, pause and resume
	 * icon and the status line.
	 */
	class DownloadItemHandler extends Handler {

		private static final int STATUS_TEXT_ERROR_COLOR = Color.RED;
		/**
		 * Colour used for the paused, start and retry texts; requesting and estimated-time texts
		 * use black.
		 */
		private static final int STATUS_TEXT_INFO_COLOR = 0xff52914a;
		private DownloadItem m_item;
		private ViewHolder viewHolder;

		public DownloadItemHandler(DownloadItem dItem, ViewHolder holder) {
			super();
			m_item = dItem;
			viewHolder = holder;
		}

		@Override
		public void handleMessage(Message msg) {
			// Pending redraw messages are dropped first, so a burst of progress notifications
			// leads to fewer full redraws.
			removeMessages(0);
			update();
		}

		public void update() {
			// Order of the four steps: bar and left text, error and completion handling, icon,
			// then the right-hand status text.
			initProgressBar();
			initStatus();
			initIcon();
			initEst();
		}

		private int setButtonState(DownloadItem item) {
			int res = 0;
			int state = item.getStateID();

			// States 1 and 6 show the resume icon and report the item through notifyErrorAndPause;
			// 4, 7 and 8 show pause; 5 shows resume. The return value is always 0.
			switch (state) {
			case 1:
				mPauseDownloadButton.setImageResource(R.drawable.resume_download_selector);
				DownloadManager.getInstance().notifyErrorAndPause(item);
				break;
			case 4:
			case 7:
			case 8:
				mPauseDownloadButton.setImageResource(R.drawable.pause_selector);
				break;
			case 5:
				mPauseDownloadButton.setImageResource(R.drawable.resume_download_selector);
				break;
			case 6:
				mPauseDownloadButton.setImageResource(R.drawable.resume_download_selector);
				DownloadManager.getInstance().notifyErrorAndPause(item);
				break;
			default:
				break;
			}

			return res;
		}

		private void initProgressBar() {
			if (m_item != null) {
				// An error or state 2 hides the bar and progress text and shows the status line;
				// any other state shows the percentage bar and the left status text.
				if (DownloadItem.ERR_SUCCESS != m_item.getErrorStatus()) {
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.status2View.setVisibility(View.GONE);
					viewHolder.status1View.setVisibility(View.VISIBLE);
				} else {
					if (2 == m_item
							.getStateID()) {
						viewHolder.progressBar.setVisibility(View.GONE);
						viewHolder.status2View.setVisibility(View.GONE);
						viewHolder.status1View.setVisibility(View.VISIBLE);
					} else {
						viewHolder.progressBar.setVisibility(View.VISIBLE);
						viewHolder.progressBar.setProgress(m_item
								.getProgress());
						viewHolder.status1View.setVisibility(View.GONE);
						viewHolder.moreInfo.setVisibility(View.GONE);
						viewHolder.status2View.setVisibility(View.VISIBLE);
						viewHolder.status2View
								.setText(getLeftStatusStr(m_item));
					}
				}
			}
		}

		private void initStatus() {
			if (m_item != null) {
				if (DownloadItem.ERR_SUCCESS != m_item.getErrorStatus()) {

					// The check runs only for a space error while no space dialog is armed;
					// refreshUI or the dialog's button result disarm it again.
					if (!isNoStorageSpaceDialogToBeShown	&& (m_item.getErrorStatus() == DownloadItem.ERR_NOT_ENOUGH_SPACE)) {
						// A cancel selected meanwhile only clears the flag; otherwise check the free space.
						if (isCancelDownloadSelected) {
							isCancelDownloadSelected = false;
						} else {
							// Free space is measured on the volume holding the item's temporary
							// path.
							long freeSpace = checkAvailableStorage(m_item.getTmpPath());

							if (freeSpace < m_item.getNumberOfBytesToDownload()) {
								// Not enough free space for the download: show the "no storage space" dialog once.
								isNoStorageSpaceDialogToBeShown = true;

								String messageToBeDisplayedInDialog = getString(R.string.IDS_ERROR_NO_STORAGE_SPACE_LONG);
								
								// The placeholder "Tv/Movie name" in the message is replaced by
								// the quoted title.
								messageToBeDisplayedInDialog = messageToBeDisplayedInDialog.replace("Tv/Movie name",("\"" + product.getTitle()  + "\""));
														
								showDialog(messageToBeDisplayedInDialog);
							}
						}
					}

				
					viewHolder.status1View
							.setTextColor(STATUS_TEXT_ERROR_COLOR);
					
					// Network errors are hidden while connected or when the item is in state 5;
					// otherwise they show as text like other errors.
					if(m_item.getErrorStatus() == DownloadItem.ERR_NETWORK_CONNECTION|| m_item.getErrorStatus() == DownloadItem.ERR_NETWORK_EXCEPTION){
						if(CommonUtils.isConnectedToInternet()){
							viewHolder.status1View.setVisibility(View.GONE);
						}else if(m_item.getStateID() == 5){
							viewHolder.status1View.setVisibility(View.GONE);
						}else{
							viewHolder.status1View.setText(getErrorStatusStr(m_item.getErrorStatus()));
						}

					}else{
						viewHolder.status1View
						.setText(getErrorStatusStr(m_item.getErrorStatus()));
					}
					
					// A non-zero reason code adds a More info link that shows the DRM reason text.
					if (m_item.getErrorReasonCode() != 0) {
						viewHolder.moreInfo.setVisibility(View.VISIBLE);
						viewHolder.moreInfo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new AlertUtil()
										.showAlert(
												getSecondaryErrorStr(m_item.getErrorReasonCode()),
												ProductDetailsActivity.this);

							}
						});
					}
				} else {
					// A successful item in state 2 tells the controller the download finished and
					// stores the current time as its download time.
					if (2 == m_item
							.getStateID() && null != activityController) {
						activityController.downloadComplete();
						// update last downloaded on time in data base
						MSVDatabaseAccessLayer dbAccess = MSVDatabaseAccessLayer.getInstance();
						dbAccess.updateDownloadTime(m_item.getContentId(), System.currentTimeMillis());
					}
				}

			}
			
		}

		private void initIcon() {
			if (m_item != null) {
				setButtonState(m_item);
			}
		}

		private void initEst() {
			if (m_item != null) {
				viewHolder.desc1View.setText(getRightStatusStr(m_item));
			}
		}

		private String getLeftStatusStr(DownloadItem item) {
			String str = null;
			if (item == null) {
				str = null;
			} else {
				// States 4 to 8 show the progress number followed by the progress text, e.g. 42
				// gives "42" plus that text; other states give null.
				int state = item.getStateID();
				switch (state) {
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					str = item.getProgress() + getString(R.string.IDS_DOWNLOAD_PROGRESS);
					break;
				default:
					break;
				}
			}
			return str;
		}

		private String getRightStatusStr(DownloadItem item) {
			String str = null;
			if (item == null) {
				str = null;
			} else {
				int state = item.getStateID();
				// State 5 shows paused once progress is above 0 and start before; 6 shows retry on
				// error and paused otherwise; 7 requesting; 8 the estimated time. Others give
				// null.
				switch (state) {
				case 5:
					if (item.getProgress() > 0) {
						str = getString(R.string.IDS_DOWNLOAD_PAUSED);
					} else {
						str = getString(R.string.IDS_DOWNLOAD_START);
					}								
					setViewText(viewHolder.desc1View, STATUS_TEXT_INFO_COLOR,
							Typeface.DEFAULT_BOLD);
					break;
				case 6:
					if (DownloadItem.ERR_SUCCESS != item.getErrorStatus()) {
						str = getString(R.string.IDS_DOWNLOAD_RETRY);
					} else {
						str = getString(R.string.IDS_DOWNLOAD_PAUSED);
					}
					setViewText(viewHolder.desc1View, STATUS_TEXT_INFO_COLOR,
							Typeface.DEFAULT_BOLD);
					break;
				case 7:
					str= getString(R.string.IDS_REQUESTING_DOWNLOAD);
					setViewText(viewHolder.desc1View, Color.BLACK,
							Typeface.DEFAULT);
					break;

				case 8:
					str = CommonUtils.timeToTimeString(ProductDetailsActivity.this, item.getEstDownloadTime());
					setViewText(viewHolder.desc1View, Color.BLACK,
							Typeface.DEFAULT);
					break;
				default:

					break;
				}
			}
			return str;
		}

		private String getErrorStatusStr(int errorCode) {
			String str = null;
			// Several codes share texts: DNS failure and network exception, the three file-writing
			// errors, and blackout and asset-not-available. Unknown codes give null.
			switch (errorCode) {
			case DownloadItem.ERR_NOT_ENOUGH_SPACE:
				str = getString(R.string.IDS_ERROR_NO_STORAGE_SPACE_SHORT);
				break;
			case DownloadItem.ERR_DNS_FAILED:
			case DownloadItem.ERR_NETWORK_EXCEPTION:
				str = getString(R.string.IDS_ERROR_CONNECTING_SERVER);
				break;
			case DownloadItem.ERR_TMP_FILE:
			case DownloadItem.ERR_DEST_FILE:
			case DownloadItem.ERR_EXCEPTION_ON_CLOSE:
				str = getString(R.string.IDS_ERROR_SAVING_FILE);
				break;
			case DownloadItem.ERR_NETWORK_CONNECTION:
				str = getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE);
				break;
			case DownloadItem.ERR_NO_CONTENT_LENGTH:
				str = getString(R.string.IDS_ERROR_GETTING_FILE);
				break;
			case DownloadItem.ERR_THREAD_NOT_RUNNING:
			case DownloadItem.ERR_THREAD_EXCEPTION:
				str = getString(R.string.IDS_ERROR_DOWNLOAD_TERMINATED);
				break;
			case DownloadItem.ERR_FILE_NOT_FOUND:
				str = getString(R.string.IDS_ERROR_FILE_NOT_FOUND);
				break;
			case DownloadItem.ERR_GET_DRM_LICENSE_FAILED:
				str = getString(R.string.IDS_ERROR_GET_DRM_FAILED);
				break;
			case DownloadItem.ERR_DEVICE_NOT_REGISTERED:
				str = getString(R.string.IDS_ERROR_DEVICE_NOT_REGISTERED);
				break;
			case DownloadItem.ERR_NO_SDCARD_INSTALLED:
				str = getString(R.string.IDS_ERROR_NO_SDCARD_INSTALLED);
				break;
			case DownloadItem.ERR_SERVER_ERROR_RESPONSE:
				str = getString(R.string.IDS_ERROR_SERVER_RESPONSE);
				break;
			case DownloadItem.ERR_NETWORK_ROAMING:
				str = getString(R.string.IDS_ERROR_NETWORK_ROAMING);
				break;
			case DownloadItem.ERR_SSO_LOGIN_REQUIRED:
				str = getString(R.string.IDS_ERROR_SSO_LOGIN_REQUIRED);
				break;
			case DownloadItem.ERR_BLACKOUT_PERIOD:
				str = getString(R.string.IDS_ERROR_DOWNLOAD_BLACKOUT);
				break;
			case DownloadItem.ERR_ASSET_NOT_AVAILABLE:
				str = getString(R.string.IDS_ERROR_DOWNLOAD_BLACKOUT);
				break;
			case DownloadItem.ERR_USER_NOT_SUBSCRIBER:
				str = getString(R.string.IDS_ERROR_USER_NOT_SUBSCRIBER);
				break;
			default:
				break;
			}
			return str;

		}

	}
	

	/**
	 * Every UI callback except the no-op ones checks active, so controller calls made while the
	 * screen is paused do nothing.
	 */
	protected class ControllerCallbacks implements UICallbackListener {
		public boolean active = false;

		

		@Override
		public void launchEulaAndClose() {
			MsvLog.i(MenuActionsBaseActivity.TAG, "launchEulaAndClose");

		}

		@Override
		public void launchPreview(String previewUrl) {
			if (active)
				launchPreviewWithMSCPlayer(previewUrl, null);
		}

		@Override
		public void updatePurchaseButton() {
			if (active)
				updatePurchaseStatusButton();
		}

		@Override
		public void hideProgress() {
			if (active)
				hideProgressDialog();
		}

		@Override
		public void showAlert(String msg) {
			if (active)
				showMessageAlert(msg);
		}

		@Override
		public void showAlertHex(String alertCode) {
			if (active)
				new AlertUtil().showMSVAlertHex(alertCode,
						ProductDetailsActivity.this);
		}

		@Override
		public void showAlert(String msg, String title) {
			if (active)
				showMessageAlert(msg, title);
		}

		@Override
		public void showAlert(String msg, String title, int drwableId) {
			if (active)
				showMessageAlert(msg, title, drwableId);
		}

		@Override
		public void RefreshUI() {

		}

		@Override
		public void showProgress(String message) {
			if (active)
				showProgressDialog(message);
		}

		@Override
		public void showNoStarzSubscriptionAlert() {
			if (active)
				showMessageAlert(
						getString(R.string.no_starz_subscription),
						"Subscription Alert");
		}

		@Override
		public void showCancelDownloadDialog() {
			if (active) {
				ProductDetailsActivity.this.showCancelDownloadDialog();
			}
		}

		@Override
		public void showDeleteDownloadDialog() {
			if (active) {
				ProductDetailsActivity.this.showDeleteDownloadDialog();
			}
		}

		@Override
		public void showToast(String msg, int secs) {
			if (active) {
				Toast.makeText(ProductDetailsActivity.this, msg,
						secs * 1000).show();
			}
		}

		@Override
		public void showAlert(int alertCode) {
			if (active)
				showMessageAlert(alertCode);
		}

		@Override
		public void showPurchaseOptionsDialog() {
			if (active) {
				createTabletPurchaseOptionsDialog();
			}
			
		}

		@Override
		public void showHDAlert(boolean isRental, boolean isRealHd) {
			if (active)
				showRealHDAlert(isRental, isRealHd);
		}

		@Override
		public void showBlackoutConfirmation(boolean isRental, boolean isHD) {
			if (active)
				ProductDetailsActivity.this.showBlackoutConfirmation(isRental, isHD);
		}

		@Override
		public void showPurchaseConfirmation(boolean isRental, boolean isHD) {
			// The if on active covers the whole if-else. With an SSO password required the pin
			// dialog runs first; otherwise a header progress message, 1392 for a rental and 1393
			// for a purchase as mapped in showProgressDialog(int), is broadcast before the
			// controller call.
			if (active)
				if (CommonUtils.isSSOPwdRequired()) {
					showPinDialog();
				} else {
					if (isRental) {
						ProductDetailsServerManager
						.sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress",
						1392);
						activityController.rentProduct();
						
					} else {
						ProductDetailsServerManager
						.sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress",
						1393);
						activityController.purchaseProduct();
					}
				}
		}

		@Override
		public void showRentOptionsDialog() {
			if (active) {
				createTabletRentOptionsDialog();
			}
			
		}

		@Override
		public void DownloadItemQueued() {
			if (active) {
				refreshUIforUserData();
			}
		}

		@Override
		public void DownloadComplete() {
			if (active) {
				// A pending play tap is replayed once; then the library table is marked ready, the
				// purchase history resynced and the screen redrawn.
				if(isPlayIconClicked){
					onClickAction(R.string.asset_play);
					isPlayIconClicked= false;
				}
				FiosPrefManager.getPreferenceManager(getApplicationContext()).setMyLibraryTableStatus(true);
				// Start the purchase history sync
				Intent intent = AppUtils.getIntentForMetaDataSyncService();
				intent.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
				getApplicationContext().startService(intent) ;
				
				refreshProductData();
				refreshUIforUserData();
			}
		}

	}

	/**
	 * shows appropriate alert for Reactivate/Reconfigure Flow
	 * @param context
	 */
	private void showAlertForReactivation(Context context,String errorCode) {
		// Skips when an alert id 1 is already visible, so only one reactivation result shows.
		if(!FiOSDialogFragment.isAlertDialogVisible(1)) {
			FiosError fiosError =  AppUtils.getErrorObject(errorCode);
			InstantActivationUtil.showReactivationResponseDialog((Activity)context, fiosError,
					mReactivationResponseReceiver);
		}
	}

	private void launchPreviewScreen() {
		MsvLog.d("previewResultReceiver", " launchPreviewScreen");

		String mPreviewHDUrl = product.getContentPreviewHDUrl();
		String mPreviewUrl = product.getContentPreviewUrl();
		// The quality is chosen by preference, and the format extra is "hd" when the chosen URL
		// equals the HD one. The flags start the player in a new task and clear activities above
		// an existing instance.
		String _url = Util.getPreviewURLbyPref(mPreviewUrl,
				mPreviewHDUrl, this);
		Intent playIntent = new Intent();
		playIntent.setClass(this,
				MSCPlayer.class);
		playIntent.putExtra("DISABLE_HDMI", false);
		playIntent.putExtra("fileName", _url);
		playIntent.putExtra("product", product);
		if (_url.equalsIgnoreCase(mPreviewHDUrl)) {
			playIntent.putExtra("format", "hd");
		} else {
			playIntent.putExtra("format", "sd");
		}
		playIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(playIntent);
	}
	
	
	

	private long checkAvailableStorage(String filePath) {
		StatFs stat = new StatFs(filePath);
		stat.restat(filePath);
		// Block count is cast to long before the multiply so large volumes do not overflow int:
		// 1,000,000 blocks of 4,096 bytes give 4,096,000,000, above Integer.MAX_VALUE.
		long availableSpace = (long) stat.getAvailableBlocks()
				* stat.getBlockSize();
		return availableSpace;
	}

	public void setCastList(List<CastNCrew> mCastList) {
		this.mCastList = mCastList;
	}

	public List<CastNCrew> getCastList() {
		return mCastList;
	}
	public void showDeactivatedMsg() {
		// Shows the deactivated-brand confirmation unless an alert id 1 is already up; its buttons
		// go to activationreceiver.
		if(!FiOSDialogFragment.isAlertDialogVisible(1)) {
			FiosError error = AppUtils.getErrorObject("FM0005");
			InstantActivationUtil.showConfirmationDialog((Activity)context,error,activationreceiver);
		}
	}
	
	/**
	 * Lists the given strings, reusing row views through the CastViewHolder stored as each view's
	 * tag; each row shows the same string in both text views.
	 */
	private class CastAdapter extends BaseAdapter {
		Context context;
		String[] array;
		public CastAdapter(Context context, String[] array) {
			this.context = context;
			this.array = array;
		}
		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CastViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.cast_row, null);
				holder = new CastViewHolder();
				holder.realName = (TextView) convertView.findViewById(R.id.txt_original_name);
				holder.movieName = (TextView) convertView.findViewById(R.id.txt_movie_name);
				convertView.setTag(holder);
			} else {
				holder = (CastViewHolder) convertView.getTag();
			}
			holder.realName.setText(array[position]);
			holder.movieName.setText(array[position]);
			return convertView;
		}
	}

	static class CastViewHolder {
		TextView realName;
		TextView movieName;
	}
	

	/**
	 * Handles the actions registered in initialize. The first test stands alone, and the remaining
	 * tests form one if-else chain, so each action runs at most one branch there.
	 */
	public class ProductDetailsBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equalsIgnoreCase("com.pelvatix.msv.showHeaderProgress"))
			{
				int messageId =intent.getIntExtra("PROGRES_DIALOG_MSG_ID", -1);				
				showProgressDialog(messageId);
			}
			
			if (action.equalsIgnoreCase("com.pelvatix.msv.loginsuccessforconsumesubs")) {
				// Login success for consume resumes the subscription or transactional flow,
				// streaming or downloading according to mIsStreaming.
				activityController.onClick_SubscriptionConsume(mIsStreaming);
			} else if (action.equalsIgnoreCase("com.pelvatix.msv.loginsuccessforconsume")) {
				activityController.onClick_Consume(mIsStreaming);
			} else if (action.equalsIgnoreCase("com.pelvatix.msv.showProgressDialog")) {
				showProgressDialog("Loading...");
			} else if (action.equalsIgnoreCase("com.pelvatix.msv.loadingproductdetails")) {
				showProgressDialog("Loading...");
				if (contentLayout != null)
					contentLayout.setVisibility(View.GONE);
			}else if (action.equalsIgnoreCase("com.pelvatix.msv.moviedetails_updatescreen")  || 
					action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_all_metadata_sync")) {
				// A screen update or full metadata sync reloads product data and redraws.
				progressLayout.setVisibility(View.GONE);
				if (contentLayout != null)
					contentLayout.setVisibility(View.VISIBLE);
				refreshProductData();

				setProductData();
			}
			else if (action.equalsIgnoreCase("com.pelvatix.msv.moviedetails_updatebookmarks_success")) {
				// After a bookmark change, the table is marked ready, the flag and button are
				// refreshed from the database, and a watch list sync starts.
				hideProgressDialog();
                FiosPrefManager.getPreferenceManager(getApplicationContext()).setBookmarkTableStatus(true);
				updateProductWithBookmarkStatus();
				updateBookmarkButton();
				sendBroadcast(new Intent ("com.pelvatix.msv.showWatchListProgressDialog"));
				Intent intentBookmarkService = AppUtils.getIntentForMetaDataSyncService();
				intentBookmarkService.setAction("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync");
				startService(intentBookmarkService);
			} else if (action.equalsIgnoreCase("com.pelvatix.msv.getmoviedetails_error") || action.equalsIgnoreCase("com.pelvatix.msv.bookmark_error")) {

				int errorCode = intent.getIntExtra("BROADCAST_ERROR_CODE", -1);
				boolean isRental = intent.getBooleanExtra("is_rental", false);

                // Tracking and analytics for the failure use the HD or SD price by isHdSelecetd;
                // rentals report no price.
                if(product != null) {
					if (action.equalsIgnoreCase("com.pelvatix.msv.getmoviedetails_error")) {
						if (!isRental) {
							String price;
							if (isHdSelecetd) {
								price = product.getPurchaseHDPrice();
							} else {
								price = product.getPurchaseSDPrice();
							}
							
							String videoType;
							if(isHdSelecetd){
								videoType="hd";
							}else{
								videoType="sd";
							}

							TrackingHelper.trackPurchaseEvent(product, videoType, price, "transactional", true,
									String.valueOf(errorCode));

							if (isHdSelecetd) {
								HydraAnalytics.getInstance().logFlexViewHDPurchaseError(product, String.valueOf(errorCode));
							} else {
								HydraAnalytics.getInstance().logFlexViewSDPurchaseError(product, String.valueOf(errorCode));
							}
						} else {

							TrackingHelper.trackRentEvent(product, isHdSelecetd?"hd":"sd", "", "transactional", true,
									String.valueOf(errorCode));

							if (isHdSelecetd) {
								HydraAnalytics.getInstance().logFlexViewHDRentError(product, String.valueOf(errorCode));
							} else {
								HydraAnalytics.getInstance().logFlexViewSDRentError(product, String.valueOf(errorCode));
							}
						}
					}

                    if( action.equalsIgnoreCase("com.pelvatix.msv.bookmark_error")) {
                        HydraAnalytics.getInstance().logFlexViewBookmarkError(product, String.valueOf(errorCode));
                    }
                }
				
				hideProgressDialog();
				// A code of -1 means the error came as text, shown with resultReceiver; codes 1360
				// and 1347 use the alert variant with exitActivityOnClose true, and any other code
				// uses AlertUtil.showMSVAlert.
				if (errorCode != -1) 
				{
					if(errorCode == 1360 || errorCode == 1347)
					{
						progressLayout.setVisibility(View.GONE);
						showMessageAlert(errorCode,true);
					}else{
						AlertUtil alert = new AlertUtil();
						alert.showMSVAlert(errorCode, ProductDetailsActivity.this);
					}
				}
				else
				{
					String message = intent.getStringExtra("BROADCAST_ERROR_MESSAGE");
					String title = intent.getStringExtra("BROADCAST_ERROR_TITLE");
					
					CommonUtils.showFiOSAlertDialog(1, resultReceiver, title, message,
							0, "OK", null, null, true, true,ProductDetailsActivity.this);
				}
			}else if (action.equalsIgnoreCase("com.pelvatix.msv.moviedetails_updateposter")) {

				refreshProductData();
				updatePosterImage(mProgPoster, mPosterTitle);

			} else if (action.equalsIgnoreCase("com.pelvatix.msv.moviedetails_showuserratingpopup")) {

				hideProgressDialog();
				activityController.onTouch_ratingBar();
				
			}else if (action.equalsIgnoreCase("com.pelvatix.msv.moviedetails_dismissuerratingpopup")) {
				
				if(m_popForm !=null)
				{
					// Dismissing also clears the field, so launchRatingPopup builds a new popup
					// next time.
					m_popForm.dismiss();
					m_popForm = null;
				}
			}    
			else if (action.equalsIgnoreCase("com.pelvatix.msv.moviedetails_updateuserratingpopup")) {

				FiosTVApplication.setRatingUpdated(true);
				hideProgressDialog();

				if (product != null) {
					
					// An absent or unparsable average leaves the rating at 0.0.
					Float rating=0.0f;
					
					
					if(intent.getStringExtra("average_user_rating") != null)
					{
						try {
							rating = Float.parseFloat(intent.getStringExtra("average_user_rating"));
						} catch (NumberFormatException e) {
							MsvLog.d(CLASSTAG,e.getMessage());
						}
					}
					
					product.setRating(rating);

				}

				updateRatingStars();

			} else if (action.equalsIgnoreCase("com.pelvatix.msv.productalreadypurchased")) {

				// Reloads ownership data and shows the already-purchased alert, whose OK starts a
				// purchase history sync.
				hideProgressDialog();
				refreshProductData();
				updatePurchaseStatusButton();
				showAlreadyPurchasedDialog();

			} else if (action.equalsIgnoreCase("com.pelvatix.msv.updateprograminfo_success")) {

                ProductDetailsActivity productDetailsActivity = referenceProductDetailsActivity.get();
                if (productDetailsActivity == null || productDetailsActivity.isFinishing()) {
                    return;
                }

				hideProgressDialog();

				// Status 0 refreshes the bookmark state; any other status shows the exception text
				// when present.
				int statusCode = intent.getIntExtra("status_code", 0);

				if (statusCode == 0) {

					updateProductWithBookmarkStatus();
					updateBookmarkButton();

				} else {

					AlertUtil alert = new AlertUtil();

					String exceptionMessage = intent.getStringExtra("exception");
					if (exceptionMessage != null) {
						alert.showAlert(exceptionMessage,  ProductDetailsActivity.this);
					}
				}

			}
			else if(action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync_completed")){

				// While no product is loaded, a finished watch-list sync starts the asset request
				// once both syncs are done; a status_code of -1 instead shows the error state with
				// the exception text.
				updateMyLibraryMyBookmarkTableStatus();
				if(product == null)
				{

					if(isMyLibrarySynced && isMyBookmarkSynced)
					{
						hideProgressDialog();
						downloadAssetDetails();

					}
					else{

						int errorcode = intent.getIntExtra("status_code", -1);

						if(errorcode == -1)
						{
							hideProgressDialog();
							progressLayout.setVisibility(View.GONE);
							contentLayout.setVisibility(View.GONE);
							emptyText.setVisibility(View.VISIBLE);

							String errorMessage =intent.getStringExtra("exception");

							emptyText.setText(getResources().getString(R.string.err_could_not_retrieve_data));
							CommonUtils.showFiOSAlertDialog(1, null, "Error", errorMessage, 0, "OK", null, null, true, true, ProductDetailsActivity.this);
						}
					}
				}
			}
			else if(action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed")){
	
				// A finished rental-list sync redraws ownership and shows the rental success
				// dialog id 6.
				ProductDetailsActivity productDetailsActivity = referenceProductDetailsActivity.get();
				if (productDetailsActivity == null || productDetailsActivity.isFinishing()) {
					return;
				}
				
				progressLayout.setVisibility(View.GONE);
				if (contentLayout != null)
					contentLayout.setVisibility(View.VISIBLE);
				hideProgressDialog();
				
		
				updateProductWithBookmarkStatus();
				updateProductWithMyLibraryDetails();
				
				if(activityController != null){
					activityController.processProductData(product);
				}
				
				refreshUIforUserData();
				
				hideProgressDialog();
				
				
					createSuccessfullyPurchaseRentDialog(6);
		
			}else if(action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed"))
			{
				// A finished purchase-list sync does the same with the purchase success dialog id
				// 5.
				ProductDetailsActivity productDetailsActivity = referenceProductDetailsActivity.get();
				if (productDetailsActivity == null || productDetailsActivity.isFinishing()) {
					return;
				}
							
				progressLayout.setVisibility(View.GONE);
				if (contentLayout != null)
					contentLayout.setVisibility(View.VISIBLE);
				hideProgressDialog();
	
				updateProductWithBookmarkStatus();
				updateProductWithMyLibraryDetails();
				
				if(activityController != null){
					activityController.processProductData(product);
				}
				
                hideProgressDialog();
                
                refreshUIforUserData();

				createSuccessfullyPurchaseRentDialog(5);
			}
			else if(action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_purchase_list_sync_completed"))
			{
				// Starts the request when no product is loaded and both syncs are done; otherwise
				// reloads ownership and purchase buttons.
				if(product == null)
				{
					updateMyLibraryMyBookmarkTableStatus();
					if(isMyLibrarySynced && isMyBookmarkSynced)
					{
						hideProgressDialog();
						downloadAssetDetails();
					}
				}
				else {
					progressLayout.setVisibility(View.GONE);
					if(contentLayout != null)
						contentLayout.setVisibility(View.VISIBLE);
					hideProgressDialog();

					updateProductWithBookmarkStatus();
					updateProductWithMyLibraryDetails();
					hideProgressDialog();
                    updatePurchaseStatusButton();
				}

                // Runs for both branches, and redraws only when a product exists.
                setProductData();
			}
		}
	}
}

package com.pelvatix.fiosmobile.mm.msv.detail;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pelvatix.argon.rem.MiraController;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlDialog;
import com.pelvatix.fiosmobile.ui.activity.ParentalControlPinContainerActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

/**
 * Abstract base for product detail screens. It routes button clicks by their string resource id
 * and owns the rating touch handling, the HDMI checks and the receiver setup.
 */
public abstract class ProductDetailsActivity extends MenuActionsBaseActivity implements ParentalControlPinResponseListener,
        CommandListener, WifiConnectivityListener, HdmiActionUpdateListener, AirplaneModeListener {

    private Context context;

    /*
     * Parental control PIN dialog
     */
    protected ParentalControlPinDialog dialog;

    /*
     * Preference manager
     */
    public FiosPrefManager mFiosPref;

    /*
     * User rating block of the product
     */
    protected RelativeLayout mUserRatingBlock = null;

    /*
     * Rent/Buy block of the product
     */
    protected RelativeLayout mRentBuyLayout;

    /*
     * Product date block and its text
     */
    protected TextView m_prodDate;

    protected RelativeLayout m_productDateBlock;

    protected TextView mProgmTitle = null;

    protected TextView mProgmShortDesc = null;

    public MyLibraryProduct product = null;

    /*
     * Progress layout
     */
    protected LinearLayout progressLayout = null;

    protected View contentLayout = null;

    /*
     * Touch listener for the user rating block
     */
    protected ProductDetailsTouchListener touchListener = null;

    /*
     * Controller for the screen
     */
    protected ProductDetailsController activityController = null;

    /*
     * Broadcast receiver
     */
    protected ProductDetailsBroadcastReceiver receiver = null;

    private IntentFilter filter = null;

    /*
     * Hdmi observer instance
     */
    HDMIObserver hdmiObserver;

    /*
     * Type of user who can purchase this product
     */
    private UserType mUserType = UserType.BAU;

    /**
     * Set to 2 only on the free-user rent path.
     */
    private int productBuyOrRent;

    /*
     * Private tvod price details
     */
    private float tVODPromotionPriceMax;

    private ViewHolder holder = new ViewHolder();

    /**
     * Method private void launchParentalSettings() Opens the parental control
     * screen with the current parental control rating.
     */

    protected void launchParentalSettings() {
        if (mFiosPref == null) {
            mFiosPref = FiosTVApplication.getInstance().getPrefManager();
        }
        Intent intent;
        // Tablets that are not seven-inch open the dialog activity. Phones and seven-inch tablets
        // open the container activity.
        if (AppUtils.isTabletDevice(context) && !AppUtils.isSevenInchTablet(context)) {
            intent = new Intent(this, ParentalControlDialog.class);
        } else {
            intent = new Intent(this, ParentalControlPinContainerActivity.class);
        }
        // The rating extra is added only when a preference manager could be obtained.
        if (mFiosPref != null) {
            intent.putExtra("parental control value", mFiosPref.getParentalControlRating());
        }
        // The result comes back to onActivityResult with request code 10.
        startActivityForResult(intent, 10);

    }

    /**
     * Method private void initialize() Sets the initial visibility of the
     * blocks, the rating touch listener, the receiver and its intent filter.
     */
    protected void initialize() {
        // progressLayout and mUserRatingBlock are used without null checks, so both must be bound
        // before this runs.
        progressLayout.setVisibility(View.GONE);

        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }

        if (holder.dLayout != null) {
            holder.dLayout.setVisibility(View.GONE);
        }

        if (mProgmTitle != null) {
            // A limit of -1 makes the marquee repeat forever. The marquee only scrolls while the
            // view is focused or selected, which is why touch-mode focus is enabled.
            mProgmTitle.setMarqueeRepeatLimit(-1);
            mProgmTitle.setFocusableInTouchMode(true);
        }

        if (mProgmShortDesc != null) {
            mProgmShortDesc.setMarqueeRepeatLimit(-1);
            mProgmShortDesc.setFocusableInTouchMode(true);
        }

        touchListener = new ProductDetailsTouchListener();
        mUserRatingBlock.setOnTouchListener(touchListener);
        // The receiver and the filter are only built here, not registered.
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

        // The date block starts hidden and is shown again only when a purchase price is present.
        if (m_productDateBlock != null)
            m_productDateBlock.setVisibility(View.GONE);

        // A null or empty purchase price is treated as not purchased, so the rent/buy block is
        // shown.
        if (product.getPurchasePrice() == null || product.getPurchasePrice().length() == 0) {

            if (mRentBuyLayout != null) {
                mRentBuyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mRentBuyLayout.setVisibility(View.GONE);
            if (m_productDateBlock != null) {
                m_productDateBlock.setVisibility(View.VISIBLE);
            }
            // The "Purchased" text is set only for purchase type 2. Other types leave the date
            // text unchanged.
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
            case R.string.asset_remove_bookmark:
                // Both bookmark ids share this branch. The argument is the opposite of the current
                // watch-list state: a product already in the list passes false, any other product
                // passes true.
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
                    int progType = 0;
                    // Only a content type of "MOV", in any letter case, gives 0. Anything else
                    // gives 1, including a null content type, because equalsIgnoreCase(null)
                    // returns false.
                    if ("MOV".equalsIgnoreCase(product
                            .getContentType())) {
                        progType = 0;
                    } else {
                        progType = 1;
                    }

                    // The id sent is the pid and paid joined by "|", so a pid of 123 and a paid of
                    // 456 give "123|456".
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
        // Only EA_FREE and BAU_FREE users go through the rent eligibility check. Every other user
        // type gets the popup directly.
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
        // Same HDMI gate as play: with HDMI plugged, the preview is not launched.
        hdmiObserver = HDMIObserver.getInstance(this);
        hdmiObserver.init();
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

    private boolean isPlayIconClicked = false;

    /**
     * Method private void onClickPlayButton() Video will play using the hdmi
     * else play the video with out using hdmi.
     */
    private void onClickPlayButton() {
        // Set before the HDMI check, so it is true on both paths.
        isPlayIconClicked = true;
        // The observer is fetched and initialised on every click, before the HDMI state is read.
        // When HDMI is plugged, the player is not started here.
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
        // Both rent product IDs being empty means there is nothing to rent, so the no-rent/buy
        // popup is shown instead of checking prices.
        if (product != null
                && product.getRentHDProductID().length() == 0
                && product.getRentSDProductID().length() == 0) {
            showKindleNoRentBuyPopUp();
        } else {
            float costRentHD = getFloatFromString(product.getRentHDPrice());
            float costRentSD = getFloatFromString(product.getRentSDPrice());

            // && binds tighter than ||, so the rental is refused in three cases: both prices above
            // the maximum, SD at 0 with HD above it, or HD at 0 with SD above it. With a maximum
            // of 3.99, HD 5.99 and SD 0 is refused, while HD 5.99 and SD 2.99 goes ahead because
            // one price is within the maximum.
            if (costRentHD > tVODPromotionPriceMax
                    && costRentSD > tVODPromotionPriceMax
                    || costRentSD == 0 && costRentHD > tVODPromotionPriceMax
                    || costRentHD == 0 && costRentSD > tVODPromotionPriceMax) {
                showRentNotEligibleDialog();
            } else {
                // Set to 2 before the rent call, so the value is already in place when the
                // controller starts the rental.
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
        if (fiosError != null) {
            message = fiosError.getErrorMessage();
        }

        // Falls back to the bundled string when the error entry is missing or its message is
        // empty.
        if (TextUtils.isEmpty(message)) {
            message = getResources().getString(R.string.msg_hdmi_blocked);
        }

        // An alert already showing with id 1 is dismissed first, so only one alert with that id is
        // ever on screen.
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

        // For early customers, the title and message from FM0063 are set only when present. For
        // everyone else, FM0064 supplies both unconditionally.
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

        mDialog = staticAlertDialog.create();

        mDialog.show();

    }

    /**
     * This class defines the touch listener on the rating bar
     */
    private class ProductDetailsTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (productAvailable() && event.getAction() == MotionEvent.ACTION_UP) {
                activityController.onTouch_ratingBar();
            }
            // Every touch is consumed, so the view keeps receiving the whole gesture. Only
            // ACTION_UP on an available product reaches the controller.
            return true;
        }
    }

}

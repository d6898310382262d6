/*
 * Reacts to a tap on the download notification by routing to a screen. onCreate reads the product
 * currently downloading from VODDownloadNotifications, then picks a route. When offline it opens
 * DownloadedDataActivity in a fresh task. With no product it relaunches the app. Otherwise the
 * parental-control check decides between opening the details screen directly or first showing the
 * PIN dialog. When the dialog is shown, the activity stays open until controlPinResponseListener
 * finishes it.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.VODDownloadNotifications;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

/**
 * Handles a click on the download notification.
 * <p/>
 * Without internet it opens the downloaded content screen; otherwise it opens the
 * details of the downloading product, asking for the parental control PIN when needed.
 * */

public class DownloadNotificationHelperActivity extends Activity {

    private Activity mActivity;
    private MyLibraryProduct product = null;
    private ParentalControlPinDialog mPinDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent activityintent = getIntent();
        mActivity = this;
        if(null != activityintent) {
            // Read before the connectivity test, but only the online branches use it.
            product = VODDownloadNotifications.getInstance().getDownloadingProduct();
            if ((!CommonUtils.isConnectedToInternet()) && (null != mActivity)) {
                // Browse-offline mode is set before DownloadedDataActivity starts, and CLEAR_TASK
                // with NEW_TASK clears the existing task so that screen becomes its root.
                CommonUtils.setBrowseOfflineMode(true);
                Intent intent = new Intent(mActivity, DownloadedDataActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else if (null == product) {
                CommonUtils.relaunchApp(this,false);
            } else {
                // The MPAA type is passed as a String, together with the content type, to decide
                // whether the title is blocked for on-demand viewing.
                boolean isContentBlocked = ParentalControlHelper.isContentBlockedForOD(String.valueOf(product.getMpaaType()),
                        DownloadNotificationHelperActivity.this, product.getContentType());
                if (isContentBlocked) {
                    showParentalControDialog();
                } else {
                    launchDetailsScreen();
                    finish();
                }
            }
        }
    }

    /**
     * PIN dialog outcomes: a correct PIN opens the details and closes this activity, and a failed
     * one only closes it.
     */
    private ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {

        @Override
        public void onPinValidationPass() {
            launchDetailsScreen();
            finish();
        }

        @Override
        public void onPinValidationFail() {
            finish();
        }
    };

    /**
     * Creates the dialog on first use and reuses it afterwards, always showing the login-PIN
     * variant.
     */
    private void showParentalControDialog() {
        if (null == mPinDialog) {
            mPinDialog = new ParentalControlPinDialog(DownloadNotificationHelperActivity.this, controlPinResponseListener, false);
        }
        mPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
    }

    /**
     * Needs a non-null product, which holds for both callers because they run only after onCreate
     * has found one. ActivityUtils builds the details intent from the product's ids, content type
     * and branding.
     */
    private void launchDetailsScreen() {
        Intent intent = ActivityUtils.getIntentForAssetDetails(product.getContentType(),
                product.getContentItemId(), true,
                product.getPid(), product.getPaid(),
                product.getSeriesId(), product.getBranding());

        startActivity(intent);

    }
}

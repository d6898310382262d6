package com.pelvatix.fiosmobile.mm.msv.detail;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.userrating.UserRatingPopup;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import java.lang.ref.WeakReference;

/**
 * Abstract detail screen. Its broadcast receiver picks one branch per action string, compared
 * case-insensitively. Subclasses supply the data and UI update methods it calls.
 */
public abstract class ProductDetailsActivity extends MenuActionsBaseActivity
		implements ParentalControlPinResponseListener, CommandListener, WifiConnectivityListener,HdmiActionUpdateListener, AirplaneModeListener {

	private static final String CLASSTAG = ProductDetailsActivity.class.getSimpleName();
	
	protected NetworkImageView mProgPoster = null;
	protected FIOSTextView mPosterTitle = null;
	protected UserRatingPopup m_popForm = null;

	public MyLibraryProduct product = null;
	protected LinearLayout progressLayout = null;
	protected View contentLayout = null;
	
	protected ProductDetailsController activityController = null;
	
	/**
	 * Static, so one HD or SD choice is shared by every instance of this screen. On a details
	 * error it selects both the price and the HD or SD analytics event.
	 */
	private  static boolean isHdSelecetd = false;
	private boolean isMyLibrarySynced;
	private boolean isMyBookmarkSynced;
	private TextView emptyText;
	
	
	private boolean mIsStreaming;
	/**
	 * The receiver reads this for the info-update and library-sync actions. If the activity is
	 * gone or finishing, it returns before touching any view.
	 */
	private WeakReference<ProductDetailsActivity> referenceProductDetailsActivity;

	// Receiver for alert dialog results; results are ignored.
	public ResultReceiver resultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {}
	};
	

	public class ProductDetailsBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This is a separate if, not part of the else-if chain below, so a header-progress
			// action is still tested against that chain.
			if(action.equalsIgnoreCase("com.pelvatix.msv.showHeaderProgress"))
			{
				// -1 is passed on when the message id extra is missing.
				int messageId =intent.getIntExtra("PROGRES_DIALOG_MSG_ID", -1);				
				showProgressDialog(messageId);
			}
			
			if (action.equalsIgnoreCase("com.pelvatix.msv.loginsuccessforconsumesubs")) {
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
				progressLayout.setVisibility(View.GONE);
				if (contentLayout != null)
					contentLayout.setVisibility(View.VISIBLE);
				refreshProductData();

				setProductData();
			}
			else if (action.equalsIgnoreCase("com.pelvatix.msv.moviedetails_updatebookmarks_success")) {
				hideProgressDialog();
                // The bookmark table is marked as synced before the product and button are
                // updated. The watch-list sync starts only after that.
                FiosPrefManager.getPreferenceManager(getApplicationContext()).setBookmarkTableStatus(true);
				updateProductWithBookmarkStatus();
				updateBookmarkButton();
				sendBroadcast(new Intent ("com.pelvatix.msv.showWatchListProgressDialog"));
				Intent intentBookmarkService = AppUtils.getIntentForMetaDataSyncService();
				intentBookmarkService.setAction("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync");
				startService(intentBookmarkService);
			} else if (action.equalsIgnoreCase("com.pelvatix.msv.getmoviedetails_error") || action.equalsIgnoreCase("com.pelvatix.msv.bookmark_error")) {

				// -1 means no error code was sent. The alert then falls back to the message and
				// title extras.
				int errorCode = intent.getIntExtra("BROADCAST_ERROR_CODE", -1);
				boolean isRental = intent.getBooleanExtra("is_rental", false);

                // Analytics are logged only when a product is loaded. The progress dialog is still
                // hidden and the alert still shown when it is null.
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

							// Rent errors are tracked with an empty price. Purchase errors use the
							// HD or SD purchase price.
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
				if (errorCode != -1) 
				{
					// Only codes 1360 and 1347 also hide the progress layout and go through
					// showMessageAlert. Every other code uses the generic MSV alert.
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
					m_popForm.dismiss();
					m_popForm = null;
				}
			}    
			else if (action.equalsIgnoreCase("com.pelvatix.msv.moviedetails_updateuserratingpopup")) {

				FiosTVApplication.setRatingUpdated(true);
				hideProgressDialog();

				if (product != null) {
					
					// Stays 0.0 when the extra is missing or unparsable, so the stored rating is
					// overwritten with 0. For example, "4.5" gives 4.5f and "n/a" gives 0.0f.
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

				// A missing status code defaults to 0 and counts as success.
				int statusCode = intent.getIntExtra("status_code", 0);

				if (statusCode == 0) {

					updateProductWithBookmarkStatus();
					updateBookmarkButton();

				} else {

					// With a non-zero status and no exception text, no alert is shown.
					AlertUtil alert = new AlertUtil();

					String exceptionMessage = intent.getStringExtra("exception");
					if (exceptionMessage != null) {
						alert.showAlert(exceptionMessage,  ProductDetailsActivity.this);
					}
				}

			}
			else if(action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync_completed")){

				// The sync flags are refreshed before they are tested below.
				updateMyLibraryMyBookmarkTableStatus();
				if(product == null)
				{

					// Details are fetched only once both the library and bookmark tables are
					// synced.
					if(isMyLibrarySynced && isMyBookmarkSynced)
					{
						hideProgressDialog();
						downloadAssetDetails();

					}
					else{

						int errorcode = intent.getIntExtra("status_code", -1);

						// The error screen and dialog appear only when no status code was sent.
						// Any other code leaves the progress dialog as it is.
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
				
				
					// 6 follows a rental list sync. The purchase list sync uses 5.
					createSuccessfullyPurchaseRentDialog(6);
		
			}else if(action.equalsIgnoreCase("com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed"))
			{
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
				// With no product loaded yet, details are downloaded only after both tables are
				// synced. Otherwise the loaded product is refreshed in place.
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

                // Runs in both branches, including when the product is still null.
                setProductData();
			}
		}
	}
	
	/**
	 * Always consumes the touch by returning true. The rating popup opens only on ACTION_UP, and
	 * only while product data is available.
	 */
	private class ProductDetailsTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (productAvailable() )  // Dont allow user to review while data is in progress.
			{			
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						activityController.onTouch_ratingBar();
						break;
				}
			}
			return true;
		}
	}
}

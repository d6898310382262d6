package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetAssetDetailsByTypePIDPAIDJson;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.MoreLikeThisItem;
import com.pelvatix.fiosmobile.mm.database.MSVDatabase;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.drm.DRMTool;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.adapter.AssetsButtonAdapter;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ProductDetailsActivity extends MenuActionsBaseActivity
		implements ParentalControlPinResponseListener, CommandListener,
		WifiConnectivityListener, HdmiActionUpdateListener,
		AirplaneModeListener {
	private static final String CLASSTAG = ProductDetailsActivity.class.getSimpleName();
	private boolean active;
	public String contentTypeRequested;
	private Context context;
	private Cursor cursor;
	private MSVDatabaseAccessLayer dbAccess;
	private MSVDatabase dbInstance;
	protected ParentalControlPinDialog dialog;
	private TextView emptyText;
	protected String mEpisodeTitle;
	private Dialog mOfflineModeAlertDialog;
	protected List<MoreLikeThisItem> mRecommednedProductList;
	private int productBuyOrRent;
	private float tVODPromotionPriceMax;
	GridView gridview = null;
	public MyLibraryProduct product = null;
	protected ProductDetailsTouchListener touchListener = null;
	protected ProductDetailsController activityController = null;
	private ViewHolder holder = new ViewHolder();
	private DRMTool drmTool = DRMTool.getDRMTool();
	protected ControllerCallbacks cCallback = null;
	private String contentId = null;
	private String titleOfContent = "";
	private String seriesName = "";
	private CastAdapter adapter = null;
	protected int mCurrentSelectedScrollableTab = 0;
	private WeakReference<ProductDetailsActivity> referenceProductDetailsActivity;
	private AssetsButtonAdapter mAssetButtonAdapter;
	private boolean mIsOfflineMsgDialogVisible = false;
	private boolean mIsAirplaneDisabled = false;
	private boolean mIsActivityVisible = false;
	private boolean mIsOfflineModeAlertDialogShown = false;
	private boolean mIsAssetDeleted = false;
	private UserType mUserType = UserType.BAU;
	public String pid = null;
	public String paid = null;
	public enum UserType {
		BAU,
		BAU_FREE,
		EA,
		EA_FREE;
	}
	
	@Override
	public void onPinValidationPass() {
		MsvLog.i(CLASSTAG, "onPinValidationPass..........");
		// A value of 1 means purchase and 2 means rent; any other value passes validation without
		// starting a transaction.
		if(productBuyOrRent == 1){
			if(activityController != null)
				activityController.purchaseProduct();	
		}else if(productBuyOrRent == 2){
			if(activityController != null)
				activityController.rentProduct();
		}
		// The reference is cleared on both pass and fail, so onSaveInstanceState records no PIN
		// dialog once it has been answered.
		dialog = null;
	}

	@Override
	public void onPinValidationFail() {
		MsvLog.i(CLASSTAG, "onPinValidationFail!!!!!!!!!!!!!!!!!!!!!!!!");
		dialog = null;
	}

	private void createPurchaseConfirmationOptionDialog() {
		MsvLog.v(CLASSTAG, "createPurchaseConfirmationOptionDialog.....");
		final Bundle bundle = new Bundle();
		// The bundle carries the same dialog id that is passed to showDialog: 3 for purchase here,
		// 4 for rent below.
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
		FiOSAlertDialog.Builder builderAlreadyPurchased = new FiOSAlertDialog.Builder(this)
				.setContentView(AlertUtil.getDialogView(this, errorMsg))
				.setTitle(errorTitle)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// The last purchase time is set before the sync service starts, so
								// the sync request carries this moment.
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

	private void showMessageAlert(int code, boolean exitActivityOnClose) {
		AlertUtil mMsgAlert = new AlertUtil();
		mMsgAlert.showAlert(code, ProductDetailsActivity.this,
				exitActivityOnClose);
	}

	/**
	 * Ids 1383 to 1385 and 1392 to 1393 map to string resources. Any other id shows a progress
	 * dialog with an empty message.
	 */
	private void showProgressDialog(int messageId) {
		String message = "";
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
			// The rent and purchase messages are format strings filled with the product title, so
			// product must be set before these ids are used.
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
		// Progress dialog id 2 is the same id that hideProgressDialog checks and dismisses.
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
		 // Any alert already showing under id 1 is dismissed first, so only one space alert is on
		 // screen.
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
		// Errors during cleanup are logged and not rethrown, so one failing step skips the steps
		// after it.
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
		super.onSaveInstanceState(outState);
		// The list is cast to Serializable, so a list type that does not implement it throws
		// ClassCastException here.
		outState.putSerializable("recommendation list",
				(Serializable) mRecommednedProductList);
		outState.putInt("current selected tab", mCurrentSelectedScrollableTab);
		outState.putSerializable("product", product);
		// The flag records whether the PIN dialog was open, so it can be reopened after the
		// activity is recreated.
		if (dialog != null && dialog.isShowing()) {
			outState.putBoolean("pin_dialog_key", true);
		} else {
			outState.putBoolean("pin_dialog_key", false);
		}
	}

	/**
	 * Runs asynTaskProductData() when message 0 is received.
	 */
	public Handler asynTaskHadler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{
				asynTaskProductData();
			}break;
			default:break;
			}
		}
	};
	
	private void asynTaskProductData() 
	{
		// gets the product details and sets the description to views
		ProductDetailsActivity activity = referenceProductDetailsActivity
		.get();
		// The weak reference lets late messages do nothing once the activity is gone or finishing.
		if (activity != null && !activity.isFinishing()) {
			if (product != null) 
			{
				// Branding "FXV" gives offer type 1. Any other non-empty branding marks a
				// subscription with offer type 2.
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
			// Values already set, such as from the launching screen, win over the product's own. A
			// contentId of the text "null" counts as unset.
			if (pid == null) {
				pid = product.getPid();
			}

			if (paid == null) {
				paid = product.getPaid();
			}

			if (contentId == null || "null".equalsIgnoreCase(contentId)) {
				contentId = product.getContentItemId();
			}

			// contentId must be resolved above before this point, because the library lookup keys
			// on it.
			if (product != null) {
				updateProductWithMyLibraryDetails();
				updateProductWithBookmarkStatus();
				updateButtonWithFreeRentalStatus();
			}
			// The data manager gets the product before setProductData, so both see the same
			// product instance.
			if (activityController.getDataManager() != null) {
				activityController.getDataManager().setCurrentProduct(product);
			}
			
			if (product != null) {
				// Tracking the details page load
				HydraAnalytics.getInstance().logProductDetailsPageLaunch(
						pid, paid, contentId, contentTypeRequested,
						titleOfContent, product.getLength());
				TrackingHelper.trackProductDetailLaunchEvent(pid, paid,
						contentId, contentTypeRequested, titleOfContent,
						product.getLength(), seriesName, product.getGenres());
			}
			setProductData();
			// The views are shown only after all product fields are merged.
			setContentAndLoadingVisibility(View.GONE, View.VISIBLE);
		}
	}
	/**
	 * onCommandSuccess
	 */
	@Override
	public void onCommandSuccess(Command command) {
		// Results that arrive after onDestroy has cleared active are dropped.
		if (active) {
			if (command instanceof GetAssetDetailsByTypePIDPAIDJson) {
				hideProgressDialog();
				product = ((GetAssetDetailsByTypePIDPAIDJson) command)
						.getLibraryProduct();
				// For "TVS" content, the episode title held by the activity is copied onto the
				// product returned by the service.
				if ("TVS".equals(product.getContentType())) {
					product.setEpisodeFullName(mEpisodeTitle);
				}
				asynTaskHadler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * This returns early when the product has neither an HD nor an SD rental id, and then leaves
	 * the adapter untouched.
	 */
	protected void updateButtonWithFreeRentalStatus() {
		if(product != null && product.getRentHDProductID().length() == 0 && product.getRentSDProductID().length() == 0){
			return;
		}
		if(mUserType == UserType.EA_FREE || mUserType == UserType.BAU_FREE){
			if(product != null) {
				float rentSDPrice = getFloatFromString(product.getRentSDPrice());
				float rentHDPrice = getFloatFromString(product.getRentHDPrice());
				// Renting is free only for free user types whose SD or HD price is above zero and
				// at most the promotion maximum. For example, with a maximum of 3.99, an SD price
				// of 2.99 is free, while a price of 0 or 4.99 is not.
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
		// The adapter is notified on every path past the early return, so the button redraws with
		// the new flag.
		mAssetButtonAdapter.notifyDataSetChanged();
	}
	/**
	 * Check and update the product watchListed status
	 */
	private void updateProductWithBookmarkStatus() {
		if (dbAccess == null) {
			dbAccess = MSVDatabaseAccessLayer.getInstance();
		}

		if (product != null) {

			// The watch list is matched on the content item id; an absent list means not
			// watchlisted.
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
		if (dbInstance == null) {
			dbInstance = MSVDatabase.getInstance();
		}

		// This local cursor hides the field of the same name. It is closed here and is not the one
		// released in cleanUpResources.
		if (product != null) {
			Cursor cursor = dbInstance.getMyLibraryProduct(contentId);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is read.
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

				// Optional columns are copied only when the cursor contains them, so older tables
				// without them are still readable.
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
				
				// Numeric columns are skipped when empty. Non-numeric text makes Integer.parseInt
				// throw NumberFormatException.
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
					// The size is parsed as an int, so a stored value above 2147483647 throws
					// NumberFormatException.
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
					// Boolean.parseBoolean yields true only for "true" in any letter case. Any
					// other text gives false.
					boolean assetOnFS = Boolean.parseBoolean(cursor
							.getString(cursor.getColumnIndex("assetOnFS")));
					product.setAssetOnFS(assetOnFS);
				}

			}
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
			if (c instanceof GetAssetDetailsByTypePIDPAIDJson) {
				hideProgressDialog();
				// This message string is matched exactly, ignoring case. If the content is in the
				// library or bookmark table, the stored product is used and the success path is
				// taken.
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
				// Both content and loading views are hidden, so only the error text below remains.
				setContentAndLoadingVisibility(View.GONE, View.GONE);
				String message = null;
				AlertUtil mAlert = new AlertUtil();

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

		// Each connectivity change sends message 0 to the listener's handler, so download buttons
		// refresh for the new network state.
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
		// The flag is kept even when the activity is hidden, so the offline state is known when it
		// becomes visible.
		mIsOfflineMsgDialogVisible = true;
		// The dialog is shown only on a visible screen, and never twice at once.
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
		mIsAssetDeleted = false;
		
		CommonUtils.setProductDetailsActivityRunningStatus(false);
		FiosTVApplication.isRentedMovieStreamed = false;
		
		// The airplane receiver is unregistered before super.onDestroy.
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
					// Retry builds a fresh dialog while there is still no connection. Otherwise it
					// just closes the dialog.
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
						// Offline browse mode is set before the home and series screens are told
						// to finish, then the downloaded-content screen is opened.
						CommonUtils.setBrowseOfflineMode(true);

					Intent intent = new Intent(
							"CLOSEHOMEACTIVITY");
					intent.putExtra("FINISH", true);
					sendBroadcast(intent);

					// The series screen is closed only when the requested content type is the TV
					// shows category.
					if (contentTypeRequested.equalsIgnoreCase(context.getString(R.string.od_categoryId_tvshows))) {
						intent = new Intent(
								"CLOSETVSERIESACTIVITY");
						intent.putExtra("FINISH", true);
						sendBroadcast(intent);
					}

					ActivityUtils.launchDownloadedDataActivity(ProductDetailsActivity.this);
				}
			});
		mOfflineModeAlertDialog = alert.create();
		mOfflineModeAlertDialog.setCancelable(true);
		mOfflineModeAlertDialog.show();
		mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
		// This flag stops airplaneModeEnabled from stacking a second dialog and lets
		// airplaneModeDisabled dismiss this one.
		mIsOfflineModeAlertDialogShown = true;
	}
}

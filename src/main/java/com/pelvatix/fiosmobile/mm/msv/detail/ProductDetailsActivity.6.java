package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetAssetDetailsByTypePIDPAIDJson;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.download.DownloadItem;
import com.pelvatix.fiosmobile.mm.service.download.DownloadListener;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.mm.userrating.UserRatingPopup;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.adapter.AssetsButtonAdapter;
import com.pelvatix.fiosmobile.ui.view.AssetButton;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.ConnectivityMgr;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

/**
 * Base activity for product detail screens: purchase, rent, download and playback
 * actions, the related dialogs, the poster image, rating stars and the product data refresh.
 */
public abstract class ProductDetailsActivity extends MenuActionsBaseActivity implements
		ParentalControlPinResponseListener, CommandListener,
		WifiConnectivityListener,HdmiActionUpdateListener,AirplaneModeListener {
	
	private static final String CLASSTAG = ProductDetailsActivity.class.getSimpleName();

    private FiosPrefManager mPrefs;

    private AssetsButtonAdapter mAssetButtonAdapter;
    private FIOSButton mDownlloadAndCancelButton;
    private ImageView mPauseDownloadButton;
    protected RelativeLayout mRentBuyLayout;
    private UserType mUserType = UserType.BAU;

    /**
     * Forwards each progress notification from one download item to its handler, which updates the
     * download views.
     */
    private class DownloadItemListener implements DownloadListener {
        private DownloadItemHandler dHandler;

        public DownloadItemListener(DownloadItemHandler dHandler) {
            this.dHandler = dHandler;
        }

        @Override
        public void progressNotification(DownloadItem item) {
            int state = item.getStateID();
            // Only state 3 sets the cancel flag. The handler gets message 0 for every state, so
            // the UI refreshes on any progress.
            if (3 == state || 6 == state || 2 == state) {
                if (3 == state) {
                	isCancelDownloadSelected = true;
                }
            }
            dHandler.sendEmptyMessage(0);
        }
    }
    private boolean allowPurchase;

	private boolean isMyLibrarySynced;
	private boolean isMyBookmarkSynced;

	public String contentTypeRequested;

    /**
     * Set to 1 on a buy click and to 2 on a rent click.
     */
    @SuppressWarnings("unused")
	private int productBuyOrRent;

    private ViewHolder holder = new ViewHolder();

    /**
     * VAS accounts take their own button path; all other accounts dispatch on the product status,
     * where 0 and 1 share the buy state. Other status values change nothing, and a null product is
     * only logged.
     */
    private void updatePurchaseStatusButton() {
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
		// The Delete label is shown only when a local media file exists and the asset has not been
		// marked deleted. Otherwise the button is hidden and Play is removed.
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
		// Download states 6 and 1 show the resume icon; every other state shows pause.
		if(product.getDownloadState() == 6 || product.getDownloadState() == 1) {
			mPauseDownloadButton.setImageResource(R.drawable.resume_download_selector);
		} else {
			mPauseDownloadButton.setImageResource(R.drawable.pause_selector);
		}
		
	}

	private void setDownloadButtonStatusConsume() {
		if(product.isSubscriptionItem()) {
			// Subscription items get a Download button only for FXV branding or when the Starz
			// Encore check passes; otherwise the button is hidden. Non-subscription items always
			// get it.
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
		// The button is made visible first because the status 2 path may hide it again.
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
    	boolean loginStatus = 	FiosTVApplication.GetMsvAppData().getLoginStatus();
        // Only a logged-in user with an existing download item for this content gets a listener.
        DownloadItem d_item = DownloadManager.getInstance().getItemForContentId(product.getContentItemId());
        if (d_item != null && loginStatus) {
            // The old listener is removed before the new one is added, so repeated calls never
            // leave two listeners on the same item.
            d_item.removeListener(holder.listener);
            holder.listener = new DownloadItemListener(new DownloadItemHandler(d_item, holder));
            d_item.addListener(holder.listener);
            holder.dLayout.setVisibility(View.VISIBLE);
        }
    
    }
    
    private void removeDownloadListener() {
        if (product != null) {
            DownloadItem d_item = DownloadManager.getInstance().getItemForContentId(product.getContentItemId());
            if (d_item != null && holder.listener != null) {
                d_item.removeListener(holder.listener);
            }
        }
    }
    
    protected TextView mCommunityRatingBar = null;
    protected ImageView mStarImage = null;

    public String pid = null;
    public String paid = null;

    protected UserRatingPopup m_popForm = null;

    public MyLibraryProduct product = null;

    protected ProductDetailsController activityController = null;

   
    private boolean prePaidUserFlag;
    private boolean subUserFlag;

	private Context context;

	private String branding;

	/**
	 * used to update delete button text, depending on the asset
	 */
    private boolean mIsAssetDeleted = false;

    /**
     * Switches the bookmark button between add and remove, matching the product's watch list state.
     */
    private void updateBookmarkButton() {
		if (product != null) {
			// The button can exist under either bookmark id. Both are looked up, and the id is
			// then changed to match the watch list state.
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
		// Checks run in order: prepaid users are refused, then early-access promotion users get
		// the early-access dialog, then sub users without purchase permission are refused. Only
		// after all three does the purchase proceed.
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
        	// False marks the download or subscription-consume path. The watch-now handlers set it
        	// to true before the same authentication calls.
        	mIsStreaming=false;
			activityController.authenticateForCosumeSubscriptionAsset();
        }
	}

	private boolean mIsStreaming;

	private void purchaseClickStatusConsume() {
		// Connectivity is checked first, so an offline user gets the network message and not the
		// Wi-Fi alert.
		if(!CommonUtils.isConnectedToInternet()) {
			CommonUtils.displayNetworkMsgNotExit((Activity)context);
			return;
		}


		// With network option 0 and no Wi-Fi, the download is refused with an alert and
		// authentication never starts.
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

	private int mDownloadNetworkTypeSelectedOption;
	private void onPurchaseClick() {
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

	private void showPurchaseNotAllowedDialog(String errorCode) {
		FiosError errorObj = AppUtils.getErrorObject(errorCode);
		String errorMessage = errorObj.getErrorMessage();
		String title = errorObj.getErrorTitle();
		CommonUtils.showFiOSAlertDialog(1,null, title, errorMessage, 0, "OK", null,null, true, true, this);

	}
	private float tVODPromotionPriceMax;
	private void rentClickEAFree() {
		float costRentHD = getFloatFromString(product.getRentHDPrice());
		float costRentSD = getFloatFromString(product.getRentSDPrice());
		// Rental is refused only when every priced tier is above the promotion cap, and a price of
		// 0 does not count as a tier. With a cap of 1.99: HD 3.99 and SD 0 is refused; HD 1.99 and
		// SD 3.99 is allowed; both 0 is allowed.
		if((costRentHD > tVODPromotionPriceMax && costRentSD > tVODPromotionPriceMax) || (costRentSD == 0 && costRentHD > tVODPromotionPriceMax)
				|| (costRentHD == 0 && costRentSD > tVODPromotionPriceMax)) {
			showRentNotEligibleDialog();
		} else {
			activityController.onClick_Rent(mUserType);
		}
	}

	private void onRentClick() {
		// Rent acts only for status 0 or 1 with offer type 1. Any other click does nothing.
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
		    	 // EA_FREE users pass the price cap check, EA users always get the early-access
		    	 // dialog, and BAU users and any other type rent directly.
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
		// The running flag is set before the dispatch, even when there is no controller.
		CommonUtils.setProductDetailsActivityRunningStatus(true);
		if (activityController != null) {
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
		// For status 0 or 1, Watch Now acts only on offer type 2 and does nothing otherwise.
		if (product.getOfferType() == 2) {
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
		
		// An image path without "http" is treated as relative and gets the bootstrap image base
		// URL. This also applies after the proxy prefix, unless the proxy URL itself contains
		// "http".
		if(!url.contains("http")){
			url = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_image_lib_base_url")+url;
		}

		// On image failure, fall back to showing the product title over the placeholder
		FiOSVollyHelper.loadImage(url,(FadeInNetworkImageView)image, R.drawable.detail_placeholder,R.drawable.poster_image,new NetworkImageErrorListener() {

			@Override
			public void onError() {
				// The text is cleared first, so a product with no title leaves the label visible
				// but empty.
				mPosterTitle.setText("");
				if (!TextUtils.isEmpty(product.getTitle())) {
					mPosterTitle.setText(product.getTitle());
				}
				mPosterTitle.setVisibility(View.VISIBLE);

			}

			@Override
			public void onSucess() {
				mPosterTitle.setText("");
			}

		});
	
	}

	private boolean productAvailable() {
		boolean availableFlag = true;
		if (product == null) {
			showMessageAlert("Product Data Not Available");
			availableFlag = false;
		}
		return availableFlag;
	}

	private void updateRatingStars() {
		if (mCommunityRatingBar != null && product != null) {
			double starRating = product.getStarRating();
		    // This is the fractional part of the rating. For 4.0 the floor is shown as "4.0", and
		    // 3.75 is formatted to one decimal as "3.8". A rating of 0 or below hides both the
		    // text and the star.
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
		// A new popup is created only when none is showing, so repeated taps never stack popups.
		if (m_popForm == null || !m_popForm.isShowing()) {

			m_popForm = new UserRatingPopup(this,
					activityController.getUserRatingHandler(),0.0f);
			if (m_popForm != null) {
				m_popForm.show();
			}
		}

	}
	public void updateMyLibraryMyBookmarkTableStatus() {
        isMyLibrarySynced = mPrefs.getPrefBool("my_library_download_complete", false);
        isMyBookmarkSynced = mPrefs.getPrefBool("my_bookmark_download_complete", false);
    }
	
	/**
	 * There are three paths. With no product, the unsynced library and bookmark tables are synced,
	 * and details are fetched only once both are marked synced. After a rental was streamed,
	 * purchase history is resynced. Otherwise the product is refreshed from local tables and
	 * shown.
	 */
	protected void refreshProductData() {
		if(product == null) {
			updateMyLibraryMyBookmarkTableStatus();
			if(!isMyLibrarySynced) {
				// This defaults to true when the preference was never written, so only the
				// purchase history sync starts. A stored false starts the full metadata sync.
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
			setContentAndLoadingVisibility(View.VISIBLE,View.GONE);
			if(isMyBookmarkSynced && isMyLibrarySynced){
			downloadAssetDetails();
			}
		} else if(FiosTVApplication.isRentedMovieStreamed) {
			// The flag is cleared before the check, so one streamed rental triggers this path only
			// once.
			FiosTVApplication.isRentedMovieStreamed = false;
			// The purchase history is resynced, with a progress dialog, only when the rental does
			// not yet count as watched.
			if(!CommonUtils.hasRentedProductWatched(product.getExpiryDate(), product.getStrServerTime())) {
				showProgressDialog("Loading...");
				Intent syncsvc = AppUtils.getIntentForMetaDataSyncService();
				syncsvc.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync");
				startService(syncsvc);	
			}
		} else {
			// Library, bookmark and free-rental data are merged into the product before it is
			// handed to the data manager and shown.
			updateProductWithMyLibraryDetails();
			updateProductWithBookmarkStatus();
			updateButtonWithFreeRentalStatus();
			if(activityController.getDataManager() != null )
				 activityController.getDataManager().setCurrentProduct(product);
			setProductData();
		}
	}

	private String contentId = null;

	private void downloadAssetDetails() {
		Command command = new GetAssetDetailsByTypePIDPAIDJson(null,null,
				pid, paid, contentTypeRequested,null, null,
				ApiConfig.getUrlForDetails(getApplicationContext(), 4), this, contentId,branding);
		command.execute();
	}

}

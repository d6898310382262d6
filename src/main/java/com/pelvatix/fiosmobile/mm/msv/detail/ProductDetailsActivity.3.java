package com.pelvatix.fiosmobile.mm.msv.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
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
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.freebee.Free_Bee_CallbackManager;
import com.pelvatix.fiosmobile.instantactivation.InstantActivationUtil;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.adapter.AssetsButtonAdapter;
import com.pelvatix.fiosmobile.ui.view.AssetButton;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.ConnectivityMgr;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import java.util.ArrayList;
import java.util.List;

/**
 * Base detail screen for one library product. Subclasses must set product before the click
 * handlers below run, since they read it without a null check. Only the DMA icon check in
 * initScreen tolerates a null product.
 */
public abstract class ProductDetailsActivity extends MenuActionsBaseActivity implements ParentalControlPinResponseListener, CommandListener,WifiConnectivityListener, HdmiActionUpdateListener,AirplaneModeListener{

	
	public MyLibraryProduct product = null;
	
	private List<AssetButton> assetButtonList;
	private GridView mButtonGrid;
	private AssetsButtonAdapter mAssetButtonAdapter;
	

	protected FIOSTextView mPosterTitle = null;
	
	ImageView rottenMovieIcon ;
	TextView rottenMoviePercentageTxt;
	ImageView rottenAudienceMovieIcon ;
	TextView rottenAudienceMoviePercentageTxt;
	RelativeLayout rtRatingLayout;
	TextView rtText;
	private TextView mStudio = null;
	protected NetworkImageView mProgPoster = null;
	protected ImageView mpaaType = null;
	protected ImageView mDolbyType = null;
	protected ImageView hd_ind_view = null;
	protected TextView mProgmTitle = null;
	protected TextView mProgmShortDesc = null;
	protected TextView mProgmLen = null;
	protected TextView mProgmLongDesc = null;
	protected TextView mCommunityRatingBar = null;
	protected ImageView mStarImage = null;
	protected RelativeLayout mUserRatingBlock = null;
	private TextView emptyText;
	HDMIObserver hdmiObserver;
	private String branding;
	private Context context;
	

	
	private int mDownloadNetworkTypeSelectedOption;
	
	protected RelativeLayout mRentBuyLayout;
	private boolean mIsStreaming;
	private RelativeLayout dmaDescLayout;
	private ImageView dmaIcon;

	private ImageView uvIcon;

	private TextView dmaDescTextView;

	private RelativeLayout uvDescLayout;

	private TextView uvDescTextView;

	private Button mHDButton;
	private Button mSDButton;
	private LinearLayout mHDPopupLayout;
	private LinearLayout mSDPopupLayout;
	private RelativeLayout mBuyHDLayout;
	private RelativeLayout mBuySDLayout;
	private RelativeLayout mRentHDLayout;
	private RelativeLayout mRentSDLayout;
    protected TextView m_prodDate;

	protected RelativeLayout m_productDateBlock;

	private LinearLayout layout_channel = null;

	private FIOSTextView mRentFromTextview;

	

	private FIOSTextView mBuyFromTextview;

	
	protected LinearLayout progressLayout = null;
	protected View contentLayout = null;

	protected ProductDetailsController activityController = null;

	private ViewHolder holder = new ViewHolder();

	private FIOSTextView mBuyFrom;

	private FIOSTextView mRentFrom;

	protected TextView priceBuyHD = null;
	protected TextView priceBuySD = null;
	protected TextView priceRentHD = null;
	protected TextView priceRentSD = null;

	private FIOSTextView mBuyHDTextView;
	private FIOSTextView mBuySDTextView;
	private FIOSTextView mRentHDTextView;
	private FIOSTextView mRentsDTextView;

	

	
	
	private PopupWindow popupWindow;
	
	private boolean isPlayIconClicked = false;

	protected AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			onClickAction((int) id);
		}
	};
	
	// Resumes a paused download once the user confirms the data-usage prompt
	private ResultReceiver downloadResultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			switch (resultCode) {
			// Every code other than 102, including a cancel, is ignored.
			case 102:
				downloadOverNetwork();
				break;
			default:
				break;
			}
		}
	};
	

	private FIOSButton mDownlloadAndCancelButton;
	private ImageView mPauseDownloadButton;

    
	
	
	/**
	 * Must run after the content view is set. The UV views, long description, download button and
	 * pause button are used without null checks, so the layout must contain them. The DMA text
	 * layout, channel layout and button grid are optional.
	 */
	protected void initScreen() {
		emptyText = (TextView) findViewById(android.R.id.empty);
		
		uvIcon = (ImageView) findViewById(R.id.uv_imageview);
		uvIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap and replaces the field. Only the latest one
				// can be dismissed from onConfigurationChanged.
				popupWindow = CommonUtils.getPopupWindowForUV(ProductDetailsActivity.this);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Outside touches close the popup and are consumed. Every other touch is
						// passed on to the popup.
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
		// Evaluated once here, so later changes to product or the DMA flag do not update the icon.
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
		
		dmaDescLayout = (RelativeLayout) findViewById(R.id.dma_textlayout);
		if(dmaDescLayout != null){
			// The DMA layout reuses the uv_desc_textview id, so this lookup is scoped to
			// dmaDescLayout. The activity-wide lookup of the same id below returns the first match
			// found in the view tree.
			dmaDescTextView = (TextView) dmaDescLayout.findViewById(R.id.uv_desc_textview);
			FiosError fiosErrorDma = AppUtils.getErrorObject("FM0136");
			// Html.fromHtml together with LinkMovementMethod makes links inside the catalog
			// message tappable.
			dmaDescTextView.setText(Html.fromHtml(fiosErrorDma.getErrorMessage()));
			dmaDescTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		uvDescLayout = (RelativeLayout) findViewById(R.id.uv_textlayout);
		uvDescTextView = (TextView) findViewById(R.id.uv_desc_textview);
		FiosError fiosError = AppUtils.getErrorObject("FM0110");
		uvDescTextView.setText(Html.fromHtml(fiosError.getErrorMessage()));
		uvDescTextView.setMovementMethod(LinkMovementMethod.getInstance());

		progressLayout = (LinearLayout) findViewById(R.id.layout_HttpProgress);
		contentLayout = (View) findViewById(R.id.detailed_prog_layout);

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
				// A line count above 3 is taken as the expanded state, so the tap collapses it to
				// 3 lines with an ending ellipsis. Otherwise the tap expands it with effectively
				// no line limit.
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
		
		// This array sets the starting button order. The status methods insert their primary
		// button at index 2 after removing buy and rent. For example, preview, bookmark, rate,
		// kindle gets the new button after bookmark. If bookmark was removed for a VAS account, it
		// lands after rate instead.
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
				
			// Column rule: a 7-inch tablet uses 7 columns in landscape and 5 in portrait, and a
			// phone uses 5. Larger tablets keep the layout's value. onConfigurationChanged repeats
			// this rule, so keep the two in step.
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
			
			updateButtonWithFreeRentalStatus();
			
		}
		if(FiosTVApplication.isVASAccount()) {
			mAssetButtonAdapter.removeItemById(R.string.asset_bookmark);
		}
		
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
		
		mDownlloadAndCancelButton = (FIOSButton) findViewById(R.id.cancel_download_button);
		mDownlloadAndCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isPlayIconClicked = false;
				if(view instanceof FIOSButton){
					CommonUtils.setProductDetailsActivityRunningStatus(true);
					// The action is chosen by comparing the button's current label, ignoring case,
					// with the download, cancel and delete strings. A label matching none of them
					// does nothing.
					if(getResources().getString(R.string.download).equalsIgnoreCase(((FIOSButton)view).getText().toString())){
						if(CommonUtils.isDeviceRooted() && !FiosTVApplication.isRootedDevicePlaybackAllowed()) {
							FiosError fiosError = AppUtils
									.getErrorObject("VMS_1050");
							showMessageAlert(
									fiosError
									.getErrorMessageWithErrorCode(),
									fiosError.getErrorTitle());
						} else {
							// Download option 0 without a Wi-Fi connection stops here with a
							// message and never starts the download.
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
								// Products branded FXV skip the deactivation test. The test itself
								// reads the branding field, not the product's branding.
								if(!"FXV".equalsIgnoreCase(product.getBranding()) &&
										InstantActivationUtil.isMODTVEnabled(context.getApplicationContext()) &&InstantActivationUtil.isBrandDeactivated(branding)){
									showDeactivatedMsg();
								}else{
									//freebee
									boolean value = Free_Bee_CallbackManager.getInstance().isFreeBeePopUpDisplay();
									HydraAnalytics.getInstance().logFreeBeePopon_stream_watched(value, "Download");
									// When the pop-up flag is set, continuing goes through
									// playResultReceiver. Otherwise the request is marked as
									// non-streaming and authentication starts at once.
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
				// The pause button reacts only at product status 3, the status setButtonStates
				// maps to the downloading layout. Download state 6 with the pop-up flag set asks
				// for confirmation first. Only result code 102 from that dialog resumes.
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
	 * Each status method first removes the buttons that conflict with it. It then adds its primary
	 * button at index 2 only if absent, so repeated calls never duplicate it. This method leaves
	 * asset_watch_now_disabled in place, unlike the other two.
	 */
	private void setStatusDownloading() {
		mAssetButtonAdapter.removeItemById(R.string.asset_buy);
		mAssetButtonAdapter.removeItemById(R.string.asset_rent);
		mAssetButtonAdapter.removeItemById(R.string.asset_play);
		if(mAssetButtonAdapter.getItemById(R.string.asset_watch_now) == null)
			mAssetButtonAdapter.addItem(2, new AssetButton(this, R.string.asset_watch_now));
	}	
	
	private void setStatusBuy() {
		mAssetButtonAdapter.removeItemById(R.string.asset_buy);
		mAssetButtonAdapter.removeItemById(R.string.asset_rent);
		mAssetButtonAdapter.removeItemById(R.string.asset_play);
		mAssetButtonAdapter.removeItemById(R.string.asset_watch_now_disabled);
		if(mAssetButtonAdapter.getItemById(R.string.asset_watch_now) == null)
			mAssetButtonAdapter.addItem(2, new AssetButton(this, R.string.asset_watch_now));
	}

	private void setStatusPlay() {
		mAssetButtonAdapter.removeItemById(R.string.asset_buy);
		mAssetButtonAdapter.removeItemById(R.string.asset_rent);	
		mAssetButtonAdapter.removeItemById(R.string.asset_watch_now);
		mAssetButtonAdapter.removeItemById(R.string.asset_watch_now_disabled);
		if(mAssetButtonAdapter.getItemById(R.string.asset_play) == null)
			mAssetButtonAdapter.addItem(2, new AssetButton(this, R.string.asset_play));
	}
	
	/**
	 * Statuses 0 to 2 share the buy layout. Any status outside 0 to 4 leaves the grid unchanged.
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
		// The popup is anchored to a view that is about to be laid out again, so it is closed
		// before the configuration change.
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
		// Rotation always returns the description to the collapsed 3-line form, whatever its state
		// before.
		mProgmLongDesc.setMaxLines(3);
		mProgmLongDesc.setEllipsize(TextUtils.TruncateAt.END);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The checks run in this order: HDMI state, brand deactivation, rooted device, then the
	 * territory flag. onWatchNowClick runs only when none of them applies. The observer is fetched
	 * and initialised on every call.
	 */
	private void handleClickOnWatchNow(){
		hdmiObserver = HDMIObserver.getInstance(this);
		hdmiObserver.init();
		
		if(CommonUtils.getHdmiState())	{
			actionOnHdmiPlugged();
		}else{
			if(InstantActivationUtil.isMODTVEnabled(context.getApplicationContext()) && InstantActivationUtil.isBrandDeactivated(branding)){
				showDeactivatedMsg();
			} else if(CommonUtils.isDeviceRooted() && !FiosTVApplication.isRootedDevicePlaybackAllowed()){
				FiosError fiosError = AppUtils
					.getErrorObject("VMS_1050");
				showMessageAlert(
					fiosError
						.getErrorMessageWithErrorCode(),
					fiosError.getErrorTitle());
			}else if(FiosTVApplication.isUSTerriotoriesPlaybackAllowed()){
				DVRUtils.showUnableToPlayMessage(VmsBlackboard.getInstance().getIsStreamableStatusCode()); 
			}else{
				onWatchNowClick();
			}
		}	
		}

}

package com.pelvatix.fiosmobile.mm.msv.detail;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

public abstract class ProductDetailsActivity extends MenuActionsBaseActivity implements
		ParentalControlPinResponseListener, CommandListener,WifiConnectivityListener, HdmiActionUpdateListener, AirplaneModeListener {

	private static final String CLASSTAG = ProductDetailsActivity.class.getSimpleName();

	/**
	 * Define user transactional type.
	 *
	 */
	public enum UserType {
		BAU, BAU_FREE, EA, EA_FREE
	}
	
	/**
	 * Static, so the last SD/HD choice is shared by every instance of every subclass, not just
	 * this screen.
	 */
	private static boolean isHdSelecetd = false;
	
	/**
	 * Mark whether the selected transaction is hd or not.
	 */
	private boolean isHdTransaction = false;

	public MyLibraryProduct product = null;
	private PopupWindow popupWindow;
	
	/**
	 * Prices at or below this value count as free for EA_FREE and BAU_FREE users. Equality counts
	 * as free, both in the button labels (<=) and in the click handlers (>). While it is 0, only
	 * prices of 0 or less qualify.
	 */
	private float tVODPromotionPriceMax;
	
	/**
	 * Controller object.
	 */
	protected ProductDetailsController activityController = null;

	/**
	 * Defaults to BAU, which takes the default branch: paid SD/HD selection with plain prices.
	 */
	private UserType mUserType = UserType.BAU;

	/**
	 * Rent footer dialog popup for buy/rent menu.
	 */
	private Dialog createRentDialog() {
		/* Get the custom view corresponding to the dialog. */
		final View viewBuyRent = LayoutInflater.from(this).inflate(
				R.layout.purchase_and_rent, null);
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
	   	product.setFreeRentTransaction(false);

		if(product != null && ApiConfig.isUvFlowEnabled() && product.isUVEnabled()) {
			if (FiosTVApplication.getInstance().getUserUVProfile() != null && FiosTVApplication.getInstance().getUserUVProfile().isUvAccount()) {
				uvPurchaseLayout.setVisibility(View.GONE);
			}else {
				FiosError fiosError = AppUtils.getErrorObject("FM0106");			
				uvTextView.setText(Html.fromHtml(fiosError.getErrorMessage()));
				// Without LinkMovementMethod, links in the HTML message render but do not respond
				// to taps.
				uvTextView.setMovementMethod(LinkMovementMethod.getInstance());
				uvPurchaseLayout.setVisibility(View.VISIBLE);
				uvRentConfirmation.setOnClickListener(new View.OnClickListener() {                    
					@Override
					public void onClick(View v) {
						popupWindow = CommonUtils.getPopupWindowForUV(ProductDetailsActivity.this);
						popupWindow.setTouchInterceptor(new View.OnTouchListener() {        
							public boolean onTouch(View v, MotionEvent event) {
								// Taps outside the popup close it and are consumed. The field is
								// replaced on each icon tap, so only the latest popup is
								// reachable.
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



		// Only the presence of an HD flag matters here, not its value.
		if(product.getIsHD()!=null){
			hd_ind_view.setVisibility(View.VISIBLE);
		}else{
			hd_ind_view.setVisibility(View.GONE);
			mHDAlertTextView.setVisibility(View.GONE);
		}
		// The HD alert appears only for free user types when an HD purchase or rent product id is
		// non-empty. This overrides the visibility set just above.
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
			// "$0" re-inserts the matched comma, so "Drama,Comedy" becomes "Drama, Comedy". A
			// comma already followed by a space gets a second space.
			mGenreString = mGenreString.replaceAll("[,]", "$0 ");
			mGenreDetailText.setText(mGenreString);
		} else {
			mGenreDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.genre_textview).setVisibility(View.GONE);
		}

		updatePosterImage(progDialogImage, mPosterTitle);

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);
		// Listeners are attached after show(); clicks are delivered later on the UI thread, so
		// none are missed.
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
			// This field initializer runs when the listener is created, while the dialog is being
			// built. Clicks therefore use the SD price captured then, not any price updated later.
			float costRentSD = getFloatFromString(product.getRentSDPrice());

			public void onClick(View v) {
				if (null != alertRent && alertRent.isShowing()) {
					removeDialog(1);
				}
				switch (mUserType) {
				case EA_FREE:
					onClickEaFree();
					break;
				case BAU_FREE:
					onClickBauFree();
					break;
				// EA users only get the dialog closed; neither flag nor controller is touched.
				case EA:
					break;
				default:
					// Both flags must be set before the controller call, because the success
					// dialogs (ids 5 and 6) read isHdTransaction to choose the price and the
					// analytics event.
					isHdSelecetd = false;
					isHdTransaction = false;
					activityController.onRent_SDSelection();
					break;
				}
			}

			private void onClickEaFree() {
				// An EA_FREE user over the limit gets no paid fallback. The not-eligible dialog is
				// shown and no rental starts. For example, with a limit of 4.99, an SD price of
				// 3.99 rents free and 5.99 is refused.
				if (costRentSD > tVODPromotionPriceMax) {
					showRentHDNotEligibleDialog();
				} else {
					isHdSelecetd = false;
					isHdTransaction = false;
					product.setFreeRentTransaction(true);
					activityController.onRent_SDSelection();
				}
			}

			// A BAU_FREE user always proceeds with the rental. Only the free flag changes: over
			// the limit (e.g. 5.99 against 4.99) the user pays the full price.
			private void onClickBauFree() {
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
			// Captured at build time, like the SD price; a later price change reaches this handler
			// only after removeDialog(1) forces a rebuild.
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

		alertRent.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Back or outside cancel must also remove the dialog, or the stale instance would
				// be reused on the next show.
				removeDialog(1);
			}
		});
		float rentSDPrice = getFloatFromString(product.getRentSDPrice());
		float rentHDPrice = getFloatFromString(product.getRentHDPrice());

		String freeContentString = getString(R.string.free_on_us);
		String formattedRentStringFreeCredit = AppUtils.getErrorObject("FM0117").getErrorMessage();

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

			// Free user types see the bare title without the "Rent " prefix and the free-credit
			// description.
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

			// BAU_FREE swaps in the free-credit text only if at least one option qualifies;
			// otherwise the standard rent_popup_info text set earlier stays.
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

		// With both SD and HD offered, the description always shows. With only one, free user
		// types see it only for a price above 0 and within the limit, so a 0 price hides it.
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

		// Buttons are hidden by product id, not price, so a free label set above can sit on a
		// hidden button.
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
			dialog = createPurchaseRentSuccessDialog(id);
		} else if (id == 6) {
			dialog = createPurchaseRentSuccessDialog(id);
		} else {
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}

	/**
	 * Builds the success dialog for id 5 (purchase) or 6 (rental). It logs analytics and tracking
	 * once per build, so each rebuild after removeDialog logs again.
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


		String quality = "SD";
		String price = "";
		if (purchaseRentId == 5) {
			mSuccessPurchaseSubtitle.setText(String.format(getResources()
					.getString(R.string.success_purchase_dialog_subtitle),
					product.getTitle()));	

			// isHdTransaction is whatever the last selection left. For rentals, the handlers in
			// createRentDialog set it before the controller call.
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

		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only ids 5 and 6 are removed; any other id would leave the dialog registered.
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

}

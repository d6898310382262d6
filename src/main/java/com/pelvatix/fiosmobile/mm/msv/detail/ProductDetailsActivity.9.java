package com.pelvatix.fiosmobile.mm.msv.detail;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

/**
 * Base screen for product details. It builds the rent and purchase confirmation dialogs and hands
 * a confirmed request to activityController, going through the PIN dialog when an SSO password is
 * required.
 */
public abstract class ProductDetailsActivity extends MenuActionsBaseActivity
		implements ParentalControlPinResponseListener, CommandListener,
		WifiConnectivityListener, HdmiActionUpdateListener,
		AirplaneModeListener {
	
	private static final String CLASSTAG = ProductDetailsActivity.class
			.getSimpleName();
	
	/**
	 * The _FREE variants show a promotional redemption rather than a paid rental. They leave the
	 * price text unset, reword the confirm and cancel buttons, drop the "Rent " title prefix and
	 * hide the taxes line.
	 */
	public enum RentType {
		RENT_HD, RENT_SD, RENT_HD_FREE, RENT_SD_FREE
	}
	
	// indicates weather HD option or SD option is selected
	private static boolean isHdSelecetd = false;
	// price of the content in the current rent confirmation
	private float costOfRentContent;
	// Alert dialog which shows up in when password is required to authenticate
	// the transaction
	protected ParentalControlPinDialog dialog;
	// prices below this are free for promotion users
	private float tVODPromotionPriceMax;
	// true if the Request is for HD content purchase
	private boolean isHdTransaction = false;
	// data object for the product that will be shown in the product details
	// screen
	public MyLibraryProduct product = null;
	// controller that performs the rent and purchase actions
	protected ProductDetailsController activityController = null;
	/**
	 * Only EA_FREE and BAU_FREE make getUserRentType consider free variants; the BAU default never
	 * does.
	 */
	private UserType mUserType = UserType.BAU;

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
		// Initial state only. Every rent type below sets the indicator again, and so does each
		// purchase branch.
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
		rentSD.setText(R.string.confirm_rent);
		
		if (product.getDirector() != null) {
			mDirectorDetailText.setVisibility(View.VISIBLE);
		    mDirectorDetailText.setText(product.getDirector());
		} else {
			mDirectorDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.director_textview).setVisibility(View.GONE);
		}
		// The writer field is always cleared in this dialog.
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
			costOfRentContent = getFloatFromString(product.getRentHDPrice());
			strRentDesc = String.format(formattedRentStringHd,
					product.getTitle(), strSdHdCost);
			mProgmRentDesc.setText(strRentDesc);
			mAlertTextLabel.setVisibility(View.VISIBLE);
			mAlertTextView.setVisibility(View.VISIBLE);
			mTaxesTextView.setVisibility(View.VISIBLE);
			break;
		case RENT_HD_FREE:
			hd_ind_view.setVisibility(View.VISIBLE);
			mAlertTextLabel.setVisibility(View.VISIBLE);
			mAlertTextView.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the taxes line keeps its space and the layout matches
			// the paid case.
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

		// The rent dialog is shown here, before its listeners are attached. The purchase dialog is
		// returned without being shown.
		alertRent.show();
		cancelRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel removes the dialog only while it is showing; a back press is handled by
				// the cancel listener below.
				if (alertRent != null && alertRent.isShowing()) {
					// Removing the managed dialog, rather than only dismissing it, makes the next
					// showDialog build it again from the current product data. The id must match
					// the one this dialog is shown under.
					removeDialog(4);
				}
			}
		});
		rentSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is removed before the next step, so the early access, PIN or rent
				// flow that follows is not layered over it.
				removeDialog(4);
				
				// costOfRentContent is assigned only by the paid RENT_SD and RENT_HD branches; the
				// free branches leave whatever value it already held. Early access promotion users
				// above the price limit get the early access dialog instead of a rental. Everyone
				// else goes through the PIN dialog when an SSO password is required, or rents
				// directly otherwise.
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
	 * and only when the price is strictly below tVODPromotionPriceMax: with a max of 5.0, "4.99"
	 * is free and "5.00" is paid. Returns null when neither rent price is non-empty.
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
				rentType = getFloatFromString(product.getRentSDPrice()) < tVODPromotionPriceMax ? RentType.RENT_SD_FREE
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
				rentType = getFloatFromString(product.getRentHDPrice()) < tVODPromotionPriceMax ? RentType.RENT_HD_FREE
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
					rentType = getFloatFromString(product.getRentHDPrice()) < tVODPromotionPriceMax ? RentType.RENT_HD_FREE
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
					rentType = getFloatFromString(product.getRentSDPrice()) < tVODPromotionPriceMax ? RentType.RENT_SD_FREE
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
	 * Unparseable text such as "$3.99" is logged and read as 0, so for promotion users with a
	 * positive max it falls below the limit and counts as free. NumberFormatException is the only
	 * exception caught here, so a null argument is not handled.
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
		// Purchases always show the taxes line, unlike free rentals.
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

		// Same selection rule as getUserRentType, using purchase prices and with no promotion
		// handling. If neither purchase price is non-empty, the description and alert views keep
		// their layout defaults.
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
				removeDialog(3);
				// Purchases have no early access check, only the optional PIN step.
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


	private void createTabletPurchaseOptionsDialog() {
		// Create and show the dialog.
		Bundle bundle = new Bundle();
		// The bundle carries the same id that showDialog is called with.
		bundle.putInt("Dialog", 0);
		showDialog(0, bundle);

	}
	
	private void showRealHDAlert(final boolean isRental, boolean isRealHd) {
		MsvLog.v(CLASSTAG,"showRealHDAlert...");
		
		getResources().getString(R.string.msv_hd_realhd_yes);
		
		MsvLog.v(CLASSTAG,"isRealHd"+ isRealHd);
		// The controller always gets true as its first argument here; isRealHd is only logged.
		activityController.showWarningsBeforePurchase(true, isRental);
	}
	
	private void showBlackoutConfirmation(final boolean isRental, final boolean isHD) {
		View viewTos = LayoutInflater.from(this).inflate(
				R.layout.msv_bo_dlg, null);

		TextView txtTosText = (TextView) viewTos
				.findViewById(R.id.msv_dlg_msg_txt);
		String txtBlackoutTos;
		
		// An empty start date uses the text without a date. Otherwise the date is formatted into
		// the dated text.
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
						// Accept dismisses the blackout notice before the confirmation is opened,
						// so the two dialogs never stack. Cancel only dismisses it.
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
			// Set on both paths, so the flag always reflects the latest confirmation, whether it
			// is a rental or a purchase.
			isHdTransaction = true;
		} else {
			isHdTransaction = false;
		}
		
	}

	private void downloadComplete(){
		// Sets an application-wide flag, not state held by this activity.
		AppConstants.DOWNLOAD_COMPLETED = true;
	}
}

package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.freebee.Free_Bee_CallbackManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.Util;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

public abstract class ProductDetailsActivity extends MenuActionsBaseActivity implements
		ParentalControlPinResponseListener, CommandListener,
		WifiConnectivityListener, HdmiActionUpdateListener,
		AirplaneModeListener {

	private static final String CLASSTAG = ProductDetailsActivity.class
			.getSimpleName();
	/**
	 * Static, so the SD or HD choice is shared by every instance of this activity and outlives any
	 * one screen. The buy buttons below overwrite it on each purchase.
	 */
	private static boolean isHdSelecetd = false;
	private Context context;
	protected ParentalControlPinDialog dialog;
	private TextView emptyText;
	private PopupWindow popupWindow;
	private boolean isHdTransaction = false;
	// Variables specific to title details
	public MyLibraryProduct product = null;
	protected LinearLayout progressLayout = null;
	protected View contentLayout = null;
	protected ProductDetailsController activityController = null;

	private void setContentAndLoadingVisibility(final int progressLayoutVisiblity,
			final int contentLayoutVisibility) {
		progressLayout.setVisibility(progressLayoutVisiblity);
		contentLayout.setVisibility(contentLayoutVisibility);
		// The empty-state text is shown only when both the progress layout and the content layout
		// are GONE. Any other combination hides it. If emptyText is null, this step is skipped.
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
		if (null == dialog) {
			dialog = new ParentalControlPinDialog(context, this, false);
		}
		// The dialog is created once and reused, so the free-rent flag must be set on every call.
		// Otherwise a value left over from an earlier call would still apply.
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
		MsvLog.v(CLASSTAG, "createPurchaseConfirmationOptionDialog.....");
		Bundle bundle = new Bundle();
		// The dialog id is also stored under "Dialog" in the bundle, so it is available when the
		// dialog is prepared.
		bundle.putInt("Dialog", purchaseRentId);
		showDialog(purchaseRentId, bundle);
	}

	/**
	 * Launch Trailers
	 */
	private void launchPreview() {

		if (CommonUtils.isConnectedToInternet() == false) {
			CommonUtils.displayNetworkMsgNotExit(this);
		} else {
			String mPreviewHDUrl = product.getContentPreviewHDUrl();
			String mPreviewUrl = product.getContentPreviewUrl();
			// The error is raised only when both URLs are null. If either one exists, the choice
			// between them is left to the preference lookup.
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

		// The resolved URL can still be null or empty, for example when both preview URLs are
		// empty strings. Those pass the null-only check in launchPreview, so this check shows the
		// same 0x793 error.
		if ((_url == null) || (_url.length() < 1)) {
			FiosError previewError = AppUtils
					.getErrorObject("0x793");
			Toast.makeText(this, previewError.getErrorMessage(),
					Toast.LENGTH_SHORT).show();
		} else {

			final boolean isFIOSAuthState = FiosPrefManager
					.getPreferenceManager(FiosTVApplication.getAppContext())
					.getPrefBool("prefvisp_SDK", false);

			// The FM0174 alert appears only when all three hold: the "prefvisp_SDK" preference is
			// false, the API level is 21 or lower, and the session is sponsored. Both alerts use
			// request id 1 and previewResultReceiver, so the result is handled in one place.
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
					// The analytics event is logged on this path whether or not the Free Bee popup
					// is then shown.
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

						// "No" only closes the alert and leaves the download untouched.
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

		// The message falls back to IDS_DELETE_MOVIE_TEXT when there is no product, when the title
		// is empty, or when formatting yields an empty string.
		if (null != product && !TextUtils.isEmpty(product.getTitle())) {
			// The FM0153 message is used as a format string with the title as its only argument.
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

		// The free-rent flag is cleared before the dialog is built. A PIN dialog opened from this
		// purchase flow (see showPinDialog) is then set up as a paid purchase, not a free rental.
		if (product != null) {
			product.setFreeRentTransaction(false);
		}

		if (product == null) {
			refreshProductData();
		}
		if (product != null && ApiConfig.isUvFlowEnabled()
				&& product.isUVEnabled()) {
			// Users whose profile already has a UV account get no UV banner. Everyone else sees
			// the FM0106 HTML, and LinkMovementMethod makes its links clickable.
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
								// The popupWindow field is replaced on every tap, so only the most
								// recently shown popup can be dismissed through it.
								popupWindow = CommonUtils
										.getPopupWindowForUV(ProductDetailsActivity.this);
								popupWindow.setTouchInterceptor(new View.OnTouchListener() {
									@Override
									public boolean onTouch(final View v,
											final MotionEvent event) {
										// Returning true consumes the outside touch after closing
										// the popup. Every other event returns false and goes on
										// to the popup as usual.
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

			// This is the same rule as the UV block, checked against the DMA account flag and the
			// FM0137 text.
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

		// The HD badge needs getIsHD to be non-null, but its value is never checked. It also needs
		// an HD purchase id or an HD rent id with at least one character.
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

		mProgmTitle.setText("Purchase " + product.getTitle());
		if (product.getDirector() != null) {
			mDirectorDetailText.setVisibility(View.VISIBLE);
			mDirectorDetailText.setText(product.getDirector());
		} else {
			mDirectorDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.director_textview).setVisibility(
					View.GONE);
		}
		// The writer field is always cleared. Unlike director and year, its label is never hidden.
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
			// This adds a space after every comma, so "Action,Drama" becomes "Action, Drama".
			// Input that already has spaces gets a second one: "Action, Drama" becomes "Action,
			// Drama".
			mGenreString = mGenreString.replaceAll("[,]", "$0 ");
			mGenreDetailText.setText(mGenreString);
		} else {
			mGenreDetailText.setVisibility(View.GONE);
			viewBuyRent.findViewById(R.id.genre_textview).setVisibility(
					View.GONE);
		}

		cancelPurchase.setText(getString(R.string.cancel_purchase));
		ratingBar.setRating(product.getStarRating());
		// The price is concatenated exactly as the product returns it, with no formatting.
		buySD.setText("Buy SD Price: $" + product.getPurchaseSDPrice());
		buyHD.setText("Buy HD Price: $" + product.getPurchaseHDPrice());
		updatePosterImage(progDialogImage, mPosterTitle);

		FiOSAlertDialog.Builder builder = new FiOSAlertDialog.Builder(this);
		final Dialog alertPurchase = builder.create();
		alertPurchase.setContentView(viewBuyRent);

		cancelPurchase.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				if (alertPurchase != null && alertPurchase.isShowing()) {

					// removeDialog drops the managed dialog with id 0 rather than only hiding it.
					// The next showDialog(0) then builds a fresh dialog from the current product
					// instead of reusing this one.
					removeDialog(0);
				}
			}
		});
		buySD.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				if (alertPurchase != null && alertPurchase.isShowing()) {

					removeDialog(0);
				}
				// Both HD flags are set before the controller is called, so they already hold the
				// SD choice when it runs.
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
				// This is the HD counterpart: both flags are set to true before the controller is
				// told.
				isHdSelecetd = true;
				isHdTransaction = true;
				activityController.onPurchase_HDSelection();
			}
		});

		// Cancelling by back press or outside touch also removes dialog 0, which keeps it
		// consistent with the Cancel button.
		alertPurchase.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialog) {
				removeDialog(0);

			}
		});

		// Each buy button is shown only when its product id is non-empty. A missing HD id hides
		// Buy HD, and a missing SD id hides Buy SD.
		if ((product.getPurchaseHDProductId() == null)
				|| (product.getPurchaseHDProductId().length() == 0)) {
			buyHD.setVisibility(View.GONE);
		} else {
			buyHD.setVisibility(View.VISIBLE);
		}

		// The purchase description shows only when both an SD and an HD purchase id exist, meaning
		// there is a real choice between the two buttons.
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

}

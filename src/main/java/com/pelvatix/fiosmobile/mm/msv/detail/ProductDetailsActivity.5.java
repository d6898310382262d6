package com.pelvatix.fiosmobile.mm.msv.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.adapter.AssetsButtonAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.AirplaneModeListener;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.common.WifiConnectivityListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

/**
 * Common base activity for content details
 */
public abstract class ProductDetailsActivity extends MenuActionsBaseActivity implements
		ParentalControlPinResponseListener, CommandListener, WifiConnectivityListener, HdmiActionUpdateListener, AirplaneModeListener {
	private static final String CLASSTAG = ProductDetailsActivity.class.getSimpleName();

	private Context context;
	/**
	 * 
	 * Studio information
	 * 
	 */
	private TextView mStudio = null;
	/**
	 * 
	 * TVContent poster image
	 * 
	 */
	protected NetworkImageView mProgPoster = null;
	/**
	 * 
	 * Parental controls rating
	 * 
	 */
	protected ImageView mpaaType = null;
	/**
	 * 
	 * Dolby support
	 * 
	 */
	protected ImageView mDolbyType = null;
	/**
	 * 
	 * HD or SD info
	 * 
	 */
	protected ImageView hd_ind_view = null;

	private Toolbar mHomeActivityActionBar;

	/**
	 * 
	 * TVContent title (Long)
	 * 
	 */
	protected FIOSTextView mPosterTitle = null;
	/**
	 * 
	 * Title (short)
	 * 
	 */
	protected TextView mProgmTitle = null;
	/**
	 * 
	 * Release date and genre
	 * 
	 */
	protected TextView mProgmShortDesc = null;
	/**
	 * 
	 * Run length
	 * 
	 */
	protected TextView mProgmLen = null;
	/**
	 * 
	 * Description
	 * 
	 */
	protected TextView mProgmLongDesc = null;

	/**
	 * Rental expiration/purchase date
	 * 
	 */
	protected TextView m_prodDate;

	/**
	 * 
	 * Rent from price value
	 * 
	 */
	private FIOSTextView mRentFrom;
	/**
	 * 
	 * Buy from price value
	 * 
	 */
	private FIOSTextView mBuyFrom;
	

	/**
	 * 
	 * Rent/Buy layout
	 * 
	 */
	protected RelativeLayout mRentBuyLayout;

	/**
	 * 
	 * Rent from
	 * 
	 */
	private FIOSTextView mRentFromTextview;
	/**
	 * 
	 * Buy from
	 * 
	 */
	private FIOSTextView mBuyFromTextview;

	/**
	 * 
	 * product object variable
	 * 
	 */
	public MyLibraryProduct product = null;

	/**
	 * 
	 * Rotten Tomatoes critics score icon
	 * 
	 */
	ImageView rottenMovieIcon;
	/**
	 * 
	 * Rotten Tomatoes critics score text
	 * 
	 */
	TextView rottenMoviePercentageTxt;
	/**
	 * 
	 * Rotten Tomatoes audience score icon
	 * 
	 */
	ImageView rottenAudienceMovieIcon;
	/**
	 * 
	 * Rotten Tomatoes audience score text
	 * 
	 */
	TextView rottenAudienceMoviePercentageTxt;

	RelativeLayout rtRatingLayout;
	TextView rtText;

	protected ProductDetailsController activityController = null;

	private ViewHolder holder = new ViewHolder();

	private ImageView uvIcon;
	private RelativeLayout uvDescLayout;
	private ImageView dmaIcon;
	private RelativeLayout dmaDescLayout;
	/**
	 * Rebinds every detail view from product, which must be non-null. The toolbar, mpaaType,
	 * hd_ind_view, mProgmLongDesc, the price views and the score views must be bound. Only the
	 * other views are null-checked.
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
		title.setVisibility(View.VISIBLE);
		title.setText(product.getTitle().toUpperCase());
		String mpaa = product.getMpaaType();

		if (null != uvIcon && null != uvDescLayout)
		{
			// The UV badge needs both the global flow flag and the product flag. The description
			// is hidden only when the user's profile is a UV account.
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
			// The DMA badge uses the same profile object as UV and checks isDMAAccount on it.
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
				// The length is shown with a unit, so "120" becomes "120 Min".
				mProgmLen.setText(product.getLength() + " Min");
			}
		}

		// Adding Studio Info to the Details Page 

		String mStudioStr = product.getProviders();

		// An empty studio string hides the view, and nothing here shows it again on a later
		// refresh.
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
		String shortDesc = "";

		// The release date and genre are joined with " - ". For example, "2014" and "Drama" give
		// "2014 - Drama". A genre with no date gives " - Drama", and with neither the view is left
		// untouched.
		if ((mReleaseDateStr != null) && (mReleaseDateStr.length() > 0)) {
			shortDesc = mReleaseDateStr;
		}

		if ((mGenreStr != null) && (mGenreStr.length() > 0)) {
			shortDesc += " - " + mGenreStr;
		}

		if ((shortDesc.length() > 0) && (mProgmShortDesc != null)) {
			mProgmShortDesc.setText(shortDesc);
		}
		// Each refresh clears the pending no-storage dialog flag.
		isNoStorageSpaceDialogToBeShown = false;

		String mLongDescStr = product.getDescription();
		if ((mLongDescStr != null) && (mLongDescStr.length() > 0)) {
			mProgmLongDesc.setText(mLongDescStr);
		} else {
			mProgmLongDesc.setVisibility(View.GONE);
		}

		if (AppUtils.isRottenTomatoFlagEnabled() && !ParentalControlHelper.isTVContent(product.getContentType())) {
			if(product.getCritScore()!=null){
				rtRatingLayout.setVisibility(View.VISIBLE);
				rtText.setVisibility(View.VISIBLE);
				rottenMovieIcon.setVisibility(View.VISIBLE);
				// The critics score must be an integer string. Scores below 60 get green_spat, 60
				// to 74 get tomato, and 75 or more get certified_fresh. A score of 0 or below
				// hides both the icon and the text.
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
				// An audience score of 60 or more gets red_popcorn, and 59 or less gets
				// green_popcorn. A score of 0 or below hides both views.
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

				// The whole score block is hidden when the critics score is missing or not above
				// zero, even if an audience score is shown. This check runs only when an audience
				// score exists.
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
		ImageView view = (ImageView) findViewById(R.id.channelImg1);
		// The network logo is only ever shown here. A null URL leaves the view's previous
		// visibility.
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
			// Subscription items take HD only from getIsHD, compared case-insensitively to "True".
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

			// For non-subscription items the program info prefix decides HD first: "PHD" or "RHD"
			// shows the HD badge, and "PSD" or "RSD" hides it. With any other prefix, the badge
			// shows only when getIsHD is non-null and an HD rent or purchase product ID is
			// present.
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

		boolean isRentHD = product.getRentHDPrice() != null
				&& product.getRentHDPrice().length() > 0;
		boolean isRentSD = product.getRentSDPrice() != null
				&& product.getRentSDPrice().length() > 0;
		boolean isBuyHD = product.getPurchaseHDPrice() != null
				&& product.getPurchaseHDPrice().length() > 0;
		boolean isBuySD = product.getPurchaseSDPrice() != null
				&& product.getPurchaseSDPrice().length() > 0;

		// When both rent prices exist the lower one is shown, and a tie shows the HD string. For
		// example, SD "3.99" and HD "4.99" show "$3.99". Both strings must parse as floats,
		// because Float.valueOf throws otherwise. If neither price exists, the rent views keep
		// whatever visibility they had.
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

		// Buy price follows the same rule as rent: the lower of SD and HD, with HD's string on a
		// tie.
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

	private Button mHDButton;
	private Button mSDButton;
	private LinearLayout mSDPopupLayout;
	private LinearLayout mHDPopupLayout;
	private RelativeLayout mBuyHDLayout;
	private RelativeLayout mRentHDLayout;
	private RelativeLayout mBuySDLayout;
	private RelativeLayout mRentSDLayout;
	private FIOSButton mDownlloadAndCancelButton;
	private AssetsButtonAdapter mAssetButtonAdapter;
	private boolean isNoStorageSpaceDialogToBeShown = false;
	private boolean mIsAssetDeleted = false;

	/**
	 * A size with neither a buy nor a rent layout visible loses its button and popup. The
	 * remaining popup gets the middle-arrow background because it is now the only choice. A null
	 * layout never counts as hidden.
	 */
	private void setCostLayoutVisiblity() {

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


		// When all four cost layouts are hidden, the SD popup is hidden too. The HD popup keeps
		// whatever the first block set.
		if((mBuySDLayout!=null && mBuySDLayout.getVisibility()==View.GONE)&&(mRentSDLayout!=null && mRentSDLayout.getVisibility()==View.GONE)
				&&(mBuyHDLayout!=null && mBuyHDLayout.getVisibility()==View.GONE) &&(mRentHDLayout!=null && mRentHDLayout.getVisibility()==View.GONE)){
			mSDPopupLayout.setVisibility(View.GONE);
			mSDPopupLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The flags passed to getExpiryInfo depend on the item: subscription items pass (true, false),
	 * purchase type 1 passes (false, false), and purchase type 0 passes (false, true). Any other
	 * type leaves the old text in place but still makes the view visible.
	 */
	private void displayExpiryInfo()
	{
		if(m_prodDate != null)
		{
			m_prodDate.setVisibility(View.VISIBLE);
			if (product.isSubscriptionItem()) {
				m_prodDate.setTextColor(Color.RED);
				String expiryText = activityController.getExpiryInfo(true, false);
				// Only non-empty text goes through Html.fromHtml. Null or empty text is set as it
				// is.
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

	private boolean showDownloadForStarzEnore(Product product) {
		boolean showDownloadButtonForStarzEncore = false;
		try {
			 String names = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_allow_download_networks");
			if (!TextUtils.isEmpty(names)) {
				// The config value is a comma-separated list matched case-insensitively against
				// the branding with no trimming, so " ABC" does not match "ABC". A null product or
				// branding, an empty list, or any exception gives false.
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

		if ((product.getOfferType() == 1)) {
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
				// In this branch all four rent and purchase product ID getters must return
				// non-null strings, and mAssetButtonAdapter must be set.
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
			// When a local media file exists and the asset has not been deleted, the download
			// button becomes a delete button with a 1px top margin. Otherwise it is hidden.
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

	private void updatePurchaseStatusConsume() {
		if(mAssetButtonAdapter!=null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
		}
		if(mRentBuyLayout!=null) {
			mRentBuyLayout.setVisibility(View.GONE);
		}
		mDownlloadAndCancelButton.setVisibility(android.view.View.VISIBLE);
		// These status handlers differ in the state value passed to setDownloadButtonState and in
		// their ordering relative to setButtonStates.
		setDownloadButtonState(2);
		setButtonStates(product.getProductStatus());
	}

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

	private void productStatusPlay() {
		if(mAssetButtonAdapter!=null) {
			mAssetButtonAdapter.removeItemById(R.string.asset_kindle_no_rent_buy);
		}
		// The play status also hides holder.dLayout when it is bound.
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
}

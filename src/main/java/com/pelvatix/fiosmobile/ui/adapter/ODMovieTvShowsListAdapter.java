/*
 * Binds a list of on-demand movie and TV series items to rows of a list view, and opens a details
 * screen when a row is tapped. getView fills each recycled row from one FeaturedMovie: poster,
 * title, badges, review scores, star rating, genre and duration in minutes. A row whose rating is
 * blocked by parental control shows a lock image instead, and tapping it opens a PIN dialog; on a
 * passed PIN, onPinValidationPass stores that row in positionUnblocked and redraws, so the next
 * tap on it reaches showDetailsPage. The row listeners copy the tapped item's fields into adapter
 * fields, which showDetailsPage then sends as intent extras.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.FeaturedMovie;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.List;

/**
 * @description On demand movies and TV series list adapter
 * 
 */

public class ODMovieTvShowsListAdapter extends BaseAdapter implements
		ParentalControlPinResponseListener {

	/**
	 * Base URIs for the details intents; the selected content id is appended to one of them.
	 */
	private static final String mMovieAppUrl = "app://com.pelvatix.fiosmobile.mm/moviedetails/";
	private static final String mTvSeriesAppUrl = "app://com.pelvatix.fiosmobile.mm/tvseriesdetails/";
	/**
	 * The caller's list is stored by reference, and both setmContentItems overloads replace it the
	 * same way.
	 */
	private List<FeaturedMovie> mContentItems;

	private String mThumbNailUrl = null;

	private boolean mLoginStatus = false;

	private Context mContext;

	private BitmapHolder mBitmapHolder = null;
	
	/**
	 * Taken from the first non-null item at construction only; setmContentItems does not recompute
	 * it, so one type decides the details URI for every row.
	 */
	private String mContentType = null;

	/**
	 * Filled from the tapped item just before the details intent or PIN dialog, and passed on to
	 * showDetailsPage.
	 */
	protected String mId = null;

	protected String mPid = null;

	protected String mPaid = null;
	
	protected String mSeriesId = null;
     
	/**
	 * Holds the most recently opened UV or DMA popup, replaced on each tap, so dismissUVPopup can
	 * close it.
	 */
	private PopupWindow popupWindow;

	/**
	 * Item ids checked against FeaturedMovie.getId() to set the bookmark flag on each bind.
	 */
	private List<String> watchListIds;
	
	private String mBranding = "";
     
    private String mBrandingUrl;
	
	/**
	 * Set on each row tap and sent as extras by showDetailsPage.
	 */
	private String mTitleOfContent = "";
	
	private String mDurationOfContent = "";
	
	/*adapter type; decides whether the network branding logo is shown*/
	private int mType;

	/**
	 * Created on the first tap on a blocked row and reused for later ones.
	 */
	private ParentalControlPinDialog pinDialog;

	/**
	 * Row waiting for PIN entry, or -1 when none; read by onPinValidationPass.
	 */
	private int mCLickedPosition;

	/**
	 * The single row exempt from parental blocking, or -1 when none.
	 */
	private int positionUnblocked=-1;

	/**
	 * Set true after a passed PIN; exposed through isListCanRefresh.
	 */
	private boolean isListCanRefresh;

	/**
	 * Decodes the star bitmaps once per adapter; its field initializers read mContext, so it must
	 * be built after mContext is assigned.
	 */
	class BitmapHolder {
		Bitmap star_small_blue = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.star_small_blue);

		Bitmap star_small_red = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.star_small_red);

		Bitmap star_small_grey = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.star_small_grey);

	}

	/**
	 * Tag values that record which star bitmap an ImageView already shows, letting setRatingBitmap
	 * skip repeated work.
	 */
	private static Integer BLUE_STAR_BITMAP = 0;

	private static Integer RED_STAR_BITMAP = 1;
	
	public ODMovieTvShowsListAdapter(Context context,
			List<FeaturedMovie> contentItems ,int type) {
		// mContext must be set first, because BitmapHolder and the config lookup below both use
		// it.
		mContext = context;
		mContentItems = contentItems;
		if (mContentItems != null) {
			if (!mContentItems.isEmpty()) {
				if(mContentItems.get(0)!=null){
				mContentType=contentItems.get(0).getType();
				}
			}
		}
		// Login status is read once here; later login changes do not alter the star colour chosen
		// in setupRatingBar.
		mLoginStatus = FiosTVApplication.GetMsvAppData().getLoginStatus();
		mBitmapHolder = new BitmapHolder();
		mThumbNailUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url");
		mType=type;
		resetPositionUnblocked();
	}
	
	/*Constructor with a branding image url*/
	public ODMovieTvShowsListAdapter(Context context,
			List<FeaturedMovie> contentItems , String brandingUrl,int  type) {
		// Same setup as the other constructor, plus a branding URL built with formBrandUrl;
		// positionUnblocked keeps its -1 field initial value.
		mContext = context;
		mContentItems = contentItems;
		if (mContentItems != null) {
			if (!mContentItems.isEmpty()) {
				if(mContentItems.get(0)!=null){
				mContentType=contentItems.get(0).getType();
				}
			}
		}
		mLoginStatus = FiosTVApplication.GetMsvAppData().getLoginStatus();
		mBitmapHolder = new BitmapHolder();
		mThumbNailUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url");
		mBrandingUrl =formBrandUrl(brandingUrl);
		mType=type;
	}
	
	/**
	 * Takes effect on the next getView, which recomputes each item's bookmark flag.
	 */
	public void setWatchListIds(List<String> watchIds) {
		this.watchListIds = watchIds;
	}

	/**
	 * Does not notify the list view, so rows change only after notifyDataSetChanged.
	 */
	public void setmContentItems( List<FeaturedMovie> contentItems,String brandingUrl) {
		this.mContentItems = contentItems;
		mBrandingUrl =formBrandUrl(brandingUrl);
	}
	
	public void setmContentItems( List<FeaturedMovie> contentItems) {
		this.mContentItems = contentItems;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mContentItems == null ? 0 : mContentItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FeaturedMovie, so callers must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		NetworkImageView thumbNail = null;

		TextView title = null;

		TextView releasedText = null;

		TextView genreText = null;

		TextView durationText = null;

		ImageView hdImageView = null;

		ImageView dtsImageView = null;

		ImageView mpaaRating = null;

		RatingBar ratingBar = null;

		ImageView bookmarkImageView;

		LinearLayout layoutDuration;

		// RT Rating related
		RelativeLayout rtRatingLayout;
		TextView rtText;
		ImageView rottenMovieIcon;
		TextView rottenMoviePercentageTxt;
		ImageView rottenAudienceMovieIcon;
		TextView rottenAudienceMoviePercentageTxt;
		
		ImageView uvImageView;

		ImageView imageViewDisney;
		
		FIOSTextView mPosterTitle;
		
		NetworkImageView ivBranding;

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;

		// A new row is inflated only when there is no recycled view; otherwise the stored holder
		// is reused and every field below must be reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ondemandlistview, null);

			holder = new ViewHolder();

			holder.thumbNail = (NetworkImageView) convertView
					.findViewById(R.id.movie_poster);

			holder.title = (TextView) convertView.findViewById(R.id.movie_name);

			holder.releasedText = (TextView) convertView
					.findViewById(R.id.txt_released);

			holder.genreText = (TextView) convertView
					.findViewById(R.id.txt_genre);

			holder.durationText = (TextView) convertView
					.findViewById(R.id.prog_runningTime);

			holder.hdImageView = (ImageView) convertView
					.findViewById(R.id.hd_icon);

			holder.dtsImageView = (ImageView) convertView
					.findViewById(R.id.dts_icon);

			holder.mpaaRating = (ImageView) convertView
					.findViewById(R.id.mpaa_rating_icon);

			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.movie_ratingbar);

			holder.bookmarkImageView = (ImageView) convertView
					.findViewById(R.id.watchlist_bookmark_icon);

			holder.layoutDuration = (LinearLayout) convertView
					.findViewById(R.id.layout_duration);
			holder.ivBranding = (NetworkImageView) convertView
					.findViewById(R.id.premium_icon);
			holder.uvImageView=(ImageView)convertView.findViewById(R.id.uv_imageview);

			holder.imageViewDisney=(ImageView)convertView.findViewById(R.id.dma_imageview);

			// Director and studio sections are hidden once at inflation and stay hidden in
			// recycled rows.
			convertView.findViewById(R.id.layout_director).setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_studio).setVisibility(View.GONE);

			// RT rating related
			holder.rtRatingLayout = (RelativeLayout) convertView
					.findViewById(R.id.rt_rating_layout);
			holder.rtText = (TextView) convertView.findViewById(R.id.rt_text);

			holder.rottenMovieIcon = (ImageView) convertView
					.findViewById(R.id.movie_icon_percentage);
			holder.rottenMoviePercentageTxt = (TextView) convertView
					.findViewById(R.id.movie_precentage_text_view);

			holder.rottenAudienceMovieIcon = (ImageView) convertView
					.findViewById(R.id.movie_icon_audience_percentage);
			holder.rottenAudienceMoviePercentageTxt = (TextView) convertView
					.findViewById(R.id.movie_audience_precentage_text_view);

			holder.mPosterTitle = (FIOSTextView) convertView
					.findViewById(R.id.poster_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FeaturedMovie featuredMovie = mContentItems.get(position);

		// Recomputed on every bind, so watch list changes appear when the row redraws.
		updateProductWithBookmarkStatus(featuredMovie);

		String rating = featuredMovie.getRatingMPAA();
		// A row rated as blocked still shows normally when it is the one position unlocked by PIN.
		boolean  isBlockedContent= ParentalControlHelper.isContentBlockedForOD(rating,mContext,featuredMovie.getType()) && position!=getPositionUnblocked();

		String logoUrl = null;
		/*
		 * Image urls that already contain http are used as they are,
		 * others get the image library base url prepended.
		 */
		if (featuredMovie.getMedImgUrl() != null && featuredMovie.getMedImgUrl().contains("http")) {
			logoUrl = featuredMovie.getMedImgUrl();
		} else {
			logoUrl = mThumbNailUrl + featuredMovie.getMedImgUrl();
		}

		String starRating = featuredMovie.getStarRating();

		final String contentDuration;

		// The duration is read as seconds and shown as whole minutes, cut down by integer
		// division. For example, "5430" gives 5430 / 60 = 90. A null or empty value hides the
		// duration, and a non-numeric value throws NumberFormatException.
		if (!TextUtils.isEmpty(featuredMovie.getDuration())) {
			contentDuration = String.valueOf(Integer.parseInt(featuredMovie
					.getDuration()) / 60);
		} else {
			contentDuration = null;
		}	
		// The listener captures position and isBlockedContent as computed for this bind, so a tap
		// acts on the state shown when the row was drawn.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContentItems != null) {
					if (!mContentItems.isEmpty()) {
						mId = mContentItems.get(position).getId();
					
						mPid = mContentItems.get(position).getPID();

						mPaid = mContentItems.get(position).getPAID();
						
						mSeriesId = mContentItems.get(position).getSeriesID();
						
						mBranding = mContentItems.get(position).getBranding();
						
						mTitleOfContent = mContentItems.get(position).getTitle();
						
						if(mContentItems.get(position).getDuration() !=null && 
								mContentItems.get(position).getDuration().length() > 0 ) {
							// When the clicked item's duration is null or empty,
							// mDurationOfContent is cleared.
							mDurationOfContent =String.valueOf(Integer.parseInt(mContentItems.get(position).getDuration()) / 60);
						} else {
							mDurationOfContent = "";
						}
						 
						 // Tapping any row other than the unlocked one locks it again; for
						 // example, with row 3 unlocked, a tap on row 5 resets positionUnblocked
						 // to -1 and row 3 redraws blocked.
						 if(position!=getPositionUnblocked()){
							 resetPositionUnblocked();
							 notifyDataSetChanged();
						 }
						 
						// A blocked row saves its position and asks for the PIN; the details page
						// is not opened from this tap.
						if(isBlockedContent){
							if (pinDialog == null) {
								pinDialog = new ParentalControlPinDialog(mContext, ODMovieTvShowsListAdapter.this,false);
							}
							mCLickedPosition = position;
							pinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
							
						}else{
							// An allowed row clears any pending PIN position and opens details at
							// once.
							mCLickedPosition = -1;
							showDetailsPage(mId, mPid, mPaid,mSeriesId,mBranding,mContentItems.get(position).getStarRating());
						}
					}
				}
			}
		});
		
		// Blocked rows show the parental-control image and a blocked title in place of the poster
		// and real title.
		if(isBlockedContent){
			FiOSVollyHelper.loadImage(null,holder.thumbNail,R.drawable.icon_parentalcontrols_portrait_black,-1);
			holder.title.setText(mContext.getString(R.string.blocked_content));
		}else{
			if (logoUrl != null) {
				if(!FiOSVollyHelper.shouldDelay(position, convertView, parent,logoUrl)) {
					final ViewHolder posterHolder = holder;
					// On failure the poster title is drawn over the placeholder image; on success
					// it is cleared.
					FiOSVollyHelper.loadImage(logoUrl, (FadeInNetworkImageView) holder.thumbNail,R.drawable.large_poster,R.drawable.poster_image, new NetworkImageErrorListener() {

						@Override
						public void onError() {
							posterHolder.mPosterTitle.setText("");
							if(!TextUtils.isEmpty(featuredMovie.getTitle())) {
								posterHolder.mPosterTitle.setText(featuredMovie.getTitle());
							}
							else {
								posterHolder.mPosterTitle.setText(featuredMovie.getTitle());
							}
							posterHolder.mPosterTitle.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSucess() {
							// Only the text is cleared; visibility set by an earlier error is left
							// as is.
							posterHolder.mPosterTitle.setText("");
						}
					});
				}
			}
			holder.title.setText(featuredMovie.getTitle());
		}
		// Types 1, 2 and 7 show the branding view only when the item has a small network logo
		// URL.
		if((mType==1||mType==2
				||mType==7) && mContentItems.get(position).getNTWSmlLogoUrl()!=null){
			
			holder.ivBranding.setVisibility(View.VISIBLE);
			// Network logos use their own base URL from the bootstrap config, unlike posters.
			String smlNtwUrl=MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_network_image_lib_base_url")+mContentItems.get(position).getNTWSmlLogoUrl();
			if(!FiOSVollyHelper.shouldDelay(position, convertView, parent,smlNtwUrl)) { 
				FiOSVollyHelper.loadImage(smlNtwUrl, holder.ivBranding, -1, -1);
			}
		}else{
			holder.ivBranding.setVisibility(View.GONE);
		}

		// Each badge is set to VISIBLE or GONE on every bind so recycled rows never keep the
		// previous item's badge.
		if (featuredMovie.isHD() ) {
			holder.hdImageView.setVisibility(View.VISIBLE);
		} else {
			holder.hdImageView.setVisibility(View.GONE);
		}
		
		// The UV badge needs both the global flag and the item's flag.
		if(ApiConfig.isUvFlowEnabled()&&featuredMovie.getIsUVEnabled()){
			holder.uvImageView.setVisibility(View.VISIBLE);
		} else {
			holder.uvImageView.setVisibility(View.GONE);
		}
		
		// The listener is attached on every bind, whether or not the badge is visible.
		holder.uvImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {	
				
				// Each tap builds a new popup and overwrites the field, so dismissUVPopup can
				// close only the latest one.
				popupWindow = CommonUtils.getPopupWindowForUV(mContext);
				
					 // Closes the popup window on a touch outside of it
		            popupWindow.setTouchInterceptor(new View.OnTouchListener()
		            {
		                public boolean onTouch(View v, MotionEvent event)
		                {
		                    boolean valueReturn = false;
		                    // Returning true for a touch outside consumes it after dismissing the
		                    // popup; other touches pass through.
		                    if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
		                    {
		                        popupWindow.dismiss();
		                        valueReturn = true;
		                    }
		                    return valueReturn;
		                }
		            
		            });

				popupWindow.showAsDropDown(v);
			}
		});
		
		if(ApiConfig.isDMAFlowEnabled()&&featuredMovie.getIsDMAEnabled()){
			holder.imageViewDisney.setVisibility(View.VISIBLE);
		} else {
			holder.imageViewDisney.setVisibility(View.GONE);
		}
		
		holder.imageViewDisney.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {	
				
				// Same popup handling as the UV badge, using the DMA popup.
				popupWindow = CommonUtils.getPopupWindowForDMA(mContext);
					 // Closes the popup window on a touch outside of it
		            popupWindow.setTouchInterceptor(new View.OnTouchListener()
		            {
		                public boolean onTouch(View v, MotionEvent event)
		                {
		                	boolean valueReturn = false;
		                    if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
		                    {
		                        popupWindow.dismiss();
		                        valueReturn = true;
		                    }
		                    return valueReturn;
		                }
		            
		            });

				popupWindow.showAsDropDown(v);
			}
		});
		
		
		
		//hide RT layout initially
		holder.rtRatingLayout.setVisibility(View.GONE);
		// All review views start hidden so that a recycled row shows only what the current item
		// supplies.
		holder.rtText.setVisibility(View.GONE);
		holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
		holder.rottenMovieIcon.setVisibility(View.GONE);
		
		holder.rottenAudienceMoviePercentageTxt.setVisibility(View.GONE);
		holder.rottenAudienceMovieIcon.setVisibility(View.GONE);
		// Review scores are shown only when the feature flag is on and the item is not TV content.
		if (AppUtils.isRottenTomatoFlagEnabled()) {
			if (!ParentalControlHelper.isTVContent(mContentItems.get(position).getType())) {
				if (mContentItems.get(position).getCritScore() != null) {
					holder.rtRatingLayout.setVisibility(View.VISIBLE);
					holder.rtText.setVisibility(View.VISIBLE);
					
					holder.rottenMovieIcon.setVisibility(View.VISIBLE);
					// A non-numeric score throws NumberFormatException. Bands: below 60
					// green_spat, 60 to 74 tomato, 75 and up certified_fresh; for example 72 shows
					// tomato.
					int rtScore = Integer.parseInt(mContentItems.get(position).getCritScore());
					if (rtScore < 60) {
						holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_spat));
					} else if (rtScore >= 60 && rtScore < 75) {
						holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tomato));
					} else if (rtScore >= 75) {
						holder.rottenMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.certified_fresh));
					}
					
					holder.rottenMoviePercentageTxt.setVisibility(View.VISIBLE);
					holder.rottenMoviePercentageTxt.setText(mContentItems.get(position).getCritScore()+ "%");
					holder.rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
					// A score of zero or less hides the critic icon and percentage, though the
					// layout stays visible.
					if (rtScore <= 0) {
						holder.rottenMovieIcon.setVisibility(View.GONE);
						holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
					}
				}
				
				if (mContentItems.get(position).getRttAudienceScore() != null) {
					holder.rtRatingLayout.setVisibility(View.VISIBLE);
					holder.rtText.setVisibility(View.VISIBLE);
					holder.rottenAudienceMovieIcon.setVisibility(View.VISIBLE);
					// Audience bands: 60 and up red_popcorn, otherwise green_popcorn; for example
					// 59 shows green_popcorn.
					int rtAudienceScore = Integer.parseInt(mContentItems.get(position).getRttAudienceScore());
					if (rtAudienceScore >= 60) {
						holder.rottenAudienceMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.red_popcorn));
					} else if (rtAudienceScore <= 59) {
						holder.rottenAudienceMovieIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.green_popcorn));
					}
					holder.rottenAudienceMoviePercentageTxt.setVisibility(View.VISIBLE);
					holder.rottenAudienceMoviePercentageTxt.setText(mContentItems.get(position).getRttAudienceScore() + "%");
					holder.rottenAudienceMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
					// Only the icon is hidden here; the percentage text stays visible.
					if (rtAudienceScore <= 0) {
						holder.rottenAudienceMovieIcon.setVisibility(View.GONE);
					}
					// special handling for both critic and audience score needed
					if (mContentItems.get(position).getCritScore() == null
							|| Integer.parseInt(mContentItems.get(position).getCritScore()) <= 0) {
						holder.rtRatingLayout.setVisibility(View.GONE);
					}
				} else {
					holder.rottenAudienceMovieIcon.setVisibility(View.GONE);
					holder.rottenAudienceMoviePercentageTxt.setVisibility(View.GONE);
					holder.rottenAudienceMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
		
		
		if (featuredMovie.isDolby()) {
			holder.dtsImageView.setVisibility(View.VISIBLE);
		} else {
			holder.dtsImageView.setVisibility(View.GONE);
		}

		// The MPAA icon comes from the rating and the content type, so TV and movie ratings can
		// map to different images.
		holder.mpaaRating.setImageResource(ParentalControlHelper
				.getRatingImageId(rating ,featuredMovie.getType()));

		if (!TextUtils.isEmpty(starRating)) {
			// A non-numeric star rating throws NumberFormatException; empty or null shows zero
			// stars.
			holder.ratingBar.setRating(Float.parseFloat(starRating));
		} else {
			holder.ratingBar.setRating(0.0f);
		}

		// Uses the flag just set by updateProductWithBookmarkStatus.
		if (featuredMovie.isBookmarked()) {
			holder.bookmarkImageView.setVisibility(View.VISIBLE);
		} else {
			holder.bookmarkImageView.setVisibility(View.GONE);
		}

		holder.releasedText.setText(featuredMovie.getOrgRelDate());

		String genreText = featuredMovie.getGenres();

		if (!TextUtils.isEmpty(genreText)) {
			// "$0 " re-inserts each matched comma followed by a space, so "Drama,Comedy" becomes
			// "Drama, Comedy".
			genreText = genreText.replaceAll("[,]", "$0 ");
			holder.genreText.setText(genreText);
		} 

		// contentDuration is null exactly when the item has no duration, which hides the whole
		// duration layout.
		if (contentDuration != null) {
			holder.layoutDuration.setVisibility(View.VISIBLE);
			holder.durationText.setText(contentDuration + " mins");
		} else {
			holder.layoutDuration.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * A content type that equals the movies category id, ignoring case, opens the movie URI; any
	 * other type, including null, opens the series URI with a series id extra. mTitleOfContent and
	 * mDurationOfContent must already be set by the row tap. An empty or null user rating is sent
	 * as 0.0, and a non-numeric one throws NumberFormatException.
	 */
	private  void showDetailsPage(String selectedContentId,String pid,String paid,String seriesId,String branding,String userRating) {
		Intent intent = null;
		if (mContentType != null &&  mContentType.equalsIgnoreCase(mContext.getString(R.string.od_categoryId_movies))) {
			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(mMovieAppUrl + selectedContentId));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse(mTvSeriesAppUrl + selectedContentId));
			intent.putExtra("seriesid", seriesId);
			
		}
		intent.putExtra("pid", pid);
		intent.putExtra("paid", paid);
		intent.putExtra("content type", mContentType);
		intent.putExtra("brnd", branding);
		intent.putExtra("self_app", true);
		intent.putExtra("title of content", mTitleOfContent);
		intent.putExtra("duration of content", mDurationOfContent);
		intent.putExtra("user rating", TextUtils.isEmpty(userRating) ? 0.0 : Double.parseDouble(userRating));
		mContext.startActivity(intent);

	}

	/**
	 * Unlocks the row saved at tap time and redraws; the redraw rebinds that row with
	 * isBlockedContent false, so the next tap opens its details.
	 */
	@Override
	public void onPinValidationPass() {
		setPositionUnblocked(mCLickedPosition);
		notifyDataSetChanged();
		setListCanRefresh(true);
	}

	/**
	 * A failed PIN clears the pending position and the row stays blocked.
	 */
	@Override
	public void onPinValidationFail() {
		mCLickedPosition = -1;
	}
	
	/**
	 * Converts the rating with CommonUtils.calculateRating and paints child i with a star when the
	 * result is greater than i; for example 3.5 paints children 0 to 3. Red stars are used when
	 * logged in, blue otherwise, and children at or above the rating are left unchanged.
	 */
	protected void setupRatingBar(ViewGroup ratingBar, double starRating) {
		if (ratingBar != null) {
			float rating = CommonUtils.calculateRating(new Float(starRating));
			int len = ratingBar.getChildCount();
			ImageView imgv = null;
			for (int i = 0; i < len; i++) {
				// update the new rating
				imgv = (ImageView) ratingBar.getChildAt(i);
				if (imgv != null && rating > (float) i) {

					if(mLoginStatus){
						setRatingBitmap(imgv, mBitmapHolder.star_small_red, RED_STAR_BITMAP);
					} else {
						setRatingBitmap(imgv, mBitmapHolder.star_small_blue, BLUE_STAR_BITMAP);
					} 

				} 
			}
		}
	}

	/**
	 * Replaces the bitmap only when the view's tag differs from the wanted one, then records the
	 * new tag.
	 */
	private static void setRatingBitmap(ImageView imgv , Bitmap bm , Integer ratingValue) {
		if (null == imgv.getTag() || !imgv.getTag().equals(ratingValue)) {
			imgv.setImageBitmap(bm);
			imgv.setTag(ratingValue);
		}
	}

	/**
	 * Sets the flag from the current watch list on every call, so items removed from the list
	 * become unbookmarked; a null watch list clears all flags.
	 */
	private void updateProductWithBookmarkStatus(FeaturedMovie featuredMovie) {
		if (featuredMovie != null) {
			if (this.watchListIds != null
					&& this.watchListIds.contains(featuredMovie.getId())) {
				featuredMovie.setBookmarked(true);
			} else {
				featuredMovie.setBookmarked(false);
			}

		}
	}
	
	 /**
	  * Prefixes a non-null path with the image library base URL; a null path stays null.
	  */
	 private String formBrandUrl(String brandingUrl){
	        String ntwImgUrl = null;
            if (brandingUrl != null) {
            ntwImgUrl=MasterConfigUtils.getBootStrapStringPropertyValue(mContext,"vod_image_lib_base_url")+brandingUrl;
        }else {
            ntwImgUrl = brandingUrl;
            }
            return ntwImgUrl;
      }

	public void dismissUVPopup(){
		if(popupWindow != null)
		{
			popupWindow.dismiss();
		}
	}
	
	/**
	 * -1 means no row is exempt from parental blocking.
	 */
	public void resetPositionUnblocked() {
		 setPositionUnblocked(-1);
	}

	public int getPositionUnblocked() {
		return positionUnblocked;
	}

	public void setPositionUnblocked(int positionUnblocked) {
		this.positionUnblocked = positionUnblocked;
	}

	public boolean isListCanRefresh() {
		return isListCanRefresh;
	}

	public void setListCanRefresh(boolean isListCanRefresh) {
		this.isListCanRefresh = isListCanRefresh;
	}

}

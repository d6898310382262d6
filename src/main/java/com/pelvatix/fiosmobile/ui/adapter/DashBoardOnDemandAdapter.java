/*
 * Binds DashBoardOnDemandItem entries to poster cards and opens a detail screen when a poster is
 * tapped. On bind, and again on tap, ParentalControlHelper.isContentBlockedForOD decides whether
 * an item's rating is blocked, unless its position equals positionUnblocked. Blocked cards show a
 * parental-control icon and a fixed title. Tapping a blocked poster asks for the PIN; on success
 * it records that position as the single unblocked one and rebinds, so the next tap opens details.
 * Details start as an ACTION_VIEW intent to an app URI chosen by content type. A handler, when one
 * is given, receives message 1 after a tap.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DashBoardOnDemandItem;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.List;

/**
 * Adapter class for dash board on demand items
 *
 */
public class DashBoardOnDemandAdapter extends RecyclerView.Adapter<DashBoardOnDemandAdapter.ViewHolder> {
	/**
	 * Detail-screen URI prefixes; showDetailsPage appends the asset id to one of them.
	 */
	private static final String mMovieAppUrl = "app://com.pelvatix.fiosmobile.mm/moviedetails/";
	private static final String mTvSeriesAppUrl = "app://com.pelvatix.fiosmobile.mm/tvseriesdetails/";

	private List<DashBoardOnDemandItem> dashBoardOnDemandList;
	private Context mContext;
	private LayoutInflater inflater;
	private boolean mIsViewAllMode;
	/**
	 * -1 means no item is exempt; within this class it is set only after a passed PIN check and is
	 * cleared before each new PIN request.
	 */
	private int positionUnblocked = -1;
	/**
	 * May be null; it only receives what=1 after poster taps.
	 */
	private Handler mPcHandler;
	private int mPosterWidth;
	public DashBoardOnDemandAdapter(Context context, boolean isViewAllMode,Handler handler) {
		mContext  = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIsViewAllMode = isViewAllMode;
		mPcHandler = handler;
		mPosterWidth= FiosTVApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dashboard_poster_logo_width);
	}

	/**
	 * Method to set data to adapter
	 * @param mContentItems
	 */
	public void setDashboardOnDemandList(List<DashBoardOnDemandItem> mContentItems) {
		dashBoardOnDemandList = mContentItems;
		notifyDataSetChanged();
	}


	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id changes whenever the list order changes.
		return position;
	}

	/**
	 * Method to reset postion
	 */
	public void resetPositionUnblocked(){
		setPositionUnblocked(-1);
	}

	/***
	 *
	 * @return position unblocked item
	 */
	public int getPositionUnblocked(){
		return positionUnblocked;
	}

	/**
	 *
	 * @param positionUnblocked
	 */
	public void setPositionUnblocked(int positionUnblocked){
		this.positionUnblocked = positionUnblocked;
	}

	@Override
	public int getItemCount() {
		return null == dashBoardOnDemandList ? 0 : dashBoardOnDemandList.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final DashBoardOnDemandItem dashBoardOnDemandItem = dashBoardOnDemandList.get(position);
		boolean isBlockedContent = false;
		// The exempted position skips the rating check entirely.
		if(positionUnblocked == position){
			isBlockedContent = false;
		}else{
			isBlockedContent = ParentalControlHelper.isContentBlockedForOD(
					dashBoardOnDemandItem.getRating(), mContext,dashBoardOnDemandItem.getContenttype());
		}

		// Only the poster area is clickable; the item and its block state are looked up again at
		// tap time instead of reusing the values from this bind.
		holder.imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DashBoardOnDemandItem dashBoardOnDemandItem = dashBoardOnDemandList.get(position);
				boolean isBlockedContent = false;
				if(position == getPositionUnblocked()){
					isBlockedContent = false;
				}else{
					isBlockedContent = ParentalControlHelper.isContentBlockedForOD(dashBoardOnDemandItem.getRating(), mContext, dashBoardOnDemandItem.getContenttype());
				}
				CommonUtils.setLaunchFromValue("on demand");
				String durationOfContent= null;
				// TV durations pass through unchanged; other durations are parsed as an integer
				// and divided by 60 with integer division, so "5400" and "5430" both become "90".
				// An empty string leaves null, and a non-integer string makes parseInt throw
				// NumberFormatException.
				if(dashBoardOnDemandItem.getDuration() != null) {
					if(ParentalControlHelper.isTVContent(dashBoardOnDemandItem.getContenttype()))
					{
						durationOfContent = dashBoardOnDemandItem.getDuration();
					}
					else if(dashBoardOnDemandItem.getDuration().length() > 0){
						durationOfContent = String.valueOf(Integer.parseInt(dashBoardOnDemandItem.getDuration()) / 60);
					}
				}
				// Clearing the exemption first and rebinding returns any previously unblocked card
				// to blocked, so at most one item is ever exempt.
				if(isBlockedContent == true){
					resetPositionUnblocked();
					notifyDataSetChanged();
					new ParentalControlPinDialog(mContext,new ParentalControlPinResponseListener() {

						@Override
						public void onPinValidationPass() {
							// Exempts the tapped position and rebinds so its real poster and title
							// appear; a failed PIN leaves the item blocked.
							setPositionUnblocked(position);
							notifyDataSetChanged();
						}

						@Override
						public void onPinValidationFail() {

						}
					}, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
				}else {
					showDetailsPage(dashBoardOnDemandItem.getAssetid(),dashBoardOnDemandItem.getPid(),
							dashBoardOnDemandItem.getPaid(),dashBoardOnDemandItem.getSeriesid(),dashBoardOnDemandItem.getBranding(),dashBoardOnDemandItem.getContenttype(),durationOfContent,
							dashBoardOnDemandItem.getTitle());
				}
				// For a blocked tap, positionUnblocked was just reset to -1, so the message goes
				// out; an unblocked tap sends it unless this card is the exempted one.
				if(position!=getPositionUnblocked()){
					if(mPcHandler!=null){
						Message msg = Message.obtain();
						msg.what = 1;
						mPcHandler.sendEmptyMessage(msg.what);
					}

				}
			}

		});


		if(dashBoardOnDemandItem != null){

			// Here the time view shows the release year, not a schedule.
			holder.time.setText(dashBoardOnDemandItem.getReleaseyear());

			// A recycled holder may still show the previous item's score, so both score views are
			// hidden first.
			holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
			holder.rottenMovieIcon.setVisibility(View.GONE);
			if (AppUtils.isRottenTomatoFlagEnabled() && !ParentalControlHelper.isTVContent(dashBoardOnDemandItem.getContenttype())
					&& dashBoardOnDemandItem.getRttCriticsScore() != null) {
				holder.rottenMovieIcon.setVisibility(View.VISIBLE);
				int rtScore = SearchUtils.getCriticsScore(dashBoardOnDemandItem
						.getRttCriticsScore());
				// Below 60 gets green_spat, 60 to 74 tomato, and 75 and up certified_fresh; a
				// score of exactly 60 lands in the tomato band.
				if (rtScore < 60) {
					holder.rottenMovieIcon.setImageDrawable(mContext
							.getResources().getDrawable(R.drawable.green_spat));
				} else if (rtScore >= 60
						&& rtScore < 75) {
					holder.rottenMovieIcon.setImageDrawable(mContext
							.getResources().getDrawable(R.drawable.tomato));
				} else if (rtScore >= 75) {
					holder.rottenMovieIcon
					.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.certified_fresh));
				}
				holder.rottenMoviePercentageTxt.setVisibility(View.VISIBLE);
				holder.rottenMoviePercentageTxt.setText(dashBoardOnDemandItem
						.getRttCriticsScore()
						+ "%");
				holder.rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
				
				// 0 or below hides both views that were just made visible.
				if(rtScore <= 0){
					holder.rottenMovieIcon.setVisibility(View.GONE);
					holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
				}
			}
			// Hidden on every bind; only a failed poster load below shows it again.
			holder.posterTitle.setVisibility(View.GONE);
			// Blocked cards load only the parental-control drawable, so no poster URL is built or
			// fetched.
			if(isBlockedContent)
			{
				FiOSVollyHelper.loadImage(
						null, holder.posterLogo,R.drawable.icon_parentalcontrols_portrait_black , -1);
				holder.title.setText(mContext.getString(R.string.blocked_content));
			}
			else if(holder.title != null) {
				if((!TextUtils.isEmpty(dashBoardOnDemandItem.getTitle()))) {
					holder.title.setText(dashBoardOnDemandItem.getTitle());
				} else {
					holder.title.setText("");
				}
				// Poster loading is nested inside the title branch, so a layout without a title
				// view never gets a poster.
				if(holder.posterLogo != null) {
					String largeImageUrl = dashBoardOnDemandItem.getPoster_lrg();
					String smallImageUrl = dashBoardOnDemandItem.getPoster_sml();
					String posterUrl = null;
					// With the proxy on, tablets prefer the large poster and other devices take
					// the small one, prefixed with the proxy URL; without the proxy, the large
					// poster is preferred on every device.
					if (FiOSEnvironment.IsProxyOn()) {
						if (FiosTVApplication
								.isTablet()
								&& !TextUtils
								.isEmpty(largeImageUrl)) {
							posterUrl = FiosTVApplication
									.getInstance()
									.getFiosEnvironment()
									.getProxyUrl()
									+ largeImageUrl;
						} else if (!TextUtils
								.isEmpty(smallImageUrl)) {
							posterUrl = FiosTVApplication
									.getInstance()
									.getFiosEnvironment()
									.getProxyUrl()
									+ smallImageUrl;
						}

					} else {
						if (!TextUtils
								.isEmpty(largeImageUrl)) {
							posterUrl = largeImageUrl;
						} else if (!TextUtils
								.isEmpty(smallImageUrl)) {
							posterUrl = smallImageUrl;
						}

					}
					int resId = R.drawable.large_poster;
					// Relative poster paths are resolved against the VOD image library base URL
					if(posterUrl != null && !posterUrl.contains("http")){
						posterUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url") + posterUrl;
					}
					// On a failed load the item's title is shown over the placeholder drawable; on
					// success that overlay is hidden again.
					FiOSVollyHelper.loadImage(
							posterUrl, holder.posterLogo, resId, R.drawable.poster_image, new NetworkImageErrorListener() {
								@Override
								public void onError() {
									holder.posterTitle.setVisibility(View.VISIBLE);
									holder.posterTitle.setText(dashBoardOnDemandItem.getTitle());
								}

								@Override
								public void onSucess() {
									holder.posterTitle.setVisibility(View.GONE);
								}
							});
				}

			}
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
			int arg1) {
		View v = null;
		if (mIsViewAllMode) {
			// Inflating with the parent and false gives the card the parent's layout params
			// without attaching it; RecyclerView attaches it itself.
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_view_all_on_demnad_listitem, parent, false);
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_ondemand_movie_list_item, parent, false);
		}
		return new ViewHolder(v);
	}

	/**
	 * Holds one card's views; cardView, imageLayout, time and the two score views are used without
	 * null checks, so both layouts must contain them.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		FadeInNetworkImageView posterLogo;
		TextView time;
		ImageView rottenMovieIcon;
		CardView cardView;
		TextView posterTitle;
		TextView rottenMoviePercentageTxt;
		View imageLayout;

		public ViewHolder(View convertView) {
			super(convertView);
			title = (TextView) convertView
					.findViewById(R.id.movie_title);
			posterLogo = (FadeInNetworkImageView) convertView
					.findViewById(R.id.movie_poster_logo);
			this.rottenMovieIcon = (ImageView) itemView.findViewById(R.id.movie_icon_percentage);
			this.rottenMoviePercentageTxt = (TextView) itemView.findViewById(R.id.movie_precentage_text_view);
			this.time = (TextView) itemView.findViewById(R.id.movie_time);
			cardView = (CardView) itemView.findViewById(R.id.card_view);
			posterTitle = (TextView) itemView.findViewById(R.id.poster_title);
			imageLayout= itemView.findViewById(R.id.imgLayout);
			// Turns off the extra padding CardView adds to keep content clear of its rounded
			// corners.
			cardView.setPreventCornerOverlap(false);
		}

	}

	/**
	 * A non-null, non-TV content type opens the movie URI; anything else, including a null type,
	 * opens the series URI and adds seriesid. For example, a movie with asset id A1 opens the
	 * movie prefix with A1 appended. The remaining extras, including the self_app flag, go with
	 * either URI, and the intent is started from the adapter's context.
	 */
	private void showDetailsPage(String selectedContentId,
			String pid, String paid,String seriesId,String branding,String contentType,String durationOfContent,String titleOfContent) {
		Intent intent;
		if (contentType != null
				&& ParentalControlHelper.isTVContent(contentType) == false) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mMovieAppUrl
					+ selectedContentId));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTvSeriesAppUrl
					+ selectedContentId));
			intent.putExtra("seriesid", seriesId);
		}		
		intent.putExtra("pid", pid);
		intent.putExtra("paid", paid);
		intent.putExtra("content type", contentType);
		intent.putExtra("brnd", branding);
		intent.putExtra("self_app", true);
		intent.putExtra("title of content",titleOfContent);
		intent.putExtra("duration of content",durationOfContent);
		mContext.startActivity(intent);
	}
}

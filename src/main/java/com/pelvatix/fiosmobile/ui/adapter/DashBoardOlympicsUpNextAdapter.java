/*
 * Binds a list of DashBoardOnLaterItem entries to recycled card views showing a title, poster,
 * airing time range, a new badge and a critics score. Each bind asks ParentalControlHelper whether
 * the item's rating is blocked for its TV or non-TV type. A blocked card shows a parental-control
 * icon and a fixed title instead of its poster, except at positionUnblocked, the single position a
 * caller may exempt. Data arrives through setDashboardOnLaterList. Clicks go to the
 * OnDBItemClickListener with code 0 for the image area or 1 for the whole card.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.pelvatix.fiosmobile.data.DashBoardOnLaterItem;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.Calendar;
import java.util.List;

public class DashBoardOlympicsUpNextAdapter extends RecyclerView.Adapter<DashBoardOlympicsUpNextAdapter.ViewHolder>{
	/**
	 * The caller's list itself, not a copy; null is allowed and counts as an empty list.
	 */
	private List<DashBoardOnLaterItem> dashBoardOnLaterList;
	private OnDBItemClickListener dbItemClickListener;
	private Context mContext;
	/**
	 * Picks the list item layout in onCreateViewHolder.
	 */
	private boolean mIsViewAllMode;
	/**
	 * Shared across binds but recomputed at the start of each one before it is read, so it only
	 * holds the result for the item being bound.
	 */
	private boolean isBlockedContent;
	/**
	 * Index of the one item shown unblocked despite its rating; -1 means none, since no adapter
	 * position matches it.
	 */
	private int positionUnblocked = -1;

	/**
	 * Constructor
	 * @param context
	 * @param onItemClickedListener
	 * @param isViewAllMode
	 */
	public DashBoardOlympicsUpNextAdapter(Context context, OnDBItemClickListener onItemClickedListener, boolean isViewAllMode) {
		mContext = context;
		dbItemClickListener = onItemClickedListener;
		mIsViewAllMode=isViewAllMode;
		// Same -1 the field starts with, so a new adapter exempts no item.
		resetPositionUnblocked();

	}

	/**
	 * Method to set data to adapter
	 * @param mContentItems
	 */
	public void setDashboardOnLaterList(List<DashBoardOnLaterItem> mContentItems) {
		dashBoardOnLaterList = mContentItems;
		// Rebinds every row, because the whole list may have changed.
		notifyDataSetChanged();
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
		return null == dashBoardOnLaterList ? 0 : dashBoardOnLaterList.size();
	}


	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Positions only run below getItemCount, so the list is non-null whenever this runs.
		final DashBoardOnLaterItem dashBoardOnLaterItem = dashBoardOnLaterList.get(position);
		if(dashBoardOnLaterItem != null){
			String rating = dashBoardOnLaterItem.getRating();
			// Holders are recycled, so the lock, badge, time and score views are reset on every
			// bind before the item's own state is applied; lockImg is hidden and tagged false, and
			// nothing below changes it.
			holder.lockImg.setVisibility(View.GONE);
			holder.lockImg.setTag(
					Boolean.valueOf(false));

			// Blocked when ParentalControlHelper blocks this rating for the item's content kind,
			// unless this position is the exempted one.
			if(ParentalControlHelper.isLinearContentBlockedGeneric(
					rating,ParentalControlHelper.isTVContent(dashBoardOnLaterItem.getContenttype())) && position != getPositionUnblocked()){
				isBlockedContent = true;
			}
			else{
				isBlockedContent = false;
			}

			if (holder.newImageView != null) {
				// Only an isNew value equal to "Y", ignoring case, shows the badge; null or any
				// other value hides it.
				boolean isNew = dashBoardOnLaterItem != null && dashBoardOnLaterItem.getIsNew() != null && "Y".equalsIgnoreCase(dashBoardOnLaterItem.getIsNew()) ? true: false;
				if(isNew){
					holder.newImageView.setVisibility(View.VISIBLE);
				}else{
					holder.newImageView.setVisibility(View.GONE);
				}
			}

			// The time is written only when the view exists and both start and end are present.
			// Otherwise this bind clears the time text.
			if(holder.time != null && dashBoardOnLaterItem.getStarttime() != null && dashBoardOnLaterItem.getEndtime() != null) {

				Long startDate = CommonUtils.getTimeFromDate(dashBoardOnLaterItem.getStarttime());
				Long endDate = CommonUtils.getTimeFromDate(dashBoardOnLaterItem.getEndtime());				

				// setTimeInMillis below replaces the instant each calendar starts with, so only
				// the calendar object from GetSTBTime is kept for formatting.
				Calendar calStartTime = CommonUtils.GetSTBTime(0L);
				Calendar calEndTime = CommonUtils.GetSTBTime(0L);

				calStartTime.setTimeInMillis(startDate);
				calEndTime.setTimeInMillis(endDate);
				// %tl is the unpadded 12-hour hour, %tM the two-digit minute and %Tp the
				// upper-case AM/PM marker, so a 13:05 to 14:30 slot prints as "1:05 PM - 2:30 PM".
				holder.time.setText(String.format("%tl:%tM %Tp", calStartTime, calStartTime, calStartTime) + " - "
						+ String.format("%tl:%tM %Tp", calEndTime, calEndTime, calEndTime));
			} else if(holder.time != null) {
				holder.time.setText("");
			}
			holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
			holder.rottenMovieIcon.setVisibility(View.GONE);
			// Scores appear only for non-TV content, only when the flag is on and a score string
			// exists.
			if (AppUtils.isRottenTomatoFlagEnabled()&& !ParentalControlHelper.isTVContent(dashBoardOnLaterItem.getContenttype())
					&& dashBoardOnLaterItem.getRttcriticsscore() != null) {
				holder.rottenMovieIcon.setVisibility(View.VISIBLE);
				// A score that is not a plain integer counts as 0.
				int rtScore = SearchUtils.getCriticsScore(dashBoardOnLaterItem
						.getRttcriticsscore());
				// Below 60 gets green_spat, 60 to 74 tomato, and 75 and up certified_fresh; a
				// score of 82, for example, gets certified_fresh and the text "82%".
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
				// The text shows the raw score string, not the parsed number.
				holder.rottenMoviePercentageTxt.setText(dashBoardOnLaterItem
						.getRttcriticsscore()
						+ "%");
				holder.rottenMoviePercentageTxt.setBackgroundColor(Color.TRANSPARENT);
				
				// A score of 0 or below hides both views set just above, so such a score is never
				// displayed.
				if(rtScore <= 0){
					holder.rottenMovieIcon.setVisibility(View.GONE);
					holder.rottenMoviePercentageTxt.setVisibility(View.GONE);
				}
			}
			
			// Blocked cards load the parental-control drawable with no URL to fetch and a fixed
			// title; the poster title overlay is hidden so the real title cannot show through.
			if(isBlockedContent)
			{
				FiOSVollyHelper.loadImage(
						null, holder.posterLogo,R.drawable.icon_parentalcontrols_portrait_black , -1);
				holder.title.setText(mContext.getString(R.string.blocked_content));
				if (holder.posterTitle != null) {
					holder.posterTitle.setVisibility(View.GONE);
				}

			}else{
				if(holder.title != null) {
					holder.title.setText(TextUtils.isEmpty(dashBoardOnLaterItem.getTitle()) ? "" : dashBoardOnLaterItem.getTitle());
				}
				if(holder.posterLogo != null) {
					// Tablets take the large poster when it is non-empty; otherwise the small one
					// is used, and with neither the URL stays null.
					String largeImageUrl = dashBoardOnLaterItem.getPoster_lrg();
					String smallImageUrl = dashBoardOnLaterItem.getPoster_sml();
					String posterUrl = null;
					// With the proxy on, the chosen path is appended to the proxy URL.
					if (FiOSEnvironment.IsProxyOn()) {
						if (FiosTVApplication.isTablet()
								&& !TextUtils.isEmpty(largeImageUrl)) {
							posterUrl = FiosTVApplication.getInstance().getFiosEnvironment()
									.getProxyUrl() + largeImageUrl;
						} else if (!TextUtils.isEmpty(smallImageUrl)) {
							posterUrl = FiosTVApplication.getInstance().getFiosEnvironment()
									.getProxyUrl() + smallImageUrl;
						}

					} else {
						if (FiosTVApplication.isTablet()
								&& !TextUtils.isEmpty(largeImageUrl)) {
							posterUrl = largeImageUrl;
						} else if (!TextUtils.isEmpty(smallImageUrl)) {
							posterUrl = smallImageUrl;
						}

					}
					int resId = R.drawable.large_poster;
					// Relative poster paths are resolved against the VOD image library base URL
					if(posterUrl != null && !posterUrl.contains("http")){
						posterUrl = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url") + posterUrl;
					}
					// large_poster and poster_image are the fallback drawables; on a failed load
					// the listener writes the item's title over the poster, and on success it
					// hides that overlay.
					FiOSVollyHelper.loadImage(posterUrl, holder.posterLogo, resId, R.drawable.poster_image, new NetworkImageErrorListener() {
						@Override
						public void onError() {
							holder.posterTitle.setVisibility(View.VISIBLE);
							holder.posterTitle.setText(dashBoardOnLaterItem.getTitle());
						}

						@Override
						public void onSucess() {
							holder.posterTitle.setVisibility(View.GONE);
						}
					});
				}
			}
		}


		final View view = holder.itemView;
		// Both listeners capture the position from this bind and pass the card's root view; the
		// image area reports code 0 and the rest of the card reports code 1.
		holder.layoutImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dbItemClickListener.onDBItemClick(
						0, view,
						position);
			}
		});
		holder.itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dbItemClickListener.onDBItemClick(
						1, view,
						position);
			}
		});
	}

	@Override
	public DashBoardOlympicsUpNextAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
			int arg1) {
		View itemView = null;
		// View-all mode and the dashboard row use different layouts, and each must contain the ids
		// that ViewHolder looks up.
		if (mIsViewAllMode) {
			itemView = LayoutInflater.from(
					parent.getContext()).inflate(
							R.layout.dashboard_view_all_on_later_listitem,
							null);
		} else {
			itemView = LayoutInflater.from(
					parent.getContext()).inflate(
							R.layout.dashboard_movie_list_item, null);
		}
		return new ViewHolder(itemView);
	}

	/**
	 * Caches one card's views; cardView, lockImg, layoutImage and the two score views are used
	 * without null checks, so every layout must contain them.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		FadeInNetworkImageView posterLogo;
		TextView time;
		ImageView rottenMovieIcon;
		ImageView newImageView;
		CardView cardView;
		TextView posterTitle;
		TextView rottenMoviePercentageTxt;
		ImageView lockImg;
		View layoutImage;

		public ViewHolder(View convertView) {
			super(convertView);
			title = (TextView) convertView
					.findViewById(R.id.movie_title);
			posterLogo = (FadeInNetworkImageView) convertView
					.findViewById(R.id.movie_poster_logo);
			lockImg = (ImageView) convertView
					.findViewById(R.id.lock_img);
			layoutImage = convertView
					.findViewById(R.id.imgLayout);
			this.rottenMovieIcon = (ImageView) itemView.findViewById(R.id.movie_icon_percentage);
			this.rottenMoviePercentageTxt = (TextView) itemView.findViewById(R.id.movie_precentage_text_view);
			this.time = (TextView) itemView.findViewById(R.id.movie_time);
			this.newImageView = (ImageView) itemView.findViewById(R.id.iv_new);
			cardView = (CardView) itemView.findViewById(R.id.card_view);
			posterTitle = (TextView) itemView.findViewById(R.id.poster_title);
			// Turns off the extra padding CardView adds to keep content clear of its rounded
			// corners.
			cardView.setPreventCornerOverlap(false);
		}

	}

}

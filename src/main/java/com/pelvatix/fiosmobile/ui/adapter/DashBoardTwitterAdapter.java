/*
 * Shows dashboard Twitter items as RecyclerView cards with a poster, a title and an optional
 * hashtag, and masks items that parental control blocks. Each bind checks the item's rating and
 * content type. A blocked row shows a lock image and a placeholder title unless its position
 * equals positionUnblocked, which is set after a passed PIN dialog and followed by a full refresh.
 * Tapping a card either opens that PIN dialog, or opens TV listing details when start time, end
 * time and fiosid are all present, or else shows an error alert. After a tap on any row other than
 * the unblocked one, message code 1 goes to the optional handler given to the constructor.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DashBoardTwitterItem;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.TwitterFeedsManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;
import com.pelvatix.fiosmobile.volley.NetworkImageErrorListener;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter class for dashboard twitter feed list
 * 
 */

public class DashBoardTwitterAdapter extends RecyclerView.Adapter<DashBoardTwitterAdapter.TwitterItemsHolder> {

	/**
	 * Null until setDashboardTwitterList runs; getItemCount reports 0 rows meanwhile.
	 */
	private List<DashBoardTwitterItem> mDashBoardTwitterList;
	private LayoutInflater inflater;

	private Context mContext;

	/**
	 * Constructor of this class
	 *
	 * @param context    context
	 * @param pcHandler  handler
	 */
	public DashBoardTwitterAdapter(Context context, Handler pcHandler) {
		// showDetailsAlertMsg casts this to Activity, so that alert needs an Activity context.
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mTwitterFeedsManager = TwitterFeedsManager.getInstance();
		// May be null; onClick checks it before sending.
		this.mPcHandler = pcHandler;
	}

	private TwitterFeedsManager mTwitterFeedsManager;

	private Handler mPcHandler;
	/**
	 * Only one row can be unlocked at a time, and -1 matches no adapter position, so it means
	 * none.
	 */
	private int positionUnblocked = -1;
	/**
	 * Reloaded from the manager on every bind, so hashtag changes appear on the next refresh.
	 */
	private HashMap<String, String> mHashtagList;


	private static final String CLASSTAG = DashBoardTwitterAdapter.class.getSimpleName();

	private boolean isBlockedContent;

	/**
	 * @param dashBoardTwitterList List of dashboard twitter items
	 */
	public void setDashboardTwitterList(List<DashBoardTwitterItem> dashBoardTwitterList) {
		// positionUnblocked is kept, so the unlocked index applies to whichever item now sits at
		// that position.
		this.mDashBoardTwitterList = dashBoardTwitterList;
		notifyDataSetChanged();
	}

	@Override
	public TwitterItemsHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {

		// The view type is ignored because every row uses this one layout.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_twitter_list_item, null);
		return new TwitterItemsHolder(view);
	}

	@Override
	public void onBindViewHolder(final TwitterItemsHolder holder, final int position) {
		final DashBoardTwitterItem dashBoardTwitterItem = mDashBoardTwitterList.get(position);
		holder.imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set before any branch, so it is recorded even when only the PIN dialog opens.
				CommonUtils.setLaunchFromValue("twitter");

				// Checked again at click time, so a parental setting changed since the bind still
				// applies.
				boolean mIsParentalControlEnabled =
						ParentalControlHelper.isLinearContentBlockedGeneric(dashBoardTwitterItem.getRating(),
								ParentalControlHelper.isTVContent(dashBoardTwitterItem.getContenttype()));
				// Example: a blocked item at position 3 with positionUnblocked -1 opens the
				// dialog; after a pass, positionUnblocked becomes 3, the row rebinds unmasked, and
				// the next tap goes to details.
				if (mIsParentalControlEnabled && position != getPositionUnblocked()) {
					ParentalControlPinDialog pinChallengeDialog =
							new ParentalControlPinDialog(mContext,
									new ParentalControlPinResponseListener() {
										@Override public void onPinValidationPass() {
											// Replaces any earlier unlocked position, so that row
											// is masked again on the refresh.
											setPositionUnblocked(position);
											notifyDataSetChanged();
										}

										// A failed PIN is only logged; the row stays masked.
										@Override public void onPinValidationFail() {
											MsvLog.i(CLASSTAG, "onPinValidationFail");
										}
									}, false);
					pinChallengeDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
				} else {
					// Details need start time, end time and fiosid; if any is null or empty, the
					// error alert is shown instead.
					if ((dashBoardTwitterItem.getStarttime() != null
							&& !(TextUtils.isEmpty(dashBoardTwitterItem
							.getStarttime()))
							&& dashBoardTwitterItem.getEndtime() != null
							&& !(TextUtils.isEmpty(dashBoardTwitterItem
							.getEndtime())) && dashBoardTwitterItem.getFiosid() != null && !(TextUtils.isEmpty(dashBoardTwitterItem.getFiosid())))) {
						Bundle mBundle = new Bundle();
						// Click metrics are sent before the details screen opens, keyed by the TMS
						// id, which may be null here.
						TwitterFeedsManager.getInstance().sendTwitterUsageMetrics(
								dashBoardTwitterItem.getTmsId(), "click_event");
						mBundle.putString("tvlisting_program_fiosid", dashBoardTwitterItem.getFiosid());
						mBundle.putString("tvlisting_program_fsid", dashBoardTwitterItem.getFiosServiceId());
						mBundle.putString("tvlisting_program_starttime", dashBoardTwitterItem.getStarttime());
						mBundle.putString("tvlisting_program_title", dashBoardTwitterItem.getTitle());
						mBundle.putString("tvlisting_program_endtime", dashBoardTwitterItem.getEndtime());
						mBundle.putString("launching_from", "up next");
						// Optional fields are added only when non-null, so those keys are absent
						// rather than null.
						if (dashBoardTwitterItem.getMobflags() != null ) {
							mBundle.putSerializable("tvlisting_program_mobflag", dashBoardTwitterItem.getMobflags());
						}
						if (dashBoardTwitterItem.getChannelname() != null) {
							mBundle.putSerializable("tv_listing_detail_channel_name", dashBoardTwitterItem.getChannelname());
						}
						if (dashBoardTwitterItem.getContenttype() != null) {
							mBundle.putSerializable("tv_listing_detail_content type", dashBoardTwitterItem.getContenttype());
						}
						if (dashBoardTwitterItem.getSeriesid() != null) {
							mBundle.putSerializable("tv_listing_detail_series_id", dashBoardTwitterItem.getSeriesid());
						}
						if (dashBoardTwitterItem.getTmsId() != null) {
							mBundle.putString("twitter_tms_id", dashBoardTwitterItem.getTmsId());
						}
						// The Program is built from this same Bundle, so these key strings must
						// match what the converter reads.
						Program program = TVLisitngUtils.convertDashboardItemIntoProgram(mBundle);
						TVLisitngUtils.launchTVLDetails(mBundle, mContext, program);
					} else {
						showDetailsAlertMsg();
					}
				}
				// Runs after either branch, including right after the PIN dialog opens; only the
				// what code is sent, not the obtained Message.
				if (position != getPositionUnblocked() && mPcHandler != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					mPcHandler.sendEmptyMessage(msg.what);
				}
			}
		});

		// Hidden first because a recycled holder may still show a previous item's hashtag.
		holder.hashTag.setVisibility(View.INVISIBLE);
		mHashtagList = mTwitterFeedsManager.getTwitterHashtagList();
		String hashtagValue = "";
		String amsId = mDashBoardTwitterList.get(position).getTmsId();
		// A null map leaves the value empty and a missing key gives null; both keep the hashtag
		// hidden.
		if(mHashtagList !=null) {
			hashtagValue = mHashtagList.get(amsId);
		}
		String rating = dashBoardTwitterItem.getRating();
		boolean mIsParentalControlEnabled =
				ParentalControlHelper.isLinearContentBlockedGeneric(rating, ParentalControlHelper.isTVContent(dashBoardTwitterItem.getContenttype()));
			// Same test as the click handler, so masking and click behaviour agree for a row.
			if (mIsParentalControlEnabled && position != getPositionUnblocked()) {
			isBlockedContent = true;
		} else {
			isBlockedContent = false;
		}
		if (isBlockedContent) {
			// A null URL shows only the parental lock drawable.
			FiOSVollyHelper.loadImage(null, holder.posterLogo, R.drawable.icon_parentalcontrols_portrait_black, -1);
			holder.title.setText(mContext.getString(R.string.blocked_content));
			holder.hashTag.setVisibility(View.INVISIBLE);
			// Hidden so a fallback title from the holder's earlier item cannot show the real title
			// of blocked content.
			holder.posterTitle.setVisibility(View.GONE);
		} else {
			if(hashtagValue != null && !hashtagValue.equalsIgnoreCase("")) {
				holder.hashTag.setVisibility(View.VISIBLE);
				holder.hashTag.setText("#" + hashtagValue);
			} else {
				holder.hashTag.setVisibility(View.INVISIBLE);
			}

			// An empty title clears the text the holder already had.
			if (holder.title != null) {
				holder.title.setText(dashBoardTwitterItem.getTitle());
			}

			if (holder.posterLogo != null) {
				String poster_URL = null;
				String posterURL = dashBoardTwitterItem.getPoster_lrg();
				// Tablet and phone branches build the same URL; the proxy prefix is added only
				// when the proxy is on, and an empty poster leaves the URL null.
				if ((FiOSEnvironment.IsProxyOn())) {
					if (FiosTVApplication.isTablet() && !TextUtils.isEmpty(posterURL)) {
						poster_URL = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + posterURL;
					} else if (!TextUtils.isEmpty(posterURL)) {
						poster_URL = FiosTVApplication.getInstance().getFiosEnvironment().getProxyUrl() + posterURL;
					}
				} else if (FiosTVApplication.isTablet() && !TextUtils.isEmpty(posterURL)) {
					poster_URL = posterURL;
				} else if (!TextUtils.isEmpty(posterURL)) {
					poster_URL = posterURL;
				}

				// A path without "http" gets the bootstrap image base URL prefixed, e.g. "/p.jpg"
				// becomes base + "/p.jpg".
				if (poster_URL != null && !poster_URL.contains("http")) {
					poster_URL = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url") + poster_URL;
				}

				int defaultLoadingImg = R.drawable.large_poster;
				// large_poster shows while loading and poster_image on failure; the callbacks
				// toggle the text title over the poster.
				FiOSVollyHelper.loadImage(poster_URL,
						holder.posterLogo, defaultLoadingImg, R.drawable.poster_image, new NetworkImageErrorListener() {
							@Override
							public void onSucess() {
								holder.posterTitle.setVisibility(View.GONE);
							}

							@Override
							public void onError() {
								// When the poster fails, the title is drawn as text over the
								// fallback image.
								holder.posterTitle.setVisibility(View.VISIBLE);
								holder.posterTitle.setText(dashBoardTwitterItem.getTitle());
							}
						});
			}
		}
	}
	
	@Override
	public long getItemId(int position) {
		// Ids follow position, so an item's id changes when the list changes.
		return position;
	}

	@Override
	public int getItemCount() {

		// A null list yields zero rows instead of failing.
		return mDashBoardTwitterList == null ? 0 : mDashBoardTwitterList.size();

	}

	/**
	 * View holder class
	 */
	public static class TwitterItemsHolder extends RecyclerView.ViewHolder {

		private TextView title;
		private TextView hashTag;
		private FadeInNetworkImageView posterLogo;
		private CardView cardView;
		private TextView posterTitle;
		private View imageLayout;

		public TwitterItemsHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.movie_title);
			hashTag = (TextView) itemView.findViewById(R.id.movie_time);
			posterLogo = (FadeInNetworkImageView) itemView
					.findViewById(R.id.movie_poster_logo);
			cardView = (CardView) itemView.findViewById(R.id.card_view);
			// Called on every holder, so the row layout must contain card_view.
			cardView.setPreventCornerOverlap(false);
			posterTitle = (TextView) itemView.findViewById(R.id.poster_title);
			imageLayout=itemView.findViewById(R.id.imgLayout);

		}
	}

	/**
	 * No refresh is triggered here; blocked rows mask again only on their next bind.
	 */
	public void resetPositionUnblocked() {
		positionUnblocked = -1;
	}

	public int getPositionUnblocked() {
		return positionUnblocked;
	}

	public void setPositionUnblocked(int positionUnblocked) {
		this.positionUnblocked = positionUnblocked;
	}

	private void showDetailsAlertMsg() {
		// Stays "Error" when no error object exists for code 3.
		String title = "Error";
		String ERROR_CODE = "3";
		String message = CommonUtils.getServerError(mContext, ERROR_CODE, 0);
		FiosError mFiosError = AppUtils.getErrorObject(String.valueOf(ERROR_CODE));
		if (mFiosError != null) {
			title = mFiosError.getErrorTitle();
		}

		// mContext is cast to Activity for the dialog.
		CommonUtils.showFiOSAlertDialog(1, null, title, message, 0, "OK",
				null, null, true, true, (Activity) mContext);
	}
}

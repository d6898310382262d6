/*
 * Lists the airings of one linear title in a RecyclerView, grouped by calendar day under date
 * headers. The constructor flattens mLinearLineupInfos into mCustomItemList. Each Long day key in
 * it is followed by the LinearLineupInfo rows that start on that day. getItemViewType tells the
 * two apart by the element's class, so creation and binding follow that same split. Every row
 * takes its season, episode and title text from the one shared mTitle. A row's own data gives only
 * the channel, the "new" flag and the times. A tap reports the row's index in the original lineup
 * list, not its adapter position.
 */
package com.pelvatix.fiosmobile.search.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.FadeInNetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.SearchUtils;
import com.pelvatix.fiosmobile.search.callbacks.OnSearchItemClickListener;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.models.LinearLineupInfo;
import com.pelvatix.fiosmobile.search.models.Lineartitle;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Linear Title Unfolded Adapter
 *
 */
public class LinearTitleUnfoldedAdapter extends
		RecyclerView.Adapter<LinearTitleUnfoldedAdapter.ViewHolder> {

	/**
	 * Element-type markers: TYPE_DATE for the Long day keys in mCustomItemList, TYPE_TIME for
	 * LinearLineupInfo rows.
	 */
	private static final int TYPE_DATE = 1;
	private static final int TYPE_TIME = 2;

	private static final String TAG = LinearTitleUnfoldedAdapter.class
			.getSimpleName();

	/**
	 * Context from activity where this is used.
	 */
	private Context mContext;

	/**
	 * Linear title. To display title, episode name and title, season and
	 * episode number etc
	 */
	private Lineartitle mTitle;

	/**
	 * Item List to be shown
	 */
	private List<LinearLineupInfo> mLinearLineupInfos;

	/**
	 * Custom item list, to maintain the headers.
	 */
	private List<Object> mCustomItemList;

	private boolean isBlockedContent;
	/**
	 * -1 means no position is stored; it is changed only through setPositionUnblocked and
	 * resetPositionUnblocked.
	 */
	private int positionUnblocked = -1;
	private final OnSearchItemClickListener searchItemClickListener;

	/**
	 * Title string , to show season and episode no
	 */
	private String mTitleString;

	public LinearTitleUnfoldedAdapter(Context context, Lineartitle title,
			List<LinearLineupInfo> linearLineupInfos,
			OnSearchItemClickListener searchItemClickListener) {
		mContext = context;
		mTitle = title;

		/**
		 * Contains my lineup
		 */
		mLinearLineupInfos = linearLineupInfos;
		/**
		 * Update Unfolded Custom List
		 */

		updateUnfoldedCustomList();

		// The list is built before the listener is assigned, which works because building does not
		// use the listener.
		this.searchItemClickListener = searchItemClickListener;
	}

	/**
	 * Update custom list: groups the lineup by day, each day preceded by its
	 * date header.
	 */
	private void updateUnfoldedCustomList() {
		// The list is rebuilt from scratch, so each call drops any headers and rows from a
		// previous build.
		mCustomItemList = new ArrayList<>();
		Vector<Long> mKeys = new Vector<Long>();
		HashMap<Long, List<LinearLineupInfo>> mMoreShowTimesHashMap = new HashMap<>();

		// Every lineup item needs a non-null start time here, because intValue() is called on it.
		for (LinearLineupInfo lineupInfo : mLinearLineupInfos) {

			// The start time is converted with a GMT zone, then placed in a Calendar in the
			// set-top-box zone and cut back to midnight. Two airings at 08:00 and 21:00 on the
			// same local day share one key. Airings at 23:30 and 00:15 the next day get two
			// different keys.
			Long startDate = SearchUtils.convertDateIntoMillis(lineupInfo
					.getStarttime().intValue(), TimeZone.getTimeZone("GMT"));
			Calendar calStart = Calendar.getInstance();
			calStart.setTimeZone(CommonUtils.getSTBTimeZone());
			calStart.setTimeInMillis(startDate);
			calStart.set(Calendar.HOUR_OF_DAY, 0);
			calStart.set(Calendar.SECOND, 0);
			calStart.set(Calendar.MINUTE, 0);
			calStart.set(Calendar.MILLISECOND, 0);

			// Within one day, rows keep the order they had in mLinearLineupInfos.
			if (mMoreShowTimesHashMap.containsKey(calStart.getTimeInMillis())) {
				mMoreShowTimesHashMap.get(calStart.getTimeInMillis()).add(
						lineupInfo);
			} else {
				List<LinearLineupInfo> mLineupInfos = new ArrayList<LinearLineupInfo>();
				mLineupInfos.add(lineupInfo);

				mMoreShowTimesHashMap.put(calStart.getTimeInMillis(),
						mLineupInfos);

			}

		}

		mKeys.addAll(mMoreShowTimesHashMap.keySet());
		// HashMap key order is undefined, so the keys are sorted ascending to show the days oldest
		// first.
		Collections.sort(mKeys);
		// Flattening example: keys D1 < D2, with rows a and b on D1 and c on D2, give [D1, a, b,
		// D2, c], a list of five items.
		for (int i = 0; i < mKeys.size(); i++) {
			mCustomItemList.add(mKeys.get(i));
			for (int j = 0; j < mMoreShowTimesHashMap.get(mKeys.elementAt(i))
					.size(); j++) {
				mCustomItemList.add(mMoreShowTimesHashMap.get(mKeys.elementAt(i))
						.get(j));
			}

		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only day keys are stored as Long, so any other element is a lineup row.
		if (mCustomItemList.get(position) instanceof Long) {
			return TYPE_DATE;
		} else {
			return TYPE_TIME;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder = null;
		switch (viewType) {
		case TYPE_DATE:
			View viewHeader = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.linear_unfolding_item_header, parent,
							false);
			viewHolder = new HeaderViewHolder(viewHeader);
			break;
		case TYPE_TIME:
			View viewData = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.linear_unfolding_item_data, parent, false);
			viewHolder = new DetailViewHolder(viewData);
			break;

		default:
			break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final LinearTitleUnfoldedAdapter.ViewHolder holder,
			int position) {

		// The holder's own view type, set in onCreateViewHolder, decides which cast is valid for
		// this position.
		if (holder.getItemViewType() == TYPE_DATE) {

			HeaderViewHolder mholder = (HeaderViewHolder) holder;
			Long date = (Long) mCustomItemList.get(position);
			// The header shows the midnight key formatted in the same zone that was used to
			// compute it, so it names the grouped day.
			mholder.mDateTxtView.setText(getFormattedDate(date));

		} else if (holder.getItemViewType() == TYPE_TIME) {

			final DetailViewHolder mHolder = (DetailViewHolder) holder;
			final LinearLineupInfo linearLineupInfo = (LinearLineupInfo) mCustomItemList
					.get(position);

			// The logo URL is built from the row's fsid with the "_s.png" suffix.
			String channelLogoUrl = LiveTVUtils.getChannelLogoThumbnailUrl(
					mContext, linearLineupInfo.getFsid(), "_s.png");

			FiOSVollyHelper.loadImage(channelLogoUrl, mHolder.mChannelLogo, -1,
					-1);
			// The number stays empty when the channel lookup returns null or an empty number.
			// Otherwise two spaces are appended, e.g. "505  ".
			String channelNumber = "";
			if (TVLChannelManager.getInstance().getChannelDetail(
					linearLineupInfo.getFsid()) != null) {
				if (!TextUtils.isEmpty(TVLChannelManager.getInstance()
						.getChannelDetail(linearLineupInfo.getFsid()).getNum())) {
					channelNumber = TVLChannelManager.getInstance()
							.getChannelDetail(linearLineupInfo.getFsid())
							.getNum() + "  ";
				}
			}
			mHolder.mChannelNo.setText(channelNumber);

			// mTitleString is overwritten on every bind and comes only from mTitle, so every row
			// gets the same value.
			mTitleString = "";
			// In Unfolded list, if the episode number and season number exits,
			// then show , or else , don't show.
			if (!TextUtils.isEmpty(mTitle.getEpisodenum())
					&& !TextUtils.isEmpty(mTitle.getSeasonno())) {

				// Example: season "2" and episode "5" give "S2 E5 ". If either is empty, the view
				// is hidden instead.
				mTitleString = "S" + mTitle.getSeasonno() + " E"
						+ mTitle.getEpisodenum() + " ";
				mHolder.mTxtViewSeasonEpisodeNo.setText(mTitleString);
				mHolder.mTxtViewSeasonEpisodeNo.setVisibility(View.VISIBLE);
			}

			else {
				mHolder.mTxtViewSeasonEpisodeNo.setVisibility(View.GONE);
			}
			// The "new" badge shows only when the flag string equals "true", ignoring case. A null
			// flag hides it.
			if (linearLineupInfo.getFlags().getIsnew() != null
					&& linearLineupInfo.getFlags().getIsnew()
							.equalsIgnoreCase("true")) {
				mHolder.mNewImageView.setVisibility(View.VISIBLE);
			} else {
				mHolder.mNewImageView.setVisibility(View.GONE);
			}

			// The episode title is used first, and the series title only when the episode title is
			// empty.
			if (!TextUtils.isEmpty(mTitle.getEpisodettl())) {
				mHolder.mTxtViewTitle.setText(mTitle.getEpisodettl());
			} else if (!TextUtils.isEmpty(mTitle.getTitle())) {
				mHolder.mTxtViewTitle.setText(mTitle.getTitle());
			}
			// Times are set only when both ends exist. "%tl:%tM %Tp" gives an unpadded 12-hour
			// hour and upper-case AM/PM, e.g. "9:05 PM - 10:00 PM".
			if (linearLineupInfo.getStarttime() != null
					&& linearLineupInfo.getEndtime() != null) {

				Long startDate = SearchUtils.convertDateIntoMillis(
						linearLineupInfo.getStarttime().intValue(),
						TimeZone.getTimeZone("GMT"));
				Long endDate = SearchUtils.convertDateIntoMillis(linearLineupInfo
						.getEndtime().intValue(), TimeZone.getTimeZone("GMT"));

				Calendar calStartTime = Calendar.getInstance();
				calStartTime.setTimeZone(CommonUtils.getSTBTimeZone());
				Calendar calEndTime = Calendar.getInstance();
				calEndTime.setTimeZone(CommonUtils.getSTBTimeZone());

				calStartTime.setTimeInMillis(startDate);
				calEndTime.setTimeInMillis(endDate);

				mHolder.mTxtTime.setText(String.format("%tl:%tM %Tp",
						calStartTime, calStartTime, calStartTime)
						+ " - "
						+ String.format("%tl:%tM %Tp", calEndTime, calEndTime,
								calEndTime));
			}

			// The listener is attached again on every bind, so a recycled row reports the item it
			// currently shows.
			mHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both landing fragments are marked as not showing a VOD title before the
					// click is reported.
					KeywordSearchLandingFragment.setIsTitleVod(false);
					VoiceSearchLandingFragment.setIsTitleVod(false);
					// indexOf searches the list without headers. In [D1, a, b, D2, c], tapping c
					// at adapter position 4 reports 2. For equal items, the first match is used.
					int clickPosition = mLinearLineupInfos
							.indexOf(linearLineupInfo);
					searchItemClickListener.OnSearchItemClick(1,
							holder.itemView,
							clickPosition,
							3);
				}
			});
		}
	}

	/**
	 * Get formatted date, e.g. Aug 04, 2015
	 */
	private String getFormattedDate(Long startTime) {
		// A new formatter is made per call, using the "MMM dd, yyyy" pattern in the set-top-box
		// zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
		dateFormat.setTimeZone(CommonUtils.getSTBTimeZone());
		try {

			return dateFormat.format(startTime);
		} catch (Exception e) {

			MsvLog.e("FiOS", "getFormattedLong : " + e);

		}

		// "-" is returned only when formatting throws.
		return "-";
	}

	@Override
	public int getItemCount() {
		// Reports 0 while mCustomItemList is null.
		return mCustomItemList != null ? mCustomItemList.size() : 0;
	}

	/**
	 * A common base type lets onCreateViewHolder return either holder through one declared type.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View v) {
			super(v);
		}
	}

	/**
	 * View Holder for for Items under a header
	 *
	 */
	public class DetailViewHolder extends ViewHolder {

		public LinearLayout mChannelLayout;

		public FadeInNetworkImageView mChannelLogo;

		public FIOSTextView mChannelNo;

		public RelativeLayout mItemLayout;

		public FIOSTextView mTxtViewSeasonEpisodeNo;

		public ImageView mNewImageView;

		public FIOSTextView mTxtViewTitle;

		public FIOSTextView mTxtTime;

		public LinearLayout mEpisodeTextLayout;

		/**
		 * Looks up the row views by id in the linear_unfolding_item_data layout passed in.
		 */
		public DetailViewHolder(View itemView) {
			super(itemView);

			mItemLayout = (RelativeLayout) itemView
					.findViewById(R.id.linear_unfolding_data_layout);

			mChannelLayout = (LinearLayout) itemView
					.findViewById(R.id.channel_logo_layout);

			mChannelLogo = (FadeInNetworkImageView) itemView
					.findViewById(R.id.channel_logo_image_view);
			mChannelNo = (FIOSTextView) itemView
					.findViewById(R.id.channel_value_textview);

			mTxtViewSeasonEpisodeNo = (FIOSTextView) itemView
					.findViewById(R.id.episode_n_season_textview);

			mNewImageView = (ImageView) itemView.findViewById(R.id.iv_new);

			mEpisodeTextLayout = (LinearLayout) itemView
					.findViewById(R.id.text_layout);

			mTxtViewTitle = (FIOSTextView) itemView
					.findViewById(R.id.episode_title_textview);

			mTxtTime = (FIOSTextView) itemView
					.findViewById(R.id.time_textview);

		}

	}

	/**
	 * View Holder for headers
	 *
	 */
	public class HeaderViewHolder extends ViewHolder {

		public FIOSTextView mDateTxtView;
		public FIOSTextView mDateAiringTxtView;
		public LinearLayout mHeaderDateLayout;

		/**
		 * Looks up the header views in the linear_unfolding_item_header layout.
		 */
		public HeaderViewHolder(View itemView) {
			super(itemView);

			mHeaderDateLayout = (LinearLayout) itemView
					.findViewById(R.id.header_date_layout);

			mDateAiringTxtView = (FIOSTextView) itemView
					.findViewById(R.id.header_date_airing_textview);
			mDateTxtView = (FIOSTextView) itemView
					.findViewById(R.id.header_date_textview);
		}
	}


	/**
	 * Puts back -1, the value meaning no position is stored.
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

}

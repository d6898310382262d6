/*
 * Backs a list of show airings grouped under date headers: a Long entry renders as a header and a
 * Content entry as an airing row. Airing rows show channel, logo, time range, episode details and
 * a record button whose label and icon come from the DVR cache state of a Program built from the
 * Content. Formatting of headers and times and the handling of record taps are delegated to the
 * MoreShowTimesListener, so setMoreShowTimeListener must be called before any row is drawn.
 * Tapping a row opens that program's details screen.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.Content;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.MoreShowTimesListener;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AllShowsTimesAdapter extends BaseAdapter implements
		View.OnClickListener, DVRManagerListener {

	private static final String TAG = AllShowsTimesAdapter.class
			.getSimpleName();
	private static final String CLASSTAG = MoreShowTimesAdapter.class
			.getSimpleName();
	private static final int VIEW_TYPE_DEFAULT = 0;
	private static final int VIEW_TYPE_COMBINED = 1;

	/**
	 * Index 0 is the header type and index 1 the airing type; getViewTypeCount returns 2 so the
	 * list recycles each kind only into views of the same kind.
	 */
	private static final int[] mViewTypes = { VIEW_TYPE_DEFAULT,
			VIEW_TYPE_COMBINED, };
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Mixed list: Long values are header timestamps and every other entry is cast to Content in
	 * getView, so any other type fails there with ClassCastException.
	 */
	private List<Object> mContentListUdated;
	private FiosUserProfile mFiosUserProfile;
	/**
	 * Shared across getView calls and reassigned for each airing row before use, so it only holds
	 * the holder of the row bound last.
	 */
	ViewHolder viewHolder;
	private DVRManager mDvrManager;
	/**
	 * Program from the last record button tap, kept so updateDvrSelection can replay that tap
	 * after a DVR box is chosen.
	 */
	private Program progDetailClicked;
	private MoreShowTimesListener mMoreShowTimeListener;
	private DVRManagerListener mDVDvrManagerListener;
	private FiosTVApplication fiosTvApp;

	public AllShowsTimesAdapter(Context context,
			List<Object> mContentListUdated) {
		this.mContext = context;
		this.mContentListUdated = mContentListUdated;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fiosTvApp = (FiosTVApplication) context.getApplicationContext();
		mFiosUserProfile = fiosTvApp.getUserProfile();
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypes.length;
	}

	@Override
	public int getItemViewType(int position) {
		return (mContentListUdated.get(position) instanceof Long) ? mViewTypes[0]
				: mViewTypes[1];
	}

	@Override
	public int getCount() {
		return mContentListUdated.size();
	}

	@Override
	public Object getItem(int position) {
		return mContentListUdated.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Object data = getData(position);
		View rowView = null;
		int viewType = getItemViewType(position);
		// Header rows are inflated fresh on every call and never reuse convertView; their text
		// comes from the listener formatting the Long timestamp.
		if (viewType == VIEW_TYPE_DEFAULT) {
			rowView = mLayoutInflater.inflate(
					R.layout.more_show_times_list_item_header, null);
			TextView airingTimeTitle = (TextView) rowView
					.findViewById(R.id.header_date_airing_textview);
			TextView dateValueTextView = (TextView) rowView
					.findViewById(R.id.header_date_textview);
			ImageView dividerImageView = (ImageView) rowView
					.findViewById(R.id.divider_imageview);
			ImageView separatorImageView = (ImageView) rowView
					.findViewById(R.id.seprator_imageview);
			airingTimeTitle.setText(mMoreShowTimeListener
					.getFormattedAiringTitle((Long) data));
			dateValueTextView.setText(mMoreShowTimeListener
					.getFormattedDate((Long) data));
		} else {

			final Content itemContent = (Content) data;

			if (null == convertView) {
				viewHolder = new ViewHolder();
				rowView = mLayoutInflater.inflate(
						R.layout.more_show_times_list_item, null);
				viewHolder.moreShowTimesParentLayout = (RelativeLayout) rowView
						.findViewById(R.id.more_show_times_item_parent_layout);
				viewHolder.channelLogoImgView = (NetworkImageView) rowView
				.findViewById(R.id.channel_logo_image_view);
				viewHolder.timeValueTextView = (TextView) rowView.findViewById(R.id.time_textview);
				viewHolder.channelValueTextView = (TextView) rowView.findViewById(R.id.channel_value_textview);
				viewHolder.recordButton = (TextView) rowView.findViewById(R.id.record_button);
				viewHolder.recordIcon = (ImageView) rowView.findViewById(R.id.recorded_image_icon);
				viewHolder.episodetitleTextview = (TextView) rowView.findViewById(R.id.episode_title_textview);
				viewHolder.episodeDescTextView = (TextView) rowView.findViewById(R.id.episode_detail_textview);
				viewHolder.episodeNSeasonNoTextView = (TextView) rowView.findViewById(R.id.episode_n_season_textview);
				rowView.setTag(viewHolder);
			} else{
				// Recycling follows getItemViewType, so a convertView reaching this branch was
				// built here and its tag holds a ViewHolder.
				rowView = convertView;
				viewHolder = (ViewHolder) rowView.getTag();
			}

			if(viewHolder.channelValueTextView!=null){
				viewHolder.channelValueTextView.setText(itemContent
					.getChannelNumber());
			}

			// A new Program is built on every bind from the Content fields; the DVR cache lookups
			// below match it against recordings, and it is stored on the record button as the tap
			// payload.
			final Program program = new Program();
			DVRDataCache dvrCache = FiosTVApplication.getDvrCache();
			program.setName(itemContent.getTitle());
			program.setFiosId(itemContent.getFiosId());
			program.setFsid(itemContent.getFiosServiceId());
			program.setActualServiceId(itemContent.getActualFiosServiceId());
			program.setSeriesID(itemContent.getSeriesID());
			program.setEpisodeTitle(itemContent.getEpisodeTitle());
			program.setChannelNumber(itemContent.getChannelNumber());
			program.setChannelName(itemContent.getChannelName());

			if (viewHolder.episodetitleTextview != null) {
				if (itemContent.getEpisodeTitle() != null
						&& !TextUtils.isEmpty(itemContent.getEpisodeTitle())) {
					viewHolder.episodetitleTextview.setVisibility(View.VISIBLE);
					viewHolder.episodetitleTextview.setText(itemContent
							.getEpisodeTitle());
				} else {
					viewHolder.episodetitleTextview.setVisibility(View.INVISIBLE);
				}
			}

			if (viewHolder.timeValueTextView != null) {
				viewHolder.timeValueTextView.setVisibility(View.VISIBLE);
				String progStartTime = null;
				String progEndTime = null;
				long updatedStartTime;
				long updatedEndTime;
				// The clock comes from the STB time helper; when checkForAllSTB is false its zone
				// is replaced with one built from the offset returned by
				// getTzOffsetValueFromHydra, so the shown times follow that offset.
				Calendar cal = CommonUtils.GetSTBTime(0L);
				if (!CommonUtils.checkForAllSTB()) {
					int mTzOffset = CommonUtils.getTzOffsetValueFromHydra();
					cal.setTimeZone(CommonUtils.getTimeZone(mTzOffset));
				}
				if (!TextUtils.isEmpty(itemContent.getStartTime())) {
					cal.setTimeInMillis(TVLisitngUtils
							.getTimeInGMTMillis(itemContent.getStartTime()));
					// %tl is the 12-hour hour without padding, %tM two-digit minutes and %Tp the
					// upper-case AM/PM marker, so an airing at 19:05 in the calendar's zone reads
					// 7:05 PM.
					progStartTime = String.format("%tl:%tM %Tp", cal, cal, cal);

					// The Program takes its times from the listener's getTime rather than the GMT
					// millis used for display; the row tap handler below uses the GMT millis
					// instead.
					updatedStartTime = mMoreShowTimeListener.getTime(itemContent
							.getStartTime());
					program.setStartTime(updatedStartTime);
				}

				if (!TextUtils.isEmpty(itemContent.getEndTime())) {
					cal.setTimeInMillis(TVLisitngUtils
							.getTimeInGMTMillis(itemContent.getEndTime()));
					progEndTime = String.format("%tl:%tM %Tp", cal, cal, cal);

					updatedEndTime = mMoreShowTimeListener.getTime(itemContent
							.getEndTime());
					program.setEndTime(updatedEndTime);
				}

				// With either time missing the time line is hidden and the channel number is
				// aligned to the top of the logo and right of the record icon with zero margins;
				// its original rules and margins are saved once per holder so a recycled row that
				// later has both times can restore them.
				if (progStartTime == null || progEndTime == null) {
					android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) viewHolder.channelValueTextView
							.getLayoutParams();
					if (viewHolder.channelDefaultLayout == null) {
						int[] rules = params.getRules();
						viewHolder.channelDefaultLayout = new int[] {
								rules[RelativeLayout.ALIGN_TOP], rules[RelativeLayout.RIGHT_OF],
								params.leftMargin, params.topMargin,
								params.rightMargin, params.bottomMargin };
					}
					params.addRule(RelativeLayout.ALIGN_TOP,
							R.id.channel_logo_image_view);
					params.addRule(RelativeLayout.RIGHT_OF,
							R.id.recorded_image_icon);
					params.setMargins(0, 0, 0, 0);
					viewHolder.channelValueTextView.setLayoutParams(params);
					viewHolder.timeValueTextView.setVisibility(View.GONE);

				} else {
					// The saved layout is restored only when this holder was collapsed before; a
					// holder never collapsed still has its inflated layout.
					if (viewHolder.channelDefaultLayout != null) {
						int[] d = viewHolder.channelDefaultLayout;
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.channelValueTextView
								.getLayoutParams();
						params.addRule(RelativeLayout.ALIGN_TOP, d[0]);
						params.addRule(RelativeLayout.RIGHT_OF, d[1]);
						params.setMargins(d[2], d[3], d[4], d[5]);
						viewHolder.channelValueTextView.setLayoutParams(params);
					}
					// Produces text such as 7:05 PM - 8:00 PM.
					viewHolder.timeValueTextView.setText(progStartTime
							.toUpperCase() + " - " + progEndTime.toUpperCase());
				}

			}
			// The tag carries this row's Program to onClick, and this adapter itself handles the
			// tap.
			viewHolder.recordButton.setTag(program);

			viewHolder.recordButton.setOnClickListener(this);

			if (dvrCache.isProgramRecording(program)) {
				program.setRecording(true);
			} else {
				program.setRecording(false);
			}

			if (dvrCache.isProgramRecorded(program)) {
				program.setRecorded(true);
			} else {
				program.setRecorded(false);
			}

			// A conflicting program is also marked scheduled; otherwise scheduled comes from its
			// own cache check and conflict is cleared.
			if (dvrCache.isProgramConflicting(program)) {
				program.setConflict(true);
				program.setScheduled(true);
			} else {
				if (dvrCache.isProgramScheduled(program))
					program.setScheduled(true);

				else
					program.setScheduled(false);
				program.setConflict(false);
			}

			// Default label and icon are set first and then overwritten; the branches pick by
			// priority conflict, recording, recorded, scheduled, otherwise add, so a recycled
			// button never keeps the previous row's state.
			viewHolder.recordButton.setVisibility(View.VISIBLE);

			viewHolder.recordButton.setText(R.string.add_recording_episode);
			viewHolder.recordButton
					.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_record_button_selector, 0, 0);

			if (program.isInConflict()) {
				viewHolder.recordButton
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dvr_details_cancel_btn_selector, 0,
								0);
				viewHolder.recordButton.setText(R.string.cancel_recording);
				MsvLog.i(CLASSTAG, "BTN_CANCEL_RECORDING");
			} else if (program.isRecording()) {
				viewHolder.recordButton
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.cancel_record_btn_selector, 0, 0);
				viewHolder.recordButton.setText(R.string.stop_recording);
				MsvLog.i(CLASSTAG, "BTN_DELETE_RECORDING_PROGRAM");
			} else if (program.isRecorded()) {
				viewHolder.recordButton
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.cancel_record_btn_selector, 0, 0);
				viewHolder.recordButton.setText(R.string.delete_recording);
				MsvLog.i(CLASSTAG, "BTN_DELETE_RECORDED_PROGRAM");
			} else if (program.isScheduled()) {
				viewHolder.recordButton
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dvr_details_cancel_btn_selector, 0,
								0);
				viewHolder.recordButton.setText(R.string.cancel_recording);
				MsvLog.i(CLASSTAG, "BTN_CANCEL_RECORDING");
			} else {
				viewHolder.recordButton
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dvr_record_button_selector, 0, 0);
				viewHolder.recordButton.setText(R.string.add_recording_episode);
				MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
			}

			// The status icon follows the same priority, except recorded and recording share one
			// icon; with no DVR state the icon is removed from the layout.
			if (viewHolder.recordIcon != null) {
				if (program.isInConflict()) {
					viewHolder.recordIcon.setVisibility(View.VISIBLE);
					viewHolder.recordIcon
							.setImageResource(R.drawable.icon_dvr_conflict);
				} else if (program.isRecorded() || program.isRecording()) {
					viewHolder.recordIcon.setVisibility(View.VISIBLE);
					viewHolder.recordIcon
							.setImageResource(R.drawable.icon_record);
				} else if (program.isScheduled()) {
					viewHolder.recordIcon.setVisibility(View.VISIBLE);
					viewHolder.recordIcon
							.setImageResource(R.drawable.icon_dvr_scheduled);

				} else {
					viewHolder.recordIcon.setVisibility(View.GONE);
				}
			}

			// The logo URL is derived from the program's service id with the _s.png suffix and
			// loaded through the Volley helper into the NetworkImageView.
			String channelLogoUrl = LiveTVUtils.getChannelLogoThumbnailUrl(
					mContext, program.getFsid(), "_s.png");
			FiOSVollyHelper.loadImage(channelLogoUrl,
					viewHolder.channelLogoImgView, -1, -1);

			viewHolder.episodeDescTextView.setText(itemContent.getDesc());

			// Season and episode show only when both are non-empty, as S and season, a space, then
			// E and episode; season 3, episode 12 gives S3 E12.
			if (!TextUtils.isEmpty(itemContent.getSeason())
					&& !TextUtils.isEmpty(itemContent.getEpisodeNumber())) {
				String episodeNSeasonText = String.format("%s%s %s%s", "S",
						itemContent.getSeason(), "E",
						itemContent.getEpisodeNumber());
				viewHolder.episodeNSeasonNoTextView.setVisibility(View.VISIBLE);

				viewHolder.episodeNSeasonNoTextView.setText(episodeNSeasonText);
			} else {
				viewHolder.episodeNSeasonNoTextView.setVisibility(View.GONE);
			}

			viewHolder.moreShowTimesParentLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tap builds a separate Program with only the fields the details
							// screen needs, start and end converted straight to GMT millis; the
							// series id is copied only when non-empty.
							Bundle bundle = new Bundle();
							Program program = new Program();
							program.setFiosId(itemContent.getFiosId());
							program.setFsid(itemContent.getFiosServiceId());
							program.setChannelName(itemContent.getChannelName());
							program.setActualServiceId(itemContent
									.getActualFiosServiceId());
							program.setStartTime(TVLisitngUtils
									.getTimeInGMTMillis(itemContent
											.getStartTime()));
							program.setEndTime(TVLisitngUtils
									.getTimeInGMTMillis(itemContent
											.getEndTime()));
							if (!TextUtils.isEmpty(itemContent.getSeriesID())) {
								program.setSeriesID(itemContent.getSeriesID());
							}
							TVLisitngUtils.launchTVLDetails(bundle, mContext,
									program);
						}
					});
		}
		return rowView;
	}

	private Object getData(int position) {
		return mContentListUdated.get(position);
	}

	public void setMoreShowTimeListener(
			MoreShowTimesListener mMoreShowTimeListener) {
		this.mMoreShowTimeListener = mMoreShowTimeListener;

	}

	@Override
	public void onClick(View view) {
		// The tag is the Program set in getView for the record button; it is read before the id
		// check, so any view routed here must carry a Program tag or none.
		progDetailClicked = (Program) view.getTag();
		switch (view.getId()) {
		case R.id.record_button:
			// The DVRManager instance is fetched once on the first record tap and kept; the
			// recording action itself is left to the listener.
			if (mDvrManager == null)
				mDvrManager = DVRManager.getInstance(mContext, view);
			mMoreShowTimeListener.handleRecordBtnClick(progDetailClicked);
			break;

		default:
			break;
		}
	}

	/**
	 * Converts a 12-hour stamp with milliseconds and AM/PM marker, parsed in the US locale, into
	 * yyyyMMddHHmmss, dropping milliseconds; a time part of 07:30:00:000PM becomes 193000. An
	 * unparseable string yields the text Date not found rather than an exception.
	 */
	public String getUpdateFormattedTimeString(String time) {
		SimpleDateFormat df = new SimpleDateFormat(
				"MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		SimpleDateFormat dfChanged = new SimpleDateFormat("yyyyMMddHHmmss");
		String s;
		try {
			s = dfChanged.format(df.parse(time));
		} catch (ParseException e) {

			MsvLog.i(CLASSTAG, "Failed to parse time string");
			s = "Date not found";
		}
		return s;
	}

	/**
	 * channelDefaultLayout holds the ALIGN_TOP and RIGHT_OF anchors and then the left, top, right
	 * and bottom margins of the channel number, filled only when the row is first collapsed.
	 */
	static class ViewHolder {
		private TextView channelValueTextView;
		private TextView timeValueTextView;
		private ImageView recordIcon;
		public  RelativeLayout moreShowTimesParentLayout;
		private NetworkImageView channelLogoImgView;
		public TextView episodetitleTextview;
		private TextView episodeDescTextView;
		private TextView recordButton;
		private TextView episodeNSeasonNoTextView;
		private int[] channelDefaultLayout;
	}

	/**
	 * These DVR callbacks only log or do nothing, except updateDvrSelection, which replays the
	 * last record tap through the listener.
	 */
	@Override
	public void dvrManagerOnSuccess(int dvrTaskType) {
		MsvLog.i(TAG, "dvrManagerOnSuccess");

	}

	@Override
	public void dvrManagerOnError(Message msg) {
		MsvLog.i(TAG, "dvrManagerOnError");

	}

	@Override
	public void onCancelStopRecordDialog() {
		MsvLog.i(TAG, "onCancelStopRecordDialog");

	}

	@Override
	public void showLoadingIndicator() {
		MsvLog.i(TAG, "showLoadingIndicator");

	}

	@Override
	public void updateDvrSelection(String selectedStbId) {
		// Uses the Program stored by the last onClick; if no record button was tapped yet it
		// passes null.
		mMoreShowTimeListener.handleRecordBtnClick(progDetailClicked);

	}

	@Override
	public void showProgressDialog() {
	}

	@Override
	public void onDvrUsageUpdateSuccess() {
	}

	@Override
	public void onDvrUsageUpdateError() {
	}

}

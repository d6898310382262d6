/*
 * Lists recommended titles that mix two kinds of row. getItemViewType picks live TV or VOD from
 * each item's lnrvod value. getViewTypeCount reports two kinds, so ListView recycles rows only
 * within a kind. getView inflates the matching layout and borrows its holder class from the search
 * adapters, then fills the title and poster. setTitlesList stores the list by reference and every
 * call reads it, so it must not change without notifying the adapter.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.DashboardDataModel;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class TitlesListAdapter extends BaseAdapter {
	/**
	 * Both values also serve as indices into VIEW_TYPES, and ListView requires view types from 0
	 * to getViewTypeCount() minus 1.
	 */
	private static final int LIVE_TV_CONTENT_TYPE = 0;
	private static final int VOD_CONTENT_TYPE = 1;
	private LayoutInflater layoutInflater;
	private List<DashboardDataModel> recommendationList;

	public TitlesListAdapter(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * to set the data for recommendation list
	 */
	public void setTitlesList(List<DashboardDataModel> recommendationList) {
		this.recommendationList = recommendationList;
	}

	@Override
	public int getCount() {
		return recommendationList != null ? recommendationList.size() : 0;
	}

	@Override
	public DashboardDataModel getItem(int position) {
		return recommendationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's view type decides which of the two holders is assigned in each call; the other
		// stays null and is not used.
		SearchVODContentAdapter.VODContentViewHolder vodContentViewHolder = null;
		SearchLiveTvContentAdapter.LiveTvContentViewHolder liveTvContentViewHolder = null;
		if (convertView == null) {
			if (getItemViewType(position) == LIVE_TV_CONTENT_TYPE) {
				convertView = layoutInflater.inflate(
						R.layout.search_livetv_item_layout, null);
				liveTvContentViewHolder = new SearchLiveTvContentAdapter.LiveTvContentViewHolder();
				liveTvContentViewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.title);
				liveTvContentViewHolder.posterImageView = (ImageView) convertView
						.findViewById(R.id.livetv_content_poster);
				convertView.setTag(liveTvContentViewHolder);
			} else {
				convertView = layoutInflater.inflate(
						R.layout.search_vod_content_layout, null);
				vodContentViewHolder = new SearchVODContentAdapter.VODContentViewHolder();
				vodContentViewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.title);
				vodContentViewHolder.posterImageView = (ImageView) convertView
						.findViewById(R.id.livetv_content_poster);
				convertView.setTag(vodContentViewHolder);
			}
		} else {
			// ListView only hands back a convertView made for the same view type, so this tag cast
			// matches the holder created for that type.
			if (getItemViewType(position) == LIVE_TV_CONTENT_TYPE) {
				liveTvContentViewHolder = (SearchLiveTvContentAdapter.LiveTvContentViewHolder) convertView
						.getTag();
			} else {
				vodContentViewHolder = (SearchVODContentAdapter.VODContentViewHolder) convertView
						.getTag();
			}
		}
		// The view type is recomputed here to pick the holder filled above; both branches load the
		// same title and poster fields.
		if (getItemViewType(position) == LIVE_TV_CONTENT_TYPE) {
			DashboardDataModel dashboardDataModel = getItem(position);
			if (dashboardDataModel != null) {
				liveTvContentViewHolder.titleTextView
						.setText(dashboardDataModel.getTitle());
				FiOSVollyHelper.loadImage(
						ApiConfig.getUrlForImageLoading(dashboardDataModel
								.getPosterid()),
						liveTvContentViewHolder.posterImageView,
						R.drawable.small_poster, R.drawable.small_poster);
			}
		} else {
			DashboardDataModel dashboardDataModel = getItem(position);
			if (dashboardDataModel != null) {
				vodContentViewHolder.titleTextView.setText(dashboardDataModel
						.getTitle());
				FiOSVollyHelper.loadImage(
						ApiConfig.getUrlForImageLoading(dashboardDataModel
								.getPosterid()),
						vodContentViewHolder.posterImageView,
						R.drawable.small_poster, R.drawable.small_poster);
			}
		}
		return convertView;
	}

	/**
	 * Declared after its first use, but it is static and so is initialised when the class loads.
	 * Its length gives the two view types.
	 */
	private static final int[] VIEW_TYPES = { LIVE_TV_CONTENT_TYPE,
			VOD_CONTENT_TYPE };

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPES.length;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: lnrvod "LIVETV" or "LiveTV" matches case-insensitively and gives 0, the live
		// layout; "VOD", empty or null gives 1, the VOD layout. Each array value equals its index,
		// so VIEW_TYPES[VOD_CONTENT_TYPE] is just 1.
		return TextUtils.isEmpty(getItem(position).getLnrvod()) ? VIEW_TYPES[VOD_CONTENT_TYPE]
				: "LiveTV".equalsIgnoreCase(getItem(position).getLnrvod()) ? VIEW_TYPES[LIVE_TV_CONTENT_TYPE]
						: VIEW_TYPES[VOD_CONTENT_TYPE];
	}
}

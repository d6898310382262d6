/*
 * Feeds a ListView with VOD search results. setVODContent stores the list, and getCount and
 * getItem read it. getView inflates a row once, caches its title and poster views in a
 * VODContentViewHolder tag, and then fills them from the item's title and a poster URL built from
 * its poster id. setVODContent does not refresh the list, so callers must call
 * notifyDataSetChanged after setting new content.
 */
package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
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

import java.util.ArrayList;

public class SearchVODContentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied. It is null until setVODContent is called, and getCount treats
	 * null as zero rows.
	 */
	private ArrayList<DashboardDataModel> vodContentList;

	public SearchVODContentAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * To set the content of VOD list
	 */
	public void setVODContent(ArrayList<DashboardDataModel> vodContentList) {
		this.vodContentList = vodContentList;
	}

	@Override
	public int getCount() {
		return vodContentList != null ? vodContentList.size() : 0;
	}

	@Override
	public DashboardDataModel getItem(int position) {
		// Assumes the list has been set. While it is null, getCount reports zero, so a ListView
		// never asks for a position.
		return vodContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VODContentViewHolder viewHolder;
		// A recycled row already carries its holder in the tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.search_vod_content_layout, null);
			viewHolder = new VODContentViewHolder();
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.posterImageView = (ImageView) convertView
					.findViewById(R.id.livetv_content_poster);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VODContentViewHolder) convertView.getTag();
		}
		DashboardDataModel dashboardDataModel = getItem(position);
		viewHolder.titleTextView.setText(dashboardDataModel.getTitle());
		// The same small_poster drawable is the placeholder while loading and the image shown on
		// error.
		FiOSVollyHelper.loadImage(ApiConfig
				.getUrlForImageLoading(dashboardDataModel.getPosterid()),
				viewHolder.posterImageView, R.drawable.small_poster,
				R.drawable.small_poster);
		return convertView;
	}

	/**
	 * Static and public so that TitlesListAdapter can reuse it for its VOD rows.
	 */
	public static class VODContentViewHolder {
		public TextView titleTextView;
		public ImageView posterImageView;
	}
}

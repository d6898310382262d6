package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatix.fiosmobile.ui.filters.model.CustomCDNUrlModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the custom CDN URL screen: channel number and media play type above the URL. Rows
 * checked in the multi-select mode are kept by position and drawn highlighted.
 */
public class CustomCDNUrlsListAdapter extends BaseAdapter {

	private static final int COLOR_SELECTED = Color.rgb(51, 181, 229);

	private final Context mContext;
	private List<CustomCDNUrlModel> mList = new ArrayList<CustomCDNUrlModel>();
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public CustomCDNUrlsListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is used as given; call notifyDataSetChanged to show it.
	 */
	public void setList(List<CustomCDNUrlModel> list) {
		mList = list;
	}

	public void toggleSelection(int position) {
		if (mSelectedItemsIds.get(position)) {
			mSelectedItemsIds.delete(position);
		} else {
			mSelectedItemsIds.put(position, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Positions of the checked rows, each mapped to true.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		CustomCDNUrlModel model = mList.get(position);
		TextView title = (TextView) row.findViewById(android.R.id.text1);
		TextView url = (TextView) row.findViewById(android.R.id.text2);
		title.setText(model.getmChannelNumber() + " - " + model.getmMediaPlayType()
				+ (model.ismEncodedStream() ? " (encoded)" : ""));
		url.setText(model.getmUrl());
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? COLOR_SELECTED : Color.TRANSPARENT);
		return row;
	}
}

/*
 * Backs a drop-down of filter and sort options made of header rows and selectable rows. Each
 * selectable row shows a radio-style image driven by a per-position Boolean in mMapSettings.
 * setList replaces the data and resets every flag to false; setMapValues, setMapValuesForLib and
 * setDefaultPrefsValues then switch on chosen positions. While isPremium is set, rows flagged as
 * stars show a rating image instead of text. setList must come before drawing, since getView,
 * getItemViewType and the map all read the list.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.msv.data.FilterAdapterModel;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;

import java.util.HashMap;
import java.util.List;

public class FilterDropDownAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType. ListView needs every type to be below
	 * getViewTypeCount, so the constructor count must be at least 3 when premium star rows appear.
	 */
	public static final int LIST_ITEM = 0;
	public static final int HEADER = 1;
	public static final int LIST_ITEM_PREMIUM = 2;

	/**
	 * Only stored and returned; it does not change which rows draw as selected.
	 */
	private int mSelectedPosition = 0;

	private LayoutInflater mLayoutInflator;

	private int mViewCount = 1;

	/**
	 * Selection flag per list position. getView unboxes it, so every non-header position needs an
	 * entry, which initializeMap provides.
	 */
	private HashMap<Integer, Boolean> mMapSettings;

	/**
	 * Read by getItemViewType and setDefaultPrefsValues.
	 */
	private boolean isPremium = false;

	List<FilterAdapterModel> mFilterList = null;

	/**
	 * The inflater comes from the application context, and the passed context itself is not
	 * stored.
	 */
	public FilterDropDownAdapter(Context context, int count) {
		mLayoutInflator = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewCount = count;
	}

	public void setList(List<FilterAdapterModel> menusList) {
		mFilterList = menusList;
		initializeMap();
	}

	public void setIsPremium(boolean value) {
		isPremium = value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		FilterAdapterModel item = mFilterList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Header cells carry only a title; rdbImageView and starsImageView stay null, which is
			// why later steps check the type or test for null.
			if (type == HEADER) {
				convertView = mLayoutInflator.inflate(
						R.layout.filter_sort_header, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.sub_heading);
			} else if (type == LIST_ITEM || type == LIST_ITEM_PREMIUM) {
				convertView = mLayoutInflator.inflate(
						R.layout.filter_sort_row, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.txt_title);
				holder.rdbImageView = (ImageView) convertView
						.findViewById(R.id.icon_right);
				holder.starsImageView = (ImageView) convertView
						.findViewById(R.id.img_stars);
			}
			// Recycling relies on the list passing back a convertView of the same view type, so
			// the tagged holder matches the layout.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Premium star rows hide the title and show the rating image mapped from the item's value.
		if (type == LIST_ITEM_PREMIUM) {
			holder.starsImageView.setVisibility(View.VISIBLE);
			holder.title.setVisibility(View.GONE);
			holder.starsImageView.setImageResource(ParentalControlHelper.getRatingImageIdForFilter(item.getValue()));
		} else if (holder.title != null) {
			// Any casing of "UNRATED" is shown as "NR".
			if (item.getValue().equalsIgnoreCase("UNRATED")) {
				holder.title.setText("NR");
			} else {
				holder.title.setText(item.getValue());
			}
			// Header holders have no stars view, so only regular rows hide it.
			if (holder.starsImageView != null) {
				holder.starsImageView.setVisibility(View.GONE);
			}
			holder.title.setVisibility(View.VISIBLE);
		}

		if (type != HEADER) {
			if (mMapSettings.get(position)) {
				holder.rdbImageView
						.setBackgroundResource(R.drawable.opt_btn_selected);
			} else {
				holder.rdbImageView
						.setBackgroundResource(R.drawable.opt_btn_normal);
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return (mFilterList != null) ? mFilterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public void setSelectedPosition(int pos) {
		mSelectedPosition = pos;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * setList and both setMapValues methods also call this, which discards earlier selections.
	 */
	public void initializeMap() {
		// Initialize Map values.
		mMapSettings = new HashMap<Integer, Boolean>(mFilterList.size());
		for (int index = 0; index < mFilterList.size(); index++) {
			mMapSettings.put(index, false);
		}
	}

	/**
	 * For arguments (0, 3, 5), positions 0 and 3 become true, and 5 becomes false for non-premium
	 * or true for premium. The download index is written last, so on a non-premium call it clears
	 * a position equal to one of the first two. No notifyDataSetChanged is called here.
	 */
	public void setDefaultPrefsValues(int mViewValue, int mTransValue,
			int mDownload) {

		for (int index = 0; index < mFilterList.size(); index++) {
			mMapSettings.put(index, false);
		}
		mMapSettings.put(mViewValue, true);
		mMapSettings.put(mTransValue, true);
		if (!isPremium) {
			mMapSettings.put(mDownload, false);
		} else {
			mMapSettings.put(mDownload, true);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The header check wins, so a header flagged as a star is still HEADER. Star rows count as
		// premium only while isPremium is true.
		return mFilterList.get(position).isHeader() ? HEADER : isPremium
				&& mFilterList.get(position).isStar() ? LIST_ITEM_PREMIUM
				: LIST_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return mViewCount;
	}

	static class ViewHolder {
		TextView title;
		ImageView rdbImageView;
		ImageView starsImageView;
	}

	/**
	 * Afterwards getCount returns 0; mMapSettings is kept.
	 */
	public void cleanUp() {
		if (mFilterList != null) {
			mFilterList = null;
		}
		mLayoutInflator = null;
	}

	public HashMap<Integer, Boolean> getMap() {
		return mMapSettings;
	}

	/**
	 * Marks three positions selected and redraws. Equal indices collapse into one selected row.
	 */
	public void setMapValues(int mView, int mTrans, int mDownload) {
		initializeMap();
		mMapSettings.put(mView, true);
		mMapSettings.put(mTrans, true);
		mMapSettings.put(mDownload, true);
		notifyDataSetChanged();
	}

	/**
	 * The third position follows the download flag; passing false leaves it unselected after the
	 * reset.
	 */
	public void setMapValuesForLib(int mView, int mTrans, int mDownloaded,
			boolean download) {
		initializeMap();
		mMapSettings.put(mView, true);
		mMapSettings.put(mTrans, true);
		mMapSettings.put(mDownloaded, download);
		notifyDataSetChanged();
	}

}

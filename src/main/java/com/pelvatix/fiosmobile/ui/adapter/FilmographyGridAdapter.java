/*
 * Shows a grid of filmography titles with thumbnails and replaces blocked titles with a
 * parental-control icon and a blocked label. Each cell is first reset to the small poster
 * placeholder. getView then picks the on-demand or linear parental check from the identifiers the
 * item carries, and the single position held in mUnblockedIndex skips the check. Relative image
 * paths get a base URL from bootstrap config. addList appends to the list given to the
 * constructor, so the caller's list is changed in place.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.FilmoGraphy;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.util.List;

public class FilmographyGridAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	private List<FilmoGraphy> mFilmographyList;

	private Context mContext;
	
	private static String TAG = FilmographyGridAdapter.class.getSimpleName();

	/**
	 * Position exempt from the parental check, with -1 meaning none. It is set from a clicked
	 * index and cleared by resetUnblockedItemIndex.
	 */
	private int mUnblockedIndex = -1;

	public FilmographyGridAdapter(Context context,
			List<FilmoGraphy> filmographyList) {
		mContext = context;
		mFilmographyList = filmographyList;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Does nothing when the adapter was built with a null list; otherwise it appends and refreshes
	 * the grid.
	 */
	public void addList(List<FilmoGraphy> filmList) {
		if (mFilmographyList != null) {
			mFilmographyList.addAll(filmList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return (mFilmographyList != null) ? mFilmographyList.size() : 0;
	}

	@Override
	public FilmoGraphy getItem(int index) {

		// A null list gives null here, but getCount is then 0, so the grid asks for no positions.
		return (mFilmographyList != null) ? mFilmographyList.get(index) : null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	public void setList(List<FilmoGraphy> filmog) {
		MsvLog.i(TAG, "setList");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.more_like_this_griditem, null);
			viewHolder.thumbnailImageView = (NetworkImageView) view
					.findViewById(R.id.more_like_this_imageview);
			viewHolder.titleTextView = (TextView) view
					.findViewById(R.id.title_textview);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		FilmoGraphy gridItem = getItem(position);
		int defaultImage =R.drawable.small_poster;
		// Clears the recycled cell to the placeholder before deciding what to show.
		FiOSVollyHelper.loadImage(null, viewHolder.thumbnailImageView, defaultImage, -1);

		boolean isBlockedContent = false;

		// Because && binds tighter than ||, this reads as (paid and pid both non-empty) or cid
		// non-empty. For example, an empty paid with a non-empty cid still takes the on-demand
		// check, while an item with only a pid goes to the linear check.
		if (gridItem.getPaid() != null && gridItem.getPaid().length() > 0
				&& gridItem.getPid() != null && gridItem.getPid().length() > 0
				|| gridItem.getCid() != null && gridItem.getCid().length() > 0) {

			// At the exempt position isBlockedContent stays false, so the real image and title are
			// shown.
			if(position != mUnblockedIndex) {
			isBlockedContent = ParentalControlHelper
					.isContentBlockedForOD(
							ParentalControlHelper.getPCRatings(
									gridItem.getRatings(),
									gridItem.getMpaaRating()), mContext,
							gridItem.getType());
			}

		} else {
			if(position != mUnblockedIndex) {
			isBlockedContent = ParentalControlHelper.isLinearContentBlocked(
					ParentalControlHelper.getPCRatings(
							gridItem.getRatings(), gridItem.getMpaaRating()),
							gridItem.getType());
			}
		}
		if (isBlockedContent) {
			defaultImage =R.drawable.icon_parentalcontrols_portrait_black;
			FiOSVollyHelper.loadImage(null, viewHolder.thumbnailImageView, defaultImage, -1);
			viewHolder.titleTextView.setText(mContext.getString(R.string.blocked_content));
		} else {
			FiOSVollyHelper.loadImage(getFinalUrl(gridItem.getSmallImageUrl()), viewHolder.thumbnailImageView, -1, -1);
			viewHolder.titleTextView.setText(gridItem.getTitle());
		}
		// Both views are made visible on every bind, so a recycled cell always shows them.
		viewHolder.thumbnailImageView.setVisibility(View.VISIBLE);
		viewHolder.titleTextView.setVisibility(View.VISIBLE);
		return view;
	}

	public void cleanResources() {
		MsvLog.i(TAG, "cleanResources");
	}

	private class ViewHolder {

		private NetworkImageView thumbnailImageView;
		private TextView titleTextView;
	}
	public void resetUnblockedItemIndex() {
		mUnblockedIndex = -1;
	}

	public int getUnblockedItemIndex() {
		return mUnblockedIndex;
	}

	public void setUnBlockedIndex(int mClickedItemIndex) {
		mUnblockedIndex = mClickedItemIndex;
	}

	/**
	 * A null or empty path is returned unchanged. Any other path without "http" gets the
	 * configured base prepended, so "/p/1.jpg" becomes the base followed by "/p/1.jpg".
	 */
	private String getFinalUrl(String imgPath) {
		String finalUrl = imgPath;
		// contains matches "http" anywhere, so both http and https absolute addresses are left as
		// they are.
		if (finalUrl!= null && finalUrl.length() > 0 && !finalUrl.contains("http")) {
			String base = null;
			base = MasterConfigUtils.getBootStrapStringPropertyValue(mContext, "vod_image_lib_base_url");
			finalUrl = base + finalUrl; 
		}
		return finalUrl;
	}
	
}

package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.List;

/**
 * The Adapter class, which makes list of items for the DVR option pop up
 */

public class DvrOptionPopUpAdapter extends BaseAdapter {

	private static final int PADDING_TEN_INCH = 15;
	private List<String> mMenuItemList = null;

	/** the selected position. */
	private int mSelectedPosition = 0;

	/** the layout inflator. */
	private LayoutInflater mLayoutInflator;


	private boolean isTenInchTab;
	
	/**
	 * Intializes the Adapter
	 * 
	 * @param context
	 *            the context
	 */
	public DvrOptionPopUpAdapter(Context context) {

		mLayoutInflator = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (AppUtils.isTabletDevice(context) && !AppUtils.isSevenInchTablet(context)){
			
			isTenInchTab = true;
			
		}
		else { 
			isTenInchTab = false;
		}
	
	}

	/**
	 * Sets the list.
	 * 
	 * @param menusList
	 *            the new list
	 */
	public void setList(List<String> menusList) {
		// Keeps the caller's list reference rather than a copy, then redraws.
		this.mMenuItemList = menusList;
		this.notifyDataSetChanged();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses convertView. The dvroptiondropdown root must be a TextView for this cast.
		TextView view = (TextView) convertView;

		if (view == null) {

			view = (TextView) mLayoutInflator.inflate(
					R.layout.dvroptiondropdown, null);
		}
		view.setSingleLine(true);
		
		 String item = getItem(position);		 
		
		view.setText(item);
		
		return view;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mMenuItemList != null ? mMenuItemList.size() : 0;
	}

	/**
	 * Sets the selected position.
	 * 
	 * @param pos
	 *            the new selected position
	 */
	public void setSelectedPosition(int pos) {
		// Only stored; getView draws every row the same regardless of selection.
		mSelectedPosition = pos;

	}

	/**
	 * Gets the selected item position.
	 * 
	 * @return the selected item position
	 */
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public String getItem(int position) {
		// Returns null when there is no list, but getCount is then 0, so no row asks for an item.
		return mMenuItemList != null ? mMenuItemList.get(position) : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clean up.
	 */
	public void cleanUp() {

		// After cleanUp the adapter reports no items and cannot inflate new rows.
		if (mMenuItemList != null) {
			mMenuItemList = null;
		}
		

		mLayoutInflator = null;
	}

}

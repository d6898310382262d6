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
 * The Adapter class, which makes list of items for a drop down menu
 */

public class DropDownAdapter extends BaseAdapter {

	private static final int PADDING_TEN_INCH = 15;
	private List<String> mMenuItemList = null;

	/** the selected position. */
	private int mSelectedPosition = 0;

	/** the layout inflator. */
	private LayoutInflater mLayoutInflator;

	private boolean isTenInchTab;
	private int itemHeight;
	/**
	 * Intializes the Adapter
	 * 
	 * @param context
	 *            the context
	 */
	public DropDownAdapter(Context context) {

		mLayoutInflator = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only tablets that are not seven-inch get the larger rows. Elsewhere itemHeight stays 0
		// and is never applied.
		if (AppUtils.isTabletDevice(context) && !AppUtils.isSevenInchTablet(context)){
			
			isTenInchTab = true;
			itemHeight =(int) context.getResources().getDimension(R.dimen.drop_down_item_height_10_tab);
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

		TextView view = (TextView) convertView;

		if (view == null) {

			// The layout root must be a TextView, since the view is cast to one.
			view = (TextView) mLayoutInflator.inflate(
					R.layout.drop_down_item, null);
		}
		view.setSingleLine(true);
		
		 String item = getItem(position);		 
		
		view.setText(item);
		
		// Both branches set a background because convertView may still carry the previous row's
		// highlight.
		if (mSelectedPosition == position) {
			view.setBackgroundResource(R.drawable.selected_menu_bg);
		} else {
			view.setBackgroundResource(R.drawable.black_clr_selector);
		}

		
		  if(isTenInchTab) {
			  // setPadding takes pixels, so this is 15 px whatever the screen density.
			  view.setPadding(PADDING_TEN_INCH, PADDING_TEN_INCH, PADDING_TEN_INCH, PADDING_TEN_INCH);
			  view.setHeight(itemHeight);
		  }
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
		// Does not notify, so visible rows keep their old highlight until the list redraws.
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

/*
 * Shows a filter and sort list of strings in which each position is either a header or a
 * selectable option row. Two position-keyed maps drive it: mMapHeader decides the row type and
 * mMapSettings decides which option rows are checked. Several rows can be checked at the same
 * time. Calls must come in order: construct, then setList (which resets all selections), then
 * setHeaders, all before the list is drawn, because getItemViewType and getView unbox map values
 * without null checks. Selections change through setMapValues or setDefaultPrefsValues; only the
 * first of these calls notifyDataSetChanged.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a filter/sort list made of header rows and selectable option rows.
 */
public class MyLibraryFilterAdapter extends BaseAdapter {
    private static final String TAG = MyLibraryFilterAdapter.class.getSimpleName();
    private List<String> mMenuItemList = null;
    private int mSelectedPosition = 0;
    private LayoutInflater mLayoutInflator;
    /**
     * Returned as getViewTypeCount. It must be at least 2, because getItemViewType can return
     * HEADER, which is 1.
     */
    private int mViewCount = 1;
    private HashMap<Integer, Boolean> mMapSettings;
    private HashMap<Integer, Boolean> mMapHeader;
    public static final int LIST_ITEM = 0;
    public static final int HEADER = 1;
    Context context;
    private boolean isPremium = false;
    private static final int PADDING_TEN_INCH = 15;
    private boolean isTenInchTab;

    public void setList(List<String> list) {
        this.mMenuItemList = list;
        // The inflater is null after cleanUp. It is rebuilt here from the context saved in the
        // constructor.
        if (mLayoutInflator == null) {
            mLayoutInflator = LayoutInflater.from(context.getApplicationContext());
        }
        initializeMap();
    }

    public void setPremium(boolean premium) {
        this.isPremium = premium;
    }

    public void setHeaders(List<Boolean> headerList) {
        // headerList must have at least as many entries as the current menu list, and setList must
        // have been called first.
        mMapHeader = new HashMap<Integer, Boolean>(mMenuItemList.size());
        for (int i = 0; i < mMenuItemList.size(); i++) {
            if (headerList.get(i)) {
                mMapHeader.put(i, true);
            } else {
                mMapHeader.put(i, false);
            }
        }

    }

    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    /**
     * Constructor
     * 
     * @param context
     * @param viewCount
     *            number of view types
     */
    public MyLibraryFilterAdapter(Context context, int viewCount) {
        super();
        
        mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The ten-inch flag is true only on a tablet that is not a seven-inch tablet.
        if (AppUtils.isTabletDevice(context) && !AppUtils.isSevenInchTablet(context)) {           
                isTenInchTab = true; //10 inch tab
        } else {
            isTenInchTab = false;
        }
        this.mViewCount = viewCount;
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        final int type = getItemViewType(position);
        
        // A recycled view is assumed to match this position's type; the framework only passes
        // views of the same type when getViewTypeCount covers both types.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            if (type == HEADER) {

                // For header
                convertView = mLayoutInflator.inflate(R.layout.filter_sort_header, null);
                viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.sub_heading);
                convertView.setBackgroundResource(R.drawable.mylib_filter_sort_bg);
                viewHolder.mTitleTextView.setTextColor(context.getResources().getColor(R.color.black));
            } else if (type == LIST_ITEM){

                // For list
                convertView = mLayoutInflator.inflate(R.layout.filter_option_list_item, null);
                viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.filter_option_value_textview);                
                // Radio button
                viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.filter_option_radio_button);

            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /** Set the data */

        if (viewHolder.mTitleTextView != null) {
            viewHolder.mTitleTextView.setText(mMenuItemList.get(position));
        }

        // Only option rows show a checked state. mMapSettings has a key for every index after
        // initializeMap, so the unboxing here works for any position in the list.
        if (type != HEADER) {

            if (mMapSettings.get(position)) {
                convertView.setBackgroundResource(R.color.button_pressed_skin);
                viewHolder.radioButton.setChecked(true);
                viewHolder.mTitleTextView.setSelected(true);
            } else {
                viewHolder.radioButton.setChecked(false);
                convertView.setBackgroundResource(R.color.filter_background_color);
                viewHolder.mTitleTextView.setSelected(false);
            }

        }
        return convertView;
    }

    /**
     * Method to get menu items count.
     * 
     * @return mMenuItemList
     */
    public int getCount() {
        return (mMenuItemList != null) ? mMenuItemList.size() : 0;
    }

    /**
     * Method to to keep track of the selected position
     * 
     * @param position
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }

    /**
     * Method to get selected item position.
     * 
     * @return mSelectedPosition
     */
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /**
     * Method to get the menu item at a position.
     * 
     * @param position
     *            - item position
     * @return menu item text, or null when no list is set
     */
    public String getItem(int position) {
        // Returns null only when no list is set. An out-of-range position still throws.
        return (mMenuItemList != null) ? mMenuItemList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner ViewHolder class to hold the states of views.
     */
    static class ViewHolder {
        TextView mTitleTextView;
        public RadioButton radioButton;
    }

    public void initializeMap() {
        // Every position starts unchecked. Header positions get a key too, though getView never
        // reads it for headers.
        mMapSettings = new HashMap<Integer, Boolean>(mMenuItemList.size());
        for (int i = 0; i < mMenuItemList.size(); i++) {
            mMapSettings.put(i, false);
        }
    }

    /**
     * Clears all selections, then checks the view and trans rows. The download row is checked only
     * when isPremium is true. For example, with values 1, 4 and 7 and isPremium false, only rows 1
     * and 4 end up checked. It does not notify the list.
     */
    public void setDefaultPrefsValues(int mViewValue, int mTransValue, int mDownload) {

        for (int i = 0; i < mMenuItemList.size(); i++) {
            mMapSettings.put(i, false);
        }
        mMapSettings.put(mViewValue, true);
        mMapSettings.put(mTransValue, true);
        if (!isPremium) {
            mMapSettings.put(mDownload, false);
        } else {
            mMapSettings.put(mDownload, true);
        }
    }

    public int getItemViewType(int position) {

        return (mMapHeader.get(position)) ? HEADER : LIST_ITEM;
    }

    public int getViewTypeCount() {
        return mViewCount;
    }

    /**
     * After this, getCount returns 0, and setList must be called again before any map method,
     * since those read the list size.
     */
    public void cleanUp() {

        if (null != mMenuItemList) {
            mMenuItemList = null;
        }
        mLayoutInflator = null;
    }

    public HashMap<Integer, Boolean> getMap() {
        return mMapSettings;
    }

    /**
     * The puts run in order, so when two indices are equal the later one wins. If mDownloaded
     * equals mView and selected is false, that row ends up unchecked.
     */
    public void setMapValues(int mView, int mTrans, int mDownloaded, boolean selected) {

        initializeMap();

        mMapSettings.put(mView, true);
        mMapSettings.put(mTrans, true);
        mMapSettings.put(mDownloaded, selected);
        this.notifyDataSetChanged();
    }

}

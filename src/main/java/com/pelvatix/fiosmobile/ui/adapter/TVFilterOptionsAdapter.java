package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;

import java.util.List;

/**
 *
 * TV Filter Options adapter which will be populated in TV Filter options dialog
 *
 */
public class TVFilterOptionsAdapter<T> extends BaseAdapter {

    /**
     * Null until setFilterOptionList is called. getCount reports 0 meanwhile, so getView and
     * getItem are not reached on an empty adapter.
     */
    private List<T> mFilterList;
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to 0, so the first row shows as selected until setSelectedFilterItemByIndex is
     * called.
     */
    private int mSelectedItemIndex;

    /**
     * The constructor
     *
     * @param context - Activity as a context
     */
    public TVFilterOptionsAdapter(Context context) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Return the count of list items
     */
    @Override
    public int getCount() {
        return mFilterList != null ? mFilterList.size() : 0;
    }

    /**
     * Set the filter options list to this adapter
     *
     * @param filterOptionsList - Filter options to display
     */
    public void setFilterOptionList(List<T> filterOptionsList) {
        // The list is kept by reference and no redraw is triggered. Callers call
        // notifyDataSetChanged after changing the list or the selected index.
        mFilterList = filterOptionsList;
    }

    /**
     * Returns the list item object based on the list position
     */
    @Override
    public T getItem(int position) {
        // Throws NullPointerException if no list has been set, and IndexOutOfBoundsException for a
        // position outside the list.
        return mFilterList.get(position);
    }

    /**
     * Return the list position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set the selected filter option index
     *
     * @param index
     */
    public void setSelectedFilterItemByIndex(int index) {
        mSelectedItemIndex = index;

    }

    /**
     * Binds the list item and updates its selection state and background
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled. The holder saves repeated findViewById calls when a row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.filter_option_list_item, null);
            holder.filterOptionNameTextView = (TextView) convertView.findViewById(R.id.filter_option_value_textview);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.filter_option_radio_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T filterOptionItem = getItem(position);

        // Each item's toString() is its label, so T must give a readable toString.
        holder.filterOptionNameTextView.setText(filterOptionItem.toString());

        // Both branches set the radio state, background and text selection. A recycled row would
        // otherwise keep the look of the row it last showed.
        if (position == mSelectedItemIndex) {
            holder.radioButton.setChecked(true);
            convertView.setBackgroundResource(R.color.button_pressed_skin);
            holder.filterOptionNameTextView.setSelected(true);
        } else {
            holder.radioButton.setChecked(false);
            convertView.setBackgroundResource(android.R.color.transparent);
            holder.filterOptionNameTextView.setSelected(false);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView filterOptionNameTextView;
        RadioButton radioButton;
    }
}

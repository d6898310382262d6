/*
 * Shows a string array as a single-choice list in which one row carries a selected option icon and
 * the rest a normal one. A map from row index to a flag holds the selection, seeded from the
 * position given to the constructor. Tapping a row moves the flag to it and stores the row's index
 * and text in static fields, readable through getData and getValue. It then calls the dialog
 * listener and redraws the list. Because those fields are static, they hold the last tap made in
 * any instance.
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
import com.pelvatix.fiosmobile.utils.ui.SingleChoiceDialogListener;

import java.util.HashMap;

/**
 * This is custom List Adapter Class
 */
public class PreferenceCustomListAdapter extends BaseAdapter {
    private String[] mList;
    private Context mContext;
    private int mSelectedPosition;
    private HashMap<Integer, Boolean> mMapSettings;
    private SingleChoiceDialogListener mSingleChoiceDialogListener = null;
    private static int sPosition;
    private static String value = null;

    /**
     * cviewId is the row shown as selected at first. If it lies outside 0 to length - 1, no row
     * starts selected.
     */
    public PreferenceCustomListAdapter(Context mContext, String[] list, int cviewId) {
        this.mList = list;
        this.mContext = mContext;
        mSelectedPosition = cviewId;
        initializeMap();
    }

    /**
     * Updating all the values with false and setting default selected position
     * with true
     * 
     */
    private void initializeMap() {
        // getCount reads mList, so the list must be assigned before this runs, as the constructor
        // does.
        mMapSettings = new HashMap<Integer, Boolean>(getCount());
        for (int i = 0; i <= getCount() - 1; i++) {
            if (i == mSelectedPosition) {
                mMapSettings.put(mSelectedPosition, true);
            } else {
                mMapSettings.put(i, false);
            }
        }

    }

    /**
     * This method returns the number of entries present in the list
     */
    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public Object getItem(int position) {
        return mList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The text is trimmed only for display; getValue later returns the untrimmed array entry.
        final String text = mList[position];

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alert_list_item_layout,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.rdbImageView = (ImageView) convertView.findViewById(R.id.icon_right);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.textView.setText(text.trim());
        // initializeMap seeds every index from 0 to count - 1, so the lookup yields a flag for
        // each drawn row.
        if (mMapSettings.get(position)) {
            viewHolder.rdbImageView.setBackgroundResource(R.drawable.opt_btn_selected);

        } else {
            viewHolder.rdbImageView.setBackgroundResource(R.drawable.opt_btn_normal);
        }

        // A new listener is set on each bind so that a recycled row answers for the position it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every flag is cleared before the tapped row is marked, so exactly one row ends
                // up selected.
                for (int i = 0; i <= mList.length; i++) {
                    mMapSettings.put(i, false);
                }
                setData(position);
                setValue(mList[position]);
                mMapSettings.put(position, true);
                // The listener is called without a check, so setSingleChoiceDialogListener has to
                // be called before any row is tapped.
                mSingleChoiceDialogListener.setSingleChoiceDialogListener();
                // Redraws the rows so the option icons follow the new flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void setData(int position) {
        sPosition = position;

    }

    /**
     * Returns the last tapped index across all instances, or 0 if no row has been tapped yet.
     */
    public static int getData() {
        return sPosition;
    }

    static class ViewHolder {
        ImageView rdbImageView;
        TextView textView;
    }

    public static String getValue() {
        return value;
    }

    public void setSingleChoiceDialogListener(SingleChoiceDialogListener singleChoiceDialogListener) {
        mSingleChoiceDialogListener = singleChoiceDialogListener;
    }

    /**
     * This method sets String value
     * 
     * @param value
     */
    public void setValue(String value) {
        PreferenceCustomListAdapter.value = value;
    }
}

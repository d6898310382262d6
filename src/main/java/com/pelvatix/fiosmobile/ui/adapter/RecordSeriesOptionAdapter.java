/*
 * Lists the fixed record-series options from the dvr_record_series_option string array, each row
 * pairing an option label with its current value. Values come from a map keyed by row index;
 * setMap replaces that map and redraws. The row count follows the array, not the map.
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

import java.util.HashMap;

public class RecordSeriesOptionAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private String[] mOption;
    /**
     * Keys are row positions. An index with no entry makes get return null, so that row's value
     * text is set from null.
     */
    HashMap<Integer, String> mHashMap;

    public RecordSeriesOptionAdapter(Context context, HashMap<Integer, String> hashMap)
    {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mOption = mContext.getResources().getStringArray(R.array.dvr_record_series_option);
        this.mHashMap = hashMap;
    }

    @Override
    public int getCount() {
        return this.mOption.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, so callers read labels from the array and values from the
        // map.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMap(HashMap<Integer, String> hashMap)
    {
        this.mHashMap = hashMap;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if(convertView == null)
        {
            // A holder is built only for a new view. The line after reads the tag in both cases,
            // so recycled views reuse their holder.
            convertView = this.mLayoutInflater.inflate(R.layout.record_series_option_list_item, null);

            viewHolder = new ViewHolder();

            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.title_textview);

            viewHolder.arrowImageIcon = (ImageView)convertView.findViewById(R.id.image_view);

            viewHolder.titleValueTextView = (TextView)convertView.findViewById(R.id.title_value_textview);

            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder)convertView.getTag();

        viewHolder.titleTextView.setText(mOption[position]);
        // A map that is missing or shorter than the option array still yields one row per option,
        // since getCount uses mOption.
        viewHolder.titleValueTextView.setText(mHashMap.get(position));

        return  convertView;
    }

    static class ViewHolder
    {
        TextView titleTextView;
        ImageView arrowImageIcon;
        TextView titleValueTextView;
    }
}

/*
 * Shows record-series choices as radio rows and highlights one selected row. setList swaps the
 * backing list without notifying, so new rows appear on the next notify, such as the one
 * updateSelectionData sends. The selected index lives in a static field, so every instance shares
 * it, and it keeps its value when a new adapter is created.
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
import com.pelvatix.fiosmobile.mm.msv.data.RecordSeriesModel;

import java.util.ArrayList;
import java.util.List;

public class RecordSeriesOptionChoiceAdapter extends BaseAdapter{
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<RecordSeriesModel> mList = new ArrayList<RecordSeriesModel>();
    /**
     * Starts at 2, so the third row shows as selected until updateSelectionData runs. An index
     * outside the list selects no row.
     */
    private static int mSelectedPosition = 2;

    public RecordSeriesOptionChoiceAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(view == null){
            viewHolder = new ViewHolder();

            view = mLayoutInflater.inflate(R.layout.recordseries_option_list_item, null);

            viewHolder.titleTextView = (TextView)view.findViewById(R.id.filter_option_value_textview);
            viewHolder.checkedImgIcon = (RadioButton)view.findViewById(R.id.filter_option_radio_button);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder)view.getTag();
        // Each model's getValue must be non-null, since toString is called on it.
        viewHolder.titleTextView.setText(mList.get(position).getValue().toString());

        // Both branches set the checked state, the selected state and the background, so a
        // recycled row never keeps the previous row's highlight.
        if( mSelectedPosition == position)
        {
            viewHolder.checkedImgIcon.setChecked(true);
            viewHolder.titleTextView.setSelected(true);
            view.setBackgroundResource(R.color.filter_option_selector_color);
        }
        else
        {
            view.setBackgroundResource(android.R.color.transparent);
            viewHolder.titleTextView.setSelected(false);
            viewHolder.checkedImgIcon.setChecked(false);
        }
        return view;
    }

    public void setList(List<RecordSeriesModel> list){
        mList = list;
    }

    public void updateSelectionData(int position) {
        // Stores the index without a bounds check, then redraws all rows against it.
        mSelectedPosition = position;
        notifyDataSetChanged();

    }

    static class ViewHolder
    {
        TextView titleTextView;
        RadioButton checkedImgIcon;
    }
}

package com.pelvatix.fiosmobile.mm.msv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class FeedbackListAdapter.
 */
public class FeedbackListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> feedbackList;
    ViewHolder holder = null;
    /**
     * Holds the title and selection icon of one row.
     */
    static class ViewHolder {
		TextView textView;
		ImageView imageview;
    }
    private int pos = -1;
    private int selectedPos = -1;

    /** Map to hold the current selection state values */
    private HashMap<Integer, Boolean> mMapSettings;

	/**
	 * Instantiates a new feedback list adapter.
	 *
	 * @param mcontext the mcontext
	 * @param list the list
	 */
	public FeedbackListAdapter(Context mcontext, ArrayList<String> list) {
		this.context = mcontext;
		feedbackList = list;
		initializeMap();
		}

	/**
	 * Initialize map.
	 */
	public void initializeMap() {
	    // The list must not be empty: with zero items the initial capacity is -1, which HashMap
	    // rejects.
	    mMapSettings = new HashMap<Integer, Boolean>(getCount() - 1);
	    // Item 0 starts selected, matching selectedPos = 0 below.
	    mMapSettings.put(0,true);
	    for (int i = 1; i <= getCount() - 1; i++) {
	        mMapSettings.put(i, false);
	    }
	    selectedPos =0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return feedbackList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		pos = position;
		return feedbackList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		String cast = feedbackList.get(position);

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.feedback_list_item, null);

			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.icon_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(cast.trim());
		// Every position needs a map entry. An item added after initializeMap would unbox null
		// here.
		if (mMapSettings.get(position)) {
            holder.imageview.setBackgroundResource(R.drawable.opt_btn_selected);
        } else {
            holder.imageview.setBackgroundResource(R.drawable.opt_btn_normal);
        }

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Single choice: clear every entry, then mark only the clicked row.
				for (int i = 0; i < getCount(); i++) {
					mMapSettings.put(i, false);
				}
				mMapSettings.put(position, true);
				setSelectedPosition(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Sets the selected position.
	 *
	 * @param position the new selected position
	 */
	public void setSelectedPosition(int position) {
		selectedPos = position;
	}

	/**
	 * Method to retrieve the selected item from list.
	 *
	 * @return Selected item from list
	 */
	public String getSelectedItem() {
		// Returns item 0 until a row is clicked.
		return (String) getItem(selectedPos);
	}
}

/*
 * Shows each set-top box in the given list as a button labelled with its display name. A click
 * forwards the cell's position to the AdapterItemClicked listener through setSelectedDVR. Count
 * and items are read straight from the list, so it must be non-null.
 */
package com.pelvatix.fiosmobile.ui.filters.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.List;

/**
 * SettopBoxAdapter class is used to adapter for Settopbox filter.
 *  
 */
public class SettopBoxAdapter extends BaseAdapter {

	private static final String TAG = SettopBoxAdapter.class.getSimpleName();

	private Context mContext;
	/**
	 * The caller's list is held by reference, not copied, so later edits to it change what the
	 * adapter reports.
	 */
	private List<SettopBox> mDvrList;
	private FilterModel mFilterModel;
	private SettopBoxAdapter.AdapterItemClicked adapterItemClicked;

	/**
	 * Interface To Adapter Item Click
	 * 
	 *
	 */
	public interface AdapterItemClicked {
		/** Notify Adapter Item Click
		 * @param position
		 */
		public void onAdapterItemClicked(int position);
	}

	/** constructor
	 * @param context
	 * @param filterModel
	 * @param adapterItemClicked
	 * @param dvrList
	 */
	public SettopBoxAdapter(Context context, FilterModel filterModel, AdapterItemClicked adapterItemClicked, List<SettopBox> dvrList) {
		this.mContext = context;
		this.mFilterModel = filterModel;
		this.mDvrList = dvrList;
		this.adapterItemClicked = adapterItemClicked;
	}

	public int getCount() {

		// A null list throws here.
		return mDvrList.size();
	}

	public Object getItem(int index) {
		// An index outside 0 to size - 1 throws from the list.
		return mDvrList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	/**Returns the view for the set-top box at the given position
	 *
	 */
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		SettopBoxAdapter.ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_settopbox_grid_layout, null);
			viewHolder = new ViewHolder();

			viewHolder.settopBoxButton = (Button) convertView.findViewById(R.id.settopbox_btn);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The label is set on every call, so a recycled view takes the name for its new position.
		viewHolder.settopBoxButton.setText(mDvrList.get(position).getDisplayName());

		convertView.setOnClickListener(new View.OnClickListener() {
			// The position is captured for this cell's listener, which is replaced on each call.
			int pos = position;

			@Override
			public void onClick(View view) {
				MsvLog.i(TAG,"Selected DVR Index"+pos);
				setSelectedDVR(pos);
			}
		});

		return convertView; 
	}

	/**
	 * Method to set Selected DVR Index
	 * @param selectedDVRPosition
	 */
	public void setSelectedDVR(int selectedDVRPosition) {
		// The position is forwarded with no range check, so a direct call may pass any index; the
		// listener must be non-null.
		adapterItemClicked.onAdapterItemClicked(selectedDVRPosition);
	}

	static class ViewHolder {
		Button settopBoxButton;
	}
}

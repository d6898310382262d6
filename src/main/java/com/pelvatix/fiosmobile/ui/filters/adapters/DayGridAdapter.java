/*
 * Supplies BaseAdapter cells for a date grid in the TV listing filter, one for each guide day from
 * the current day in the listing time zone. Each cell shows "Today" or a weekday label and the day
 * of month. It is highlighted when year, month and day match the filter model's calendar. A click
 * passes that day's calendar to the TVLFilterCallBack unchanged, with no hour, minute or position
 * handling, and then refreshes the grid.
 */
package com.pelvatix.fiosmobile.ui.filters.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.TVListingFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.Utils;
import com.pelvatix.fiosmobile.ui.filters.views.TVLFilterCallBack;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.Calendar;

/**
 * DayGridAdapter.java class is used to load the date grid in TV Listing Filter
 * 
 */
public class DayGridAdapter extends BaseAdapter {

	private Context mContext;
	private static final int TOTAL_NO_OF_DAYS = 14;

	private BaseFilterModel mBaseFilterModel;
	private TVLFilterCallBack mTVLFilterCallBack;
	
	/** constructor
	 * @param context
	 * @param adapterItemClicked
	 * @param baseFilterModel
	 */
    public DayGridAdapter(final Context context,
            final TVLFilterCallBack adapterItemClicked,
            BaseFilterModel baseFilterModel) {
        this.mContext = context;
        this.mTVLFilterCallBack = adapterItemClicked;
        this.mBaseFilterModel = baseFilterModel;
    }

    @Override
    public int getCount() {
        // Positions 0 to count - 1 stand for today plus that many days.
        return AppUtils.getEpgGuideDays();
    }

    @Override
    public Object getItem(int index) {
        // Cell content is worked out from the position inside getView, so no item object is
        // offered.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflating and looking up views happens only when no recycled view is given; a recycled
        // view reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.filter_date_grid_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.dayTextView = (TextView) convertView
                    .findViewById(R.id.day_txt);
            viewHolder.dateTextView = (TextView) convertView
                    .findViewById(R.id.date_txt);
            viewHolder.dateLayout = (RelativeLayout) convertView.findViewById(R.id.date_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String dayDate = "";
        // As with the cell text, a new calendar is shifted by the position each time, and month
        // and year roll over.
        final Calendar calendar = CommonUtils.getTimeZoneForTVListingFilter(0);
        calendar.add(Calendar.DATE, position);
        if (position == 0) {
            dayDate = "Today";
        } else {
            dayDate = Utils.getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        }
        viewHolder.dayTextView.setText(dayDate);
        viewHolder.dateTextView.setText(String.valueOf(calendar
                .get(Calendar.DAY_OF_MONTH)));
		// The model must be a TVListingFilterModel, and matching needs all of day, month and year
		// to be equal.
		if (((TVListingFilterModel) mBaseFilterModel).getCalendar().get(
				Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
				&& ((TVListingFilterModel) mBaseFilterModel).getCalendar().get(
						Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && ((TVListingFilterModel) mBaseFilterModel).getCalendar().get(
						Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            convertView.setSelected(true);
            viewHolder.dateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.filter_btn_selected_color));
        } else {
            convertView.setSelected(false);
            viewHolder.dateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.BlackColor));
        }
        // The listener is replaced on every call, so a recycled view always reports the calendar
        // for its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            Calendar cal = calendar;

            @Override
            public void onClick(View view) {
                // The calendar goes out with whatever time of day the fresh calendar carried.
                mTVLFilterCallBack.setCalendar(cal);
                // The refresh rebuilds every cell, so the highlight is read again from the model.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**view Holder Class
     *
     */
    static class ViewHolder {
        TextView dayTextView;
        TextView dateTextView;
        RelativeLayout dateLayout;
    }


}

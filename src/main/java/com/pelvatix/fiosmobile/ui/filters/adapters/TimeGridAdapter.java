/*
 * Shows up to 24 hour slots for one day in a grid backed by BaseAdapter for a TV listing filter,
 * and reports a tapped hour through TVLFilterCallBack. getCount refreshes the set-top-box clock in
 * mStbCalendar and trims the count for the clock's day and for the last day. getView reads that
 * clock, so getCount must run first. Each view derives its hour from the filter model's calendar,
 * shows a 12-hour label with AM or PM, and is highlighted when its hour equals the model's hour.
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

import java.util.Calendar;

public class TimeGridAdapter extends BaseAdapter {

    private static final int TOTAL_TIME_SLOTS = 24;
    private boolean isLastDay = false;
    private final TVLFilterCallBack _tvlFilterCallBack;
    private Context mContext = null;
    private BaseFilterModel mBaseFilterModel;
    /**
     * Box clock, assigned only in getCount and null before the first count.
     */
    private Calendar mStbCalendar;

    public TimeGridAdapter(Context context, TVLFilterCallBack _tvlFilterCallBack, BaseFilterModel baseFilterModel) {
        mContext = context;
        mBaseFilterModel = baseFilterModel;
        this._tvlFilterCallBack = _tvlFilterCallBack;
    }

    @Override
    public int getCount() {
        mStbCalendar = CommonUtils.getTimeZoneForTVListingFilter(0L);

        // On the box clock's day the past hours are dropped: at 15:xx the count is 24 - 15 = 9. On
        // the last day only the hours before the clock's hour remain, 15 in that case.
        if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.DAY_OF_MONTH) == mStbCalendar.get(Calendar.DAY_OF_MONTH)) {
            return (TOTAL_TIME_SLOTS - mStbCalendar.get(Calendar.HOUR_OF_DAY));
        } else if (Utils.isLastDay(((TVListingFilterModel)mBaseFilterModel).getCalendar())) {
            return (mStbCalendar.get(Calendar.HOUR_OF_DAY));
        }
        return TOTAL_TIME_SLOTS;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, because each view is built from its position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a new row and caches its two child views once; recycled rows get them back
        // through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.filter_time_grid_layout, null);
            holder = new ViewHolder();
            holder.timeTextView = ((TextView) convertView.findViewById(R.id.time_txt));
            holder.timeLayout = ((RelativeLayout) convertView.findViewById(R.id.time_layout));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Derives the cell hour from the model's calendar, keeping its minutes.
        final Calendar calendar = Utils.getCalendar(((TVListingFilterModel)mBaseFilterModel).getCalendar());
        isLastDay = Utils.isLastDay(calendar);
        // On the last day, position n is hour n after midnight.
        if (isLastDay) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.add(Calendar.HOUR, position);
        } else {
            // Days other than the device's today also count from midnight: at hour 14, position 3
            // adds 3 - 14 = -11 hours, giving 03:xx.
            if (calendar.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                calendar.add(Calendar.HOUR,
                        position - calendar.get(Calendar.HOUR_OF_DAY));
            } else {
                // On the device's today, positions count forward from the model's hour.
                calendar.add(Calendar.HOUR, position);
            }
        }
        // HOUR runs 0-11, so 0 is shown as 12, and 15:00 shows 3 followed by the PM text.
        if (calendar.get(Calendar.HOUR) == 0) {
            holder.timeTextView.setText(
                    "12" + Utils.isAmOrPm(
                            calendar.get(Calendar.AM_PM)));
        } else {
            holder.timeTextView.setText(
                    String.valueOf(calendar.get(
                                    Calendar.HOUR)) +
                            Utils.isAmOrPm(
                                    calendar.get(Calendar.AM_PM)));
        }
        // On the last day, the first cell is also highlighted when the model's hour equals the box
        // clock's hour. Otherwise, as on other days, the cell whose hour equals the model's hour
        // is highlighted.
        if (isLastDay) {
            if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.HOUR_OF_DAY) == (mStbCalendar.get(Calendar.HOUR_OF_DAY)) && (position == 0)) {
                convertView.setSelected(true);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.filter_btn_selected_color));

            } else if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.HOUR_OF_DAY) == (calendar.get(Calendar.HOUR_OF_DAY))) {
                convertView.setSelected(true);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.filter_btn_selected_color));
            } else {
                convertView.setSelected(false);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.BlackColor));
            }

        } else {
            if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.HOUR_OF_DAY) == (calendar.get(Calendar.HOUR_OF_DAY))) {
                convertView.setSelected(true);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.filter_btn_selected_color));

            } else {
                convertView.setSelected(false);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.BlackColor));
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            Calendar cal = calendar;

            @Override
            public void onClick(View v) {
                // A tap on the cell already matching the model's hour does nothing. Otherwise the
                // day is pinned to the model's day, the time goes to the callback, and every view
                // is rebuilt.
                if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.HOUR_OF_DAY) != (calendar.get(Calendar.HOUR_OF_DAY))) {
                    cal.set(Calendar.DAY_OF_MONTH, ((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.DAY_OF_MONTH));
                    _tvlFilterCallBack.setCalendar(cal);
                    notifyDataSetChanged();
                }

            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView timeTextView;
        RelativeLayout timeLayout;
    }

}

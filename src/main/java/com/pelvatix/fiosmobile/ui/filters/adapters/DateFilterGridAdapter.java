/*
 * Builds one date cell per guide day for the TV listing filter, starting from the current day in
 * the listing time zone. Each cell shows "Today" or a weekday label, plus the day of month. A cell
 * is highlighted when its year, month and day equal the calendar held by the filter model. A click
 * sends that day, keeping the model's hour and minute, to the TVLFilterCallBack along with date
 * and time positions, then rebinds every cell so the highlight is read again from the model.
 */
package com.pelvatix.fiosmobile.ui.filters.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * DateFilterGridAdapter.java class is used to add the date for TVListing filter
 * 
 */
public class DateFilterGridAdapter extends RecyclerView.Adapter<DateFilterGridAdapter.ViewHolder> {

    private static final int TOTAL_NO_OF_DAYS = 14;
    private Context mContext;
    private BaseFilterModel mBaseFilterModel;
    private TVLFilterCallBack mTVLFilterCallBack;
    /**
     * Set while binding to the position of a cell that matches the model's date; it keeps its old
     * value when no bound cell matches.
     */
    private int dateSelectedPosition;

    /**
     * The model must be a TVListingFilterModel, because every bind and click casts it to that
     * type.
     */
    public DateFilterGridAdapter(final Context context, final TVLFilterCallBack adapterItemClicked, BaseFilterModel baseFilterModel) {
        this.mContext = context;
        this.mTVLFilterCallBack = adapterItemClicked;
        this.mBaseFilterModel = baseFilterModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_date_grid_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        String dayDate = "";
        // A fresh calendar is built on each bind and shifted by the position, and Calendar.add
        // rolls the month and year over, so position 3 on Dec 30 gives Jan 2 of the next year.
        final Calendar calendar = CommonUtils.getTimeZoneForTVListingFilter(0);
        calendar.add(Calendar.DATE, i);
        // The first row is the current day in the listing time zone.
        if (i == 0) {
            dayDate = "Today";
        } else {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and Utils.getDayOfWeek turns
            // it into the label.
            dayDate = Utils.getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        }
        holder.dayTextView.setText(dayDate);
        holder.dateTextView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // Year and month are compared as well as day, so the 5th of this month does not also light
        // up the 5th of next month when the list crosses a month boundary.
        if (((TVListingFilterModel) mBaseFilterModel).getCalendar().get(Calendar.DAY_OF_MONTH)
                == calendar.get(Calendar.DAY_OF_MONTH)
                && ((TVListingFilterModel) mBaseFilterModel).getCalendar().get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && ((TVListingFilterModel) mBaseFilterModel).getCalendar().get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            holder.itemView.setSelected(true);
            dateSelectedPosition = i;
            holder.dateRedTopBar.setVisibility(View.VISIBLE);
            holder.dateRedBottomBar.setVisibility(View.VISIBLE);
            holder.dateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dtp_selected_background_color));
        } else {
            holder.itemView.setSelected(false);
            holder.dateRedTopBar.setVisibility(View.INVISIBLE);
            holder.dateRedBottomBar.setVisibility(View.INVISIBLE);
            holder.dateLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dtp_unselected_background_color));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The listener keeps this bind's calendar, so it changes the same instance that set
            // the cell's text.
            Calendar cal = calendar;

            @Override
            public void onClick(View view) {
                // Copying the model's hour and minute keeps the chosen time of day, so with the
                // model at 20:30, tapping tomorrow gives tomorrow at 20:30.
                cal.set(Calendar.HOUR_OF_DAY, ((TVListingFilterModel) mBaseFilterModel).getCalendar()
                        .get(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, ((TVListingFilterModel) mBaseFilterModel).getCalendar()
                        .get(Calendar.MINUTE));
                mTVLFilterCallBack.setCalendar(cal);
                Calendar mStbCalendar = CommonUtils.getTimeZoneForTVListingFilter(0);
                // The date position is the difference in day of year, and it is corrected across a
                // year end: today Dec 30 (day 364 of 365) and a tap on Jan 2 (day 2) give 2 - 364
                // + 365 = 3.
                int datePosition = cal.get(Calendar.DAY_OF_YEAR) - mStbCalendar.get(Calendar.DAY_OF_YEAR);
                if (cal.get(Calendar.YEAR) > mStbCalendar.get(Calendar.YEAR)) {
                    datePosition += mStbCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                }
                mTVLFilterCallBack.setSelectedDatePosition(datePosition);
                // Only the day of month is compared here, and the model's calendar is read after
                // setCalendar has run. On a match the time position is the tapped slot minus the
                // current slot; on no match it is the tapped slot plus 4 on tablets or plus 2 on
                // phones.
                if (((TVListingFilterModel) mBaseFilterModel).getCalendar()
                        .get(Calendar.DAY_OF_MONTH) == mStbCalendar.get(Calendar.DAY_OF_MONTH)) {
                    mTVLFilterCallBack.setSelectedTimePosition(CommonUtils.getCurrentStbTimeHalfHourSlot(cal) - CommonUtils.getCurrentStbTimeHalfHourSlot(mStbCalendar));
                } else {
                    if (AppUtils.isTabletDevice(mContext)) {
                        mTVLFilterCallBack.setSelectedTimePosition(CommonUtils.getCurrentStbTimeHalfHourSlot(cal) + 4);
                    } else {
                        mTVLFilterCallBack.setSelectedTimePosition(CommonUtils.getCurrentStbTimeHalfHourSlot(cal) + 2);
                    }
                }
                // Rebinding every cell moves the highlight, since each bind reads it again from
                // the model.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The number of cells comes from the guide's day count; each position p stands for today
        // plus p days.
        return AppUtils.getEpgGuideDays();
    }

    /**
     * The views are looked up once per inflated cell and reused on each rebind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dayTextView;
        TextView dateTextView;
        RelativeLayout dateLayout;
        ImageView dateRedTopBar;
        ImageView dateRedBottomBar;

        public ViewHolder(View view) {
            super(view);
            dayTextView = (TextView) view.findViewById(R.id.day_txt);
            dateTextView = (TextView) view.findViewById(R.id.date_txt);
            dateLayout = (RelativeLayout) view.findViewById(R.id.date_layout);
            dateRedTopBar = (ImageView) view.findViewById(R.id.date_red_top_bar);
            dateRedBottomBar = (ImageView) view.findViewById(R.id.date_red_bottom_bar);
        }
    }
}

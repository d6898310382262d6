/*
 * Renders up to 48 half-hour time slots for one day as a RecyclerView grid for a TV listing
 * filter, and reports the tapped slot through TVLFilterCallBack. getItemCount refreshes the
 * set-top-box clock in mStbCalendar and trims the count for the clock's day and for the last day.
 * onBindViewHolder then reads that clock, so a count must be taken before any bind. Each bind
 * derives the cell's time from the filter model's calendar, labels it in 12-hour form and
 * highlights the cell that matches the model's time. A tap writes the cell's time back and rebinds
 * every cell.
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

import java.util.Calendar;

public class TimeFilterGridAdapter extends RecyclerView.Adapter<TimeFilterGridAdapter.ViewHolder> {

    /**
     * Half-hour slots in a full day: 24 hours times 2.
     */
    private static final int TOTAL_TIME_SLOTS = 48;
    /**
     * Rewritten on each bind from the model's calendar, then read again later in the same bind to
     * pick the highlighting rules.
     */
    private boolean isLastDay = false;
    private int timeSelectedPosition;
    private final TVLFilterCallBack _tvlFilterCallBack;
    private Context mContext = null;
    private BaseFilterModel mBaseFilterModel;
    /**
     * Set-top-box current time, reassigned on every getItemCount call and null until the first
     * count.
     */
    private Calendar mStbCalendar;

    public TimeFilterGridAdapter(Context context, TVLFilterCallBack _tvlFilterCallBack, BaseFilterModel baseFilterModel) {
        mContext = context;
        mBaseFilterModel = baseFilterModel;
        this._tvlFilterCallBack = _tvlFilterCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.filter_time_grid_layout, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The cell's time starts from the filter model's calendar and is then shifted by the cell
        // position in 30-minute steps.
        final Calendar calendar = Utils.getCalendar(((TVListingFilterModel)mBaseFilterModel).getCalendar());
        isLastDay = Utils.isLastDay(calendar);
        // On the last day the grid starts at midnight: position 3 sets minute 90, which a lenient
        // Calendar resolves to 01:30.
        if (isLastDay) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, (30 * position));
        } else {
            // A day other than the device's today also counts positions from midnight: at hour 14,
            // position 3 sets minute 30*(3-28) = -750 on top of 14 hours, which resolves to 01:30.
            if (calendar.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                calendar.set(Calendar.MINUTE, 30 * (position - (calendar.get(Calendar.HOUR_OF_DAY) * 2)));
            } else {
                // On the device's today, positions count forward from the model's own time, so the
                // addition can cross midnight.
                calendar.add(Calendar.MINUTE, (30 * position));
            }
        }

        // Labels use the 12-hour HOUR field, so 13:30 shows 1:30 with PM and hour 0 shows as 12.
        boolean isHalfHour = false;
        if (calendar.get(Calendar.MINUTE) >= 30) {
            isHalfHour = true;
        }
        if (calendar.get(Calendar.HOUR) == 0) {
            holder.timeTextView.setText("12" + ((isHalfHour) ? ":30" : ":00"));

        } else {
            holder.timeTextView.setText(String.valueOf(calendar.get(Calendar.HOUR)) + ((isHalfHour) ? ":30" : ":00"));
        }
        holder.amPmTextView.setText(Utils.isAmOrPm(calendar.get(Calendar.AM_PM)));

        // Last-day highlighting. The first cell, always 00:00 here, is chosen when the model's
        // hour equals the box clock's hour. Any cell matching the model's hour and half-hour is
        // chosen. Failing both, the first cell is chosen when the model's slot lies past the box's
        // current slot.
        if (isLastDay) {
            if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.HOUR_OF_DAY) == (mStbCalendar.get(Calendar.HOUR_OF_DAY)) && (!isHalfHour) && (position == 0)) {
                holder.itemView.setSelected(true);
                timeSelectedPosition = position;
                holder.dateRedTopBar.setVisibility(View.VISIBLE);
                holder.dateRedBottomBar.setVisibility(View.VISIBLE);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.filter_btn_selected_color));

            } else if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.HOUR_OF_DAY) == (calendar.get(Calendar.HOUR_OF_DAY)) && ((((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.MINUTE) / 30) == (calendar.get(Calendar.MINUTE) / 30))) {
                holder.itemView.setSelected(true);
                timeSelectedPosition = position;
                holder.dateRedTopBar.setVisibility(View.VISIBLE);
                holder.dateRedBottomBar.setVisibility(View.VISIBLE);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.filter_btn_selected_color));

            } else if (CommonUtils.getCurrentStbTimeSlot(((TVListingFilterModel)mBaseFilterModel).getCalendar()) > CommonUtils.getCurrentStbTimeSlot(mStbCalendar) && (position == 0)) {
                holder.itemView.setSelected(true);
                timeSelectedPosition = position;
                holder.dateRedTopBar.setVisibility(View.VISIBLE);
                holder.dateRedBottomBar.setVisibility(View.VISIBLE);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.filter_btn_selected_color));

            } else {
                holder.itemView.setSelected(false);
                holder.dateRedTopBar.setVisibility(View.INVISIBLE);
                holder.dateRedBottomBar.setVisibility(View.INVISIBLE);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.BlackColor));
            }

        } else {
            // Other days use the dtp colours, and a cell is chosen when its hour and half-hour
            // match the model's.
            if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.HOUR_OF_DAY) == (calendar.get(Calendar.HOUR_OF_DAY)) && ((((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.MINUTE) / 30) == (calendar.get(Calendar.MINUTE) / 30))) {
                holder.itemView.setSelected(true);
                timeSelectedPosition = position;
                holder.dateRedTopBar.setVisibility(View.VISIBLE);
                holder.dateRedBottomBar.setVisibility(View.VISIBLE);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dtp_selected_background_color));

            } else if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.DAY_OF_MONTH) == mStbCalendar.get(Calendar.DAY_OF_MONTH) && (CommonUtils.getCurrentStbTimeSlot(((TVListingFilterModel)mBaseFilterModel).getCalendar()) < CommonUtils.getCurrentStbTimeSlot(calendar)) && (position == 0)) {
                holder.itemView.setSelected(true);
                timeSelectedPosition = position;
                holder.dateRedTopBar.setVisibility(View.VISIBLE);
                holder.dateRedBottomBar.setVisibility(View.VISIBLE);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dtp_selected_background_color));

            } else {
                holder.itemView.setSelected(false);
                holder.dateRedTopBar.setVisibility(View.INVISIBLE);
                holder.dateRedBottomBar.setVisibility(View.INVISIBLE);
                holder.timeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dtp_unselected_background_color));

            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // cal is the very Calendar built for this bind, so each listener keeps its own cell's
            // time.
            Calendar cal = calendar;

            @Override
            public void onClick(View v) {
                // Pins the day to the model's day before handing the time over, since the shifting
                // above may have rolled it into another day.
                cal.set(Calendar.DAY_OF_MONTH, ((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.DAY_OF_MONTH));
                _tvlFilterCallBack.setCalendar(cal);
                // On the box's day the reported position is relative to the box's current
                // half-hour slot, and on other days it is absolute: slots 30 and 28 give position
                // 2.
                if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.DAY_OF_MONTH) == mStbCalendar.get(Calendar.DAY_OF_MONTH)) {
                    _tvlFilterCallBack.setSelectedTimePosition(CommonUtils.getCurrentStbTimeHalfHourSlot(cal) - CommonUtils.getCurrentStbTimeHalfHourSlot(mStbCalendar));
                } else {
                    _tvlFilterCallBack.setSelectedTimePosition(CommonUtils.getCurrentStbTimeHalfHourSlot(cal));
                }
                // Rebinds every cell so the highlight is recomputed from the model's calendar.
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        // Refreshes the box clock that every later bind compares against.
        mStbCalendar = CommonUtils.getTimeZoneForTVListingFilter(0L);

        // Disable the past time slots for today
        if (((TVListingFilterModel)mBaseFilterModel).getCalendar().get(Calendar.DAY_OF_MONTH) == mStbCalendar.get(Calendar.DAY_OF_MONTH)) {
            // If getCurrentStbTimeSlot gives 20, today shows 48 - 20 = 28 slots, and the last day
            // shows 20.
            return (TOTAL_TIME_SLOTS - (CommonUtils.getCurrentStbTimeSlot(mStbCalendar)));
        } else if (Utils.isLastDay(((TVListingFilterModel)mBaseFilterModel).getCalendar())) {
            return (CommonUtils.getCurrentStbTimeSlot(mStbCalendar));
        }

        return TOTAL_TIME_SLOTS;
    }

    /**
     * Holds the five views found once per inflated row, so binds skip the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeTextView;
        TextView amPmTextView;
        RelativeLayout timeLayout;
        ImageView dateRedTopBar;
        ImageView dateRedBottomBar;

        public ViewHolder(View itemView) {
            super(itemView);
            timeTextView = ((TextView) itemView.findViewById(R.id.time_txt));
            amPmTextView = ((TextView) itemView.findViewById(R.id.am_pm_txt));
            timeLayout = ((RelativeLayout) itemView.findViewById(R.id.time_layout));
            dateRedTopBar = (ImageView) itemView.findViewById(R.id.date_red_top_bar);
            dateRedBottomBar = (ImageView) itemView.findViewById(R.id.date_red_bottom_bar);
        }
    }
}

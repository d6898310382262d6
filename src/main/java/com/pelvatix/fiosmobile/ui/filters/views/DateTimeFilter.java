/*
 * Builds a date row and a time row, each a horizontal RecyclerView, inside one inflated layout.
 * All construction happens in the constructor through init, so the view is ready as soon as the
 * constructor returns. Both adapters receive the same context, callback and filter model, and so
 * both work from the same state. Callers later refresh the time row with notifyTimeDataSetChanged
 * and scroll either row to a chosen position, where -1 means nothing is selected.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.adapters.DateFilterGridAdapter;
import com.pelvatix.fiosmobile.ui.filters.adapters.TimeFilterGridAdapter;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;

public class DateTimeFilter {

    private Context mContext;
    private FilterClickListener _filterNotifier;
    private BaseFilterModel _filterModel;
    private View datetimeView;
    RecyclerView.LayoutManager dateHorizontalLayoutManager;
    private RecyclerView.LayoutManager timeHorizontalLayoutManager;
    private RecyclerView mDayGridRecyclerView;
    private RecyclerView mTimeGridRecyclerView;
    private TVLFilterCallBack _tvlFilterCallBack;
    /**
     * Public, so callers can reach the adapters directly, for example to update their data before
     * calling notifyTimeDataSetChanged.
     */
    public DateFilterGridAdapter mDayGridAdapter;
    public TimeFilterGridAdapter mTimeGridAdapter;

    public DateTimeFilter(Context ctx, FilterClickListener filterClickListener, BaseFilterModel baseFilterModel, TVLFilterCallBack mTVLFilterCallBack) {
        mContext = ctx;
        _filterModel = baseFilterModel;
        _filterNotifier = filterClickListener;
        _tvlFilterCallBack = mTVLFilterCallBack;
        init();
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public FilterClickListener getFilterNotifier() {
        return _filterNotifier;
    }

    public void setFilterNotifier(FilterClickListener _filterNotifier) {
        this._filterNotifier = _filterNotifier;
    }

    public View getDateTimeView() {
        return datetimeView;
    }

    public void setDateTimeView(View datetimeView) {
        this.datetimeView = datetimeView;
    }

    private void init() {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        datetimeView = inflater.inflate(R.layout.filter_date_time_layout, null);

        // The cast requires the context to be an Activity; any other Context fails here during
        // construction.
        dateHorizontalLayoutManager = new LinearLayoutManager((Activity)mContext);
        ((LinearLayoutManager)dateHorizontalLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter is built before the RecyclerView is looked up, and the manager is set before
        // the adapter, so the row is laid out horizontally from its first pass.
        mDayGridAdapter = new DateFilterGridAdapter(mContext, _tvlFilterCallBack, _filterModel);
        mDayGridRecyclerView = (RecyclerView) datetimeView.findViewById(R.id.date_recyclerview);
        mDayGridRecyclerView.setLayoutManager(dateHorizontalLayoutManager);
        mDayGridRecyclerView.setAdapter(mDayGridAdapter);

        timeHorizontalLayoutManager = new LinearLayoutManager((Activity)mContext);
        ((LinearLayoutManager)timeHorizontalLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        mTimeGridAdapter = new TimeFilterGridAdapter(mContext, _tvlFilterCallBack, _filterModel);
        mTimeGridRecyclerView = (RecyclerView) datetimeView.findViewById(R.id.time_recyclerview);
        mTimeGridRecyclerView.setLayoutManager(timeHorizontalLayoutManager);
        mTimeGridRecyclerView.setAdapter(mTimeGridAdapter);
    }

    public void notifyTimeDataSetChanged(){
        mTimeGridAdapter.notifyDataSetChanged();
    }

    /**
     * A position of -1 means no selection and leaves the row where it is. Any other value scrolls
     * just far enough to bring that item into view.
     */
    public void timeScrollToPosition(int mTimeSelectedPosition) {
        if (mTimeSelectedPosition != -1)
            ((LinearLayoutManager)timeHorizontalLayoutManager).scrollToPosition(mTimeSelectedPosition);
    }

    /**
     * Same rule as the time row: -1 skips the scroll, and any other position is brought into view.
     */
    public void dateScrollToPosition(int mDateSelectedPosition) {
        if (mDateSelectedPosition != -1)
            ((LinearLayoutManager)dateHorizontalLayoutManager).scrollToPosition(mDateSelectedPosition);
    }
}

/*
 * Inflates a date-picking layout whose grid is filled by a DayGridAdapter. The constructor stores
 * the context, model and callbacks and builds the view at once through init, so getDateView is
 * ready after construction. Selection handling belongs to the adapter, which receives the
 * TVLFilterCallBack and the model. The FilterClickListener is only stored here and exposed through
 * its accessors.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.adapters.DayGridAdapter;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;

/**
 *
 * <p class="Description">   JumpToDateFilter.         </p>
 */

public class JumpToDateFilter {
    private final String TAG = JumpToDateFilter.class.getSimpleName();
    private Context mContext;
    private FilterClickListener _filterNotifier;
    private BaseFilterModel _filterModel;
    private View dateView;
    private GridView mDayGridView;
    /**
     * Public, so callers can reach the adapter directly.
     */
    public DayGridAdapter mDayGridAdapter;
    private TVLFilterCallBack _tvlFilterCallBack;

    public JumpToDateFilter(Context ctx, FilterClickListener filterClickListener,
            BaseFilterModel baseFilterModel,
            TVLFilterCallBack tvlFilterCallBack) {
        mContext = ctx;
        _filterModel = baseFilterModel;
        _filterNotifier = filterClickListener;
        _tvlFilterCallBack = tvlFilterCallBack;
        // init needs the context, model and callback already assigned, so it must come after these
        // fields are set.
        init();
    }

    /**
     * Inflating xml file
     */

    private void init() {
        dateView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.filter_date_layout, null);
        mDayGridView = (GridView) dateView.findViewById(R.id.date_gridview);
        mDayGridAdapter = new DayGridAdapter(mContext, _tvlFilterCallBack, _filterModel);
        mDayGridView.setAdapter(mDayGridAdapter);
        // setNumColumns fixes the grid at seven columns, overriding any count set in the layout
        // file.
        mDayGridView.setNumColumns(7);
    }

    /**
     * Getting context
     */

    public Context getContext() {
        return mContext;
    }

    /**
     * Setting context
     */

    public void setContext(Context mContext) {
        // Replacing the context does not rebuild the view or the adapter, which keep the context
        // they were built with.
        this.mContext = mContext;
    }

    /**
     * Getting filer notifier
     */

    public FilterClickListener getFilterNotifier() {
        return _filterNotifier;
    }

    /**
     * Setting filer notifier
     */

    public void setFilterNotifier(FilterClickListener filterNotifier) {
        this._filterNotifier = filterNotifier;
    }

    /**
     * Getting date view
     */

    public View getDateView() {
        return dateView;
    }

    /**
     * Setting date view
     */

    public void setDateView(View dateView) {
        this.dateView = dateView;
    }
}

package com.pelvatix.fiosmobile.ui.filters.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.adapters.TimeGridAdapter;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.Utils;

/**
 * Filter class to handle Time filter
 * 
 */
public class JumpToTimeFilter {

  // GO TO filter properties
  public TimeGridAdapter mTimeGridAdapter;

  private GridView mTimeGridView;
  private Context mContext;
  private View timeView;
  private BaseFilterModel _filterModel;
  private TVLFilterCallBack _tvlFilterCallBack;
  private FilterClickListener _filterNotifier;

  private final String TAG = JumpToTimeFilter.class.getSimpleName();
  /**
   * Used in init: 8 columns on tablets, 6 on other devices.
   */
  private static final int NUMBER_OF_COLUMNS_TABLET = 8;
  private static final int NUMBER_OF_COLUMNS_MOBILE = 6;

  /**
   * Constructor
   * 
   * @param ctx
   * @param filterClickListener
   * @param baseFilterModel
   * @param tvlFilterCallBack
   */
  public JumpToTimeFilter(Context ctx, FilterClickListener filterClickListener,
      BaseFilterModel baseFilterModel, TVLFilterCallBack tvlFilterCallBack) {
    mContext = ctx;
    _filterModel = baseFilterModel;
    _filterNotifier = filterClickListener;
    _tvlFilterCallBack = tvlFilterCallBack;
    init();

  }

  /**
   * Initialize the required item.
   */
  private void init() {
    LayoutInflater m = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    // The view is inflated without a parent, so the root element's layout_* attributes are ignored
    // until the caller attaches it.
    timeView = m.inflate(R.layout.filter_time_layout, null);

    // time grid view
    mTimeGridView = (GridView) timeView.findViewById(R.id.time_gridview);

    // The adapter gets the same callback and model this filter was built with. The field is public
    // so other classes can reach the adapter.
    mTimeGridAdapter = new TimeGridAdapter(mContext, _tvlFilterCallBack, _filterModel);
    mTimeGridView.setAdapter(mTimeGridAdapter);

    // The column count is fixed once here. It is not recomputed if the device class changes later.
    if (Utils.isTabletDevice(mContext)) {
      mTimeGridView.setNumColumns(NUMBER_OF_COLUMNS_TABLET);
    } else {
      mTimeGridView.setNumColumns(NUMBER_OF_COLUMNS_MOBILE);
    }

  }

  /**
   * Gets mContext.
   * 
   * @return mContext
   */
  public Context getContext() {
    return mContext;
  }

  /**
   * Sets mContext.
   * 
   * @param mContext
   *            the context
   */
  public void setContext(Context mContext) {
    this.mContext = mContext;
  }

  /**
   * Gets _filterNotifier.
   * 
   * @return _filterNotifier
   */
  public FilterClickListener getFilterNotifier() {
    return _filterNotifier;
  }

  /**
   * Sets _filterNotifier.
   * 
   * @param filterNotifier
   *            the filter notifier
   */
  public void setFilterNotifier(FilterClickListener filterNotifier) {
    this._filterNotifier = filterNotifier;
  }

  /**
   * Gets timeView.
   * 
   * @return timeView
   */
  public View getTimeView() {
    return timeView;
  }

  /**
   * Sets timeView.
   * 
   * @param timeView
   *            the time view
   */
  public void setTimeView(View timeView) {
    this.timeView = timeView;
  }

}

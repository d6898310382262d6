/*
 * Shows the set-top boxes in a grid and records which one the user picks. init inflates the layout
 * and binds a SettopBoxAdapter built from the filter model, the box list and this object as its
 * click callback. When the adapter reports a click, onAdapterItemClicked stores that position in
 * the filter model as the selected guide, so the model is shared with the adapter and changed from
 * both sides.
 */
package com.pelvatix.fiosmobile.ui.filters.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.msv.data.FilterModel;
import com.pelvatix.fiosmobile.ui.filters.adapters.SettopBoxAdapter;

import java.util.List;

/**
 * Filter class to handle settop box filter
 * 
 */
public class SettopBoxFilter implements SettopBoxAdapter.AdapterItemClicked {

  private GridView mSetTopBoxGridView;
  private View settopBoxView;
  private Context mContext;
  private FilterModel mFilterModel;
  private FilterClickListener filterClickListener;

  /**
   * Given to the adapter as its data, so grid positions reported in clicks follow this list's
   * order.
   */
  private List<SettopBox> mDvrList;

  /**
   * Constructor
   * 
   * @param ctx
   * @param filterClickListener
   * @param filterModel
   * @param dvrList
   */

  public SettopBoxFilter(Context ctx, FilterClickListener filterClickListener, FilterModel filterModel,
      List<SettopBox> dvrList) {
    // All fields are assigned before init, which reads the context, model and list.
    mContext = ctx;
    this.mFilterModel = filterModel;
    this.mDvrList = dvrList;
    this.filterClickListener = filterClickListener;
    init();
  }

  /**
   * Initialize the required item.
   */
  public void init() {
    // Each call inflates a fresh view and adapter and replaces settopBoxView, so callers must
    // fetch the view again after calling it.
    LayoutInflater m = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    settopBoxView = m.inflate(R.layout.filter_settop_box_layout, null);
    mSetTopBoxGridView = (GridView) settopBoxView.findViewById(R.id.settoppBox_gridview);

    // Passing this as the callback routes grid clicks to onAdapterItemClicked.
    SettopBoxAdapter settopBoxAdapter = new SettopBoxAdapter(mContext, mFilterModel, this, mDvrList);
    mSetTopBoxGridView.setAdapter(settopBoxAdapter);

  }

  /**
   * Gets settopBoxView.
   * 
   * @return settopBoxView
   */
  public View getSettopBoxView() {
    return settopBoxView;
  }

  /**
   * Sets settopBoxView.
   * 
   * @param settopBoxView
   *            the settop box view
   */
  public void setSettopBoxView(View settopBoxView) {
    this.settopBoxView = settopBoxView;
  }

  /**
   * Gets mContext.
   * 
   * @return mContext
   */
  public Context getmContext() {
    return mContext;
  }

  /**
   * Sets mContext.
   * 
   * @param mContext
   *            the context
   */
  public void setmContext(Context mContext) {
    this.mContext = mContext;
  }

  /**
   * Gets filterClickListener.
   * 
   * @return filterClickListener
   */
  public FilterClickListener getFilterClickListener() {
    return filterClickListener;
  }

  /**
   * Sets filterClickListener.
   */
  public void setFilterClickListener(FilterClickListener filterClickListener) {
    this.filterClickListener = filterClickListener;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelvatix.fiosmobile.ui.filters.adapters.SettopBoxAdapter.
   * AdapterItemClicked#onAdapterItemClicked(int)
   */
  @Override
  public void onAdapterItemClicked(int selectedDvrPosition) {
    // The adapter's click position is stored as is, with no bounds check against mDvrList.
    mFilterModel.setSelectedGuideFor(selectedDvrPosition);
  }

}

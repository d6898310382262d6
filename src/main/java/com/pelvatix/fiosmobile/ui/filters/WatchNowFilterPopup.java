package com.pelvatix.fiosmobile.ui.filters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.LiveTvFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.filters.utils.Utils;
import com.pelvatix.fiosmobile.ui.filters.views.CategoryFilter;
import com.pelvatix.fiosmobile.ui.filters.views.FilterActionEvent;
import com.pelvatix.fiosmobile.ui.filters.views.HDFilter;
import com.pelvatix.fiosmobile.ui.filters.views.SortFilterLayout;
import com.pelvatix.fiosmobile.ui.filters.views.ViewFilter;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Popup for the Watch Now screen with a View tab on the left button and a Sort tab on the right
 * button; the center button is hidden. Selections are written into the model, which is cast to
 * LiveTvFilterModel, and are sent to mHandler.
 */
public class WatchNowFilterPopup extends BaseFilterPopup{
	private static final String TAG = WatchNowFilterPopup.class.getSimpleName();
	private FilterActionEvent mActionEvent;
	
	/**constructor
	 * @param context
	 */
	public WatchNowFilterPopup(Context context) {
		super(context);
	}
	/**constructor
	 * @param context
	 * @param handler
	 */
	public WatchNowFilterPopup(Context context, Handler handler) {
		super(context, handler);
	}
	/**constructor
	 * @param context
	 * @param handler
	 * @param baseFilterModel
	 */
	public WatchNowFilterPopup(Context context, Handler handler, BaseFilterModel baseFilterModel) {
		super(context, handler, baseFilterModel);
	}
	
	/**
	 * Function to show WatchNow Filter Popup window
	 * @param anchor - Base view on which popup needs to be displayed.
	 */
	public void showWatchNowFilterPopupWindow(View anchor) {
		button = anchor;
		// Tablets size the popup to its content; phones span the full width.
		int popupWidth = (Utils.isTabletDevice(mContext) ? LayoutParams.WRAP_CONTENT
				: LayoutParams.MATCH_PARENT);
		showPopupWindow(R.layout.popup_view_layout, popupWidth, LayoutParams.WRAP_CONTENT,
				true);
		// Opens on the View tab with Apply and Cancel shown.
		showFilters(FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, true);
	}

	/**
	 * Function to show WatchNow Filter Popup window
	 * @param anchor base view 
	 * @param filterID - filter id for initialization
	 * @param showButtons - Flag to show the popup buttons
	 * @param isApplyEnabled - Flag to control visibility of Apply and Cancel buttons
	 */
	public void showWatchNowFilterPopupWindow(View anchor,
			FilterConstants.FilterID filterID, boolean showButtons, boolean isApplyEnabled) {
		button = anchor;
		int popupWidth = (Utils.isTabletDevice(mContext) ? LayoutParams.WRAP_CONTENT
				: LayoutParams.MATCH_PARENT);
		showPopupWindow(R.layout.popup_view_layout, popupWidth, LayoutParams.WRAP_CONTENT,
				showButtons);
		showFilters(filterID, isApplyEnabled);
		// leftButton can be null here, so the View tab is marked selected only when it exists.
		if(null != leftButton){
			leftButton.setSelected(true);
		}
	}

	/**
	 * When User clicks on leftButton
	 */
	@Override
	public void onLeftButtonClick() {
		showFilters(FilterConstants.FilterID.WATCH_NOW_FILTER_VIEW, true);
	}

	/**
	 * When User clicks on centerButton - Not Valid For WatchNow
	 */
	@Override
	public void onCenterButtonClick() {
		MsvLog.i(TAG,"onCenterButtonClick");
	}

	/**
	 * When User clicks on rightButton
	 */
	@Override
	public void onRightButtonClick() {
		// Apply and Cancel are hidden on the Sort tab because a sort choice is applied at once in
		// notifyParentFilter.
		showFilters(FilterConstants.FilterID.WATCH_NOW_FILTER_SORT, false);
	}

	/**
	 * When User clicks on ApplyButton
	 */
	@Override
	public void applyFilter() {
		// Nothing is sent without a model. If a selection was recorded, its screen id goes in
		// arg1; otherwise the fixed id 123 is sent.
		if (null != mBaseFilterModel) {
			if (null != mActionEvent) {
				applyFilter(mActionEvent.getScreenId(), mActionEvent);
			} else {
				isFilterPopupShown = false;
				Message msg = Message.obtain();
				// Apply click id
				msg.arg1 = FilterConstants.NO_FILTER_APPLIED;
				msg.obj = mBaseFilterModel;
				mHandler.sendMessage(msg);
			}
		}
	}

/**Initialize or show the corresponding filter
 * 
 * @param filterID Filter id
 * @param enableApplyButton Flag to show the Apply and Cancel buttons
 */
	private void showFilters(FilterConstants.FilterID filterID,
			boolean enableApplyButton) {
		// Relabels the buttons before the content is swapped; this does nothing until
		// isUIInitialized is true.
		initScreen();
		//Show the corresponding filter
		switch (filterID) {
		case WATCH_NOW_FILTER_VIEW:
			showWatchNowViewFilter();
			break;

		case WATCH_NOW_FILTER_SORT:
			showWatchNowSortFilter();
			break;
		default:
			break;
		}
		// cancelButton is used without a null check, so it must exist whenever applyButton does.
		if(null!=applyButton){
		if (enableApplyButton) {
			applyButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			applyButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		 }
		}
	}
/**Initialize the screen disabling the midbutton
 * 
 */
	private void initScreen() {
		if (isUIInitialized) {
	        leftButton.setText(mContext.getResources().getString(R.string.view_caps));
	        centerButton.setVisibility(View.GONE);
	        rightButton.setText(mContext.getResources().getString(R.string.filter_button_sort_caps));
	    }
	}
/**WatchNow View View Filter
 * 
 */
	private void showWatchNowViewFilter(){
		
		if(null != optionsView){
	        // Clears the previous tab's views so only one tab's content is shown at a time.
	        optionsView.removeAllViews();

	        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View popupView = inflater.inflate(R.layout.view_layout, null);

	        LinearLayout llViewFilter = (LinearLayout) popupView.findViewById(R.id.incl_settopbox_layout);
	        LinearLayout llHDFilter = (LinearLayout) popupView.findViewById(R.id.incl_view_layout);

	        LinearLayout llCategoryFilter = (LinearLayout) popupView.findViewById(R.id.incl_category_layout);

	        
	        //Initialize View Filter
	        ViewFilter viewFilter = new ViewFilter(mContext, this, mBaseFilterModel);
	        viewFilter.initializeWatchNowView();

	        //Initialize HD Filter
	        HDFilter hdFilter = new HDFilter(mContext, this, mBaseFilterModel);
	        hdFilter.initializeHDView(mContext.getString(R.string.view_wn_watchnow));

	        //Initialize Category Filter
	        CategoryFilter categoryFilter = new CategoryFilter(mContext, mBaseFilterModel);
	        categoryFilter.initializeWatchNowCategoryView();
	        categoryFilter.setBaseFilterModel(null);
	        categoryFilter.setFilterClickListener(this);
	        categoryFilter.hideOnWatchNowFilter();
	        // Add Views
	        llViewFilter.addView(viewFilter.getFilterView());
	        llHDFilter.addView(hdFilter.getFilterView());
	        llCategoryFilter.addView(categoryFilter.getCatFilterView());
	        
	        optionsView.addView(popupView);
		}
	}
	/**Show WatchNow sort Filter Layout
	 * 
	 */
	private void showWatchNowSortFilter(){
		if(null != optionsView){
	        optionsView.removeAllViews();

	        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View popupView = inflater.inflate(R.layout.view_layout, null);

	        // The sort view reuses view_layout and goes into its incl_view_layout container.
	        LinearLayout llViewFilter = (LinearLayout) popupView.findViewById(R.id.incl_view_layout);

	        SortFilterLayout sortFilter = new SortFilterLayout(mContext, this, mBaseFilterModel);
	        sortFilter.initializeWatchNowSortView();
	        // Add Views
	        llViewFilter.addView(sortFilter.getSortFilterView());
	        
	        optionsView.addView(popupView);
		}
	}
	/**
	 * Event Listener callback function when User made any selection in Filter.
	 */
	@Override
	public void notifyParentFilter(BaseFilterModel baseFilterModel, FilterActionEvent actionEvent) {
		// Null events are ignored. Any other event is kept so a later Apply can send its screen
		// id, even if the id is not handled below.
		if (null != actionEvent) {
			mActionEvent = actionEvent;
			switch (actionEvent.getScreenId()) {
			// Category
			case FilterConstants.WATCH_NOW_CATEGORY_FILTER:
				((LiveTvFilterModel) mBaseFilterModel).setCategory(actionEvent.getMessage());
				break;
			// View
			case FilterConstants.WATCH_NOW_VIEW_FILTER:
				((LiveTvFilterModel) mBaseFilterModel).setSelectedViewIndex(actionEvent.getSelectedIndex());
				break;
			// Sort by
			case FilterConstants.WATCH_NOW_SORT_FILTER:
				((LiveTvFilterModel) mBaseFilterModel).setSortOption(actionEvent.getMessage());
				// A sort choice applies right away and marks the popup as no longer shown.
				applyFilter(actionEvent.getScreenId(), actionEvent);
				break;
			// HD
			case FilterConstants.WATCH_NOW_HD_FILTER:
				((LiveTvFilterModel) mBaseFilterModel).setSelectedHDIndex(actionEvent.getSelectedIndex());
				break;
			default:
				break;
			}
		}
	}
	/**applyFilter()
	 * Method to apply the filters.
	 * @param screenID 
	 * @param actionEvent
	 */
	private void applyFilter(int screenID, FilterActionEvent actionEvent) {
        // The handler receives the screen id in arg1 and the model in obj; mHandler must be
        // non-null.
        isFilterPopupShown = false;
        Message msg = Message.obtain();
		msg.arg1 = screenID;
		msg.obj = mBaseFilterModel;
		mHandler.sendMessage(msg);

	}
}

/*
 * Filter popup for TV listings with three tabs: left shows date/time, center shows a
 * jump-to-channel keypad, and right shows view, HD and category filters. Each tab click calls
 * showFilters again, which replaces the options content and sets whether apply and cancel are
 * visible. Child views get this object as callback and report through notifyParentFilter, which
 * writes their choices into mBaseFilterModel cast to TVListingFilterModel. applyFilter posts the
 * model to mHandler. The date/time callbacks round the chosen time to a half hour and remember
 * list positions so scrolling is restored when the tab is rebuilt.
 */
package com.pelvatix.fiosmobile.ui.filters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.model.TVListingFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants.FilterID;
import com.pelvatix.fiosmobile.ui.filters.utils.Utils;
import com.pelvatix.fiosmobile.ui.filters.views.CategoryFilter;
import com.pelvatix.fiosmobile.ui.filters.views.DateTimeFilter;
import com.pelvatix.fiosmobile.ui.filters.views.FilterActionEvent;
import com.pelvatix.fiosmobile.ui.filters.views.HDFilter;
import com.pelvatix.fiosmobile.ui.filters.views.JumpToChannel;
import com.pelvatix.fiosmobile.ui.filters.views.TVLFilterCallBack;
import com.pelvatix.fiosmobile.ui.filters.views.ViewFilter;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.Calendar;

/**
 * TVListing Filter Popup
 */
public class TVListingFilterPopup extends BaseFilterPopup implements TVLFilterCallBack {

	private static final String TAG=TVListingFilterPopup.class.getSimpleName();

	// Selected positions
	private int mTimeSelectedPosition = -1;
	private int mDateSelectedPosition = -1;
	//filters
	private DateTimeFilter jumpToDateTimeFilter;	
	

	public TVListingFilterPopup(Context context){
		super(context);
	}
	/**
	 * This constructor is used to apply filter
	 * @param context
	 * @param FilterResultHandler
	 */
	public TVListingFilterPopup(Context context, Handler FilterResultHandler) {
		super(context,FilterResultHandler);
	}

	public TVListingFilterPopup(Context context, Handler FilterResultHandler,  BaseFilterModel theBaseFilterModel) {
		super(context,FilterResultHandler,theBaseFilterModel);
	}

	/**
	 *  Construct the filter view based on the screen id and call showPopupWindow to populate the action button
	 */
	public void showFilterPopupWindow(View anchor){
		super.button =anchor;
		super.showPopupWindow( R.layout.popup_view_layout, Utils.isTabletDevice(mContext) ? LayoutParams.WRAP_CONTENT :  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		// The default opening shows the view tab, so the right button is marked selected to match
		// the content.
		showFilters(FilterID.VIEW_FILTER, FilterID.HD_FILTER,true);
		if(rightButton != null)
			rightButton.setSelected(true);

	}

	public void showFilterPopupWindow(View anchor, FilterID viewFilterID, FilterID hdFilterID, boolean isShowButtons, boolean isApplyButtonEnabled){
		super.button =anchor;
		super.showPopupWindow( R.layout.popup_view_layout, Utils.isTabletDevice(mContext) ? LayoutParams.WRAP_CONTENT :  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,isShowButtons);
		showFilters(viewFilterID, hdFilterID, isApplyButtonEnabled);

	}
	/**
	 * Click events for Buttons
	 */
	public void onLeftButtonClick() {
		// Apply and cancel are visible for date/time but hidden for the keypad, which applies
		// through notifyParentFilter's JUMP_TO_CHANNEL case.
		showFilters(FilterID.DATE_TIME_FILTER, null,true);
	}


	public void onCenterButtonClick() {
		showFilters(FilterID.JUMP_TO_CHANNEL,null,false);
	}


	public void onRightButtonClick() {
		showFilters(FilterID.VIEW_FILTER, FilterID.HD_FILTER,true);
	}


	/**
	 * Apply the filter
	 */
	public void applyFilter(){
		isFilterPopupShown=false;
		Message msg = Message.obtain();
		// arg1 is always 1 here, unlike the DVR popup, which sends the screen id.
		msg.arg1 = 1;
		msg.obj=mBaseFilterModel;
		mHandler.sendMessage(msg);		
	}


	/**
	 * VIEW_FILTER builds content only when hdFilterID is HD_FILTER; with any other value,
	 * including null, the previous options content stays.
	 */
	private void showFilters(FilterID viewFilterID, FilterID hdFilterID, boolean isApplyButtonEnabled){
		switch(viewFilterID){
		case DATE_TIME_FILTER:
			showDateTimeFilter();
			break;
		case JUMP_TO_CHANNEL:
			showJumpToChannelFilter();
			break;
		case VIEW_FILTER:
			if(hdFilterID == FilterID.HD_FILTER)
				showTVLViewFilter();
			break;
		default: 
			break;
		}
		if(applyButton != null){
			if(isApplyButtonEnabled){
				applyButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
			}else {
				applyButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
			}
		}

	}


	private void showTVLViewFilter(){
		if(optionsView != null){
			optionsView.removeAllViews();
			LayoutInflater inflater = (LayoutInflater)mContext.getApplicationContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_layout, null);
			// The view, HD and category filters each go into their own container inside the one
			// inflated view_layout.
			LinearLayout llViewFilter = (LinearLayout)view.findViewById(R.id.incl_settopbox_layout);
			LinearLayout llHDFilter = (LinearLayout)view.findViewById(R.id.incl_view_layout);
			LinearLayout llCategoryFilter = (LinearLayout)view.findViewById(R.id.incl_category_layout);
			ViewFilter viewFilterView = new ViewFilter(mContext, this,mBaseFilterModel);
			viewFilterView.initializeTVLView();

			HDFilter hdFilterView = new HDFilter(mContext, this,mBaseFilterModel);
			hdFilterView.initializeHDView(mContext.getString(R.string.tv_listing_text));

			((TVListingFilterModel)mBaseFilterModel).setSelectedCategory(TVLisitngUtils.getTvListingsFilterCategory());
			((TVListingFilterModel)mBaseFilterModel).setSelectedCategoryIndex(TVLisitngUtils.getTvListingsFilterCategoryIndex());

			CategoryFilter categoryFilterView = new CategoryFilter(mContext,mBaseFilterModel);
			categoryFilterView.initializeTVLCategoryView();
			// Unlike the other filters, the category filter receives its listener through a setter
			// rather than its constructor.
			categoryFilterView.setFilterClickListener(this);
			llViewFilter.addView(viewFilterView.getFilterView());
			llHDFilter.addView(hdFilterView.getFilterView());
			llCategoryFilter.addView(categoryFilterView.getCatFilterView());
			optionsView.addView(view);
		}
	}

	private void showJumpToChannelFilter(){
		if(optionsView != null){
			optionsView.removeAllViews();
			JumpToChannel channelKeyPad = new JumpToChannel(mContext,this,mBaseFilterModel);			
			optionsView.addView(channelKeyPad.getChannelKeypadView());

		}
	}


	private void showDateTimeFilter(){
		if(optionsView != null){
			optionsView.removeAllViews();
			LayoutInflater inflater = (LayoutInflater)mContext.getApplicationContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.datetime_layout, null);
			LinearLayout llDateTimeFilter = (LinearLayout)view.findViewById(R.id.incl_date_layout);
			jumpToDateTimeFilter = new DateTimeFilter(mContext, this,mBaseFilterModel,this);

			llDateTimeFilter.addView(jumpToDateTimeFilter.getDateTimeView());
			// Scrolling is restored from positions recorded by the callbacks, or -1 on first
			// display.
			jumpToDateTimeFilter.dateScrollToPosition(mDateSelectedPosition);
			jumpToDateTimeFilter.timeScrollToPosition(mTimeSelectedPosition);
			optionsView.addView(view);
		}
	}

	@Override
	public void notifyParentFilter(BaseFilterModel baseFilterModel,FilterActionEvent filterActionEvent){
		if(filterActionEvent != null){
			// The view, HD, category and channel cases only store the selection in the model;
			// nothing is sent until applyFilter runs.
			switch(filterActionEvent.getScreenId()){
			case FilterConstants.TV_LISTING_VIEW_FILTER:
				((TVListingFilterModel)mBaseFilterModel).setSelectedViewIndex(filterActionEvent.getSelectedIndex());
				break;
			case FilterConstants.TV_LISTING_HD_FILTER:
				((TVListingFilterModel)mBaseFilterModel).setSelectedHDIndex(filterActionEvent.getSelectedIndex());
				break;
			case FilterConstants.TV_LISTING_CATEGORY_FILTER:
				((TVListingFilterModel)mBaseFilterModel).setSelectedCategoryIndex(filterActionEvent.getSelectedIndex());
				((TVListingFilterModel)mBaseFilterModel).setSelectedCategory(filterActionEvent.getMessage());
				break;
			case FilterConstants.JUMP_TO_CHANNEL:
				// A jump-to-channel event applies at once and posts the model without waiting for
				// the apply button.
				applyFilter();
				break;
			case FilterConstants.TV_LISTING_CHANNEL_FILTER:
				((TVListingFilterModel)mBaseFilterModel).setChannel(filterActionEvent.getSelectedChannel());
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void setCalendar(Calendar calendar) {
		boolean mMinutePlus;
		int mcurrentMinute = calendar.get(Calendar.MINUTE);

		if(mcurrentMinute >= 30 )
			mMinutePlus = true;
		else
			mMinutePlus = false;

		if(mMinutePlus)
			calendar.set(Calendar.MINUTE,30);
		else
			calendar.set(Calendar.MINUTE,0);
		MsvLog.e(TAG,calendar.getTime().toString());

		((TVListingFilterModel)mBaseFilterModel).setCalendar(calendar);

		// This needs jumpToDateTimeFilter, which showDateTimeFilter creates.
		jumpToDateTimeFilter.notifyTimeDataSetChanged();
	}

	@Override
	public void setSelectedTimePosition(int position) {
		// The position is kept for the next rebuild and also applied to the live view if it
		// exists.
		mTimeSelectedPosition =position;	
		if( jumpToDateTimeFilter  != null)
			jumpToDateTimeFilter.timeScrollToPosition(mTimeSelectedPosition);
	}

	@Override
	public void setSelectedDatePosition(int position) {
		// The date position is only stored; showDateTimeFilter applies it on the next rebuild.
		mDateSelectedPosition =position;	
	}
}

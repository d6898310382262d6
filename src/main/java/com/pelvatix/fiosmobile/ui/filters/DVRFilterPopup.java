/*
 * Popup for the DVR list that offers only a sort option. showFilterPopupWindow sets the anchor,
 * lets the base class build the window, then showFilters fills optionsView with a SortFilter view
 * and shows or hides apply and cancel. SortFilter reports back through notifyParentFilter with
 * this object as listener. For the DVR sort screen id, the model is posted to mHandler in a
 * Message whose arg1 is that screen id. The tab hooks and the no-argument applyFilter only log.
 */
package com.pelvatix.fiosmobile.ui.filters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants.FilterID;
import com.pelvatix.fiosmobile.ui.filters.utils.Utils;
import com.pelvatix.fiosmobile.ui.filters.views.FilterActionEvent;
import com.pelvatix.fiosmobile.ui.filters.views.FilterClickListener;
import com.pelvatix.fiosmobile.ui.filters.views.SortFilter;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.ArrayList;

/**
 * DVR Filter Popup
 */
public class DVRFilterPopup extends BaseFilterPopup implements FilterClickListener {

	private static final String TAG=DVRFilterPopup.class.getSimpleName();


	//Window
	private PopupWindow popupWindow ;

	ArrayList<BaseAdapter> _timeCallBackList;

	/**
	 * The default listener only logs the dismissal; setPopUpDismissListener replaces it.
	 */
	private OnDismissListener mPopUpDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			MsvLog.i(TAG,"onDismiss");
		}
	};

	public DVRFilterPopup(Context context){
		super(context);
	}
	/**
	 * This constructor is used to apply filter
	 * @param context
	 * @param FilterResultHandler
	 */
	public DVRFilterPopup(Context context, Handler FilterResultHandler) {
		super(context,FilterResultHandler);

	}

	/**
	 * Only this constructor runs initSelectedValues, which currently just logs.
	 */
	public DVRFilterPopup(Context context, Handler FilterResultHandler,  BaseFilterModel theBaseFilterModel) {
		super(context,FilterResultHandler,theBaseFilterModel);
		initSelectedValues();
	}


	@Override
	public void onLeftButtonClick() {
		MsvLog.i(TAG,"onLeftButtonClick");
	}

	@Override
	public void onCenterButtonClick() {
		MsvLog.i(TAG,"onCenterButtonClick");
	}

	@Override
	public void onRightButtonClick() {
		MsvLog.i(TAG,"onRightButtonClick");
	}


	private void initSelectedValues(){
		MsvLog.i(TAG,"initSelectedValues");
	}

	/**
	 *  Construct the filter view based on the screen id and call showPopupWindow to populate the action button
	 */
	public void showFilterPopupWindow(View anchor){
		super.button =anchor;
		// Width is WRAP_CONTENT on tablets and MATCH_PARENT on phones. DATE_TIME_FILTER hits the
		// default branch in showFilters, so the options area keeps its inflated content and only
		// apply and cancel are made visible.
		super.showPopupWindow( R.layout.popup_view_layout, Utils.isTabletDevice(mContext) ? LayoutParams.WRAP_CONTENT :  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		showFilters(FilterID.DATE_TIME_FILTER, true);
	}

	public void showFilterPopupWindow(View anchor, FilterID filterID,boolean isShowButtons,boolean isApplyButtonEnabled){
		super.button =anchor;
		super.showPopupWindow( R.layout.popup_view_layout, Utils.isTabletDevice(mContext) ? LayoutParams.WRAP_CONTENT :  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,isShowButtons);
		showFilters(filterID, isApplyButtonEnabled);

	}

	public OnDismissListener getPopUpDismissListener() {
		return mPopUpDismissListener;
	}

	public void setPopUpDismissListener(OnDismissListener mPopUpDismissListener) {
		this.mPopUpDismissListener = mPopUpDismissListener;
	}




	/**
	 * Only DVR_FILTER_SORT puts content into the options area; every other id leaves it unchanged.
	 */
	private void showFilters( FilterID filterID,boolean isApplyButtonEnabled){
		switch(filterID){
		case DVR_FILTER_SORT:
			showDVRViewFilter();
			break;
		default:
			break;
		}
		
		// applyButton is null until showPopupWindow has run; cancelButton is assumed to be set
		// whenever applyButton is.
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
	

	/**
	 * Show the DVR View Filter Dialog
	 */
	private void showDVRViewFilter(){
		if(optionsView != null){
			// Clearing first lets repeated calls replace the sort view instead of stacking copies.
			optionsView.removeAllViews();
			LayoutInflater inflater = (LayoutInflater)mContext.getApplicationContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_layout, null);
			LinearLayout llSortFilter = (LinearLayout)view.findViewById(R.id.incl_view_layout);
			// Passing this as the listener is how sort selections come back through
			// notifyParentFilter.
			SortFilter viewFilterView = new SortFilter(mContext, this,mBaseFilterModel);
			viewFilterView.initializeDVRView();
			llSortFilter.addView(viewFilterView.getSortView());
			optionsView.addView(view);
		}
	}

	@Override
	public void notifyParentFilter(BaseFilterModel baseFilterModel,FilterActionEvent filterActionEvent){
		// The model is replaced before the event is checked, so a null event or an unlisted screen
		// id still updates the stored model.
		this.mBaseFilterModel = baseFilterModel;

		if(filterActionEvent != null){
			switch(filterActionEvent.getScreenId()){
			case FilterConstants.DVR_SORT_FILTER:
				mBaseFilterModel= baseFilterModel;
				applyFilter(filterActionEvent.getScreenId(), filterActionEvent);
				break;

			default:
				break;
			}
		}
	}
	public BaseFilterModel getBaseFilterModel() {
		return mBaseFilterModel;
	}

	/**
	 * filterId becomes arg1 so the handler can tell which screen produced the result. mHandler
	 * must have come from the two- or three-argument constructor.
	 */
	private void applyFilter(int filterId, FilterActionEvent filterActionEvent){
		// Only the flag is cleared; the window itself is not dismissed here.
		isFilterPopupShown = false;
		Message msg = Message.obtain();
		msg.arg1 = filterId;
		msg.obj=mBaseFilterModel;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void applyFilter() {
		MsvLog.i(TAG,"applyFilter");
	}


	@Override
	public PopupWindow getPopupWindow() {
		return popupWindow != null ? popupWindow : super.getPopupWindow();
	}

	@Override
	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void setBaseFilterModel(BaseFilterModel mBaseFilterModel) {
		this.mBaseFilterModel = mBaseFilterModel;
	}

}

/*
 * Abstract base for the filter popups: showPopupWindow inflates a layout into a PopupWindow
 * dropped below the `button` anchor, looks up the options container and five buttons, and attaches
 * the single shared filterClickListener to all of them. Each click clears the selection on the
 * left, center and right tab buttons and marks the clicked Button as selected. It then routes to
 * the abstract tab hooks, to applyFilter, or to dismissPopupWindow. Subclasses must set `button`
 * and then call showPopupWindow before using any of the view fields, which stay null until then.
 */
package com.pelvatix.fiosmobile.ui.filters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.filters.model.BaseFilterModel;
import com.pelvatix.fiosmobile.ui.filters.utils.FilterConstants;
import com.pelvatix.fiosmobile.ui.filters.views.FilterClickListener;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;

/**
 * Base Filter Popup
 */
public abstract class BaseFilterPopup implements FilterClickListener {

	//variables
	protected Context mContext;
	//Handlers
	protected Handler mHandler;
	//Window
	protected PopupWindow popupWindow ;
	//View
	protected View button;
	//Layouts
	protected LinearLayout optionsView;
	// Buttons
	protected FIOSButton leftButton;
	protected FIOSButton centerButton;
	protected FIOSButton rightButton;
	protected FIOSButton applyButton;
	protected FIOSButton cancelButton;
	// Constants
	protected FilterConstants.FilterID mFilterID;
	// model
	protected BaseFilterModel mBaseFilterModel;
	//Status
	protected boolean isUIInitialized = false;
	/**
	 * showPopupWindow never sets this to true; it becomes true only through setFilterPopupShown,
	 * while dismissPopupWindow and the subclasses' apply paths set it back to false.
	 */
	protected boolean isFilterPopupShown = false;

	protected static final String TAG=BaseFilterPopup.class.getSimpleName();

	/**
	 * mHandler and mBaseFilterModel stay null here; use the two- or three-argument forms when the
	 * subclass must post results to a handler.
	 */
	public BaseFilterPopup(Context context){
		this.mContext = context;
	}
	/**
	 * This constructor is used to apply filter
	 * @param context
	 * @param FilterResultHandler
	 */
	public BaseFilterPopup(Context context, Handler FilterResultHandler) {
		this.mContext = context;
		this.mHandler = FilterResultHandler;
	}

	public BaseFilterPopup(Context context,  Handler FilterResultHandler,  BaseFilterModel theBaseFilterModel) {
		this.mContext = context;
		this.mBaseFilterModel=theBaseFilterModel;
		this.mHandler = FilterResultHandler;
	}

	/**
	 * @param layout
	 * @param width
	 * @param height
	 * @param isButtonsRequired
	 */
	protected void showPopupWindow(int layout, int width, int height, boolean isButtonsRequired) {

		// The layout is inflated with no parent, so its root's own layout params are ignored and
		// the width and height passed to the PopupWindow decide its size.
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(layout, null);  
		popupWindow = new PopupWindow(popupView,  width,  height);  

		// The layout must contain every id looked up here, because the setOnClickListener calls
		// below dereference each button without a null check.
		optionsView = (LinearLayout)popupWindow.getContentView().findViewById(R.id.optionsView);  

		leftButton = (FIOSButton)popupWindow.getContentView().findViewById(R.id.left_btn);  
		centerButton = (FIOSButton)popupWindow.getContentView().findViewById(R.id.center_btn);  
		rightButton = (FIOSButton)popupWindow.getContentView().findViewById(R.id.right_btn);

		applyButton = (FIOSButton)popupWindow.getContentView().findViewById(R.id.apply_btn);
		cancelButton = (FIOSButton)popupWindow.getContentView().findViewById(R.id.cancel_btn);

		leftButton.setOnClickListener(filterClickListener);
		centerButton.setOnClickListener(filterClickListener);
		rightButton.setOnClickListener(filterClickListener);

		applyButton.setOnClickListener(filterClickListener);
		cancelButton.setOnClickListener(filterClickListener);

		// Only the button row is hidden; the listeners stay attached to buttons the user cannot
		// see.
		if(!isButtonsRequired){
			popupWindow.getContentView().findViewById(R.id.popup_button_layout).setVisibility(View.GONE);
		}

		// A background drawable is set together with setOutsideTouchable so that touches outside
		// the window dismiss it.
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.filter_dropdown));  
		popupWindow.setOutsideTouchable(true);  
		// The window drops down from `button`, so the anchor must be set first; x offset is 0 and
		// y offset comes from a dimension resource.
		popupWindow.showAsDropDown(button,0,mContext.getResources().getDimensionPixelOffset(R.dimen.filter_popup_background_Adjustment_yOffset));
		popupWindow.setTouchable(true);  
		popupWindow.setFocusable(true);  

		// This is set only after every view has been looked up, so resetButtonStatus never touches
		// a null tab button.
		isUIInitialized = true;
	}

	/**
	 * Reset comes first, so after tapping left and then center, only center remains selected.
	 * Apply and cancel are also marked selected if they are Buttons, but the reset only ever
	 * clears the three tab buttons.
	 */
	protected View.OnClickListener filterClickListener  = new View.OnClickListener() {  
		public void onClick(View v) {  
			resetButtonStatus();
			if(v instanceof Button){
				((Button)v).setSelected(true);
			}
			// Clicks on views whose ids are not listed fall through and do nothing beyond the
			// selection change.
			switch(v.getId())
			{
			case R.id.left_btn:
				onLeftButtonClick();
				break;
			case R.id.center_btn:
				onCenterButtonClick();
				break;
			case R.id.right_btn:
				onRightButtonClick();
				break;
			case R.id.apply_btn:
				applyFilter();
				break;
			case R.id.cancel_btn:
				dismissPopupWindow();
				break;
			}		
		}  
	};
	
	/**
	 * Click events for Buttons
	 */
	public abstract void onLeftButtonClick();

	public abstract void onCenterButtonClick();

	public abstract void onRightButtonClick();
	
	 /**
     * Reset button
     */
	protected void resetButtonStatus(){
		if(isUIInitialized){
			leftButton.setSelected(false);
			centerButton.setSelected(false);
			rightButton.setSelected(false);
		}
	}
	
	/**
	 * Apply the filter
	 */
	public abstract void applyFilter();


	/**
	 * This method will dismiss the Filter popup window
	 */
	public void dismissPopupWindow() {
		// The guard makes repeated calls harmless; the flag is cleared only when a visible window
		// is actually dismissed.
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			isFilterPopupShown = false;
		}
	}
	
	/**
	 * getmFilterModel, setmFilterModel and setBaseFilterModel all read or write the same
	 * mBaseFilterModel field.
	 */
	public BaseFilterModel getmFilterModel() {
		return mBaseFilterModel;
	}

	public void setmFilterModel(BaseFilterModel mFilterModel) {
		this.mBaseFilterModel = mFilterModel;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public boolean isFilterPopupShown() {
		return isFilterPopupShown;
	}

	public void setFilterPopupShown(boolean isFilterPopupShown) {
		this.isFilterPopupShown = isFilterPopupShown;
	}

	public void setBaseFilterModel(BaseFilterModel mBaseFilterModel) {
		this.mBaseFilterModel = mBaseFilterModel;
	}

}

package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/*
 * The factory class which will create the class instance for each view based on the view enum. 
 * Since each view have its own type of implementation the objects are initialized on runtime
 */
public class EPGViewFactory {
	private static final String TAG = EPGViewFactory.class.getSimpleName(); 
	
	/**
	 * Any viewType without a case, including the EPG_HD_* values, falls back to the All view, so
	 * the result is never null.
	 */
	public static AbstractEPGView getEPGView (int viewType) {
		
		MsvLog.d(TAG, "Selected type : "+viewType);
		AbstractEPGView viewInstance;
		switch (viewType) {
			case EPGView.EPG_VIEW_ALL:
				viewInstance = new EPGViewAll();
				break;
				
				
			case EPGView.EPG_VIEW_LIVE_TV:
				viewInstance = new EPGViewLiveTV();
				break;
				
			case EPGView.EPG_VIEW_FAVORITE:
				viewInstance = new EPGViewFavorite();
				break;
				
			case EPGView.EPG_VIEW_SUBSCRIBE:
				viewInstance = new EPGViewSubscribe();
				break;

			default:
				viewInstance = new EPGViewAll();
				break;
		}
		return viewInstance;
	}
}

/*
 * Builds static lookup tables that map each EPG view-filter id and HD-filter id to a display
 * model, then turns integer id arrays from app resources into ordered lists. The static block
 * fills both maps once per class load, and all instances share them. Each list getter clears and
 * refills its own instance list on every call, so it hands back the same list object each time,
 * and earlier results change too. getViewFilterListIndex searches the list that getViewFilterList
 * last built, so getViewFilterList must run first for the index to mean anything.
 */
package com.pelvatix.fiosmobile.tvlisting;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TvListingCache {

	/**
	 * Shared by all instances and keyed by the EPGView.View value, which also equals each stored
	 * model's id.
	 */
	private static Map<Integer, ViewFilterModel> mViewFilterOptionMap = new HashMap<Integer, ViewFilterModel>();
	private static Map<Integer, HDFilterModel> mHDFilterOptionMap = new HashMap<Integer, HDFilterModel>();
	private ArrayList<ViewFilterModel> mViewFilterList = new ArrayList<ViewFilterModel>();
	private ArrayList<HDFilterModel> mHDFilterList = new ArrayList<HDFilterModel>();

	static {
		// Registers four view options (ALL, FAVORITE, LIVE_TV, SUBSCRIBE) and, below, two HD
		// options (ALL, HD).
		ViewFilterModel model = new ViewFilterModel();
		model.setViewFilterid(EPGView.View.ALL.value());
		model.setViewFilterName(EPGView.View.ALL.getName());
		mViewFilterOptionMap.put(EPGView.View.ALL.value(), model);

		model = new ViewFilterModel();
		model.setViewFilterid(EPGView.View.FAVORITE.value());
		model.setViewFilterName(EPGView.View.FAVORITE.getName());
		mViewFilterOptionMap.put(EPGView.View.FAVORITE.value(), model);

		model = new ViewFilterModel();
		model.setViewFilterid(EPGView.View.LIVE_TV.value());
		model.setViewFilterName(EPGView.View.LIVE_TV.getName());
		mViewFilterOptionMap.put(EPGView.View.LIVE_TV.value(), model);

		model = new ViewFilterModel();
		model.setViewFilterid(EPGView.View.SUBSCRIBE.value());
		model.setViewFilterName(EPGView.View.SUBSCRIBE.getName());
		mViewFilterOptionMap.put(EPGView.View.SUBSCRIBE.value(), model);

		HDFilterModel hdModel = new HDFilterModel();
		hdModel.setHDFilterid(EPGView.HD.ALL.value());
		hdModel.setHDFilterName(EPGView.HD.ALL.getName());
		mHDFilterOptionMap.put(EPGView.HD.ALL.value(), hdModel);

		hdModel = new HDFilterModel();
		hdModel.setHDFilterid(EPGView.HD.HD.value());
		hdModel.setHDFilterName(EPGView.HD.HD.getName());
		mHDFilterOptionMap.put(EPGView.HD.HD.value(), hdModel);
	}

	/**
	 * Returns the view filter list which needs to be shown in the EPG View.
	 */
	public ArrayList<ViewFilterModel> getViewFilterList() {
		if (mViewFilterList == null) {
			mViewFilterList = new ArrayList<ViewFilterModel>();
		}
		// The list is reused between calls, so it has to be cleared first, or each call would
		// append another copy of every option.
		mViewFilterList.clear();
		// The order of ids in the resource array sets the order of the list; an id with no map
		// entry adds a null element.
		int viewFilterIds[] = FiosTVApplication.getAppInstance().getResources().getIntArray(R.array.list_ipg_filter_id);
		ViewFilterModel model;
		for (int i = 0; i < viewFilterIds.length; i++) {
			int key = viewFilterIds[i];
			model = mViewFilterOptionMap.get(key);
			mViewFilterList.add(model);
		}
		return mViewFilterList;
	}

	/**
	 * Returns the HD filter list which needs to be shown in the EPG View.
	 */
	public ArrayList<HDFilterModel> getHDFilterList() {
		if (mHDFilterList == null) {
			mHDFilterList = new ArrayList<HDFilterModel>();
		}
		mHDFilterList.clear();
		int viewFilterIds[] = FiosTVApplication.getAppInstance().getResources().getIntArray(R.array.list_ipg_hd_filter_id);

		for (int i = 0; i < viewFilterIds.length; i++) {
			int key = viewFilterIds[i];
			mHDFilterList.add(mHDFilterOptionMap.get(key));
		}
		return mHDFilterList;
	}

	/**
	 * Returns the index of the filter value in view filter
	 */
	public int getViewFilterListIndex(int filterList) {
		// Counts the models before the first match. For the order [ALL, LIVE_TV, FAVORITE], a
		// search for FAVORITE returns 2. An id that is not in the map returns 0, and an id that is
		// in the map but absent from the list returns the list size.
		int filterListIndex = 0;
		if (mViewFilterOptionMap.containsKey((filterList)) && mViewFilterList != null) {
			for (ViewFilterModel filterModel : mViewFilterList) {
				if (filterModel.getViewFilterid() == filterList) {
					break;
				}
				filterListIndex++;
			}
		}
		return filterListIndex;
	}

}

/*
 * Serializable pairing of a view-filter id with its display name, whose toString gives the name.
 */
package com.pelvatix.fiosmobile.tvlisting;

import java.io.Serializable;

public class ViewFilterModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mViewFilterName;
	/**
	 * Stays -1 until it is set; TvListingCache sets it to the same EPGView value it uses as the
	 * map key.
	 */
	private int mViewFilterid = -1;

	public String getViewFilterName() {
		return mViewFilterName;
	}

	public void setViewFilterName(String viewFilterName) {
		this.mViewFilterName = viewFilterName;
	}

	public int getViewFilterid() {
		return mViewFilterid;
	}

	public void setViewFilterid(int viewFilterId) {
		this.mViewFilterid = viewFilterId;
	}

	@Override
	public String toString() {
		return getViewFilterName();
	}
}

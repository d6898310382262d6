/*
 * Picks the HD filter view for a type code: 5012 gives the HD-only view, while 5011 and any other
 * code give the all-channels view.
 */
package com.pelvatix.fiosmobile.tvlisting.migration.filter;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class EPGHDFactory {

	private static final String TAG = EPGViewFactory.class.getSimpleName();

	public static AbstractEPGView getEPGHD(int hdType) {
		MsvLog.d(TAG, "Selected type : " + hdType);
		AbstractEPGView epgView;
		switch( hdType ) {
		case 5011:
			epgView = new EPGHDAll();
			break;
		case 5012:
			epgView = new EPGHDHD();
			break;
		default:
			epgView = new EPGHDAll();
			break;
		}

		return epgView;
	}
}

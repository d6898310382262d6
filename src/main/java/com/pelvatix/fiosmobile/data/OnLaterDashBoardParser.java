/*
 * Extends DashBoardDataParser. Here parse returns null without reading the stream, and
 * onParseComplete returns its argument unchanged.
 */
package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.data.parser.DashBoardDataParser;

import java.io.InputStream;

public class OnLaterDashBoardParser extends DashBoardDataParser {

	@Override
	public ResponseData parse(InputStream inputStream) throws Exception {
		return null;
	}

	@Override
	public DashBoardWatchOnNowDetails onParseComplete(
			DashBoardWatchOnNowDetails dashBoardWatchOnNowDetails) {
		return dashBoardWatchOnNowDetails;
	}
}

package com.pelvatix.fiosmobile.data.parser;

import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowDetails;
import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.InputStream;

/**
 * DashBoardDataParser is base class of DashBoard data parser.
 * Common data and methods are added in this class. 
 * 
 */
public abstract class DashBoardDataParser {

	/**
	 * Builds ResponseData from the whole stream; any parse failure reaches the caller as an
	 * exception.
	 */
	public abstract ResponseData parse(InputStream inStream) throws Exception;

	/**
	 * Builds the final ResponseData from the given watch-on-now details.
	 */
	public abstract ResponseData onParseComplete(DashBoardWatchOnNowDetails dashBoardWONiOwner);

}

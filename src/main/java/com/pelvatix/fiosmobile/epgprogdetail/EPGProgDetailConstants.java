/*
 * Defines the status code that onParseSuccess treats as a successful program detail response.
 */
package com.pelvatix.fiosmobile.epgprogdetail;

public class EPGProgDetailConstants {
	public static final String CE_0="CE0";
}

/*
 * Holds header names, error messages and location-request limits shared by the geo-token commands,
 * plus the expiry check.
 */
package com.pelvatix.fiosmobile.geotoken;

import com.pelvatix.fiosmobile.Blackboard;

public class GeoUtils {

	public static final String GEO_API_TAMPERED = "geo_tam";
	public static final String FAKE_LOC = "fake_loc";

	/**
	 * Minimum distance in metres between location updates requested by GeoTokenCommand; ONE_MINUTE
	 * below gives the minimum time in milliseconds.
	 */
	public static final float DISTANCE_UPDATES = 500.0f;
	public static final String GEO_TOKEN = "geo-token ";
	public static final String LATITUDE = "geo-lat";
	public static final String LONGITUDE = "geo-long";
	public static final String RESTRICTION_TYPE = "restriction-type";
	public static final String RESTRICTION_TYPE_VALUE_IP = "ip";
	public static final String RESTRICTION_TYPE_VALUE_GEO = "geo";
	public static final String RESTRICTION_TYPE_VALUE_BOTH = "both";
	public static final long ONE_MINUTE = 1000 * 60;
	public static final String DEVICE_TYPE = "dt";
	public static final String DEVICE_ID_1 = "did";

	/**
	 * A token is valid only while its expiry, in seconds, is ahead of now: expiry 1000 is valid at
	 * 999 s and expired at 1000 s. A missing response or an expiry of -1 also counts as expired.
	 */
	public static boolean isGeoTokenExpired() {
		long expiryTime = -1;
		if (Blackboard.getInstance().getGeoLocationResponse() != null) {
			expiryTime = Blackboard.getInstance().getGeoLocationResponse().getExpiryTime();
			if (expiryTime != -1 && expiryTime - (System.currentTimeMillis() / 1000) > 0) {

				//The Token is valid
				return false;
			}
		}
		return true;
	}
}

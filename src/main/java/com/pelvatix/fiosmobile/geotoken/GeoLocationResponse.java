/*
 * Holds the geo-token service reply. Gson fills the annotated fields from the JSON body, mapping
 * short keys such as tid, ooc and minDistance onto longer field names. GeoTokenCommand then sets
 * latitude, longitude and expiry time from its own state and a response header.
 */
package com.pelvatix.fiosmobile.geotoken;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GeoLocationResponse {

	@SerializedName("tid")
	private String transactionId;

	@SerializedName("geotoken")
	private String geoToken;

	@SerializedName("ip")
	private String ip;

	@SerializedName("ooc")
	private String isOutOfCountry;

	@SerializedName("anonymous")
	private String anonymous;

	@SerializedName("minDistance")
	private float radiusInMiles;

	@SerializedName("dmaID")
	private String dmaID;

	private double latitude;

	private double longitude;

	/**
	 * Kept as the raw string from the expiry-time header. GeoTokenCommand writes "-1" here when
	 * the reply carries no geo token.
	 */
	private String expiryTime;


	/**
	 * Parses the stored string as a long and returns -1 when it is null, empty or not a number:
	 * "abc" gives -1, "1200" gives 1200. GeoUtils.isGeoTokenExpired treats -1 as expired.
	 */
	public long getExpiryTime() {
		long diff = -1;
		try {
			if (!TextUtils.isEmpty(expiryTime)) {
				diff = Long.valueOf(expiryTime);
			}
		} catch (Exception e) {

		}
		return diff;
	}

	public void setExpiryTime(String expiryTime) {
		this.expiryTime = expiryTime;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getGeoToken() {
		return geoToken;
	}

	public void setGeoToken(String geoToken) {
		this.geoToken = geoToken;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIsOutOfCountry() {
		return isOutOfCountry;
	}

	public void setIsOutOfCountry(String isOutOfCountry) {
		this.isOutOfCountry = isOutOfCountry;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	public float getRadiusInMiles() {
		return radiusInMiles;
	}

	public void setRadiusInMiles(float radiusInMiles) {
		this.radiusInMiles = radiusInMiles;
	}

	public String getDmaID() {
		return dmaID;
	}

	public void setDmaID(String dmaID) {
		this.dmaID = dmaID;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}

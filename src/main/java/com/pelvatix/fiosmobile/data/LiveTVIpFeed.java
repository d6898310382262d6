/*
 * Holds a live TV IP stream response: a status code, a reason text and a map from string keys to
 * stream entries. Gson fills the map from the JSON member "IPFeedInfoList". The class extends
 * ResponseData and is Serializable. The nested IPFeedInfo holds one entry: channel id, two service
 * ids, URL, token, type, play mode, expiry and two override values. Every field is a plain string,
 * with no parsing or checks.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class LiveTVIpFeed extends ResponseData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * StatusCode and Reason have no SerializedName, so under Gson's default naming their JSON keys
	 * are exactly "StatusCode" and "Reason". Renaming either field changes which member it reads.
	 */
	private String StatusCode;
	private String Reason;
	/**
	 * Gson maps the JSON member "IPFeedInfoList" onto this field, so the Java field name can
	 * change freely, but the annotation value cannot.
	 */
	@SerializedName("IPFeedInfoList")
	private HashMap<String, IPFeedInfo> ipFeedHashMap;

	public HashMap<String, IPFeedInfo> getIpFeedHashMap() {
		return ipFeedHashMap;
	}

	public void setIpFeedHashMap(HashMap<String, IPFeedInfo> ipFeedHashMap) {
		this.ipFeedHashMap = ipFeedHashMap;
	}

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	/**
	 * Static nested, so Gson can build it without an enclosing LiveTVIpFeed. It declares no
	 * serialVersionUID, so the JVM derives one from the class shape, and adding or removing a
	 * field breaks reading instances serialized before the change.
	 */
	public static class IPFeedInfo implements Serializable {
		private String ChannelId;
		private String OverrideOOH;
		private String FiosServiceId;
		private String ActualFiosServiceId;
		/**
		 * URL, Token and Expiry are kept as the raw strings received; nothing here checks their
		 * format or whether the expiry has passed.
		 */
		private String URL;
		private String Token;
		private String Type;
		private String PlayMode;
		
		private String Expiry;
		
		public String getPlayMode() {
			return PlayMode;
		}

		public void setPlayMode(String playMode) {
			PlayMode = playMode;
		}

		private String OverrideINH;

		public String getOverrideOOH() {
			return OverrideOOH;
		}

		public void setOverrideOOH(String overrideOOH) {
			OverrideOOH = overrideOOH;
		}

		public String getFiosServiceId() {
			return FiosServiceId;
		}

		public void setFiosServiceId(String fiosServiceId) {
			FiosServiceId = fiosServiceId;
		}

		public String getActualFiosServiceId() {
			return ActualFiosServiceId;
		}

		public void setActualFiosServiceId(String actualFiosServiceId) {
			ActualFiosServiceId = actualFiosServiceId;
		}

		public String getURL() {
			return URL;
		}

		/**
		 * Stores the reference as given; a null argument leaves the URL null.
		 */
		public void setURL(String uRL) {
			URL = uRL;
		}

		public String getToken() {
			return Token;
		}

		public void setToken(String token) {
			Token = token;
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

		public String getExpiry() {
			return Expiry;
		}

		public void setExpiry(String expiry) {
			Expiry = expiry;
		}

		public String getChannelId() {
			return ChannelId;
		}

		public void setChannelId(String channelId) {
			ChannelId = channelId;
		}

		public String getOverrideINH() {
			return OverrideINH;
		}

		public void setOverrideINH(String overrideINH) {
			OverrideINH = overrideINH;
		}

	}

}

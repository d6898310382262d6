/*
 * Holds the result of a play request: play URL, interstitial URL, prefix, sid and the ad info with
 * its slots and ads. No field carries SerializedName, so a Gson mapping uses the field names
 * ad_info, interstitialURL, playURL, prefix and sid as keys.
 */
package com.pelvatix.fiosmobile.mm.msv.data.uplynkad;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

public class VodPlayUrlObj extends ResponseData implements Serializable {

	public VodTormezoAdInfo getAd_info() {
		return ad_info;
	}

	public void setAd_info(VodTormezoAdInfo ad_info) {
		this.ad_info = ad_info;
	}

	VodTormezoAdInfo ad_info;
	String interstitialURL;

	public String getInterstitialURL() {
		return interstitialURL;
	}

	public void setInterstitialURL(String interstitialURL) {
		this.interstitialURL = interstitialURL;
	}

	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	String playURL;
	String prefix;
	String sid;

}

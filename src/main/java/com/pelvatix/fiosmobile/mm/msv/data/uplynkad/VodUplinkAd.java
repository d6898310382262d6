/*
 * Data holder for one ad: its IDs, click strings, index and float timing (start, end and
 * duration). The slot string links the ad to a VodUplinkAdSlot through that slot's ID.
 * VodTormezoAdInfo's lookups read start_time and end_time as seconds and multiply them by 1000
 * before comparing with a millisecond position.
 */
package com.pelvatix.fiosmobile.mm.msv.data.uplynkad;

import java.io.Serializable;

public class VodUplinkAd implements Serializable {

	public String[] getClicks() {
		return clicks;
	}

	public void setClicks(String[] clicks) {
		this.clicks = clicks;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getAsset_id() {
		return Asset_id;
	}

	public void setAsset_id(String asset_id) {
		Asset_id = asset_id;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public float getEnd_time() {
		return end_time;
	}

	public void setEnd_time(float end_time) {
		this.end_time = end_time;
	}

	public String getExternal_id() {
		return external_id;
	}

	public void setExternal_id(String external_id) {
		this.external_id = external_id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSlot() {
		return slot;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}

	public float getStart_time() {
		return start_time;
	}

	public void setStart_time(float start_time) {
		this.start_time = start_time;
	}

	String clicks[];
	String ad_id;
	String Asset_id;
	float duration;
	/**
	 * The position lookups treat this end as inclusive, so a position exactly at end_time still
	 * counts as inside the ad.
	 */
	float end_time;
	String external_id;
	int index;
	String slot;
	float start_time;
}

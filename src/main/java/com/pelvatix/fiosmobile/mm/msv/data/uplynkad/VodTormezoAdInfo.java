/*
 * Groups ads, ad slots, offsets and a duration, and finds ads by slot and by playback position.
 * Each ad names its slot by an ID string, which is matched against the slot's getId(). Ad times
 * are stored in seconds and are turned into milliseconds before they are compared with a position.
 */
package com.pelvatix.fiosmobile.mm.msv.data.uplynkad;

import java.io.Serializable;
import java.util.Vector;

public class VodTormezoAdInfo implements Serializable {

	VodUplinkAd[] ads;
	float duration;
	float[] offsets;
	VodUplinkAdSlot[] slots;

	public void setAds(VodUplinkAd[] ads) {
		this.ads = ads;
	}

	public VodUplinkAd[] getAds() {
		return this.ads;
	}

	public void setDuration(float d) {
		this.duration = d;
	}

	public float getDuration() {
		return this.duration;
	}

	public void setOffsets(float[] offsets) {
		this.offsets = offsets;
	}

	public float[] getOffsets() {
		return this.offsets;
	}

	public void setSlots(VodUplinkAdSlot[] slots) {
		this.slots = slots;
	}

	public VodUplinkAdSlot[] getSlots() {
		return this.slots;
	}

	/***
	 * This function get Uplynkad list associated with given slot.
	 */
	public Vector<VodUplinkAd> getTormezoAds(VodUplinkAdSlot slot) {
		// Keeps the order of the ads array and returns an empty vector when no ad names this slot.
		// ads must already be set.
		Vector<VodUplinkAd> reValue = new Vector<VodUplinkAd>();
		String slotid = slot.getId();
		for (int i = 0; i < ads.length; i++) {
			if (slotid.equals(ads[i].slot)) {
				reValue.add(ads[i]);
			}
		}
		return reValue;
	}

	/***
	 * This function returns the ad of the given slot that covers the given
	 * position. The given position is in milliseconds.
	 */
	public VodUplinkAd getCurrentAd(int position, int slotIncex) {
		VodUplinkAd reValue = null;
		// A slot index that is negative or past the end returns null rather than throwing.
		if (slots.length > slotIncex && slotIncex >= 0) {
			String slotid = slots[slotIncex].getId();
			for (int i = 0; i < ads.length; i++) {
				if (slotid.equals(ads[i].slot)) {
					// The cast truncates, so a start of 12.3456 s becomes 12345 ms. Both bounds
					// are inclusive, so position 12345 matches, and when ads overlap the first in
					// array order wins.
					int start_time = (int) (ads[i].getStart_time() * 1000);
					int end_time = (int) (ads[i].getEnd_time() * 1000);

					if (start_time <= position && end_time >= position) {
						reValue = ads[i];
						break;
					}
				}
			}
		}

		return reValue;
	}

	/**
	 * Same inclusive millisecond test over a ready-made list, such as the one from getTormezoAds.
	 * It returns null for an empty vector or when no ad covers the position.
	 */
	public static VodUplinkAd getCurrentAd(int position, Vector<VodUplinkAd> ads) {
		VodUplinkAd reValue = null;
		int size = ads.size();
		int start_time = 0;
		int end_time = 0;
		for (int i = 0; i < size; i++) {
			VodUplinkAd ad = ads.elementAt(i);
			start_time = (int) (ad.getStart_time() * 1000);
			end_time = (int) (ad.getEnd_time() * 1000);

			if (start_time <= position && end_time >= position) {
				reValue = ad;
				break;
			}
		}

		return reValue;
	}
}

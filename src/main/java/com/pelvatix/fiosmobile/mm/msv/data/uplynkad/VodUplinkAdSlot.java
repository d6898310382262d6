package com.pelvatix.fiosmobile.mm.msv.data.uplynkad;

import java.io.Serializable;

/**
 * One ad break of a VOD asset. Times are in seconds, like VodUplinkAd's; id links the ads of the
 * break to it.
 */
public class VodUplinkAdSlot implements Serializable {

	String id;
	float start_time;
	float end_time;

	public String getId() {
		return id;
	}

	public float getStart_time() {
		return start_time;
	}

	public float getEnd_time() {
		return end_time;
	}
}

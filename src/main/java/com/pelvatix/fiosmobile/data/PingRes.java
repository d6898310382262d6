/*
 * Holds one ping reply. Gson reads the JSON key "next_time" into a double, which stays 0.0 when
 * the key is absent.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

public class PingRes {

	@SerializedName("next_time")
	private double nextTime;

	public double getNextTime() {
		return nextTime;
	}

	public void setNextTime(double nextTime) {
		this.nextTime = nextTime;
	}
}

package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the app start-up check. Status code 1 comes with the messages to show (only the
 * first is used); status code 0 comes with a reason such as "UNABLE_TO_AUTHENTICATE".
 */
public class AppUpgradeModel {

	@SerializedName("statuscode")
	private int statuscode;

	@SerializedName("reason")
	private String reason;

	@SerializedName("messages")
	private List<MessageDetailsModel> messages;

	public int getStatuscode() {
		return statuscode;
	}

	public String getReason() {
		return reason;
	}

	public List<MessageDetailsModel> getMessages() {
		return messages;
	}
}

package com.pelvatix.fiosmobile.utils.common;

import android.os.Message;

import java.util.LinkedHashMap;

/**
 * The result message of an HTTP call together with the response headers (first value of each).
 */
public class MessageWithHeader {

	private Message message;

	private LinkedHashMap<String, String> headers;

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public LinkedHashMap<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(LinkedHashMap<String, String> headers) {
		this.headers = headers;
	}
}

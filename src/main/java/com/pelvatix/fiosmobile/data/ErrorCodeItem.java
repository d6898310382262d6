package com.pelvatix.fiosmobile.data;

/**
 * One end-user message (EUM) entry: the error code and the title and text shown for it.
 */
public class ErrorCodeItem {

	private String error_code_id;
	private String error_title;
	private String error_msg;

	public ErrorCodeItem(String errorCodeId, String errorTitle, String errorMsg) {
		this.error_code_id = errorCodeId;
		this.error_title = errorTitle;
		this.error_msg = errorMsg;
	}

	public String getError_code_id() {
		return error_code_id;
	}

	public String getError_title() {
		return error_title;
	}

	public String getError_msg() {
		return error_msg;
	}
}

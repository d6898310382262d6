package com.pelvatix.fiosmobile.utils.common;

/**
 * Error code and message derived from an exception for analytics, kept with the exception.
 */
public class FiosExceptionHolder {

	private String errorCode;

	private String errorMessage;

	private Exception exception;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}

/*
 * An exception that carries error details as separate fields, all filled through setters after
 * construction. getErrorMessageWithErrorCode builds a display string by appending the first usable
 * error code to the message.
 */
package com.pelvatix.fiosmobile.data;

import android.text.TextUtils;

import java.io.Serializable;

public class FiosError extends Exception implements Serializable {


	private static final long serialVersionUID = -2192203484154564860L;
	/**
	 * These fields start as null. No constructor passes a message to Exception, so getMessage()
	 * returns null; read getErrorMessage() instead.
	 */
	private String publicErrorCode, errorCode, errorMessage, genericErrorMessage, errorTitle,helpURL, errorCodeActual;
	private String reason = "";
	public String getPublicErrorCode() {
		return publicErrorCode;
	}
	public void setPublicErrorCode(String publicErrorCode) {
		this.publicErrorCode = publicErrorCode;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * Prefers errorCodeActual over errorCode and skips any code that is null, empty, "-1" or "0".
	 * For example, with message "Failed", errorCodeActual "-1" and errorCode "503", the result is
	 * "Failed\nError Code: 503". If neither code is usable, the message is returned alone.
	 */
	public String getErrorMessageWithErrorCode() {
		String message;
		
		if (errorCodeActual != null && !TextUtils.isEmpty(errorCodeActual) && !"-1".equals(errorCodeActual) && !"0".equals(errorCodeActual)) {
			message =  errorMessage  + "\nError Code: " + errorCodeActual;
		} else if (errorCode != null && !TextUtils.isEmpty(errorCode) && !"-1".equals(errorCode) && !"0".equals(errorCode)) {
			message = errorMessage  + "\nError Code: " + errorCode;
		} else {
			message = errorMessage;
		}

		return message;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getGenericErrorMessage() {
		return genericErrorMessage;
	}
	public void setGenericErrorMessage(String genericErrorMessage) {
		this.genericErrorMessage = genericErrorMessage;
	}
	public String getErrorTitle() {
		return errorTitle;
	}
	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}
	public String getHelpURL() {
		return helpURL;
	}
	public void setHelpURL(String helpURL) {
		this.helpURL = helpURL;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getErrorCodeActual() {
		return errorCodeActual;
	}
	public void setErrorCodeActual(String errorCodeActual) {
		this.errorCodeActual = errorCodeActual;
	}
}
